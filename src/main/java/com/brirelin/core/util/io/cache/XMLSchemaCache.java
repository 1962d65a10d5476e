/*
 * Keeps XMLSchema objects in a table created on first use and keyed by string. A URL key is its
 * external form, and a null URL maps to the fixed key XUI. A schema is stored only when the
 * context's properties enable the XSD cache, but it is returned either way. The release methods
 * call release on schemas as they drop them, while flushSyncedState only marks schemas unsynced
 * and leaves them cached.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.util.BrireLinProperties;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class XMLSchemaCache {

    public static final String IS_SCHEMA_INIT_MODE = "isSchemaInitMode";

    private Hashtable _schemaCache;
    
    private static final XMLSchemaCache _singleton = new XMLSchemaCache();

    public XMLSchema cache(String context, String key, XMLSchema schema) {
        // The check reads the properties for the given context, so one context may cache while
        // another does not.
        if (BrireLinProperties.getInstance(context).isUsingXSDCache()) {
            getSchemaCache().put(key, schema);
            
            Hashtable map = new Hashtable();
            map.put(IS_SCHEMA_INIT_MODE, "true");
        }
        return schema;
    }
    
    public XMLSchema cache(String context, URL schemaURL, XMLSchema schema) {
        // With caching off nothing is stored, and a later getCached for this URL returns null.
        if (BrireLinProperties.getInstance(context).isUsingXSDCache())
            cache(context, createKey(schemaURL), schema);
        return schema;
    }


    private String createKey(URL xsdURL) {
        if(xsdURL==null){
            return "XUI";
        }
        return xsdURL.toExternalForm();
    }

    public XMLSchema getCached(String key) {
        return (XMLSchema)getSchemaCache().get(key);
    }

    public XMLSchema getCached(URL schemaURL) {
        return getCached(createKey(schemaURL));
    }


    public static synchronized XMLSchemaCache getInstance() {
        return _singleton;
    }

    public Hashtable getSchemaCache() {
        if (_schemaCache == null) {
            _schemaCache = new Hashtable();
        }
        return _schemaCache;
    }
    
    /**
     * Goes through getSchemaCache(), so it may be called before any schema has been cached.
     */
    public void releaseCache() {
        Enumeration schemas = getSchemaCache().elements();
        while (schemas.hasMoreElements()) {
            XMLSchema schema = (XMLSchema) schemas.nextElement();
            // XUI schemas are not released here, but the clear below still removes them from the
            // table.
            if(!schema.isXUISchema()){
                schema.release();
            }
        }
        _schemaCache.clear();
    }

    public void releaseCache(String startsWith) {
        // Keys are copied to an array first so entries can be removed inside the loop; matching
        // uses each key's toString, so prefix "file:/a" matches "file:/a/b.xsd".
        Object[] entries = getSchemaCache().keySet().toArray();
        for(int i=0; i<entries.length; i++) {
            Object aKey = entries[i];
            if(aKey.toString().startsWith(startsWith)) {
               XMLSchema schema = (XMLSchema) _schemaCache.get(aKey);
               if(schema !=null) schema.release();
               _schemaCache.remove(aKey);
           }
       }
       
    }
    
    
    public void flushSyncedState(String startsWith) {
        Object[] entries = getSchemaCache().keySet().toArray();
        for(int i=0; i<entries.length; i++) {
            Object aKey = entries[i];
            if(aKey.toString().startsWith(startsWith)) {
               XMLSchema schema = (XMLSchema) _schemaCache.get(aKey);
                if(schema !=null) {
                    schema.setSynced(false);
                }
           }
       }
       
    }

    public void flushSyncedState() {
        Object[] entries = getSchemaCache().keySet().toArray();
        for(int i=0; i<entries.length; i++) {
            Object aKey = entries[i];
            XMLSchema schema = (XMLSchema) _schemaCache.get(aKey);
            if(schema !=null) {
                schema.setSynced(false);
            }
       }
       
    }

    public void releaseCached(XMLSchema schema) {
        // A schema without a URL, or an XUI schema, stays in the table and is not released.
        if (schema.getURL()!=null && !schema.isXUISchema()) {
            getSchemaCache().remove(createKey(schema.getURL()));
            schema.release();
        }

    }
}
