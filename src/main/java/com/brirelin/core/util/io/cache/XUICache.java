/*
 * Caches Document objects in one static SoftCache shared by every caller, keyed by the object
 * given when caching. Releasing an entry calls release on its Document before removing it, and
 * releasing all entries also releases every DomainedObjectCache domain.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.dom.Document;


public class XUICache {

    private static final XUICache _singleton = new XUICache();

    private XUICache() {
    }

    /**
     * @return XUICache
     */
    public static synchronized XUICache getInstance() {
        return _singleton;
    }

    private static final SoftCache _xuiCache = new SoftCache();

    /**
     * @return the cache
     */
    public static SoftCache getCache() {
        return _xuiCache;
    }

    public void cache(Object xuiURL, Document xuiDOM) {
        getCache().put(xuiURL, xuiDOM);
    }

    /**
     * @return the cache size
     */
    public int getCacheCount() {
        return getCache().size();
    }

    public void releaseCached(Object xuiURL) {
        // A missing key gives null, so only the remove runs.
        Document xuiDOM = (Document) getCache().get(xuiURL);
        if (xuiDOM != null) {
            xuiDOM.release();
        }
        getCache().remove(xuiURL);
    }

    public void releaseCache() {
        // Keys are copied to an array so releaseCached can remove entries without disturbing the
        // loop.
        Object[] keys = getCache().keySet().toArray();
        Object object = null;
        for (int i = 0; i < keys.length; i++) {
            object = keys[i];
            releaseCached(object);
        }
        DomainedObjectCache.releaseDomains();
    }

    public void releaseCache(String startsWith) {
        Object[] entries = getCache().keySet().toArray();
        for (int i = 0; i < entries.length; i++) {
            Object aKey = entries[i];
            // Matches keys under a resources folder: prefix "app" matches "resources/app/main.xui"
            // but not "resources/application/x".
            if(aKey.toString().startsWith("resources/"+startsWith+"/")) {
                this.releaseCached(aKey);
           }
       }
       
    }
    
    
    /**
     * @param xuiURL
     * @return the cached Document
     */
    public Document getCached(Object xuiURL) {
        return (Document) getCache().get(xuiURL);
    }

}
