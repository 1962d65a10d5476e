/*
 * Loads classes by name, optionally through a given class loader, then creates instances, calls
 * instance or static methods, and reads or writes fields even when they are private. Constructor
 * arguments arrive as pairs of a type name and a value. These come from a "Class(type=value;...)"
 * string, from the "param" children of a Type tree, or from lists, and getParameterClass and
 * getParameterObject turn each pair into a Class and a converted value. Many entry points log
 * failures or swallow them and return null or false rather than throw. Class objects are cached
 * lazily in unsynchronized static fields.
 */
package com.brirelin.core.util;

import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.Type;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.nfunk.jep.type.NULL;

/**
 * Introspektion-Helper-Klasse. Dient dazu beliebige Klassen aufzurufen
 */
public class IntroSpectionHelper {
	/**
	 * Short type names recognised by getParameterClass and getParameterObject; some are aliases,
	 * for example "int[]", "intArray" and "[I" all resolve to the same int array class.
	 */
	static final public String TYPE_BOOLEAN="Boolean";
    static final public String TYPE_STRING = "String";
	static final public String TYPE_STRING_ARRAY = "String[]";
	static final public String TYPE_STRING_ARRAY_2="StringArray";
	static final public String TYPE_INTEGER = "Integer";
	static final public String TYPE_BOOLEAN_PRIMITIVE="boolean";
	static final public String TYPE_INTEGER_PRIMITIVE = "int";
	static final public String TYPE_COLOR= "Color";
	static final public String TYPE_VISUALIZER= "Visualizer";
	static final public String TYPE_TYPE= "Type";
	static final public String TYPE_TYPE_ARRAY= "Type[]";
	static final public String TYPE_URL= "URL";
	static final public String TYPE_INT_ARRAY="int[]";
	static final public String TYPE_INT_ARRAY_2="intArray";
	static final public String TYPE_INTEGER_ARRAY="Integer[]";
	
	/**
	 * JVM binary names of array classes, in the form Class.getName() returns, so Class.forName
	 * accepts them directly.
	 */
	static final public String TYPE_BYTE_ARRAY_NATIVE="[B";
	static final public String TYPE_SHORT_ARRAY_NATIVE="[S";
	static final public String TYPE_INT_ARRAY_NATIVE="[I";
	static final public String TYPE_LONG_ARRAY_NATIVE="[J";
	static final public String TYPE_FLOAT_ARRAY_NATIVE="[F";
	static final public String TYPE_DOUBLE_ARRAY_NATIVE="[D";
	static final public String TYPE_CHAR_ARRAY_NATIVE="[C";
	static final public String TYPE_BOOLEAN_ARRAY_NATIVE="[Z";
	static final public String TYPE_STRING_ARRAY_NATIVE="[Ljava.lang.String;";
	
	/**
	 * Created lazily by getInstance; an enclosing instance is needed because FunctionWrapper and
	 * ObjectConstructorSet are inner, non-static classes.
	 */
	static public IntroSpectionHelper _instance=null;
	
	/**
	 * Bundles a method name with its argument values, and optionally their declared classes, for
	 * callFunktion(Object, FunctionWrapper).
	 */
	public class FunctionWrapper {
		private String _name=null;
		private Class[] _classes=null;
		private Object[] _objects=null;
		
		
		public FunctionWrapper(String name, Class[] classes, Object[] paramObjects) {
			_name=name;
			_classes=classes;
			_objects=paramObjects;
			
		}
		public FunctionWrapper (String name, Object[] params) {
			_name=name;
			_objects=params;
		}
		/**
		 * A null list leaves _objects null; getObjects later turns that into an empty array.
		 */
		public FunctionWrapper (String name, List params) {
			_name=name;
			if(params!=null) {
				_objects=params.toArray();
			}
		}
		/**
		 * @return the params
		 */
		public Object[] getObjects() {
			// Null or empty arguments become a zero-length array, so callers never receive null
			// and a no-argument method is looked up.
			if(_objects==null||_objects.length==0) {
				_objects=new Class[0];
			}
			return _objects;
		}
		/**
		 * @return the parameter classes, derived from the params if not set
		 */
		public Class[] getClasses() {
			// When no classes were given, each one is the runtime class of its argument, and a
			// null argument counts as Object; for ("a", null) the result is {String, Object}. The
			// result is stored, so later calls reuse it.
			if(_classes==null||_classes.length==0) {
				if(this.getObjects().length>0) {
					_classes=new Class[this.getObjects().length];
					for (int p=0;p<_classes.length;p++) {
						Object aParam=this.getObjects()[p];
						_classes[p]=(aParam==null)?(objectClass==null)?(objectClass=IntroSpectionHelper.classForName("java.lang.Object")):objectClass:aParam.getClass();
						
					}
				} else {
					_classes=new Class[0];
				}
			}
			return _classes;
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return _name;
		}
		
	}
	/**
	 * Parallel arrays of constructor parameter classes and values, built by
	 * createObjectConstructorSet and consumed by createObjectByClassloader.
	 */
	public class ObjectConstructorSet {
		private Class[] _classes=null;
		private Object[] _objects=null;
		
		ObjectConstructorSet(Class[] classes, Object[] objects) {
			_classes=classes;
			_objects=objects;
		}
		/**
		 * @return the params
		 */
		public Object[] getObjects() {
			if(_objects==null||_objects.length==0) {
				_objects=new Class[0];
			}
			return _objects;
		}
		/**
		 * @return the parameter classes
		 */
		public Class[] getClasses() {
			// Null becomes an empty array, so getConstructor then selects the no-argument
			// constructor.
			if(_classes==null||_classes.length==0) {
				_classes=new Class[0];
			}
			return _classes;
		}
		
	}
	/**
	 * Instantiates className with its no-argument constructor, then calls functionName with no
	 * arguments on the new object.
	 */
	public static Object callFunktion(String className,String functionName) {
		return callFunktion(className,null,null,functionName,null,null);
	}

