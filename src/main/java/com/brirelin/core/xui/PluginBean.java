package com.brirelin.core.xui;

import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.Type;

import java.io.Serializable;

/**
 * Internal helper class to persist plugin methods information.
 */
public class PluginBean implements Serializable {
    
    private String _className;
    private MethodParameter[] _methodParameters;

    public PluginBean(String className, MethodParameter[] methodParameters) {
        _className = className;
        _methodParameters = methodParameters;
    }
    
    /**
     * Returns null rather than an empty array when no parameters are held. Entries line up by
     * index with getParameters.
     */
    public Class[] getParameterClasses() {
        Class[] classes = null;
        if (_methodParameters != null) {
            classes = new Class[_methodParameters.length];
            for (int i = 0; i < _methodParameters.length; i++) {
                classes[i] = _methodParameters[i].getParameterClass();
            }
        }
        return classes;
    }

    /**
     * Resolves the parameter values without a type context.
     */
    public Object[] getParameters() {
        return getParameters(null);
    }
    
    /**
     * Each parameter resolves its value against the given type, which may be null.
     */
    public Object[] getParameters(Type type) {
        Object[] objects = null;
        if (_methodParameters != null) {
            objects = new Object[_methodParameters.length];
            for (int i = 0; i < _methodParameters.length; i++) {
                objects[i] = _methodParameters[i].getParameterValue(type);
            }
        }
        return objects;
    }

    /**
     * Loads the plugin class with the given class loader, or returns null if it cannot be loaded.
     */
    public Class getPluginClass(ClassLoader cl) {
        // Catching Throwable also maps linkage and initialization errors to null, so callers must
        // check for null.
        try {
            return cl.loadClass(_className);
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * returns the full Java name of the bean
     */
    public String getName() {
        return _className;
    }

}
