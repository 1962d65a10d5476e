/*
 * Holds a selector schema node together with a schema key, both fixed at construction; getName
 * reads the key's name, so a definition built with a null key fails there.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaNode;

public class KeyDefinition {

    SchemaNode _selectorNode;
    SchemaKey _schemakey;

    public KeyDefinition(SchemaNode selectorNode, SchemaKey schemakey) {
        _selectorNode = selectorNode;
        _schemakey = schemakey;
    }

    public SchemaKey getSchemakey() {
        return _schemakey;
    }

    public SchemaNode getSelectorNode() {
        return _selectorNode;
    }

    public String getName() {
        return _schemakey.getName();
    }

}
