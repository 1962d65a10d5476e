/*
 * MethodParameter stores a parameter's class name, one of the TYPE_ constants, and its value as
 * text, and turns that text into a typed object when getParameterValue is called.
 * getParameterClass maps the name to a Class, and convertParameterClassToExternal maps a short
 * Java class name back to a constant. Both fill the shared static Class fields lazily through
 * loadClass. Values of the Type, SimpleType, ListType, Type[] and Visualizer kinds are not parsed;
 * their text is treated as an xpath and resolved against a context type, falling back to the
 * stored _type. The resolution goes through TypePathExecuter, the DOM or TypeVisualizerFactory.
 */
package com.brirelin.core.type;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Metadata definition of a method parameter: its class name and its value
 * as text, which is converted into an object on request.
 */
public class MethodParameter implements Serializable
{
    /**
     * Besides acting as the fallback context, it supplies the location returned for the "$xpath"
     * string value, and it is always the DOM used for Type[] lookups, even when a context is
     * given.
     */
    private Type _type; // type the xpath values are resolved against

    /**
     * Compared with exact, case-sensitive equals, so a name matching none of the TYPE_ constants
     * makes both getParameterClass and getParameterValue return null.
     */
    private String _className; // parameter class name, one of the TYPE_ constants

    /**
     * Null when the constructor got null; getParameterValue then returns a per-class default
     * instead of parsing.
     */
    private String _value; // current value of parameter

    public static final String TYPE_BOOLEAN = "Boolean";
    public static final String TYPE_STRING = "String";

    public static final String TYPE_STRING_ARRAY = "String[]";

    public static final String TYPE_INTEGER = "Integer";

    public static final String TYPE_BOOLEAN_PRIMITIVE = "boolean";

    public static final String TYPE_INTEGER_PRIMITIVE = "int";

    public static final String TYPE_COLOR = "Color";

    public static final String TYPE_VISUALIZER = "Visualizer";

    public static final String TYPE_TYPE = "Type";
    
    public static final String TYPE_SIMPLE_TYPE = "SimpleType";

    public static final String TYPE_TYPE_ARRAY = "Type[]";

    public static final String TYPE_URL = "URL";

    public static final String TYPE_INT_ARRAY = "int[]";

    public static final String TYPE_INTEGER_ARRAY = "Integer[]";

    public static final String TYPE_LIST_TYPE = "ListType";

    /**
     * The Class fields up to componentClass start null and are filled on first request by
     * getParameterClass or convertParameterClassToExternal, then reused by every instance.
     */
    static Class booleanClass;

    static Class stringClass;

    static Class stringArrayClass;

    static Class integerClass;

    static Class intArrayClass;

    static Class integerArrayClass;

    static Class colorClass;

    static Class visualizerClass;

    static Class typeClass;

    static Class simpleTypeClass;

    static Class urlClass;
    
    static Class typeArrayClass;
    
    static Class listTypeClass;
    
    /**
     * Only convertParameterClassToExternal uses this, and it maps the short name "Component" to
     * TYPE_VISUALIZER.
     */
    static Class componentClass;

    /**
     * @param type
     * @param className
     * @param value
     */
    public MethodParameter(Type type, String className, String value)
    {
        this._type = type;
        this._className = className;
        if (value != null)
        {
            // This only logs when a type is present and info logging is on; the "${" text is
            // stored unchanged either way, so getParameterValue sees it literally.
            if (type != null && LogRegistry.getInstance().logInfos() && value.indexOf("${") >= 0)
            {
                LogRegistry.getInstance().info(this.getClass(), "caution var is used in constructor translate it in bean:"+value);
            }
            this._value = value;

        }
    }

    /**
     * Parses "r,g,b" into a Color, so "12,34,56" gives Color(12,34,56). Any token count other than
     * three gives black, and a non-numeric token throws NumberFormatException.
     */
    private Color createColor(String rgbValues)
    {
        StringTokenizer st = new StringTokenizer(rgbValues, ",");
        if (st.countTokens() != 3)
            return Color.black;
        int r = new Integer(st.nextToken()).intValue();
        int g = new Integer(st.nextToken()).intValue();
        int b = new Integer(st.nextToken()).intValue();
        return new Color(r, g, b);

    }

