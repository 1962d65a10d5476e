package com.brirelin.core.dom;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.Date;

/**
 * One logged change of a document (see TypeController.addChangeLog): the changed type, what
 * changed (a value, an added or removed node, or a fingerprint key), the old and the new value.
 * Two entries are equal when they log the same thing of the same type.
 */
public class LogEntry {

    /** a value has been changed */
    static final String VALUE_CHANGED = "value";
    /** a node has been added */
    static final String NODE_ADDED = "added";
    /** a node has been removed */
    static final String NODE_REMOVED = "removed";

    private Type _source;

    private String _xpath;

    private String _action;

    private String _oldValue;

    private String _newValue;

    private long _time;

    /**
     * @param source the changed type
     * @param action VALUE_CHANGED, NODE_ADDED, NODE_REMOVED or the changed fingerprint key
     */
    LogEntry(Type source, String action, String oldValue, String newValue) {
        _source = source;
        _xpath = source.getXPathLocation();
        _action = action;
        _oldValue = oldValue;
        _newValue = newValue;
        _time = System.currentTimeMillis();
    }

    public Type getSource() {
        return _source;
    }

    public String getOldValue() {
        return _oldValue;
    }

    public String getNewValue() {
        return _newValue;
    }

    /**
     * Takes the current value of a changed simple type as new value, and the current time.
     */
    public void refresh() {
        if (VALUE_CHANGED.equals(_action) && (_source instanceof SimpleType)) {
            _newValue = ((SimpleType) _source).getValue();
        }
        _time = System.currentTimeMillis();
    }

    public void dump() {
        System.out.println(toString());
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof LogEntry)) {
            return false;
        }
        LogEntry other = (LogEntry) obj;
        return (other._source == _source) && _action.equals(other._action);
    }

    public int hashCode() {
        return System.identityHashCode(_source) ^ _action.hashCode();
    }

    public String toString() {
        return new Date(_time) + " " + _xpath + " " + _action + ": " + _oldValue + " -> " + _newValue;
    }
}
