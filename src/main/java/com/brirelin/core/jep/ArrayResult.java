package com.brirelin.core.jep;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A list result of a formula (for example the node set of nodes(...)).
 */
public class ArrayResult extends Vector {

    public ArrayResult() {
        super();
    }

    public ArrayResult(int initialCapacity) {
        super(initialCapacity);
    }

    public ArrayResult(String[] values) {
        super(values.length);
        for (int i = 0; i < values.length; i++) {
            add(values[i]);
        }
    }

    /**
     * Reads the text form that toString writes, "[a, b, c]", back into a list of Strings.
     */
    public static ArrayResult createFromString(String text) {
        ArrayResult result = new ArrayResult();
        if (text == null) {
            return result;
        }
        String inner = text.trim();
        if (inner.startsWith("[") && inner.endsWith("]")) {
            inner = inner.substring(1, inner.length() - 1);
        }
        if (inner.length() == 0) {
            return result;
        }
        StringTokenizer tokens = new StringTokenizer(inner, ",");
        while (tokens.hasMoreTokens()) {
            result.add(tokens.nextToken().trim());
        }
        return result;
    }
}
