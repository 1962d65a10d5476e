package com.brirelin.core.dom;

import com.brirelin.core.type.SimpleType;

import java.beans.PropertyChangeEvent;
import java.util.Stack;

/**
 * The value change of a SimpleType. getSource() is the type, the object that caused the change
 * (e.g. a visualizer) is kept as event source, together with the formula call stack of the change.
 */
public class BrireLinPropertyChangeEvent extends PropertyChangeEvent {

    private transient Object _eventSource;

    private transient Stack _callStack;

    public BrireLinPropertyChangeEvent(Object eventSource, SimpleType type, String propertyName, String oldValue, String newValue, Stack callStack) {
        super(type, propertyName, oldValue, newValue);
        _eventSource = eventSource;
        _callStack = callStack;
    }

    /**
     * @return the object that caused the change, the type itself if no other was given
     */
    public Object getEventSource() {
        return _eventSource;
    }

    /**
     * @return the formula call stack of the change, may be null
     */
    public Stack getCallStack() {
        return _callStack;
    }
}
