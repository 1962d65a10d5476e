package com.brirelin.core.util.search;

import java.util.List;

/**
 * Stateful search contract. search runs a query, then getNext and getPrevious step through its
 * results until reset.
 */
public interface Search {

	/**
	 *  Execute the search using the searchExpression specified. 
	 */
	public boolean search(String searchExpression);

	/**
	 * Search the previous result if possible
	 * @return the previous search result if possible. null
	 *         if not possible.
	 */
	public Object getPrevious();

	/**
	 * Search the next result if possible
	 * @return the next search result if possible. null
	 *         if not possible.
	 */
	public Object getNext();
	
	/**
	 * Reset the search
	 */
	public void reset();
	
	/**
	 * Return a list of all search results
	 */
	public List getAll(); 
	
	
	/**
	 * Search with case sensitivity on/off
	 * @param caseSensitive
	 */
	public void matchCase(boolean caseSensitive);
	
	
	/**
	 * Match the whole word on/off
	 * @param matchWord true only match of the whole word will count
	 */
	public void matchWord(boolean matchWord);
	
	
	/**
	 * Replace the next item (object) with replace string
	 * @param nextObject
	 * @param replace
	 */
	public void replaceNext(Object nextObject, Object replace);

	
	/**
	 * Replace the previous item (object) with replace string
	 * @param prevObject
	 * @param replace
	 */
	public void replacePrevious(Object prevObject, Object replace);

	/**
	 * Replace all items (objects) with replace string
	 * @param replace
	 * @param with
	 */
	public void replaceAll(Object replace, Object with);
	
	
	/**
	 * Set the comparator to be used to compare objects
	 * before a search 
	 * 
	 * @param comparator
	 */
	public void setComparator(SearchComparator comparator);
	
	
	/**
	 * 
	 * @return the comparator used by this search context
	 */
	public SearchComparator getComparator();

	/**
	 * Possibility to associate properties with the search engine
	 * @param key
	 * @param property
	 */
	public void putProperty(String key, String property);

	/**
	 * Returns the property stored under this key with putProperty.
	 */
	public String getProperty(String key);

	/**
	 * Turns regular expression handling of the search expression on or off.
	 */
	public void isRegEx(boolean regEx);
	
	
	public String getSearchValue();
}
