package com.brirelin.core.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts enumeration entries (plain values or code rows) ascending or descending.
 */
public class TreeSort {

    public static final String SORT_ASC = "ascending";

    public static final String SORT_DESC = "descending";

    private TreeSort() {
    }

    /**
     * @return a sorted copy of the values; null stays null.
     */
    public static String[] sort(String[] values, String order) {
        if (values == null) {
            return null;
        }
        String[] sorted = values.clone();
        Arrays.sort(sorted, createComparator(order, false));
        return sorted;
    }

    /**
     * Sorts the rows by the given column and returns that column's values in the new order (for code rows
     * {key, label} and column 0: the keys).
     *
     * @param asNumber compare the column as numbers (values that are no numbers go last)
     */
    public static String[] sort(String[][] rows, String order, int column, final boolean asNumber) {
        if (rows == null) {
            return null;
        }
        String[][] sorted = rows.clone();
        final Comparator cellComparator = createComparator(order, asNumber);
        final int col = column;
        Arrays.sort(sorted, new Comparator() {
            public int compare(Object o1, Object o2) {
                String[] r1 = (String[]) o1;
                String[] r2 = (String[]) o2;
                return cellComparator.compare(r1.length > col ? r1[col] : null, r2.length > col ? r2[col] : null);
            }
        });
        String[] result = new String[sorted.length];
        for (int i = 0; i < sorted.length; i++) {
            result[i] = sorted[i].length > column ? sorted[i][column] : null;
        }
        return result;
    }

    private static Comparator createComparator(String order, final boolean asNumber) {
        final int direction = SORT_DESC.equals(order) ? -1 : 1;
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                return direction * compareValues((String) o1, (String) o2, asNumber);
            }
        };
    }

    private static int compareValues(String s1, String s2, boolean asNumber) {
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        if (asNumber) {
            Double d1 = toNumber(s1);
            Double d2 = toNumber(s2);
            if (d1 != null && d2 != null) {
                return d1.compareTo(d2);
            }
            if (d1 != null || d2 != null) {
                return d1 != null ? -1 : 1;
            }
        }
        return s1.compareTo(s2);
    }

    private static Double toNumber(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }
}
