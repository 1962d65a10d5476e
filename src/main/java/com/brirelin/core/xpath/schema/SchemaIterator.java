/*
 * Child-axis iterator over a schema node: the constructor copies the node's element set into a
 * list, dropping children the navigator's recursion table marks, and iteration walks that list
 * with one node read ahead. The navigator must be set before initChilds, which reads and updates
 * its recursion table, so building the iterator changes shared navigator state.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SchemaIterator implements Iterator{

    private List types;
    /**
     * Index of the next list entry to read, one past the pending node.
     */
    int currentPos = 0;

    private SchemaNode node;
    private SchemaDocumentNavigator _nav;

    public SchemaIterator(SchemaNode contextType, SchemaDocumentNavigator nav) {
        _nav = nav;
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
            SchemaNode[] elements = aType.getElementSet();
            if (elements!=null) {
                for (int i = 0; i < elements.length; i++) {
                    SchemaNode aChildType = elements[i];
                    // Skips a child already registered from this context or from one with the same
                    // QName.
                    if (!_nav.isRecursion(aChildType, aType)) {
                        // to stop recursion
                        Object alreadyRegistred = null;
                        if (aChildType.getSchemaType().isRecursive()) {
                            // A recursive child is listed only when nothing was registered for it
                            // before; otherwise it is left out, and the entry now points at this
                            // context. For example, reached first from A it is listed; reached
                            // next from B it is skipped.
                            alreadyRegistred = _nav.putRecursion(aChildType, aType);
                        }
                        if (alreadyRegistred == null) {
                            types.add(aChildType);
                        }
                    }
                }
            }
        }
    }

    public void remove() {
        // The element last returned by next() sits one before the pending node, if any.
        types.remove(node != null ? currentPos - 2 : currentPos - 1);
        // Keeps the read index aligned with the shifted list; the pending node already read stays
        // as it was.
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
