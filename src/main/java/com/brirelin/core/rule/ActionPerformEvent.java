/*
 * Describes one method call made on a model type: the type is the event source, with either the
 * reflected Method or only its name, plus the call's arguments.
 */
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

import java.lang.reflect.Method;
import java.util.EventObject;

/**
 * A method call made on a type: the method (or only its name) and its arguments.
 */
public class ActionPerformEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Method is not Serializable, so it is transient; after deserialization only the name and
     * arguments remain.
     */
    private final transient Method _method;

    private final String _methodName;

    private final Object[] _arguments;

    public ActionPerformEvent(Type source, Method method, Object[] arguments) {
        // The name is taken from the method, or null when there is none.
        this(source, method, method != null ? method.getName() : null, arguments);
    }

    public ActionPerformEvent(Type source, Method method, String methodName, Object[] arguments) {
        super(source);
        _method = method;
        _methodName = methodName;
        _arguments = arguments;
    }

    public Type getType() {
        // The cast holds because every constructor takes a Type as source.
        return (Type) getSource();
    }

    public Method getMethod() {
        return _method;
    }

    public String getMethodName() {
        return _methodName;
    }

    public Object[] getArguments() {
        return _arguments;
    }
}
