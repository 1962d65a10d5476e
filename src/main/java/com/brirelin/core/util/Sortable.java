package com.brirelin.core.util;

/**
 * An order given as a single decision: compare(a, b) tells whether a and b are to swap places
 * (each implementation says which way round it means).
 */
public interface Sortable {
    boolean compare(Object a, Object b);
}
