package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * In case of simpleGroup is used a type specific implementation for
 * the leaf elements.
 * 
 * @see com.brirelin.core.type.AbstractCompositeType
 * 
 */
public class SimpleGroup extends AbstractCompositeType implements SimpleGroupType {

	/**
	 * 
	 * @param schemaElement the schema node
	 * @param types a list of child types
	 */
    public SimpleGroup(SchemaNode schemaElement, List types) {
        super(schemaElement, types);
        _typeClassification = Type.SimpleGroup;
    }

	/**
	 * 
	 * @return a list of all simple children
	 */
    public List getAllSimpleChildren() {

        // Always returns a new Vector, empty when there are no simple descendants, never null.
        Vector children = new Vector();

        getAllSimpleChildren(children, this);

        return children;
    }

    /**
     * Depth-first walk that keeps document order. Choices are skipped together with their whole
     * subtree.
     */
    private void getAllSimpleChildren(Vector children, CompositeType composite) {

        Iterator iterator = composite.getDirectChildren().iterator();

        Type child = null;

        while (iterator.hasNext()) {

            child = (Type) iterator.next();

            // isSimple is checked first, so a type that is both simple and composite is added once
            // and not descended into.
            if (child.isSimple()) {
                children.add(child);
            } else if (!child.isChoice() && child.isComposite()) {
                // descend into non-choice composites
                getAllSimpleChildren(children,(CompositeType) child);
            } else if (child.isList()) {
                // Only a plain simple list (128) is collected. A SimpleGroupList (193) fails this
                // equality and is dropped.
                if (child.getTypeClassification() == Type.SimpleTypeList) // lists of simple types
                	children.add(child);
            }
        }
    }
}
