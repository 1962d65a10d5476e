package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaNode;

import java.util.List;

/**
 * This class holds the data of a XML-Schema Element of type xsd:group.
 */

public class ComplexGroup extends AbstractCompositeType
{
    /**
     * Assigned after the super call, so this classification is the value the object keeps.
     */
    public ComplexGroup(SchemaNode schemaElement, List types)
    {
        super(schemaElement, types);
        _typeClassification = Type.ComplexGroup;
    }
}
