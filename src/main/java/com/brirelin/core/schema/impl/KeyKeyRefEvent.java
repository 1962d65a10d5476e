/*
 * Immutable record of a change to a key or keyref, carrying both names, a numeric event kind and
 * the type the event concerns.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.type.Type;

public class KeyKeyRefEvent {

    private String _keyName;
    private String _keyRefName;
    private int _eventType;
    private Type _eventSourceType;

    /**
     * Event kinds run 1 to 6; the constructor does not check the value, so any other int yields an
     * event for which every is-predicate returns false.
     */
    public static final int KEY_ADDED_EVENT = 1;
    public static final int KEY_REMOVED_EVENT = 2;
    public static final int KEYREF_ADDED_EVENT = 3;
    public static final int KEYREF_REMOVED_EVENT = 4;
    public static final int KEY_CHANGED_EVENT = 5;
    public static final int KEYREF_CHANGED_EVENT = 6;

    public KeyKeyRefEvent(String keyName, String keyRefName, int eventType, Type eventSourceType) {
        _keyName = keyName;
        _keyRefName = keyRefName;
        _eventType = eventType;
        _eventSourceType = eventSourceType;
    }

    /**
     * Only four kinds have predicates; changed events (5 and 6) must be detected by comparing
     * getEventType with KEY_CHANGED_EVENT or KEYREF_CHANGED_EVENT.
     */
    public boolean isKeyRemoved() {
        return _eventType == KEY_REMOVED_EVENT;
    }

    public boolean isKeyAdded() {
        return _eventType == KEY_ADDED_EVENT;
    }

    public boolean isKeyRefRemoved() {
        return _eventType == KEYREF_REMOVED_EVENT;
    }

    public boolean isKeyRefAdded() {
        return _eventType == KEYREF_ADDED_EVENT;
    }

    public String getKeyName() {
        return _keyName;
    }

    public String getKeyRefName() {
        return _keyRefName;
    }

    public int getEventType() {
        return _eventType;
    }

    public Type getEventSourceType() {
        return _eventSourceType;
    }



}
