/*
 * Stores key/value pairs in a map created on first use, and subclasses add typed or transformed
 * access around these put, get and remove calls.
 */
package com.brirelin.core.util.io.cache;

import java.util.Hashtable;
import java.util.Map;

public abstract class Cache {

	Map _cache;	
	
    /**
     * @return the _cache
     */
    private Map getCache() {
        // A subclass may assign _cache itself beforehand, and that map is then kept.
        if (_cache == null) {
            _cache = new Hashtable();
        }
        return _cache;
    }
	
	public void cache(Object key, Object value) {
		getCache().put(key, value);
	}

	public void releaseCached(Object keyToRelease) {
		getCache().remove(keyToRelease);
	}

	public void releaseCache() {
		getCache().clear();
	}

	public Object getCached(Object key) {
			return getCache().get(key);
	}
	
	public boolean hasCached(Object key) {
			return getCache().containsKey(key);
	}		
}