	public static Object callFunktion(Object object,String functionName) {
		return callFunktion(object,functionName,null,null);
	}
	
	/**
	 * Liest das Feld eines Objects unabhängig von der Zugriffsrechten aus
	 * 
	 * @param fieldName
	 * @param fieldHolder
	 * @return
	 * @throws Exception
	 */
	public static Object getFieldValue(String fieldName, Object fieldHolder) throws Exception {
		// Unlike getPrivateFieldValue, inherited fields are also found. If no class in the
		// hierarchy declares the name, getField returns null and the next line throws
		// NullPointerException to the caller; only SecurityException is caught and logged.
		Object o = null;
		try {
			Field field = getField(fieldHolder.getClass(), fieldName);
			field.setAccessible(true);
			o = field.get(fieldHolder);
		} catch (SecurityException e) {
			LogRegistry.getInstance().error(fieldHolder.getClass(), "Can't access field!" + fieldName + " "
					+ e.getMessage());
		}
		return o;
	}

	/**
	 * Sucht das Feld in der Klasse und ihren Oberklassen
	 */
	private static Field getField(Class clazz, String fieldName) {
		// Walks up the superclass chain one level per recursive call. The first class that
		// declares the name wins, so a subclass field hides a superclass field of the same name;
		// the result is null once the chain is exhausted.
		Field field = null;
		try {
			field = clazz.getDeclaredField(fieldName);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			if (clazz.getSuperclass()!=null) {
				field = getField(clazz.getSuperclass(), fieldName);				
			} 
		}
		return field;
	}

	/**
	 * Liest das Feld eines Objects unabhängig von der Zugriffsrechten aus
	 * 
	 * @param fieldName
	 * @param fieldHolder
	 * @return
	 * @throws Exception
	 */
	public static Object getPrivateFieldValue(String fieldName, Object fieldHolder) throws Exception {
		// Looks only at fields declared by the runtime class itself, not inherited ones;
		// NoSuchFieldException and IllegalAccessException reach the caller.
		Object o = null;
		try {
			Field field = fieldHolder.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			o = field.get(fieldHolder);
		} catch (SecurityException e) {
			LogRegistry.getInstance().error(fieldHolder.getClass(), "Can't access field!" + fieldName + " "
					+ e.getMessage());
		}
		return o;
	}
	
	/**
     * Setzt das Feld eines Objects unabhängig von der Zugriffsrechten
     * 
     * @param fieldName
     * @param fieldHolder
     * @param value
     * @throws Exception
     */
    public static void setPrivateFieldValue(String fieldName, Object fieldHolder, Object value)  throws Exception {
        // Same lookup as getPrivateFieldValue; Field.set unboxes wrappers for primitive fields and
        // throws IllegalArgumentException on a type mismatch, which reaches the caller.
        try {
            Field field = fieldHolder.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(fieldHolder, value);
        } catch (SecurityException e) {
            LogRegistry.getInstance().error(fieldHolder.getClass(), "Can't access field!" + fieldName + " "
                    + e.getMessage());
        }
    }
	
	/**
	 * Cached Class objects: objectClass is the parameter type used for null arguments, and
	 * introSpectionHelperClass is the log source.
	 */
	static Class objectClass=null;
	static Class introSpectionHelperClass=null;
	
	
	/**
	 * Ruft eine Funktion mit Klassenname, Funktionname, Klassenparametern, Funktionsnamen, Funktionsparametern vbon einer Class auf
	 * 
	 * @param className
	 * @param constructorParamClasses
	 * @param classParams
	 * @param functionName
	 * @param functionParamsClasses
	 * @param functionParams
	 * @return
	 */
	public static Object callFunktion(String className,Class[] constructorParamClasses, Object[] classParams, String functionName,Class[] functionParamsClasses ,Object[] functionParams ) {
		// If construction fails, createObject returns null, and the call below then returns null
		// without trying the method.
		Object callInstance=createObject(className,constructorParamClasses,classParams,null);
		
		return callFunktion(callInstance,functionName,functionParamsClasses,functionParams);
				
	}
	/**
	 * Every Throwable is swallowed, so a null result cannot be told apart from a void method, a
	 * method that returned null, or a failure.
	 */
	public static Object callFunktion(Object callInstance,String functionName,Class[] functionParamsClasses ,Object[] functionParams ) {
		Object result=null;
		try {
			result=callFunktion( callInstance, functionName, functionParamsClasses, functionParams, true);
		} catch (Throwable e ) {
			
		}
		return result;
	}
	/**
	 * 
	 * @param callInstance
	 * @param functionName
	 * @param functionParamsClasses
	 * @param functionParams
	 * @param catchExceptions
	 * @return
	 * @throws Throwable 
	 */
	public static Object callFunktion(Object callInstance,String functionName,Class[] functionParamsClasses ,Object[] functionParams, boolean catchExceptions ) throws Throwable {
		// With catchExceptions false, failures from the lookup or the invoked method are rethrown;
		// a null instance always yields null without any attempt.
		Object result=null;
		
		if(callInstance!=null) {
			try {
				result =doCallFunktion(callInstance, functionName, functionParamsClasses, functionParams);
			} catch (Throwable e) {
				if(!catchExceptions) {
					throw e;
				}
			}
		}
		
		return result;
				
	}
	/**
	 * Null class and argument arrays become empty ones so a no-argument method can be found;
	 * lookup and invocation are delegated to MethodUtils.invokeMethod, and a null name yields
	 * null.
	 */
	private static Object doCallFunktion(Object callInstance,String functionName,Class[] functionParamsClasses ,Object[] functionParams ) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Object result=null;
		
