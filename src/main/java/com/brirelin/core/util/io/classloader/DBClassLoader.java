/*
 * Loads classes and resources for a named tenant ("mandant") from jars and class rows stored in
 * the JAX_FORM_RESOURCES database table, and falls back to the JVM's own loaders. A single system
 * loader (mandant "SYSTEM") keeps a map of per-mandant loaders, which getInstance(String) creates
 * lazily. On its first lookup, each loader reads all of its mandant's jars at once: class bytes go
 * into a byte cache that each define consumes, and other entries go into a resource map. Lookups
 * try the mandant's classes, then the SYSTEM loader's classes, then findSystemClass and
 * Class.forName. release clears the caches so that the jars are read again on the next lookup.
 */
package com.brirelin.core.util.io.classloader;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.IConnectionManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class DBClassLoader extends ClassLoader
{
    private final static String SLASH = "/";
    private final static String SEARCH_MASK_CLASSES_JAR = "%.jar";
    private final static String SYSTEM_MANDANT_NAME = "SYSTEM";
    private final static String CLASSES_SYSTEM = "classes/SYSTEM/";
    private final static String CLASSES_TRAIL = "classes/";
    private final static String CLASS_EXT = ".class";

    /**
     * Class name to defined Class, or to the CLASS_NOT_FOUND marker for names that should not be
     * looked up again.
     */
    private Hashtable _classesCache = new Hashtable();
    /**
     * Key "classes/<mandant>/<slash path without .class>" to raw bytes; an entry is removed once
     * its bytes are handed out for defining, so only classes not yet defined stay here.
     */
    private Hashtable _classByteCache = new Hashtable();
    /**
     * ID column values of every jar row read by preloadJars, including rows whose DATA was null.
     */
    private List _loadedJars = new Vector();
    private IConnectionManager _cManager = null;
    private static final DBClassLoader _instance = new DBClassLoader();
    // marker stored in the class cache for classes that could not be loaded
    private static String CLASS_NOT_FOUND = "CNF";
    /**
     * Set after the first preload attempt, even a failed one, so the jars are queried at most once
     * until releaseInstance resets it.
     */
    private boolean _jarsLoaded = false;
    private String _mandantName;
    /**
     * Running byte total of _classByteCache, raised by preLoadClassBytes and lowered when bytes
     * are consumed.
     */
    private long _jarByteCacheSize = 0;
    /**
     * Only filled on the system loader: mandant name to its DBClassLoader.
     */
    private Hashtable _classloaders = new Hashtable();
    private boolean _isSystemLoader = false;
    /**
     * True only if the last preload put at least one class into the byte cache; when false,
     * doFindClass skips the database entirely, including single .class row queries.
     */
    private boolean _hasClasses = false;
    /**
     * Static, so one setting is shared by every loader instance.
     */
    public static boolean _isFileMode = false;
    /**
     * Entry name inside the jar (no mandant prefix) to bytes; created lazily by getResources.
     */
    private Hashtable _resources = null;
    
    /**
     * Builds the singleton system loader; a connection manager must still be set through
     * setConnectionManager before any database lookup can happen.
     */
    private DBClassLoader()
    {
	super(DBClassLoader.class.getClassLoader());
	_mandantName = SYSTEM_MANDANT_NAME;
	_isSystemLoader = true;
    }

    /**
     * Leaves the mandant name unset and the system flag false, so getConnectionManager falls back
     * to the singleton's manager.
     */
    protected DBClassLoader(ClassLoader parent)
    {
	super(parent);
    }

    private DBClassLoader(IConnectionManager conMan)
    {
	super(DBClassLoader.class.getClassLoader());
	setConnectionManager(conMan);
	_mandantName = SYSTEM_MANDANT_NAME;
	_isSystemLoader = true;
    }

    /**
     * Mandant loaders are not system loaders, so lookups they cannot satisfy are passed on to the
     * singleton.
     */
    private DBClassLoader(String mandantName)
    {
	super(DBClassLoader.class.getClassLoader());
	_mandantName = mandantName;
    }

    private DBClassLoader(ClassLoader parentCL, String mandantName)
    {
	super(parentCL);
	_mandantName = mandantName;
    }

    /**
     * Unlike the two-argument form, this overload turns a null result into ClassNotFoundException;
     * neither overload calls super.loadClass, so the parent given to the constructor is not
     * consulted first.
     */
    public Class loadClass(String className) throws ClassNotFoundException  {
	Class result = findClass(className);
	if (result == null)
	{
	    throw new ClassNotFoundException(className);
	}
	return result;
    }
    
    /**
     * Returns null instead of throwing when the class is found nowhere.
     */
    public Class loadClass(String className, boolean resolve) throws ClassNotFoundException  {
	return doFindClass(className, true, resolve);
    }
    
    public Class findClass(String className){  
	return doFindClass(className, true, false);
    }
    
    /**
     * With invertFindSequence false the JVM loaders are asked first and the database only after
     * they fail; with true, as both callers pass, the database goes first and the JVM loaders come
     * last.
     */
    public synchronized Class doFindClass(String className, boolean invertFindSequence, boolean resolve)
    {

	if (!invertFindSequence)
	{
	    try
	    {
		return findSystemClass(className);
	    } catch (Exception e)
	    {
		try
		{
		    return Class.forName(className);
		} catch (ClassNotFoundException e1)
		{
		}
	    }
	}

	Class result;
	byte[] classByte = null;

	// A mandant loader without its own manager uses the singleton's, so database lookups depend on
	// the system loader being configured.
	if (getConnectionManager() != null)
	{

	    if (!_jarsLoaded)
	    {
		// Example: mandant "ACME" searches IDs LIKE "classes/ACME/%.jar".
		preloadJars(getConnectionManager(), CLASSES_TRAIL + _mandantName + SLASH + SEARCH_MASK_CLASSES_JAR);
	    }

	    if (_hasClasses)
	    {

		Object cached = _classesCache.get(className);

		// Identity comparison is intended: only the CLASS_NOT_FOUND constant itself is ever stored
		// as the negative marker, so a name not found once is never queried again until
		// releaseInstance clears the cache.
		if (CLASS_NOT_FOUND != cached)
		{
		    result = (Class) cached;
		    if (result == null)
		    {
			try
			{
			    classByte = loadClassData(className, getConnectionManager(), _mandantName);
			    if (classByte != null)
			    {
				// Bytes come either from a preloaded jar (consumed from the byte cache) or from a
				// single row with ID path + ".class".
				result = defineClass(className, classByte, 0, classByte.length);
				if (resolve)
				{
				    resolveClass(result);
				}
				_classesCache.put(className, result);
				return result;
			    } else
			    {
				// No jar entry and no row, so the name is marked missing and the database is not
				// queried again for it.
				_classesCache.put(className, CLASS_NOT_FOUND);
			    }
			} catch (UnsupportedClassVersionError e)
			{
			    // A class compiled for a newer JVM is marked missing, and its version information
			    // is logged when logging is enabled.
			    _classesCache.put(className, CLASS_NOT_FOUND);
			    if (classByte != null)
			    {
				try
				{
				    if (BrireLinProperties.LOG_ENABLED)
				    {
					LogRegistry.getInstance().error(getClass(),
						e.getMessage() + " " + DumpClassVersions.dump(className, classByte));
				    }
				} catch (Exception e1)
				{
				}
			    }
			} catch (RuntimeException e)
			{
			    // Lookup errors are not cached, so the name is tried again on the next lookup.
			    if (LogRegistry.getInstance().logInfos())
			    {
				LogRegistry.getInstance().info(getClass(), e.getMessage());
			    }
			} catch (Throwable e)
			{
			    // Other errors, such as a ClassFormatError from defineClass, are cached as missing
			    // just like a failed version check.
			    _classesCache.put(className, CLASS_NOT_FOUND);

			    if (LogRegistry.getInstance().logInfos())
			    {
				LogRegistry.getInstance().info(getClass(), e.getMessage());
			    }
			}
		    } else
		    {
			return result;
		    }
		}

	    }
	}

	try
	{
	    // A mandant loader hands the lookup to the SYSTEM loader, so shared classes in SYSTEM jars
	    // are found; any exception there is ignored and the JVM loaders are tried next.
	    if (!_isSystemLoader)
	    {
		return getInstance().loadClass(className);
	    }

	} catch (Exception e)
	{
	}

	if (invertFindSequence)
	    try
	    {
		return findSystemClass(className);
	    } catch (Exception e)
	    {
		try
		{
		    return Class.forName(className);
		} catch (ClassNotFoundException e1)
		{
		}
	    }

	// Reached only when every source failed, or when invertFindSequence is false and the database
	// path did not return.
	return null;

    }
    

    /**
     * Defines a class from bytes supplied by the caller and caches it; null bytes instead store
     * the missing marker, so later lookups of that name skip the database.
     */
    public Class getClass(String className, byte[] classBytes)
    {
	Class result = null;
	if(classBytes != null){
	    result = defineClass(className, classBytes, 0, classBytes.length);
	    _classesCache.put(className, result);
	}else{
	    _classesCache.put(className, CLASS_NOT_FOUND);
	}
	
	return result;
    }

    private byte[] loadClassData(String className) throws IOException
    {

	File f = new File(className);
	// The file length is read before the bytes, and readFully throws EOFException if the file then
	// holds fewer bytes than that.
	int size = (int) f.length();
	byte buff[] = new byte[size];
	FileInputStream fis = new FileInputStream(f);
	DataInputStream dis = new DataInputStream(fis);
	dis.readFully(buff);
	dis.close();
	return buff;

    }

    private byte[] loadByteDataFromDB(IConnectionManager conMan, String id)
    {
	// Bytes preloaded from a jar take priority and are removed once returned, which keeps
	// _jarByteCacheSize equal to the bytes still cached.
	byte[] classBytes = (byte[]) _classByteCache.get(id);

	if (classBytes != null)
	{
	    _classByteCache.remove(id);
	    _jarByteCacheSize -= classBytes.length;
	    return classBytes;
	}

	Connection con = null;

	try
	{
	    con = conMan.getConnection("DBClassloader.loadByteDataFromDB"); // $NON-NLS-1$
	    PreparedStatement ps = con.prepareStatement("SELECT DATA FROM JAX_FORM_RESOURCES WHERE ID = ?"); // $NON-NLS-1$

	    // Example: the id "classes/ACME/com/x/Foo" is queried as "classes/ACME/com/x/Foo.class".
	    ps.setString(1, id + CLASS_EXT);

	    ResultSet rs = conMan.queryDB2(ps);

	    if (rs.next())
	    {
		classBytes = rs.getBytes("DATA");
	    }

	    rs.close();
	    conMan.close(ps);

	} catch (Exception e)
	{
	    // Wrapped as a RuntimeException so that doFindClass logs it without caching the name as
	    // missing.
	    throw new RuntimeException("Error reading class data for " + id, e);
	} finally
	{
	    conMan.close(con);
	}

	return classBytes;
    }

    private byte[] loadByteDataFromFile(IConnectionManager conMan, String id)
    {
	// Only consults the preloaded byte cache, consuming the entry as loadByteDataFromDB does;
	// returns null when the bytes were never preloaded or were already taken.
	byte[] classBytes = (byte[]) _classByteCache.get(id);

	if (classBytes != null)
	{
	    _classByteCache.remove(id);
	    _jarByteCacheSize -= classBytes.length;
	    return classBytes;
	}
	
	return classBytes;
    }

    private byte[] loadClassData(String className, IConnectionManager conMan, String mandant) throws IOException, SQLException
    {
	if (className.endsWith(CLASS_EXT))
	{
	    className = className.substring(0, className.length() - CLASS_EXT.length());
	}

	// Example: "com.x.Foo" for mandant "ACME" becomes "classes/ACME/com/x/Foo", the same key
	// preLoadClassBytes builds from the jar entry "com/x/Foo.class".
	String classPath = CLASSES_TRAIL + mandant + SLASH + className.replace('.', '/'); //$NON-NLS-1$ //$NON-NLS-2$

	return loadByteDataFromDB(conMan, classPath);

    }

    public void setConnectionManager(IConnectionManager mngr)
    {
	_cManager = mngr;
    }

    public IConnectionManager getConnectionManager()
    {
	// Mandant loaders normally have no manager of their own and borrow the singleton's; the system
	// loader returns only its own, which may be null.
	if (_cManager == null && !_isSystemLoader)
	{
	    return getInstance().getConnectionManager();
	}
	return _cManager;
    }

    /**
     * Clears this loader's caches and resets the preload flag, so the next lookup queries the jars
     * again; the manager is also dropped, so a mandant loader reverts to the singleton's manager.
     */
    public void releaseInstance()
    {

	if (_classesCache != null)
	{
	    _classesCache.clear();
	}

	if (_classByteCache != null)
	{
	    _classByteCache.clear();
	}

	if (_loadedJars != null)
	{
	    _loadedJars.clear();
	}

	_jarsLoaded = false;
	_cManager = null;
	_jarByteCacheSize = 0;

	if (_classloaders != null)
	{
	    _classloaders.clear();
	}
	
	if (_resources != null)
	{
	    _resources.clear();
	}

    }

    /**
     * Releases every mandant loader first, while the map still holds them; the singleton's own
     * releaseInstance then empties that map.
     */
    public static void release()
    {
	if (_instance != null)
	{
	    if (_instance._isSystemLoader)
	    {
		Iterator loaders = _instance.getClassLoaders().entrySet().iterator();

		while (loaders.hasNext())
		{
		    Object entry = loaders.next();
		    DBClassLoader loader = (DBClassLoader) ((Map.Entry) entry).getValue();
		    loader.releaseInstance();
		}
	    }

	    _instance.releaseInstance();
	}
    }

    /**
     * Removes the mandant's loader from the map, so the next getInstance(mandant) builds a fresh
     * one.
     */
    public static void release(String mandant)
    {
	if (_instance != null)
	{
	    DBClassLoader cl = (DBClassLoader) _instance.getClassLoaders().get(mandant);
	    if (cl != null)
	    {
		cl.releaseInstance();
	    }

	    _instance.getClassLoaders().remove(mandant);
	}
    }

    public static synchronized DBClassLoader getInstance()
    {
    	return _instance;
    }
    

    /**
     * Synchronized on the singleton, so two callers cannot each create a loader for the same
     * mandant.
     */
    private synchronized DBClassLoader getMandantInstance(String mandantName)
    {
	DBClassLoader cl = (DBClassLoader) getClassLoaders().get(mandantName);
	
	if (cl == null)
	{
	    cl = new DBClassLoader(mandantName);
	    getClassLoaders().put(mandantName, cl);
	}

	
	return cl;
    }

    public static DBClassLoader getInstance(String mandantName)
    {
	// A null name or "SYSTEM" both map to the singleton itself.
	if (mandantName == null || SYSTEM_MANDANT_NAME.equals(mandantName))
	{
	    return getInstance();
	}

	return getInstance().getMandantInstance(mandantName);

    }

    /**
     * Reads every matching jar row, splitting .class entries into the byte cache and other
     * non-directory entries into resources; errors are logged or printed, never thrown.
     */
    private void preloadJars(IConnectionManager conMan, String id)
    {
	JarInputStream jis = null;
	JarEntry je = null;

	Connection con = null;

	try
	{
	    if (LogRegistry.getInstance().logInfos())
	    {
		LogRegistry.getInstance().info(getClass(), "Preload jar for:" + id);
	    }

	    con = conMan.getConnection("DBClassloader.PreloadJars"); // $NON-NLS-1$

	    PreparedStatement ps = con.prepareStatement("SELECT ID, DATA FROM JAX_FORM_RESOURCES WHERE ID LIKE ?");

	    ps.setString(1, id);

	    ResultSet rs = conMan.queryDB2(ps);

	    while (rs.next())
	    {
		String name = rs.getString("ID");
		byte[] jarBytes = rs.getBytes("DATA");

		if (jarBytes == null)
		{
		    // A null DATA column is read as an empty jar, so the row is still listed in
		    // _loadedJars.
		    jarBytes = new byte[0];
		}
		
		_loadedJars.add(name);

		try
		{
		    jis = new JarInputStream(new ByteArrayInputStream(jarBytes));
		} catch (IOException ioe)
		{
		    LogRegistry.getInstance().error(getClass(), "Can't open jar file " + name + " message:" + ioe.getMessage());
		}

		if (jis != null)
		{
		    try
		    {

			while ((je = jis.getNextJarEntry()) != null)
			{
			    String jarName = je.getName();
			    if (jarName.endsWith(CLASS_EXT))
			    {
				preLoadClassBytes(jis, jarName);
			    } else if (!jarName.endsWith(SLASH))
			    {
				// any other non-directory entry is kept as a resource
				loadResource(jis, jarName);
				
			    }

			    jis.closeEntry();
			}

		    } catch (IOException ioe)
		    {
			LogRegistry.getInstance().error(getClass(), "Badly formatted jar file");
		    }
		}
	    }

	    // Computed after all rows are read, so _hasClasses also stays false when the query fails
	    // partway, until the next release.
	    _hasClasses = _classByteCache.size() > 0;
	    rs.close();
	    conMan.close(ps);
	} catch (Exception e)
	{
	    e.printStackTrace();
	} finally
	{
	    conMan.close(con);
	}

	_jarsLoaded = true;
    }

    
    /**
     * Stores the buffer that FileHelper.write fills from the current jar entry, keyed by the entry
     * name as it appears in the jar.
     */
    private void loadResource(JarInputStream jis, String resourceName){
	BufferedInputStream bis = new BufferedInputStream(jis);
	ByteArrayOutputStream jarOut = new ByteArrayOutputStream();

	try
	{
	    FileHelper.write(jis, jarOut);
	    byte[] resourceBytes = jarOut.toByteArray();

	    getResources().put(resourceName, resourceBytes);

	} catch (IOException ioe)
	{
	    LogRegistry.getInstance().error(getClass(), "Error reading entry " + resourceName);
	}
    }
    
    private void preLoadClassBytes(JarInputStream jis, String className)
    {
	// Example: "com/x/Foo.class" loses ".class" and gains the prefix, giving
	// "classes/ACME/com/x/Foo".
	className = className.substring(0, className.length() - CLASS_EXT.length());
	className = CLASSES_TRAIL + _mandantName + SLASH + className;

	BufferedInputStream bis = new BufferedInputStream(jis);
	ByteArrayOutputStream jarOut = new ByteArrayOutputStream();

	try
	{
	    FileHelper.write(jis, jarOut);

	    byte[] classBytes = jarOut.toByteArray();
	    _classByteCache.put(className, classBytes);

	    _jarByteCacheSize += classBytes.length;

	} catch (Exception ioe)
	{
	    LogRegistry.getInstance().error(getClass(), "Error reading entry " + className);
	}

    }

    /**
     * The system loader returns a new list with its own jars followed by each mandant's jars; a
     * mandant loader returns its own list itself, not a copy.
     */
    public List getLoadedJars()
    {
	if (_isSystemLoader)
	{
	    List result = new Vector();
	    result.addAll(_loadedJars);

	    List loaders = getAllClassLoaders();

	    for (int c = 0; c < loaders.size(); c++)
	    {
		result.addAll(((DBClassLoader) loaders.get(c)).getLoadedJars());
	    }

	    return result;
	} else
	{
	    return _loadedJars;
	}
    }

    /**
     * Snapshot of the mandant loaders, so callers iterate a Vector rather than the shared map.
     */
    private List getAllClassLoaders()
    {
	Vector result = new Vector();
	Iterator clEntries = _classloaders.entrySet().iterator();

	while (clEntries.hasNext())
	{
	    result.add(((Map.Entry) clEntries.next()).getValue());
	}

	return result;
    }

    /**
     * Lists the preloaded class keys not yet consumed by a define, including every mandant's keys
     * when called on the system loader.
     */
    public List getLoadedJarByteCacheKeys()
    {
	Vector result = new Vector();
	Iterator clEntries = _classByteCache.entrySet().iterator();

	while (clEntries.hasNext())
	{
	    result.add(((Map.Entry) clEntries.next()).getKey());
	}

	if (_isSystemLoader)
	{
	    List loaders = getAllClassLoaders();

	    for (int c = 0; c < loaders.size(); c++)
	    {
		result.addAll(((DBClassLoader) loaders.get(c)).getLoadedJarByteCacheKeys());
	    }
	}

	return result;
    }

    /**
     * On the system loader, adds each mandant loader's remaining byte total to its own.
     */
    public long getJarByteCacheSize()
    {
	long size = _jarByteCacheSize;

	if (_isSystemLoader)
	{
	    List loaders = getAllClassLoaders();

	    for (int c = 0; c < loaders.size(); c++)
	    {
		size += ((DBClassLoader) loaders.get(c)).getJarByteCacheSize();
	    }
	}

	return size;
    }

    /**
     * Names whose cache value is a defined Class; names marked as missing are left out.
     */
    public List getLoadedDBClasses()
    {
	Vector result = new Vector();
	Iterator clEntries = _classesCache.entrySet().iterator();

	while (clEntries.hasNext())
	{
	    Map.Entry aEntry = (Map.Entry) clEntries.next();

	    String key = (String) aEntry.getKey();

	    Object value = aEntry.getValue();

	    if (value != CLASS_NOT_FOUND)
	    {
		result.add(key);
	    }
	}

	if (_isSystemLoader)
	{
	    List loaders = getAllClassLoaders();

	    for (int c = 0; c < loaders.size(); c++)
	    {
		result.addAll(((DBClassLoader) loaders.get(c)).getLoadedDBClasses());
	    }
	}

	return result;
    }

    public Hashtable getClassLoaders()
    {
	if (_classloaders == null)
	{
	    _classloaders = new Hashtable(5);
	}

	return _classloaders;
    }
    
    public Hashtable getResources()
    {
	if (_resources == null)
	{
	    _resources = new Hashtable(5);
	}

	return _resources;
    }


    /**
     * Only resources from this loader's own mandant jars are served; a new stream is made over the
     * stored bytes on each call, and null is returned when the name is absent.
     */
    public synchronized InputStream getResourceAsStream(String name)
    {
	if (!_jarsLoaded && getConnectionManager() != null)
	{
	    preloadJars(getConnectionManager(), CLASSES_TRAIL + _mandantName + SLASH + SEARCH_MASK_CLASSES_JAR);
	}
	if(getResources().containsKey(name)){
	    return new ByteArrayInputStream((byte[]) getResources().get(name));
	}
	return null;
    }

    /**
     * The flag is static, so this setting applies to every loader instance at once.
     */
    public static void setFileMode(boolean isFileMode)
    {
	_isFileMode = isFileMode;
    }
}
