/*
 * Attribute-axis iterator over a schema node: the constructor copies the node's attribute set into
 * a list, and iteration walks that list with one node read ahead. hasNext tests the read-ahead
 * node, and next returns it and reads the following one, so currentPos is always one past the
 * pending node. Simple nodes yield no attributes.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SchemaAttributeIterator implements Iterator {

    private List types;
    /**
     * Index of the next list entry to read; it runs one ahead of the pending node.
     */
    int currentPos = 0;

    private SchemaNode node;

    public SchemaAttributeIterator(SchemaNode contextType) {
        initChilds(contextType);
        node = getFirstNode(contextType);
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
        return ret;
    }

    private void initChilds(SchemaNode aType) {
        types = new Vector<SchemaNode>();
        if (!aType.isSimple()) {
            // A non-simple node's schema type is cast to the complex form to reach its attributes.
            SchemaComplexType schemaType = (SchemaComplexType)aType.getSchemaType();
            SchemaNode[] elements = schemaType.getAttributeSet();
            for (int i = 0; i < elements.length; i++) {
                SchemaNode aChildType = elements[i];
                types.add(aChildType);
            }
        }
    }

    public void remove() {
        // With three attributes, after the first next() returns index 0 the pending node is index
        // 1 and currentPos is 2, so 2 - 2 = 0 removes the returned one; once exhausted currentPos
        // equals the size and size - 1 is the last returned.
        int lastPos = (node != null) ? currentPos - 2 : currentPos - 1;
        types.remove(lastPos);
        // Keeps currentPos aligned with the shifted list, although the pending node already read
        // stays as it was.
        currentPos--;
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
}
