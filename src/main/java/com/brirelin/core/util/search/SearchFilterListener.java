package com.brirelin.core.util.search;

/**
 * Callbacks for filter values being added or removed.
 */
public interface SearchFilterListener {
	
	
	/**
	 * Notify the listeners
	 * @param filterValue
	 */
	public void filterAdded(Object filterValue);
	
	
	/**
	 * Notify the listeners
	 * @param filterValue
	 */	
	public void filterRemoved(Object filterValue);
	
}
