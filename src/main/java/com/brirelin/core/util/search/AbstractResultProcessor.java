/*
 * Keeps string properties for a result processor in a table created on the first put, so any
 * lookup before that returns null.
 */
package com.brirelin.core.util.search;

import java.util.Hashtable;

public abstract class AbstractResultProcessor implements SearchResultProcessor
{
  protected Hashtable _properties = null;
  
  public void putProperty(String key, String value)
  {
   if (_properties==null) _properties = new Hashtable();
    _properties.put(key,value);
  }

  public String getProperty(String key)
  {
    if (_properties==null) return null;
    return (String) _properties.get(key);
  }
}
