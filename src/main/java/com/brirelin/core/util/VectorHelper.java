package com.brirelin.core.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * Static List helpers.
 */
public class VectorHelper {

    private VectorHelper() {
    }

    /**
     * A new list with every element once, in the order of its first occurrence.
     */
    public static List removeDuplicates(List list) {
        return new Vector(new LinkedHashSet(list));
    }

    /**
     * The elements as Strings (toString; null stays null).
     */
    public static String[] toStringArray(List list) {
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            Object o = list.get(i);
            result[i] = (o == null) ? null : o.toString();
        }
        return result;
    }

    /**
     * The elements that are in only one of the lists: first those of a missing from b, then those
     * of b missing from a.
     */
    public static List difference(List a, List b) {
        Vector result = new Vector();
        for (int i = 0; i < a.size(); i++) {
            if (!b.contains(a.get(i))) {
                result.add(a.get(i));
            }
        }
        for (int i = 0; i < b.size(); i++) {
            if (!a.contains(b.get(i))) {
                result.add(b.get(i));
            }
        }
        return result;
    }
}
