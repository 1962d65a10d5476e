package com.brirelin.core.util.io.cache;

import com.brirelin.core.util.IntroSpectionHelper;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Utility class to Cache Objects per domain. Domain are identified by name.
 */
public class DomainedObjectCache {

	private DomainedObjectCache() {
	}

	/**
	 * Maps a domain name to its Cache; one table is shared by every caller.
	 */
	static Hashtable _domains;
    static Class softObjectCacheClass;
    static Class zippedCacheClass;
	
	/**
	 * The domains are identified by name (as String) and contain an instance of each Cache.
	 */
	public static synchronized Hashtable getDomains() {
		if (_domains == null) {
			_domains = new Hashtable();
		}
		return _domains;
	}

	/**
	 * Retrieve the Cache identified by the domain
     *
     * @param domain
     * @return the Cache identified by the domain.
     */
    public static Cache getInstance(String domain) {
        // SoftObjectCache is the default class, looked up by name once and then kept in
        // softObjectCacheClass.
        return getInstance(domain,
                (softObjectCacheClass != null ?
                        softObjectCacheClass :
                        (softObjectCacheClass =
                                lookupClass("com.brirelin.core.util.io.cache.SoftObjectCache"))));
    }

	/**
	 * Retrieve the Cache identified by the domain
	 * @param domain 
     * @param cacheClass 
	 * @return the Cache identified by the domain.
	 */
	public static synchronized Cache getInstance(String domain, Class cacheClass) {
		Cache aCache = null;
		// The first request for a domain fixes its cache class; later calls return the existing
		// cache and ignore cacheClass.
		if (getDomains().containsKey(domain)) {
			return (Cache) getDomains().get(domain);
		}
		// Built reflectively from the class name with a null argument list, so cacheClass must be
		// creatable that way.
		aCache = (Cache) IntroSpectionHelper.createObject(cacheClass.getName(), (List) null);
		getDomains().put(domain, aCache);
		return aCache;
	}
	
	/**
	 * @param domain
	 * @return Cache identified by domain
	 */
	public Cache getCache(String domain) {
		// Unknown domains give null here instead of creating a cache, unlike getInstance.
		if (getDomains().get(domain) != null) {
			return (Cache) getDomains().get(domain);
		}
		return null;
	}
	
	/**
	 * @param domain
	 * @param key
	 * @return an Object from a Cache identified by domain
	 */
	public Object getCachedObject(String domain, Object key) {
		if (getDomains().get(domain) != null) {
			return ((Cache) getDomains().get(domain)).getCached(key);
		}
		return null;
	}
	
	public void cache(String domain, Object key, Object value) {
		// Caching into a domain that was never created does nothing.
		if (getDomains().get(domain) != null) {
			((Cache) getDomains().get(domain)).cache(key, value);
		}
	}

	public void releaseCached(String domain, Object keyToRelease) {
		if (getDomains().get(domain) != null) {
			((Cache) getDomains().get(domain)).releaseCached(keyToRelease);
		}
	}
	
	/**
	 * Each cache is emptied before the table is cleared, so references to these caches held
	 * elsewhere see them empty.
	 */
	public static void releaseDomains() {
		Enumeration domains = getDomains().elements();
		Cache aDomain = null;
		while (domains.hasMoreElements()) {
			aDomain = (Cache) domains.nextElement();
			aDomain.releaseCache();
		}
		getDomains().clear();
	}
	
	public static void main(String[] args) {
		Cache aCache = DomainedObjectCache.getInstance("test");
		aCache.cache("test", "testValue");
		System.out.println(aCache.hasCached("test"));
		System.out.println(aCache.getCached("test"));

		// The cast works only because "test2" is a new domain, created here with ZippedCache.
		ZippedCache aCache2 = (ZippedCache) DomainedObjectCache.getInstance("test2", (zippedCacheClass != null ? zippedCacheClass :
                (zippedCacheClass = lookupClass("com.brirelin.core.util.io.cache.ZippedCache"))));
		aCache2.cache("test2", ("testValue2").getBytes());
		System.out.println(aCache2.hasCached("test2"));
		System.out.println(aCache2.getCached("test2"));
		releaseDomains();
	}

	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 */
	static Class lookupClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error that keeps the cause, so callers need no
			// throws clause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
