/*
 * Iterator that yields the context node itself exactly once, as a self axis would. The
 * constructor's filter loop never runs because isXPathNode accepts every node, and next clears the
 * held node so the second hasNext is false.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class DummySchemaIterator implements Iterator {

    private SchemaNode node;

    public DummySchemaIterator(SchemaNode contextType) {
        node = contextType;
        // A null context node leaves node null, so hasNext is false from the start.
        while (!isXPathNode(node)) {
            node = getNextNode(node);
        }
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


    protected  SchemaNode getFirstNode(SchemaNode contextNode) {
        return node;
    }

    protected  SchemaNode getNextNode(SchemaNode contextNode) {
        return null;
    }

    /**
     * Accepts every node, so the constructor's loop always exits without advancing.
     */
    private boolean isXPathNode(SchemaNode node) {
        return true;
    }

}
