package com.brirelin.core.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang.reflect.ConstructorUtils;

/**
 * Reflection lookups with parameter type compatibility (a subclass or a boxed primitive matches);
 * handed on to commons-lang.
 */
public class MethodUtils {

    private MethodUtils() {
    }

    /**
     * Calls the accessible method of object's class named methodName that fits parameterTypes.
     */
    public static Object invokeMethod(Object object, String methodName, Object[] args, Class[] parameterTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return org.apache.commons.lang.reflect.MethodUtils.invokeMethod(object, methodName, args, parameterTypes);
    }

    /**
     * The accessible constructor of cls that fits parameterTypes, or null.
     */
    public static Constructor getMatchingAccessibleConstructor(Class cls, Class[] parameterTypes) {
        return ConstructorUtils.getMatchingAccessibleConstructor(cls, parameterTypes);
    }
}
