/*
 * Specialises KeyDefinition for a SchemaKeyRef, which is stored in the inherited key field, so a
 * SchemaKeyRef is a SchemaKey.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;

public class KeyRefDefinition extends KeyDefinition {

    public KeyRefDefinition(SchemaNode selectorNode, SchemaKeyRef schemakey) {
        super(selectorNode, schemakey);
    }

    public SchemaKeyRef getSchemakeyRef() {
        return (SchemaKeyRef)_schemakey;
    }

    /**
     * Unlike the inherited getName, which yields the keyref's own name, this returns the key name
     * that the SchemaKeyRef reports.
     */
    public String getKeyName() {
        return ((SchemaKeyRef)super.getSchemakey()).getKeyName();
    }


}
