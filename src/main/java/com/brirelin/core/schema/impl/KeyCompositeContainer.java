package com.brirelin.core.schema.impl;

import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Vector;

/**
 * Key container that combines the key types of several other key containers.
 */
public class KeyCompositeContainer extends KeyContainer {

    /**
     * Held by reference, not copied, so later changes to the caller's list show here. Every
     * element must be a KeyContainer or the casts fail.
     */
    private List _containers;

    public KeyCompositeContainer(String keyName, List containers) {
        super(keyName);
        _containers = containers;
    }

    public List getKeyTypes() {
        List keyTypes = new Vector();
        // Keeps container order and keeps duplicates.
        for(int c=0;c<_containers.size();c++) {
            keyTypes.addAll(((KeyContainer)(_containers.get(c))).getKeyTypes());
        }
        return keyTypes;
    }

    /**
     * Returns the first key type found for the value among the contained containers, or null.
     */
    public Type getKeyTypeForValue(String value) {
        Type kType = null;
        // The first container in list order wins.
        for(int c=0;c<_containers.size();c++) {
            kType = ((KeyContainer)(_containers.get(c))).getKeyTypeForValue(value);
            if(kType != null) return kType;
        }
        return null;
    }
}
