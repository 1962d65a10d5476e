/*
 * Finds the first occurrence of a pattern within text positions from textStart to textEnd, using
 * Horspool shifts. Before the full backward comparison it checks the pattern's last and first
 * elements. The precomputed shift table arrives as processed: an int array indexed through index()
 * for bytes, a CharIntMap for chars. searchBytes chooses the native or Java byte search by
 * useNative. Each search returns the match start or -1, and the pattern must be non-empty.
 */
package com.brirelin.core.util.stringSearch;

/**
 * Has Raita only extensions to BoyerMooreHorspool
 */
public class BoyerMooreHorspoolRaita extends BoyerMooreHorspool
{
    public int searchBytes( byte[] text, int textStart, int textEnd, byte[] pattern, Object processed )
    {
        return useNative ? nativeSearchBytes( text, textStart, textEnd, pattern, processed ) :
        javaSearchBytes( text, textStart, textEnd, pattern, processed );
    }

    private int javaSearchBytes( byte[] text, int textStart, int textEnd, byte[] pattern, Object processed )
    {
        final int[] b = (int[]) processed;

        // i marks the window's last position: textStart + length - 1.
        int i = pattern.length - 1;
        final int mMinusOne = pattern.length - 2;
        final byte last = pattern[ pattern.length - 1 ];
        final byte first = pattern[ 0 ];

        i += textStart;
        while ( i < textEnd )
        {
            // Example: with pattern "abc" and textStart 0, i is 2. If text[2] is 'c' and text[0]
            // is 'a', the scan checks text[1] against 'b' and text[0] against 'a'; j reaches -1
            // and the method returns 0.
            if ( text[ i ] == last && text[ i - ( pattern.length - 1 ) ] == first )
            {
                int k = i - 1, j = mMinusOne;
                while ( k > -1 && j > -1 && text[ k ] == pattern[ j ] )
                {
                    k--;
                    j--;
                }
                if ( j == -1 )
                {
                    return k + 1;
                }
            }
            // Slides the window by the table's shift for the byte under its last position.
            i += b[ index( text[ i ] ) ];
        }
        return -1;
    }

    private native int nativeSearchBytes( byte[] text, int textStart, int textEnd, byte[] pattern, Object processed );

    public int searchChars( char[] text, int textStart, int textEnd, char[] pattern, Object processed )
    {
        CharIntMap m = (CharIntMap) processed;

        int i = pattern.length - 1;
        final int mMinusOne = i - 1;
        final char last = pattern[ i ];
        final char first = pattern[ 0 ];

        i += textStart;
        while ( i < textEnd )
        {
            if ( text[ i ] == last && text[ i - ( pattern.length - 1 ) ] == first )
            {
                int k = i - 1, j = mMinusOne;
                while ( k > -1 && j > -1 && text[ k ] == pattern[ j ] )
                {
                    k--;
                    j--;
                }
                if ( j == -1 )
                {
                    return k + 1;
                }
            }
            // Same shift rule, with char shifts looked up in the map.
            i += m.get( text[ i ] );
        }
        return -1;
    }
}
