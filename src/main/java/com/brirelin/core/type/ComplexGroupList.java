/*
 * Models a list of complex groups; the superclass supplies the list behaviour, and the constructor
 * only fixes the classification.
 */
package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaNode;

/**
 * Class modeling a Complex Group List
 */
public class ComplexGroupList extends AbstractListType
{
    public ComplexGroupList(SchemaNode schemaElement, Type editingType)
    {
        super(schemaElement, editingType);
        _typeClassification = Type.ComplexGroupList;
    }
}
