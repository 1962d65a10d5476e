package com.brirelin.core.util.stringSearch;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Base of the string search algorithms. A pattern is first processed into the algorithm's tables
 * (processBytes/processChars), then searched for in text[textStart, textEnd). Every search returns
 * the absolute position of the first match, or -1.
 */
public abstract class StringSearch {
    /**
     * Whether subclasses call their native search. No native library comes with this code, so it
     * must stay false.
     */
    public static boolean useNative = false;

    public abstract Object processBytes(byte[] pattern);

    public abstract Object processChars(char[] pattern);

    public abstract int searchBytes(byte[] text, int textStart, int textEnd, byte[] pattern, Object processed);

    public abstract int searchChars(char[] text, int textStart, int textEnd, char[] pattern, Object processed);

    public int searchString(String text, String pattern) {
        return searchString(text, 0, pattern);
    }

    /**
     * Searches from textStart on; repeated with the last match + 1 it finds every occurrence.
     */
    public int searchString(String text, int textStart, String pattern) {
        char[] p = pattern.toCharArray();
        return searchChars(text.toCharArray(), textStart, text.length(), p, processChars(p));
    }

    /**
     * The start positions (Integer) of every occurrence of search in in. With regex, search is a
     * java.util.regex pattern (matches as Matcher.find gives them; an invalid pattern gives null);
     * without, it is taken literally and overlapping occurrences count too. matchCase false
     * ignores case.
     */
    public static ArrayList getAllOccurences(String in, String search, boolean matchCase, boolean regex) {
        ArrayList result = new ArrayList();
        if ((in == null) || (search == null) || (search.length() == 0)) {
            return result;
        }
        Pattern p;
        try {
            p = Pattern.compile(regex ? search : Pattern.quote(search),
                    matchCase ? 0 : (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
        } catch (PatternSyntaxException e) {
            return null;
        }
        Matcher m = p.matcher(in);
        int from = 0;
        while (regex ? m.find() : ((from <= in.length()) && m.find(from))) {
            result.add(Integer.valueOf(m.start()));
            from = m.start() + 1;
        }
        return result;
    }

    /**
     * The unsigned value of a byte, for tables indexed by byte.
     */
    protected static int index(byte b) {
        return b & 0xff;
    }

    /**
     * A CharIntMap over the range from the lowest to the highest char of pattern.
     */
    protected static CharIntMap createCharIntMap(char[] pattern, int defaultValue) {
        char min = Character.MAX_VALUE;
        char max = Character.MIN_VALUE;
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] < min) {
                min = pattern[i];
            }
            if (pattern[i] > max) {
                max = pattern[i];
            }
        }
        return new CharIntMap((pattern.length == 0) ? 0 : (max - min + 1), min, defaultValue);
    }
}
