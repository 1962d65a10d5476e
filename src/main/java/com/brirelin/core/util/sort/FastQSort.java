package com.brirelin.core.util.sort;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts lists and arrays in place with a Comparator. The sort is stable: equal elements keep their
 * order.
 */
public class FastQSort {

    public void sort(List list, Comparator comparator) {
        Collections.sort(list, comparator);
    }

    /**
     * A negative direction sorts descending, any other ascending (as table sorters count: 1
     * ascending, -1 descending).
     */
    public void sort(List list, Comparator comparator, int direction) {
        Collections.sort(list, (direction < 0) ? Collections.reverseOrder(comparator) : comparator);
    }

    public void sort(Object[] array, Comparator comparator) {
        Arrays.sort(array, comparator);
    }

    public static void sortArray(Object[] array, Comparator comparator) {
        Arrays.sort(array, comparator);
    }

    /**
     * Strings in their natural order, null first.
     */
    public static Comparator getStringComparator() {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                if ((o1 == null) || (o2 == null)) {
                    return (o1 == o2) ? 0 : ((o1 == null) ? -1 : 1);
                }
                return ((String) o1).compareTo((String) o2);
            }
        };
    }

    /**
     * Compares String[] rows on column col.
     *
     * @param ignoreCase compare the texts without regard to case
     * @param numeric compare as numbers; a text that is no number sorts after all numbers
     * @param direction 0 ascending, any other descending
     */
    public static Comparator getStringArrCompare(final int col, final boolean ignoreCase, final boolean numeric,
            final int direction) {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = ((String[]) o1)[col];
                String s2 = ((String[]) o2)[col];
                int res;
                if ((s1 == null) || (s2 == null)) {
                    res = (s1 == s2) ? 0 : ((s1 == null) ? -1 : 1);
                } else if (numeric) {
                    Double d1 = toNumber(s1);
                    Double d2 = toNumber(s2);
                    if ((d1 != null) && (d2 != null)) {
                        res = d1.compareTo(d2);
                    } else if ((d1 == null) && (d2 == null)) {
                        res = s1.compareTo(s2);
                    } else {
                        res = (d1 == null) ? 1 : -1;
                    }
                } else {
                    res = ignoreCase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
                }
                return (direction == 0) ? res : -res;
            }
        };
    }

    private static Double toNumber(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