		if(callInstance!=null) {
			
			if(functionParamsClasses==null) {
			    functionParamsClasses=new Class[0];
			}
			if(functionParams==null) {
			    functionParams=new Object[0];
			}
			if(functionName!=null) {
			    
				result = MethodUtils.invokeMethod(callInstance, functionName, functionParams, functionParamsClasses);
				
			}
		}
		return result;
	}
    /**
     * Ruft eine Methode einer Klasse auf
     * 
     * @param className
     * @param functionName
     * @param params
     * @return
     */
    public static Object callStaticFunktion(String className,String functionName,Object[] params) {
        // Argument types are runtime classes, with Object for null. For {"x", 5} they are {String,
        // Integer}; the getMethod lookup behind this overload needs an exact match, so a method
        // declared (String, int) is not found. A null params array throws NullPointerException.
        Class[] functionParamsClasses=new Class[params.length];
        Object[] functionParams = new Object[params.length];
		for (int p=0;p<params.length;p++) {
			Object aParam=params[p];
		    functionParams[p]=aParam;
			functionParamsClasses[p]=(aParam==null)?
		    	    (objectClass==null)?
		    	    	    (objectClass=IntroSpectionHelper.classForName("java.lang.Object")):objectClass:aParam.getClass();
		}
        return callStaticFunktion(className, functionName, functionParamsClasses, functionParams );
    }
	/**
     * Ruft eine Funktion mit Funktionsnamen, Funktionsparametern vbon einer Class auf
     * 
     * @param className
     * @param functionName
     * @param functionParamsClasses
     * @param functionParams
     * @param classLoader
     * @return
     */
    public static Object callStaticFunktion(String className,String functionName,Class[] functionParamsClasses ,Object[] functionParams,ClassLoader classLoader ) {
        // A given loader loads the class; otherwise Class.forName is used. Any Throwable, such as
        // an unknown class, is logged, and null is returned.
        Class callerClass=null;
        try {
            if(classLoader!=null) {
                callerClass=classLoader.loadClass(className);
                
            } else {
                callerClass=Class.forName(className);
            }
            return callStaticFunktion(callerClass,functionName,functionParamsClasses,functionParams);
        } catch (Throwable t) {
            LogRegistry.getInstance().error(
                    (introSpectionHelperClass==null)?
                    		(introSpectionHelperClass=IntroSpectionHelper.classForName("com.brirelin.core.util.IntroSpectionHelper")):introSpectionHelperClass, 
                    "can't call class:" + className + " function:" + functionName+" "+ t.getMessage());
        }
        return null;
    }
	public static Object callStaticFunktion(String className,String functionName,Class[] functionParamsClasses ,Object[] functionParams ) {
	    return callStaticFunktion(className,functionName,functionParamsClasses ,functionParams, null);
	}
	
	/**
	 * getMethod finds only public methods, including inherited ones, with exactly these parameter
	 * types. The Class object is passed as receiver, which invoke ignores for static methods; for
	 * an instance method invoke throws, and that is caught and logged.
	 */
	public static Object callStaticFunktion(Class callInstanceClass,String functionName,Class[] functionParamsClasses ,Object[] functionParams ) {
		Object result=null;
		if(callInstanceClass!=null) {
			try {
				
				if(functionParamsClasses==null) {	
					functionParamsClasses=new Class[0];
				}
				if(functionParams==null) {
					functionParams=new Object[0];
				}
				if(functionName!=null) {	
				    Method callMethod= callInstanceClass.getMethod(functionName, functionParamsClasses);
				    result =callMethod.invoke(callInstanceClass, functionParams);
				}
		    } catch (Exception e) {
		    	LogRegistry.getInstance().error((introSpectionHelperClass==null)?(introSpectionHelperClass=IntroSpectionHelper.classForName("com.brirelin.core.util.IntroSpectionHelper")):introSpectionHelperClass, "can't call class:" + callInstanceClass.toString()+" function:"+ functionName+" "+e.getMessage());		        
		    }
		    
		}
		
		return result;
				
	}
	
	
	/**
	 * Erzeugt ein Objekt aus einem Klassennamen und einem ActionType mit den Parametern
	 * 
	 * @param className
	 * @param paramType
	 * @return
	 */
	public static Object createObject(String className,Type paramType) {
	    // The Type's "param" children are turned into a list of ListEntry type/value pairs by
	    // getMethodParameters before construction.
	    return createObjectByClassloader(className,getMethodParameters(paramType),null);
	}
	/**
	 * Erzeugt ein Objekt aus einem Klassennamen und einem ActionType mit den Parametern
	 * 
	 * @param className
	 * @param paramType
	 * @param cl
	 * @return
	 */
	public static Object createObject(String className,Type paramType, ClassLoader cl) {
	    return createObjectByClassloader(className,getMethodParameters(paramType), cl);
	}
	/**
	 * Erzuegt ein Objekt aus einem Klassennamen und einer List(bestehend aus ListEntries mit Parametertyp und Value) von Konstruktorparametern
	 * 
	 * @param className
	 * @param constructorParams
	 * @return
	 */
	public static Object createObject(String className,List constructorParams) {
	    return createObjectByClassloader(className,constructorParams,null);
	}
	/**
	 * Erzuegt ein Objekt aus einem Klassennamen und einer List(bestehend aus ListEntries mit Parametertyp und Value) von Konstruktorparametern
	 * 
	 * @param className
	 * @param constructorParams
	 * @param classLoader
	 * @return
	 */
	public static Object createObjectByClassloader(String className,List constructorParams, ClassLoader classLoader) {
		// Only an exact constructor match via getConstructor is tried, with no
		// compatible-constructor fallback. A null or empty parameter list selects the no-argument
		// constructor; any failure is logged as an error and null is returned.
		Object instance=null;
		if(className!=null) {
			// Parameter names are resolved and values converted before the class is loaded, so a
			// failed conversion, such as a non-numeric Integer, throws here, outside the try.
			ObjectConstructorSet constructorSet=createObjectConstructorSet(constructorParams);
			try {			
				Class callClass=null;
				if(classLoader!=null) {
				    callClass=classLoader.loadClass(className);
				} else {
				    callClass=Class.forName(className);
				}
				if(callClass!=null) {			
					
					Constructor callClassConstructor = callClass.getConstructor(constructorSet.getClasses());
					instance=callClassConstructor.newInstance(constructorSet.getObjects());
				} else {
					LogRegistry.getInstance().error((introSpectionHelperClass==null)?(introSpectionHelperClass=classForName("com.brirelin.core.util.IntroSpectionHelper")):introSpectionHelperClass, "can't create object from class:" + className+" ");		        
				}
			} catch (Exception e) {
				LogRegistry.getInstance().error((introSpectionHelperClass==null)?(introSpectionHelperClass=classForName("com.brirelin.core.util.IntroSpectionHelper")):introSpectionHelperClass, "can't create object from class:" + className+" "+e.getMessage());		        
			}
		}
		return instance;
	}
	
	/**
	 * Erzeugt eine Instanz einer Klasse
	 * 
	 * @param className
	 * @param constructorParamClasses
	 * @param classParams
	 * @return
	 */
	public static Object createObject(String className,Class[] constructorParamClasses, Object[] classParams) {
		return createObject(className,constructorParamClasses,classParams,null);
	}
	/**
	 * Construction runs in two stages: first the exact constructor, then, if that throws, a
	 * compatible accessible one. For a declared Integer parameter and a constructor taking int,
	 * the exact lookup fails and only the fallback can succeed. Null arrays mean no arguments;
	 * failures are logged only when warnings are enabled.
	 */
	public static Object createObject(String className,Class[] constructorParamClasses, Object[] classParams, ClassLoader customCl) {
		Object instance=null;
		
		if(className!=null) {
			try {
				
				Class callClass=null;
				if(customCl!=null) {
					callClass=customCl.loadClass(className);
				} else {
					callClass=Class.forName(className);
				}
				
				if(constructorParamClasses==null) {	
					constructorParamClasses=new Class[0];
				}
				if(classParams==null) {
					classParams=new Object[0];
				}
				try {			
					if(callClass!=null) {			
						Constructor callClassConstructor = callClass.getConstructor(constructorParamClasses);
						instance=callClassConstructor.newInstance(classParams);
					} 
				} catch (Exception e) {
					// no exact match: fall back to a compatible accessible constructor
					Constructor callClassConstructor = MethodUtils.getMatchingAccessibleConstructor(callClass, constructorParamClasses);
					// An exception from this newInstance goes to the outer catch and is logged
					// there as a warning.
					if(callClassConstructor!=null) {
					    instance=callClassConstructor.newInstance(classParams);
					} else {
						if(LogRegistry.getInstance().logWarnings()) {
							LogRegistry.getInstance().warn((introSpectionHelperClass==null)?(introSpectionHelperClass=classForName("com.brirelin.core.util.IntroSpectionHelper")):introSpectionHelperClass, "can't create object from class:" + className+" "+e.getMessage());		        
						}
					}
				}
			} catch (Exception e) {
				if(LogRegistry.getInstance().logWarnings()) {
					LogRegistry.getInstance().warn((introSpectionHelperClass==null)?(introSpectionHelperClass=classForName("com.brirelin.core.util.IntroSpectionHelper")):introSpectionHelperClass, "can't create object from class:" + className+" "+e.getMessage());		        
				}
			}
		}
		return instance;
	}
	
	public static Object createObject(String functionDefinition) {
		return createObject(functionDefinition, (ClassLoader)null);
	}
	
	/**
	 * Erstellt ein Object fuer eine Funktiondefinition( mit Klassennamen als String und Parametern name1=value1;name2=value2; ...)
	 * 
	 * Beispiel: "java.lang.String(java.lang.String=aa;java.lang.String=aa)"
	 * 
	 * Klasse:java.lang.String
	 * 
	 * Parameter:
	 * 
	 * Paramtertype:java.lang.String value aa
	 * 
	 * Paramtertype:java.lang.String value aa
	 *
	 * 
	 * @param functionDefinition
	 * @param cl
	 * @return
	 */
	public static Object createObject(String functionDefinition, ClassLoader cl) {
		// The class name is the text before the first "(", and the parameters lie between it and
		// the first ")". "java.lang.String(java.lang.String=aa)" gives class "java.lang.String"
		// and block "java.lang.String=aa". With no ")" the substring call throws, and nothing here
		// catches it.
		int indexOfOB=functionDefinition.indexOf("(");
		String className="";
		Class[] classes=null;
		Object[] values=null;
		String paramDef=null;
		List params=null;
		if(indexOfOB>=0) {
			className=(String)functionDefinition.subSequence(0, indexOfOB);
			int indexOfCB=functionDefinition.indexOf(")");
			paramDef=functionDefinition.substring(indexOfOB+1,indexOfCB);
			params=parseParameters(paramDef);
			classes=IntrospectionMethodParameter.getParameterClasses(params);
			values=IntrospectionMethodParameter.getParameters(params);
			return createObject(className, classes,values,cl);
		}else {
			className=functionDefinition;
			return createObject(className, null, null, cl);
		}
		
	}
	/**
	 * Works like createObject(String, ClassLoader), but merges addClasses and addValues with the
	 * parsed parameters through ArrayUtil. Unlike that method, a parse failure such as a missing
	 * ")" is caught, logged as an error and turned into null.
	 */
	public static Object createObjectWithAdditionalParams(String functionDefinition, Class[] addClasses, Object[] addValues) {
		try {
			int indexOfOB=functionDefinition.indexOf("(");
			String className="";
			Class[] classes=null;
			Object[] values=null;
			String paramDef=null;
			List params=null;
			if(indexOfOB>=0) {
				className=(String)functionDefinition.subSequence(0, indexOfOB);
				int indexOfCB=functionDefinition.indexOf(")");
				paramDef=functionDefinition.substring(indexOfOB+1,indexOfCB);
				params=parseParameters(paramDef);
				classes=ArrayUtil.addToClassArray(addClasses,IntrospectionMethodParameter.getParameterClasses(params));
				values=ArrayUtil.addToArray(addValues,IntrospectionMethodParameter.getParameters(params));
				return createObject(className, classes,values,null);	
			} else {
				className=functionDefinition;
				return createObject(className, addClasses, addValues, null);
			}	
		}catch (Exception e) {
			LogRegistry.getInstance().error((introSpectionHelperClass==null)?(introSpectionHelperClass=classForName("com.brirelin.core.util.IntroSpectionHelper")):introSpectionHelperClass, e);
		}
		
		return null;
	}
	/**
	 * Exercises the three definition forms: no parentheses, one parameter and two parameters. The
	 * created objects are discarded, so only logged failures are visible.
	 */
	public static void main(String args[]) {
		createObject("java.lang.String");
		createObject("java.lang.String(java.lang.String=aa)");
		createObject("java.lang.String(java.lang.String=aa;java.lang.String=aa)");
	}
	
	
	/**
	 * Splits on ";" and trims each piece; StringTokenizer skips empty pieces, so "a=1;;b=2" yields
	 * two parameters and "" yields an empty list.
	 */
	public static List parseParameters(String parameterBlock) {
		StringTokenizer paramTok=new StringTokenizer(parameterBlock,";");
		Vector resultParams= new Vector();
		while (paramTok.hasMoreTokens()) {
			String aParam=paramTok.nextToken().trim();
			resultParams.add(parseParam(aParam));
		}
		return resultParams;
	}

		
	/**
	 * The first "=" separates type from value; without one, the first space does. "int 5" gives
	 * ("int", "5") and "java.lang.String=a=b" gives ("java.lang.String", "a=b"), while a
	 * definition with neither separator gets a null value.
	 */
	public static IntrospectionMethodParameter parseParam(String paramDef) {
		int equalPos=paramDef.indexOf("=");
		if(equalPos==-1) {
			equalPos=paramDef.indexOf(" ");			
		}
		String paramClassName=null;
		String paramClassValue=null;
		if(equalPos>=0) {
			paramClassName=paramDef.substring(0, equalPos);
			paramClassValue=paramDef.substring(equalPos+1);
		}  else {
			paramClassName=paramDef;
			
		}
		return new IntrospectionMethodParameter(paramClassName,paramClassValue);
		
	}
	/**
	 * Liefert den Java-Klassennamen ohne Pakage vor der Klasse
	 * 
	 * @param forClass
	 * @return
	 */
	public static String getClassName(Class forClass) {
		// Class.getPackage returns null for arrays and primitives, which throws
		// NullPointerException here; for a nested class such as java.util.Map$Entry the result is
		// "Map$Entry".
		String packagename = forClass.getPackage().getName();
		String fullQ=forClass.getName();
		// The cut also drops the dot after the package. For java.lang.String the package
		// "java.lang" is 9 characters long, so the result is "String".
		return fullQ.substring(packagename.length()==0?0:packagename.length()+1);
	}
	
	/**
	 * Erzeugt  ein Objectconstructorset mit den Parametertypen und Parameterwerten (bestehend aus ListEntries mit Parametertyp und Value) von Konstruktorparametern
	 * 
	 * @param paramDefs
	 * @return
	 */
	public static ObjectConstructorSet createObjectConstructorSet(List paramDefs) {
		// Each entry is either a ListEntry (key is the type name, value is the value object) or a
		// String[] of {type, value}, where a missing value means null; anything else throws
		// ClassCastException. For ListEntry("int", "5") the result is int.class and Integer 5. A
		// null list gives null arrays, which the set later treats as a no-argument constructor.
		Class[] objectClasses=null;
		Object[] objects= null;
		if(paramDefs!=null) {
			objectClasses= new Class[paramDefs.size()];
			objects= new Object[paramDefs.size()];
			for(int i =0;i<paramDefs.size();i++) {
			    Object paramDef=paramDefs.get(i);
				String className=null;
				Object classValue=null;
				if(paramDef instanceof ListEntry) {
					className=((ListEntry)paramDef).getKey();
					classValue=((ListEntry)paramDef).getValueObject();
				} else {
					className=((String[])(paramDef))[0];
					classValue=((String[])(paramDef)).length>1?((String[])(paramDef))[1]:null;
				}				
				objectClasses[i]=getParameterClass(className);
				objects[i]= getParameterObject(className, classValue);
			}
		}
		// An enclosing instance is required because ObjectConstructorSet is an inner class.
		return getInstance().new ObjectConstructorSet(objectClasses,objects);
	}
	
	/**
	 * Lazy and unsynchronized, so concurrent first calls may create more than one instance.
	 */
	public static IntroSpectionHelper getInstance(){
		if (_instance==null) _instance= new IntroSpectionHelper();
		return _instance;
		
	}
	/**
	 * Each field caches the Class for one entry in getParameterClass and is filled on its first
	 * lookup.
	 */
	static Class booleanArrayClass=null;
	static Class charArrayClass=null;
	static Class doubleArrayClass=null;
	static Class floatArrayClass=null;
	static Class longArrayClass=null;
	static Class shortArrayClass=null;
	static Class byteArrayClass=null;
	static Class booleanClass=null;
	static Class stringClass=null;
	static Class stringArrayClass=null;
	static Class integerClass=null;
	static Class intArrayClass=null;
	static Class integerArrayClass=null;
	static Class colorClass=null;
	static Class visualizerClass=null;
	static Class typeClass=null;
	static Class urlClass=null;
	static Class typeArrayClass=null;
	/**
	 * Liefert die Class für den String
	 * 
	 * @param className
	 * @return
	 */
	public static Class getParameterClass(String className) {
		// Aliases and binary array names are matched first. Primitives return boolean.class and
		// int.class because Class.forName cannot load them, so "int" gives int.class while "long"
		// falls through to forName and gives null. Any other name must be fully qualified.
		if(className!=null) {
			if(className.equals(TYPE_BOOLEAN_ARRAY_NATIVE)) {
				return (booleanArrayClass==null)?(booleanArrayClass=classForName(TYPE_BOOLEAN_ARRAY_NATIVE)):booleanArrayClass;
			} else if(className.equals(TYPE_CHAR_ARRAY_NATIVE)) {
				return (charArrayClass==null)?(charArrayClass=classForName(TYPE_CHAR_ARRAY_NATIVE)):charArrayClass;
			} else if(className.equals(TYPE_DOUBLE_ARRAY_NATIVE)) {
				return (doubleArrayClass==null)?(doubleArrayClass=classForName(TYPE_DOUBLE_ARRAY_NATIVE)):doubleArrayClass;
			} else if(className.equals(TYPE_FLOAT_ARRAY_NATIVE)) {
				return (floatArrayClass==null)?(floatArrayClass=classForName(TYPE_FLOAT_ARRAY_NATIVE)):floatArrayClass;
			} else if(className.equals(TYPE_LONG_ARRAY_NATIVE)) {
				return (longArrayClass==null)?(longArrayClass=classForName(TYPE_LONG_ARRAY_NATIVE)):longArrayClass;
			} else if(className.equals(TYPE_SHORT_ARRAY_NATIVE)) {
				return (shortArrayClass==null)?(shortArrayClass=classForName(TYPE_SHORT_ARRAY_NATIVE)):shortArrayClass;
			} else if(className.equals(TYPE_BYTE_ARRAY_NATIVE)) {
				return (byteArrayClass==null)?(byteArrayClass=classForName(TYPE_BYTE_ARRAY_NATIVE)):byteArrayClass;
			} else if(className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
				return (boolean.class);
			} else if(className.equals(TYPE_BOOLEAN)) {
				return (booleanClass==null)?(booleanClass=classForName("java.lang.Boolean")):booleanClass;
			} else if(className.equals(TYPE_STRING)) {
				return (stringClass==null)?(stringClass=classForName("java.lang.String")):stringClass;
			} else if(className.equals(TYPE_STRING_ARRAY)||className.equals(TYPE_STRING_ARRAY_2)||className.equals(TYPE_STRING_ARRAY_NATIVE)) {
				return (stringArrayClass==null)?(stringArrayClass=classForName("[Ljava.lang.String;")):stringArrayClass;
			} else if(className.equals(TYPE_INTEGER)) {
				return (integerClass==null)?(integerClass=classForName("java.lang.Integer")):integerClass;
			} else if(className.equals(TYPE_INTEGER_PRIMITIVE)) {
				return (int.class);
			} else if(className.equals(TYPE_INT_ARRAY)||className.equals(TYPE_INT_ARRAY_2)||className.equals(TYPE_INT_ARRAY_NATIVE)) {
				return (intArrayClass==null)?(intArrayClass=classForName("[I")):intArrayClass;
			} else if(className.equals(TYPE_INTEGER_ARRAY)){
				return (integerArrayClass==null)?(integerArrayClass=classForName("[Ljava.lang.Integer;")):integerArrayClass;
			} else if(className.equals(TYPE_COLOR)){
				return (colorClass==null)?(colorClass=classForName("java.awt.Color")):colorClass;
			} else if(className.equals(TYPE_VISUALIZER)){
				return (visualizerClass==null)?(visualizerClass=classForName("com.brirelin.core.ui.Visualizer")):visualizerClass;
			} else if(className.equals(TYPE_TYPE)){
				return (typeClass==null)?(typeClass=classForName("com.brirelin.core.type.Type")):typeClass;
			}  else if(className.equals(TYPE_URL)){
				return (urlClass==null)?(urlClass=classForName("java.net.URL")):urlClass;
			} else if(className.equals(TYPE_TYPE_ARRAY)) {
				return (typeArrayClass==null)?(typeArrayClass=classForName("[Lcom.brirelin.core.type.Type;")):typeArrayClass;
			}
			else {
				
				// Only Exception is caught, so an error raised while loading or initialising the
				// class still propagates.
				try {
					return Class.forName(className);
				} catch (Exception e) {
					return null;
				}
				
			}
		} else {
			return null;
			
		}
	}
	
	/**
	 * Liefert den Parameter für einen String und ein Value
	 * 
	 * @param className
	 * @param value
	 * @return
	 */
	public static Object getParameterObject(String className, Object value) {
		// With a value, String input is parsed into the target type; without one, a default is
		// chosen. ("int", "42") gives Integer 42, ("int", null) gives Integer 0 and ("String",
		// "NULL") gives null. Primitive types come back boxed, and reflection unboxes them on
		// invoke. Converting branches cast the value to String, so other value types throw
		// ClassCastException.
		Object returnValue=null;
		if(className!=null) {
		    if(value!=null) {
		        // Native array types pass an already-built value through unchanged.
		        if(className.equals(TYPE_BOOLEAN_ARRAY_NATIVE)) {
		            return value;
		        } else if(className.equals(TYPE_CHAR_ARRAY_NATIVE)) {
		            return value;
		        } else if(className.equals(TYPE_DOUBLE_ARRAY_NATIVE)) {
		            return value;
		        } else if(className.equals(TYPE_FLOAT_ARRAY_NATIVE)) {
		            return value;
		        } else if(className.equals(TYPE_LONG_ARRAY_NATIVE)) {
		            return value;
		        } else if(className.equals(TYPE_SHORT_ARRAY_NATIVE)) {
		            return value;
		        } else if(className.equals(TYPE_BYTE_ARRAY_NATIVE)) {
		            return value;
		        } else if(className.equals(TYPE_BOOLEAN)) {
		            returnValue=new Boolean((String)value);
		        } else if(className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
		        	returnValue=new Boolean((String)value);
		        } else if(className.equals(TYPE_STRING_ARRAY)||className.equals(TYPE_STRING_ARRAY_2)||className.equals(TYPE_STRING_ARRAY_NATIVE)) {
		        	returnValue=createStringArray((String)value);
		        } else if(className.equals(TYPE_STRING)) {
		        	// The literal text "NULL" stands for a null String argument.
		        	if(value.equals("NULL")) {
		        		returnValue=null;  
		        	} else {
		        		returnValue=new String((String)value);
		        	}
		        } else if(className.equals(TYPE_INTEGER)) {
		            // Non-numeric text throws NumberFormatException here.
		            returnValue=new Integer((String)value);
		        } else if(className.equals(TYPE_INTEGER_PRIMITIVE)) {
		        	returnValue=new Integer((String)value);
		        } else if(className.equals(TYPE_INT_ARRAY)||className.equals(TYPE_INT_ARRAY_2)||className.equals(TYPE_INT_ARRAY_NATIVE)) {
		            returnValue=createIntArray((String)value);
		        } else if(className.equals(TYPE_URL)) {
		            returnValue=URLHelper.getUserURL((String)value);
		        } else if(className.equals(ArrayResult.class.getName())) {
		            returnValue=ArrayResult.createFromString((String)value);
		        }  else if(className.equals(Hashtable.class.getName())) {
		            returnValue=MapHelper.createFromString((String)value);
		        }  else if(className.equals(NULL.class.getName())) {
		            returnValue= NULL._null;
		        }  else if(className.equals(Date.class.getName())) {
		            // The value text is handed to StringUtil.getLong as milliseconds, with the
		            // current time as the second argument.
		            returnValue= new Date(StringUtil.getLong(""+value, System.currentTimeMillis()));
		        } else {
		            returnValue= value;
		        }
		    } else {
		        // Defaults for missing values: empty arrays, false, 0, an empty String, or fresh
		        // ArrayResult and Hashtable objects.
		        if(className.equals(TYPE_BOOLEAN_ARRAY_NATIVE)) {
		            returnValue=new boolean[0];
		        } else if(className.equals(TYPE_CHAR_ARRAY_NATIVE)) {
		            returnValue=new char[0];
		        } else if(className.equals(TYPE_DOUBLE_ARRAY_NATIVE)) {
		            returnValue=new double[0];
		        } else if(className.equals(TYPE_FLOAT_ARRAY_NATIVE)) {
		            returnValue=new float[0];
		        } else if(className.equals(TYPE_LONG_ARRAY_NATIVE)) {
		            returnValue=new long[0];
		        } else if(className.equals(TYPE_SHORT_ARRAY_NATIVE)) {
		            returnValue=new short[0];
		        } else if(className.equals(TYPE_BYTE_ARRAY_NATIVE)) {
		            returnValue=new byte[0];
		        } else if(className.equals(TYPE_BOOLEAN)) {
		            returnValue=Boolean.FALSE;
		        } else if(className.equals(TYPE_BOOLEAN_PRIMITIVE)) {
		            returnValue=Boolean.FALSE;
		        } else if(className.equals(TYPE_STRING_ARRAY)||className.equals(TYPE_STRING_ARRAY_2)||className.equals(TYPE_STRING_ARRAY_NATIVE)) {
		            returnValue=new String[0];
		        } else if(className.equals(TYPE_STRING)) {
		            returnValue=new String();
		        } else if(className.equals(TYPE_INTEGER)) {
		            returnValue=new Integer(0);
		        } else if(className.equals(TYPE_INTEGER_PRIMITIVE)) {
		            returnValue=new Integer(0);
		        } else if(className.equals(TYPE_INT_ARRAY)||className.equals(TYPE_INT_ARRAY_2)||className.equals(TYPE_INT_ARRAY_NATIVE)) {
		            returnValue=new int[0];
		        } else if(className.equals(TYPE_URL)) {
		            // URL has no default value and stays null.
		            returnValue=null;
		        } else if(className.equals(ArrayResult.class.getName())) {
		            returnValue=new ArrayResult();
		        } else if(className.equals(Hashtable.class.getName())) {
		            returnValue=new Hashtable();
		        } else if(className.equals(NULL.class.getName())) {
		            returnValue= NULL._null;
		        } else if(className.equals(Date.class.getName())) {
		            returnValue= new Date(System.currentTimeMillis());
		        } else if(className.equals(Color.class.getSimpleName())) {
		            returnValue= Color.black;
		        } else if(className.equals(TYPE_TYPE)){
				    returnValue= value;
				} else {
		        	returnValue= value;
		        }
		    	
		    }
		}
		return returnValue;
	}

	/**
	 * Splits on commas without trimming: "1,2,3" gives {1, 2, 3}, "1,,2" gives {1, 2} because
	 * empty tokens are skipped, and "1, 2" throws NumberFormatException on " 2".
	 */
	private static Object createIntArray(String intArrayString) {
		StringTokenizer st = new StringTokenizer(intArrayString,",");
		int[] intArray= new int[st.countTokens()];
		int counter=0;
		while(st.hasMoreElements()) {
			String intString= st.nextToken();
			intArray[counter]=new Integer(intString).intValue();
			counter++;
		}
		return intArray;
	}
	/**
	 * Surrounding square brackets are removed first, so "[a,b]" and "a,b" are treated alike before
	 * MethodParameter splits the text.
	 */
	private static Object createStringArray(String stringArrayString) {
		stringArrayString=StringUtil.removeIfFirstLast(stringArrayString, "[", "]");
		return MethodParameter.createStringArray(stringArrayString);
	}

	/**
	 * The single parameter type is the argument's runtime class; a null param means a no-argument
	 * method. The result is true whenever no Exception occurred, whatever the method returned, and
	 * Errors still propagate.
	 */
	public static boolean callFunktion(Object callInstance,String functionName, Object param ) {
		Class[] functionParamsClasses=null;
		Object[] functionParams=null; 
		
		if(param!=null) {
			functionParamsClasses=new Class[1];
			functionParamsClasses[0]=param.getClass();
			functionParams = new Object[1];
			functionParams[0]=param;
		}
		try {
			
			doCallFunktion( callInstance, functionName, functionParamsClasses, functionParams);
			return true;
		} catch (Exception e) {
			return false;
		}
		
		
	}
	/**
	 * Classes come from the wrapper, which derives them from the argument runtime classes unless
	 * they were given explicitly.
	 */
	public static boolean callFunktion(Object callInstance, FunctionWrapper function) {
		Class[] functionParamsClasses=function.getClasses();
		Object[] functionParams=function.getObjects();
		try {
			
			doCallFunktion( callInstance, function.getName(), functionParamsClasses, functionParams);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Null elements are typed as Object, and any Exception becomes a null result. A null list
	 * throws NullPointerException before the call.
	 */
	public static Object callFunktion(Object callInstance, String functionName, List params ) {
		Class[] functionParamsClasses=new Class[params.size()];
		Object[] functionParams = new Object[params.size()];
		for (int p=0;p<params.size();p++) {
			Object aParam=params.get(p);
			functionParams[p]=aParam;
			functionParamsClasses[p]=(aParam==null)?
	    	    (objectClass==null)?
	    	    	    (objectClass=IntroSpectionHelper.classForName("java.lang.Object")):objectClass:aParam.getClass();
		}
		try {
			
			return doCallFunktion(callInstance, functionName, functionParamsClasses, functionParams);
			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The array form of the list overload, with the same typing rules and the same
	 * null-on-Exception result.
	 */
	public static Object callFunktion(Object callInstance, String functionName, Object[] params ) {
        Class[] functionParamsClasses=new Class[params.length];
        Object[] functionParams = new Object[params.length];
        for (int p=0;p<params.length;p++) {
            Object aParam=params[p];
            functionParams[p]=aParam;
            functionParamsClasses[p]=(aParam==null)?
                    (objectClass==null)?
                            (objectClass=IntroSpectionHelper.classForName("java.lang.Object")):objectClass:aParam.getClass();
        }
        try {
            return doCallFunktion(callInstance, functionName, functionParamsClasses, functionParams);           
        } catch (Exception e) {
            return null;
        }
    }
	
	/**
	 * Copies everything until end of stream, then closes both streams; an IOException from write
	 * leaves the input stream open.
	 */
	public static byte[] read(final ObjectInput in) throws IOException {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		write(in,bos);
		bos.close();
		in.close();
		return bos.toByteArray();
	}
	
	/**
	 * Reads in 10000-byte chunks until read returns -1. The flush is needed because
	 * BufferedOutputStream holds data back; the returned wrapper and the target stream are left
	 * open.
	 */
	public static OutputStream write(final ObjectInput is, final OutputStream outstream) throws IOException {

		final BufferedOutputStream bos = new BufferedOutputStream(outstream);
		byte[] rgb = new byte[10000];
		int readCounter=0;
		while ( (readCounter = is.read(rgb)) > -1) {
			bos.write(rgb, 0, readCounter);
		}
		
		bos.flush();
		return bos;
		
	}
	/**
	 * For every element of the "param" child, its "type" and "value" children become one ListEntry
	 * pair. A null action or a missing "param" child gives an empty list, and a "param" child that
	 * is not a ListType throws ClassCastException.
	 */
	public static List getMethodParameters(Type action) {
	    Vector result = new Vector();
	    if(action!=null){
    	    ListType paramList = ((ListType)action.getDirectChild("param"));
    	    if(paramList != null) {
    	        for(int i = 0;i < paramList.size();i++) {
    	            Type aParam = (Type)paramList.get(i);
    	            String className = aParam.getDirectChildValue("type");
    	            String classValue = aParam.getDirectChildValue("value");
    	            ListEntry entry = new ListEntry(className, classValue);
    	            result.add(entry);
    	        }
    	    }
	    }
	    return result;
	}
    
    /**
     * Only methods declared by the runtime class itself are searched, not inherited ones, and
     * matching is by name alone. On IllegalAccessException or InvocationTargetException the next
     * method with the same name is tried, while an IllegalArgumentException from mismatched
     * arguments propagates. Null is returned when no attempt succeeds.
     */
    public static Object callPrivateMethod(Object o, String methodName, Object[] params) {
        Method[] methods = o.getClass().getDeclaredMethods();
        for(int i=0; i < methods.length; i++) {
            if(methodName.equals(methods[i].getName())) {
                try {
                    methods[i].setAccessible(true);
                    return methods[i].invoke(o, params);
                }
                catch(IllegalAccessException ex) {
                }
                catch(InvocationTargetException ite) {
                }
            }
        }
        return null;
    }
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying it as cause,
     * so the lazy caches above can call this inside plain expressions.
     */
    static Class classForName(String className) {
		try {        
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
