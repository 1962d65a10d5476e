/*
 * Parent-axis iterator holding a list of at most one node, the context node's direct parent,
 * walked with one node read ahead. The filter loops call isXPathNode, which accepts every node, so
 * they never skip anything. remove deletes the last returned node and reloads the pending node
 * from the shifted list.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SchemaParentIterator implements Iterator {

    private List types;
    int currentPos = 0;

    private SchemaNode node;

    public SchemaParentIterator(SchemaNode contextType) {
        initParents(contextType);
        node = getFirstNode(contextType);
        // Never advances, since isXPathNode accepts every node, including null.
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
        SchemaNode ret = node;
        node = getNextNode(node);
        while (!isXPathNode(node)) {
            node = getNextNode(node);
        }

        return ret;
    }

    private void initParents(SchemaNode aType) {
        types = new Vector<SchemaNode>();
        // The parent axis holds the direct parent only.
        SchemaNode aParent = aType.getParent();
        if (aParent!=null) {
            types.add(aParent);
        }
    }

    public void remove() {
        // After the parent is returned nothing is pending and currentPos is 1, so it becomes 0,
        // index 0 is removed, and the emptied list leaves node null.
        currentPos = (node == null) ? currentPos - 1 : currentPos - 2;
        types.remove(currentPos);
        if (currentPos < types.size()) {
            node = (SchemaNode)types.get(currentPos++);
        } else {
            node = null;
        }
    }


    protected  SchemaNode getFirstNode(SchemaNode contextNode) {
        if (types.size() > 0) {            
            return (SchemaNode)types.get(currentPos++);
        } else {
            return null;
        }
    }

    protected  SchemaNode getNextNode(SchemaNode contextNode) {
        if (currentPos < types.size()) {
            return (SchemaNode)types.get(currentPos++);
        } else {
            return null;
        }
    }

    private boolean isXPathNode(SchemaNode node) {
        return true;
    }
}
