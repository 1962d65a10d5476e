package com.brirelin.core.type;

import com.brirelin.core.dom.DOMHelper;

import java.util.Comparator;

/**
 * Implements compare interface for sorting the collections passed
 * to the constructor.
 *
 */
public class TypeComparator implements Comparator
{
    private boolean _compareTypes = false;

    /**
     * Constructors the TypeComparator the passed collections should
     * provide pairs of Types or natural ids respectively.
     */
    public TypeComparator()
    {
        // The default mode expects short[] tuples, not Type instances.
        this(false);
    }

    /**
     * Constructors the TypeComparator the passed collections should
     * provide pairs of Types or natural ids respectively.
     *
     * @param compareTypes boolean
     */
    public TypeComparator(boolean compareTypes)
    {
        _compareTypes = compareTypes;
    }

    /**
     * With compareTypes the arguments must be Types; otherwise they must be short[], or the cast
     * throws.
     */
    public int compare(Object arg0, Object arg1)
    {
        if(_compareTypes)
        {
            Type e1 = (Type)arg0;
            Type e2 = (Type)arg1;

            // Indexes are taken crosswise and passed back swapped, so the result still orders arg0
            // against arg1.
            short[] idx0 = DOMHelper.generateListPositionIdx(e2);
            short[] idx1 = DOMHelper.generateListPositionIdx(e1);

            return compareTuples(idx1, idx0);
        }

        return compareTuples((short[])arg0, (short[])arg1);
    }

    /**
     * Compare two tuples.
     *
     * @param source short[]
     * @param dest short[]
     * @return int - iterate over the common elements
     *                   til different values detected, then the smaller value comes first,
     *                   otherwise the tuple with the smaller amount of elements comes first.
     *                returns -1 or 1 correspondingly.
     *               - zero in case of tuples are equal.
     */
    protected static int compareTuples(short[] source, short[] dest)
    {
        // Lexicographic order. For example, {1,3} vs {1,2,5} gives 1, and {1,2} vs {1,2,0} gives
        // -1 because the shorter prefix comes first.
        int smalestVectorSize = source.length;

        if (source.length > dest.length)
            smalestVectorSize = dest.length;

        for (int i=0;i<smalestVectorSize;i++)
        {
            short sourceValue = source[i];
            short destValue = dest[i];

            if (sourceValue < destValue)
            {
                return -1;
            }
            else if (sourceValue == destValue)
            {
                // Do nothing (equum)
            }
            else if (sourceValue > destValue)
            {
                return 1;
            }
        }

        // Only reached when the common prefix is equal, so the length decides.
        if (source.length < dest.length)
            return -1;
        else if (source.length > dest.length)
            return 1;
        else
            return 0;
    }
}
