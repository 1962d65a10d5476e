package com.brirelin.core.util;

import com.brirelin.core.type.Type;

/**
 * A user class that supplies the enumeration of a field (XUI leaf/component/value/enumeration/implementation).
 */
public interface SimpleListEnumeration {

    /**
     * @return the entries as {key, label} rows
     */
    public String[][] getList(Type type);

    /**
     * @return the key selected by default, null for none
     */
    public String getDefault(Type type);
}
