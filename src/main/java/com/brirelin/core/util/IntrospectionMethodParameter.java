/*
 * Turns a class name and a text value into a Class and an argument object for reflective method
 * calls. getParameterClass resolves the name through IntroSpectionHelper and logs an error when
 * nothing is found. getParameterValue parses the value for the boolean, integer, string and array
 * names in the constants, and passes any other name to IntroSpectionHelper. The static helpers
 * walk a MethodParameter array or a List of these objects in order, so index i of the class array
 * matches index i of the value array; a null input gives null rather than an empty array.
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.MethodParameter;

import java.io.Serializable;
import java.util.List;

/**
 * A class to hold an introspection method parameter, made of a class name
 * and a string value, and to convert it into the parameter class and value.
 *
 */
public class IntrospectionMethodParameter implements Serializable
{
  private String _className;
  private String _value;

  public static final String TYPE_BOOLEAN = "java.lang.Boolean";
  public static final String TYPE_STRING = "java.lang.String";
  public static final String TYPE_STRING_ARRAY = "java.lang.String[]";
  public static final String TYPE_INTEGER = "java.lang.Integer";
  public static final String TYPE_BOOLEAN_PRIMITIVE = "boolean";
  public static final String TYPE_INTEGER_PRIMITIVE = "int";
  public static final String TYPE_INT_ARRAY = "int[]";

  public IntrospectionMethodParameter(String className, String value)
  {
    super();
    _className = className;
    // A null value leaves _value null, and getParameterValue then treats it like an empty string
    // and returns the type's default.
    if(value != null)
      _value = value;
  }

  private Object createIntArray(String intArrayString)
  {
    // Tokens are not trimmed, so "1, 2" throws NumberFormatException on " 2". Empty tokens are
    // skipped, so "1,,2" gives an array of length 2: [1, 2].
    java.util.StringTokenizer st = new java.util.StringTokenizer(intArrayString, ",");
    int[] intArray = new int[st.countTokens()];
    int counter = 0;

    while(st.hasMoreElements())
    {
      String intString = st.nextToken();
      intArray[counter] = new Integer(intString).intValue();
      counter++;
    }

    return intArray;
  }

  private Object createStringArray(String stringArrayString)
  {
    // Entries keep their spaces, so "a, b" yields "a" and " b". Consecutive commas produce no
    // empty entries.
    java.util.StringTokenizer st = new java.util.StringTokenizer(stringArrayString, ",");
    String[] stringArray = new String[st.countTokens()];
    int counter = 0;

    while(st.hasMoreElements())
    {
      stringArray[counter] = st.nextToken();
      counter++;
    }

    return stringArray;
  }

  public Class getParameterClass()
  {
    if(_className != null)
    {
      Class aClass = IntroSpectionHelper.getParameterClass(_className);
      if(aClass != null)
      {
        return aClass;
      }
      // Logging happens only when a name is set but cannot be resolved; a null name returns null
      // silently.
      LogRegistry.getInstance().error(getClass(), "class not found:" + _className);
    }
    return null;
  }

  public Object getParameterValue()
  {
    Object returnValue = null;

    if(_className != null)
    {
      if(_value != null && _value.length() > 0)
      {
        // The primitive names also map to wrapper objects, because reflective invocation unwraps
        // Boolean and Integer for boolean and int parameters. new Boolean gives true only for
        // "true" in any case, so "yes" becomes false, while a non-numeric integer value throws
        // NumberFormatException.
        if(_className.equals(TYPE_BOOLEAN))
        {
          returnValue = new Boolean(_value);
        }
        else if(_className.equals(TYPE_BOOLEAN_PRIMITIVE))
        {
          returnValue = new Boolean(_value);
        }
        else if(_className.equals(TYPE_STRING_ARRAY))
        {
          returnValue = createStringArray(_value);
        }
        else if(_className.equals(TYPE_STRING))
        {
          returnValue = new String(_value);
        }
        else if(_className.equals(TYPE_INTEGER))
        {
          returnValue = new Integer(_value);
        }
        else if(_className.equals(TYPE_INTEGER_PRIMITIVE))
        {
          returnValue = new Integer(_value);
        }
        else if(_className.equals(TYPE_INT_ARRAY))
        {
          returnValue = createIntArray(_value);
        }
        else
        {
          returnValue = IntroSpectionHelper.getParameterObject(_className, _value);
        }
      }
      else
      {
        // With no value, each known name gets a neutral default: false, 0, "" or an empty array.
        // Unknown names still go to IntroSpectionHelper, with null as the value.
        if(_className.equals(TYPE_BOOLEAN))
        {
          returnValue = Boolean.FALSE;
        }
        else if(_className.equals(TYPE_BOOLEAN_PRIMITIVE))
        {
          returnValue = Boolean.FALSE;
        }
        else if(_className.equals(TYPE_STRING_ARRAY))
        {
          returnValue = new String[0];
        }
        else if(_className.equals(TYPE_STRING))
        {
          returnValue = new String("");
        }
        else if(_className.equals(TYPE_INTEGER))
        {
          returnValue = new Integer(0);
        }
        else if(_className.equals(TYPE_INTEGER_PRIMITIVE))
        {
          returnValue = new Integer(0);
        }
        else if(_className.equals(TYPE_INT_ARRAY))
        {
          returnValue = new int[0];
        }
        else
        {
          returnValue = IntroSpectionHelper.getParameterObject(_className, null);
        }
      }
    }

    return returnValue;
  }

  public static Class[] getParameterClasses(MethodParameter[] _methodParameters)
  {
    Class[] classes = null;

    if(_methodParameters != null)
    {
      classes = new Class[_methodParameters.length];
      for(int i = 0; i < _methodParameters.length; i++)
      {
        // Each element must be non-null, or a NullPointerException stops the loop.
        classes[i] = _methodParameters[i].getParameterClass();
      }
    }

    return classes;
  }

  public static Object[] getParameters(MethodParameter[] _methodParameters)
  {
    Object[] objects = null;

    if(_methodParameters != null)
    {
      objects = new Object[_methodParameters.length];
      for(int i = 0; i < _methodParameters.length; i++)
      {
        objects[i] = _methodParameters[i].getParameterValue();
      }
    }

    return objects;
  }

  public static Class[] getParameterClasses(List methodParameters)
  {
    Class[] classes = null;

    if(methodParameters != null)
    {
      classes = new Class[methodParameters.size()];
      // Every list element must be an IntrospectionMethodParameter, otherwise the cast throws
      // ClassCastException.
      for(int i = 0; i < methodParameters.size(); i++)
      {
        classes[i] = ((IntrospectionMethodParameter)methodParameters.get(i)).getParameterClass();
      }
    }

    return classes;
  }

  public static Object[] getParameters(List methodParameters)
  {
    Object[] objects = null;

    if(methodParameters != null)
    {
      objects = new Object[methodParameters.size()];
      for(int i = 0; i < methodParameters.size(); i++)
      {
        // Values are built in the same order as getParameterClasses(List) builds classes, so the
        // two arrays can be passed together to a reflective lookup and call.
        objects[i] = ((IntrospectionMethodParameter)methodParameters.get(i)).getParameterValue();
      }
    }

    return objects;
  }
}
