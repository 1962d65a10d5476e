package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaNode;

/**
 * In case of simpleGroupList is used a type specific implementation for
 * the leaf elements.
 * @see com.brirelin.core.type.ListType
 * 
 */
public class SimpleGroupList extends AbstractListType {

    public SimpleGroupList(SchemaNode schemaElement, Type editingType) {
        super(schemaElement, editingType);

        // Set after super(), so this instance reports 193 (list, group and simple bits).
        _typeClassification = Type.SimpleGroupList;
    }
}
