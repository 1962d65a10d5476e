/*
 * Synthetic schema node that stands in for a document root: it reports a given name, its schema's
 * target namespace, a non-simple type and an explicitly given child list. The navigator builds one
 * around a schema's root element so absolute paths have a starting point above that element.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.impl.SchemaNodeImpl;
import com.brirelin.core.util.ArrayUtil;

import java.util.List;

import org.apache.xerces.xs.XSObject;

public class DummySchemaRoot extends SchemaNodeImpl {

    /**
     * These defaults remain in effect only for the first constructor; the second overwrites the
     * name and namespace.
     */
    private String _dummyName = "dummy";
    private String _dummyNamespace = "";
    private SchemaNode[] _dummyChilds = null;

    public DummySchemaRoot(XSObject node, XMLSchema schema, int minOccurs, int maxOccurs, int unnamedCounter, SchemaNode parent) {
        super(node,schema,minOccurs,maxOccurs,unnamedCounter,parent);
    }

    public DummySchemaRoot(XMLSchema schema, String name, List childs) {
        // No backing schema object and no parent; -2 is passed for both occurrence bounds.
        super(null, schema, -2, -2, null);
        _dummyName = name;
        _dummyNamespace = schema.getTargetNamespace();

        // With a null child list getElementSet returns null, which SchemaIterator treats as no
        // children.
        if (childs!=null) {
            _dummyChilds = (SchemaNode[])ArrayUtil.toArray(SchemaNode.class,childs);
        }
    }

    public SchemaNode[] getElementSet() {
        return _dummyChilds;
    }

    public String getName() {
        return _dummyName;
    }

    public String getQName() {
        return _dummyName;
    }

    public boolean isSimple() {
        return false;
    }

    public String getTargetNS() {
        return _dummyNamespace;
    }
}
