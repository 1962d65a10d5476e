package com.brirelin.core.dom;

/**
 * Marker of a user-triggered binding. Callers pass the class object itself as the trigger of
 * Type.bind(Object, Type); SimpleType and AbstractListType load this class by name and compare the
 * trigger with it, so that selection-only types keep their values on user-triggered copies.
 */
public final class BrireLinUserEvent {

    private BrireLinUserEvent() {
    }
}
