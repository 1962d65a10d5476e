/*
 * Holds the flattened particles of one model group as parallel lists read by the same index: each
 * entry, the particle it was taken from, and its unnamed group number, which is -1 when not
 * spliced. It also keeps an optional map from group-reference particles to their group names.
 */
package com.brirelin.core.schema.impl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.xerces.xs.XSObject;

public class SchemaParticleList {
	private List _list;
	private Hashtable _groupRefs;
    private List _schemaNodes;

    private ArrayList _unnamedSequenceList;

	public SchemaParticleList(List list, Hashtable groupRefs,
                              List schemaNodes, ArrayList unnamedSequenceList) {
        _list = list;
		_groupRefs = groupRefs;
        _schemaNodes = schemaNodes;
        _unnamedSequenceList = unnamedSequenceList;
    }

	public int size() {
		return _list.size();
	}

	public Object get(int index) {
		return _list.get(index);
	}

    public int getAnonymousGroupIndex(int index) {
        return ((Integer) _unnamedSequenceList.get(index)).intValue();
    }

    public Object getSchemaNode(int index) {
        return _schemaNodes.get(index);
    }

    /**
     * Returns null both when no group references exist and when the object is not one of them.
     */
    public String getGroupRefName(XSObject object) {
        if (_groupRefs == null)
            return null;

        return (String) _groupRefs.get(object);
    }
}
