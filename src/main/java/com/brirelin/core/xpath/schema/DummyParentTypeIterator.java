/*
 * Parent-axis iterator that yields the context node's parent once, or yields nothing when the node
 * has no parent. next clears the held node, so hasNext becomes false after the single element.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class DummyParentTypeIterator implements Iterator {

    private SchemaNode node;

    public DummyParentTypeIterator(SchemaNode contextType) {
        node = contextType.getParent();
    }

    public boolean hasNext() {
        return node != null;
    }

    public Object next() {
        if (node == null) {
            throw new NoSuchElementException();
        }
        Object result = node;
        node = null;
        return result;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }


    /**
     * Ignores the argument and returns the pending node; getNextNode always reports the end.
     */
    protected  SchemaNode getFirstNode(SchemaNode contextNode) {
        return node;
    }

    protected  SchemaNode getNextNode(SchemaNode contextNode) {
        return null;
    }
}
