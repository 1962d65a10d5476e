/*
 * Stand-in for org.nfunk.jep.type.NULL of the private JEP 2.24 fork the code was built against; the served
 * jep:jep:2.24 has no such class. Written from its callers: the marker for "no value" in formulas.
 */
package org.nfunk.jep.type;

import java.io.Serializable;

/**
 * The single "no value" object of the formula language. Compared with == and equals; prints as "NULL".
 */
public final class NULL implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final NULL _null = new NULL();

    private NULL() {
    }

    public String toString() {
        return "NULL";
    }

    /**
     * Keeps the singleton when a NULL comes back from a serialized stream, so == stays valid.
     */
    private Object readResolve() {
        return _null;
    }
}
