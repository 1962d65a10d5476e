package com.brirelin.core.util.io.cache;


public class SoftObjectCache extends Cache {

    /**
     * The constructor stays public so DomainedObjectCache can create one per domain alongside this
     * singleton.
     */
    static Cache _singleton;

    public SoftObjectCache() {
        // A SoftCache holds its values softly, so under memory pressure a stored key can later
        // read back as null.
        _cache = new SoftCache();
    }

    /**
     * @return SoftObjectCache
     */
    public static synchronized SoftObjectCache getInstance() {
        if (_singleton == null) {
            _singleton = new SoftObjectCache();
        }
        return (SoftObjectCache) _singleton;
    }

    /**
     * @param key
     * @return Cached Object for key or null if key is not cached
     */
    public Object getCachedObject(Object key) {
        return super.getCached(key);
    }

    public void cacheObject(Object key, Object value) {
        super.cache(key, value);
    }

    public boolean hasCachedObject(Object key) {
        return super.hasCached(key);
    }

}
