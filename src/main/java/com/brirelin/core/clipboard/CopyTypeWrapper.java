package com.brirelin.core.clipboard;

import com.brirelin.core.type.Type;

import java.io.Serializable;

/**
 * The transfer object of a copied type (ui.CopyTypeSelection). Within the same virtual machine
 * the type itself is handed over; across a serialized transfer only its XPath location and its
 * serialized XML travel, because the type tree is bound to its document.
 */
public class CopyTypeWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient Type _type;

    private final String _xpath;

    private final String _xml;

    public CopyTypeWrapper(Type type) {
        _type = type;
        _xpath = type.getXPathLocation();
        _xml = type.serialize().toString();
    }

    /**
     * @return the copied type, or null after a serialized transfer
     */
    public Type getType() {
        return _type;
    }

    public String getXPath() {
        return _xpath;
    }

    public String getXML() {
        return _xml;
    }
}
