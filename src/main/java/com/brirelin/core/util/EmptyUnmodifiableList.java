/*
 * A list that is always empty; AbstractList derives its other reads from get and size, and rejects
 * add, set and remove as unsupported.
 */
package com.brirelin.core.util;

import java.io.Serializable;
import java.util.AbstractList;

/**
 * An empty list that cannot be changed.
 */
public class EmptyUnmodifiableList extends AbstractList implements Serializable {

    public Object get(int index) {
        // Every index is out of range, since the size is always zero.
        throw new IndexOutOfBoundsException("Index: " + index + ", Size: 0");
    }

    public int size() {
        return 0;
    }
}