    private Object createIntArray(String intArrayString)
    {
        // StringTokenizer skips empty tokens between commas, so "4,,5" sizes the array to 2 and
        // yields {4,5}.
        StringTokenizer st = new StringTokenizer(intArrayString, ",");
        int[] intArray = new int[st.countTokens()];

        int counter = 0;
        while (st.hasMoreElements())
        {
            String intString = st.nextToken();
            // The int is autoboxed here and unboxed on the next line, which stores the same
            // number.
            Object intValue = new Integer(intString).intValue();
            intArray[counter] = ((Integer) intValue).intValue();
            counter++;
        }
        return intArray;
    }

    public static String[] createStringArray(String stringArrayString)
    {
        // After the split, each piece has ",," collapsed to ",", so a doubled comma left inside a
        // piece reads back as a single literal comma.
        String[] stringArray = StringUtil.splitString(stringArrayString, ",", ",,");
        for (int s = 0; s < stringArray.length; s++)
            stringArray[s] = StringUtil.replace(stringArray[s], ",,", ",");
        return stringArray;

    }

    /**
     * The primitive names return boolean.class and int.class directly. Every other known name is
     * loaded once by its JVM name (array names in descriptor form such as "[I") and cached in its
     * static field.
     */
    public java.lang.Class getParameterClass()
    {
        if (_className != null)
        {
            if (_className.equals(TYPE_BOOLEAN))
                return booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean"));
            else if (_className.equals(TYPE_BOOLEAN_PRIMITIVE))
                return boolean.class;
            else if (_className.equals(TYPE_STRING))
                return stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"));
            else if (_className.equals(TYPE_STRING_ARRAY))
                return stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass(
                        "[Ljava.lang.String;"));
            else if (_className.equals(TYPE_INTEGER))
                return integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer"));
            else if (_className.equals(TYPE_INTEGER_PRIMITIVE))
                return int.class;
            else if (_className.equals(TYPE_INT_ARRAY))
                return intArrayClass != null ? intArrayClass : (intArrayClass = loadClass("[I"));
            else if (_className.equals(TYPE_INTEGER_ARRAY))
                return integerArrayClass != null ? integerArrayClass : (integerArrayClass = loadClass(
                        "[Ljava.lang.Integer;"));
            else if (_className.equals(TYPE_COLOR))
                return colorClass != null ? colorClass : (colorClass = loadClass("java.awt.Color"));
            else if (_className.equals(TYPE_VISUALIZER))
                return visualizerClass != null ? visualizerClass : (visualizerClass = loadClass("com.brirelin.core.ui.Visualizer"));
            else if (_className.equals(TYPE_TYPE))
                return typeClass != null ? typeClass : (typeClass = loadClass("com.brirelin.core.type.Type"));
            else if (_className.equals(TYPE_SIMPLE_TYPE))
                return simpleTypeClass != null ? simpleTypeClass : (simpleTypeClass = loadClass("com.brirelin.core.type.SimpleType"));
            else if (_className.equals(TYPE_URL))
                return urlClass != null ? urlClass : (urlClass = loadClass("java.net.URL"));
            else if (_className.equals(TYPE_TYPE_ARRAY))
                return typeArrayClass != null ? typeArrayClass : (typeArrayClass = loadClass("[Lcom.brirelin.core.type.Type;"));
            else if (_className.equals(TYPE_LIST_TYPE))
                return listTypeClass != null ? listTypeClass : (listTypeClass = loadClass("com.brirelin.core.type.ListType"));
        }
        return null;
    }

    /**
     * Keeps only the last dot-separated token, so "java.lang.String" gives "String". For names
     * starting with "[" it also drops ";" and appends "[]", so "[Ljava.lang.String;" gives
     * "String[]", while "[I" has no dot and gives "[I[]". An empty name gives "".
     */
    public static String removePackages(String className)
    {
        if (className == null)
            return null;
        String tempClassName = "";
        String cutClassName = "";
        StringTokenizer tokenizer = new StringTokenizer(className, ".");
        while (tokenizer.hasMoreTokens())
        {
            tempClassName = tokenizer.nextToken();
            if (!tokenizer.hasMoreTokens())
            {
                cutClassName = tempClassName;
                if (className.startsWith("["))
                    cutClassName = TextTools.replace(tempClassName, ";", "")+"[]";
            }
        }
        return cutClassName;
    }

    /**
     * Compares the name with the short form removePackages produces for each known class, in this
     * order, and returns the first matching constant. For example "Boolean" gives TYPE_BOOLEAN and
     * "boolean" gives TYPE_BOOLEAN_PRIMITIVE. Each comparison may load and cache its class as a
     * side effect.
     */
    public static String convertParameterClassToExternal(String _className)
    {
        if (_className != null)
        {
            if (_className.equals(removePackages((booleanClass != null ? booleanClass : (booleanClass = loadClass(
                    "java.lang.Boolean"))).getName())))
                return TYPE_BOOLEAN;
            else if (_className.equals(removePackages(Boolean.TYPE.getName())))
                return TYPE_BOOLEAN_PRIMITIVE;
            else if (_className.equals(removePackages((stringClass != null ? stringClass : (stringClass = loadClass(
                    "java.lang.String"))).getName())))
                return TYPE_STRING;
            else if (_className.equals(removePackages((stringArrayClass != null
                    ? stringArrayClass
                    : (stringArrayClass = loadClass("[Ljava.lang.String;"))).getName())))
                return TYPE_STRING_ARRAY;
            else if (_className.equals(removePackages((integerClass != null
                    ? integerClass
                    : (integerClass = loadClass("java.lang.Integer"))).getName())))
                return TYPE_INTEGER;
            else if (_className.equals(removePackages(Integer.TYPE.getName())))
                return TYPE_INTEGER_PRIMITIVE;
            else if (_className.equals(removePackages((intArrayClass != null ? intArrayClass : (intArrayClass = loadClass(
                    "[I"))).getName())))
                return TYPE_INT_ARRAY;
            else if (_className.equals(removePackages((integerArrayClass != null
                    ? integerArrayClass
                    : (integerArrayClass = loadClass("[Ljava.lang.Integer;"))).getName())))
                return TYPE_INTEGER_ARRAY;
            else if (_className.equals(removePackages((colorClass != null
                    ? colorClass
                    : (colorClass = loadClass("java.awt.Color"))).getName())))
                return TYPE_COLOR;
            else if (_className.equals(removePackages((visualizerClass != null
                    ? visualizerClass
                    : (visualizerClass = loadClass("com.brirelin.core.ui.Visualizer"))).getName())))
                return TYPE_VISUALIZER;
            else if (_className.equals(removePackages((typeClass != null
                    ? typeClass
                    : (typeClass = loadClass("com.brirelin.core.type.Type"))).getName())))
                return TYPE_TYPE;
            else if (_className.equals(removePackages((simpleTypeClass != null
                    ? simpleTypeClass
                    : (simpleTypeClass = loadClass("com.brirelin.core.type.SimpleType"))).getName())))
                return TYPE_SIMPLE_TYPE;
            else if (_className.equals(removePackages((urlClass != null
                    ? urlClass
                    : (urlClass = loadClass("java.net.URL"))).getName())))
                return TYPE_URL;
            else if (_className.equals(removePackages((typeArrayClass != null
                    ? typeArrayClass
                    : (typeArrayClass = loadClass("[Lcom.brirelin.core.type.Type;"))).getName())))
                return TYPE_TYPE_ARRAY;
            else if (_className.equals(removePackages((componentClass != null
                    ? componentClass
                    : (componentClass = loadClass("java.awt.Component"))).getName())))
                return TYPE_VISUALIZER;
            // A name matching no known class is returned unchanged, and null is returned as null.
            return _className;
        }
        return _className;
    }

    public Object getParameterValue()
    {
        // With a null context, every xpath lookup falls back to the stored _type.
        return getParameterValue(null);
    }

    /**
     * The given context type is used to resolve xpath values; if it is
     * null, the type of this parameter is used.
     */
    public Object getParameterValue(Type context)
    {
        // Stays null when _className is null or when no branch below matches. TYPE_INTEGER_ARRAY,
        // for instance, has a branch in neither the non-null nor the null-value case.
        Object returnValue = null;
        if (_className != null)
        {
            if (_value != null)
            {
                // new Boolean(String) gives true only for "true" ignoring case; any other text
                // gives false. The Integer branches throw NumberFormatException on non-numeric
                // text.
                if (_className.equals(TYPE_BOOLEAN))
                    returnValue = new Boolean(_value);
                else if (_className.equals(TYPE_BOOLEAN_PRIMITIVE))
                    returnValue = new Boolean(_value);
                else if (_className.equals(TYPE_STRING_ARRAY))
                    returnValue = createStringArray(_value);
                else if (_className.equals(TYPE_STRING))
                {
                    // "$xpath" reads the location of the stored _type and ignores the context
                    // argument, and "NULL" is the way to get a null String.
                    if (_value.equals("$xpath"))
                        returnValue = _type.getXPathLocation();
                    else if (_value.equals("NULL"))
                        returnValue = null;
                    else
                        returnValue = new String(_value);
                }
                else if (_className.equals(TYPE_INTEGER))
                    returnValue = new Integer(_value);
                else if (_className.equals(TYPE_INTEGER_PRIMITIVE))
                    returnValue = new Integer(_value);
                else if (_className.equals(TYPE_INT_ARRAY))
                    returnValue = createIntArray(_value);
                else if (_className.equals(TYPE_COLOR))
                    returnValue = createColor(_value);
                else if (_className.equals(TYPE_VISUALIZER))
                    returnValue = getVisualizer(_value, context);
                else if (_className.equals(TYPE_TYPE))
                    returnValue = getType(_value, context);
                else if (_className.equals(TYPE_SIMPLE_TYPE))
                    returnValue = getSimpleType(_value, context);
                else if (_className.equals(TYPE_TYPE_ARRAY))
                    returnValue = getTypeArray(_value, context);
                else if (_className.equals(TYPE_URL))
                    returnValue = URLHelper.getUserURL(_value);
                else if (_className.equals(TYPE_LIST_TYPE))
                    returnValue = getType(_value, context);
            }
            else
            {
                // Defaults for a missing value: false, empty arrays, "", 0 or black. The Type and
                // ListType kinds get null explicitly, and Visualizer, SimpleType, Type[] and URL
                // also end up null because they have no branch here.
                if (_className.equals(TYPE_BOOLEAN))
                    returnValue = Boolean.FALSE;
                else if (_className.equals(TYPE_BOOLEAN_PRIMITIVE))
                    returnValue = Boolean.FALSE;
                else if (_className.equals(TYPE_STRING_ARRAY))
                    returnValue = new String[0];
                else if (_className.equals(TYPE_STRING))
                    returnValue = new String("");
                else if (_className.equals(TYPE_INTEGER))
                    returnValue = new Integer(0);
                else if (_className.equals(TYPE_INTEGER_PRIMITIVE))
                    returnValue = new Integer(0);
                else if (_className.equals(TYPE_INT_ARRAY))
                    returnValue = new int[0];
                else if (_className.equals(TYPE_COLOR))
                    returnValue = Color.black;
                else if (_className.equals(TYPE_TYPE))
                    returnValue = null;
                else if (_className.equals(TYPE_LIST_TYPE))
                    returnValue = null;
            }
        }
        return returnValue;
    }
    
    private SimpleType getSimpleType(String xpath, Type type)
    {
        // The first match is cast, so a match that is not a SimpleType throws ClassCastException.
        return (SimpleType)getType(xpath, type);
    }
    
    private Type getType(String xpath, Type type)
    {
        // A null context falls back to _type. A null or empty xpath, or one that matches nothing,
        // returns null; otherwise only the first entry of the result list is used.
        if (type == null)
            type = _type;
        if (xpath != null && xpath.length() > 0)
        {
            List list = TypePathExecuter.getInstance().processXPath(type, xpath, false, true);
            if (list.size() > 0)
                return (Type)list.get(0);
        }
        return null;
    }
    
    private Type[] getTypeArray(String xpath, Type type)
    {
        // The lookup always goes through _type's DOM, with the possibly null context passed on.
        // The results are copied into the array in iterator order.
        List abstractList = _type.getDOM().getTypes(xpath, type);
        Iterator iterator = abstractList.iterator();
        Type[] typeArray = new Type[abstractList.size()];
        int counter = 0;
        while (iterator.hasNext())
        {
            typeArray[counter] = (Type) iterator.next();
            counter++;
        }
        return typeArray;
    }
    
    private Visualizer getVisualizer(String xpath, Type type)
    {
        // If the xpath resolves to nothing, the factory is asked for the visualizer of null.
        return TypeVisualizerFactory.getInstance().getVisualizer(getType(xpath, type));
    }

    // Loads a class by name; a missing class is reported as NoClassDefFoundError.
    static Class loadClass(String className)
    {
        try
        {
            // Used with JVM names, including array descriptors such as
            // "[Lcom.brirelin.core.type.Type;".
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // NoClassDefFoundError is unchecked, so the lazy lookups need no try blocks. initCause
            // keeps the original ClassNotFoundException, and the cast is needed because initCause
            // returns Throwable.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
