package com.brirelin.core.util.io;

import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/********************************
 *
 *	This class is intented to provide a map based sorted properties file such that
 * 	the properties can be written back in the order in which they where read.
 *
 *	This is very usefull if you provide nls files for your localized applications, 
 * 	but want to keep and recognize the structures of such a file.<br>
 * 
 * 	This class won't provide:
 * 	<ul>
 * 	<li> <code>clone()</code>
 * 	<li> <code>values()</code>
 * 	</ul>
 *
 *******************************/
public class LinkedMapProperties extends Properties {

	/************
	 * linked hash map (not thread safe!)
	 **********/
	private final LinkedHashMap lMap = new LinkedHashMap();
	
	
	/************
	 * Returns <code>true</code> if value can be found
	 * @param value
	 * 
	 * @return if value can be found
	 * 
	 * @see java.util.Hashtable#contains(java.lang.Object)
	 ************/
	public boolean containsValue(Object value) {
		// Not synchronized, unlike most other accessors here.
		return lMap.containsValue(value) ;
	}
	
	
	/*****
	 * Puts key value into map. 
	 * 
	 * @param key
	 * @param value
	 * @return
	 * 
	 * @see java.util.LinkedHashMap#put(java.lang.Object, java.lang.Object)
	 ********/
	public synchronized Object put(Object key, Object value) {
		// All entries live in lMap, not in the inherited Hashtable storage. Putting an existing
		// key again keeps its original position in the order.
		return lMap.put(key, value);
	}
	
	
	/*******
	 * 
	 * @param o
	 * 
	 * @return
	 * 
	 * @see java.util.Map#containsKey(java.lang.Object)
	 *****/
	public synchronized boolean containsKey(Object o) {
		return lMap.containsKey(o);
	}
	
	
	/*******
	 * Returns an <code>Enumeration</code> with values in the order in which
	 * they where put into map
	 * 
	 * @return
	 *
	 * @see java.util.Map#values()
	 ******/
	public synchronized Enumeration elements() {
		// Values are enumerated in the insertion order of lMap.
		return new IteratorEnumeration(lMap.values().iterator());
	}
	
	
	/*********
	 * Returns entries in the order in which they where put into the map.
	 * 
	 * @return
	 * 
	 * @see java.util.Map#entrySet()
	 ********/
	public Set entrySet() {
		// This is a live view of lMap and is not synchronized; changes made through it reach the
		// map.
		return lMap.entrySet();
	}
	
	/**********
	 * 
	 * @param o
	 * @return
	 * 
	 * @see java.util.LinkedHashMap#equals(java.lang.Object)
	 **********/
	public synchronized boolean equals(Object o) {
		// Always throws, including when a collection holding this object calls equals.
		throw new UnsupportedOperationException();
	}
	
	
	/***********
	 * 
	 * @return
	 * 
	 * @see java.util.Hashtable#get(java.lang.Object)
	 **********/
	public synchronized Object get(Object o) {
		return lMap.get(o);
	}
	
	/*****
	 * 
	 * @return
	 * 
	 * @see java.util.Map#isEmpty()
	 *********/
	public synchronized boolean isEmpty() {
		return lMap.isEmpty();
	}
	
	/*********
	 * Returns <code>Enumeration</code> of keys.
	 * 
	 * @return
	 * 
	 * @see java.util.Hashtable#keys()
	 *********/
	public synchronized Enumeration keys() {
		return new IteratorEnumeration(lMap.keySet().iterator());
	}
	
	
	/********
	 * 
	 * @return
	 * 
	 * @see java.util.LinkedHashMap#keySet()
	 ********/
	public Set keySet() {
		return lMap.keySet();
	}
	
	
	/********
	 * 
	 * @param t
	 * 
	 * @see java.util.LinkedHashMap#putAll(java.util.Map)
	 *******/
	public synchronized void putAll(Map t) {
		lMap.putAll(t);
	}
	
	/**********
	 * 
	 * @param o
	 * @return
	 * 
	 * @see java.util.LinkedHashMap#remove(java.lang.Object)
	 ********/
	public synchronized Object remove(Object o) {
		return lMap.remove(o);
	}
	
	/*********
	 * 
	 * @return
	 * 
	 * @see java.util.Hashtable#size()
	 **********/
	public synchronized int size() {
		return lMap.size();
	}
	
	
	/***********
	 * 
	 * @return
	 * 
	 * @see java.util.Hashtable#clear()
	 **********/
	public synchronized void clear() {
		lMap.clear();
	}
	
	/**********
	 * 
	 * @return
	 * 
	 * @see java.util.LinkedHashMap#clone()
	 ***********/
	public synchronized Object clone() {
		// Always throws. Copies have to be built another way, e.g. with putAll.
		throw new UnsupportedOperationException();
	}
	
	/*****
	 * 
	 * @return
	 *****/
	public synchronized boolean contains(Object value) {
		return containsValue(value);
	}
	

	/********
	 * 
	 * @return
	 * 
	 * @see java.util.Hashtable#propertyNames()
	 **********/
	public Enumeration propertyNames(){
		// Always throws. Use keys() or keySet() instead; neither includes defaults.
		throw new UnsupportedOperationException();
    }
	
	
	/********
	 * 
	 * @return
	 * 
	 * @see java.util.LinkedHashMap#values()
	 *******/
	public Collection values() {
		// Always throws; elements() gives the values in insertion order.
		throw new UnsupportedOperationException();
	}
	
	
	 public String getProperty(String key) {
		final Object ov = this.get(key);
        // A non-String value counts as absent and falls back to defaults.
        final String val = ((ov instanceof String) ? (String)ov : null);
        return ((val == null) && (defaults != null)) ? defaults.getProperty(key) : val;
    }
}
