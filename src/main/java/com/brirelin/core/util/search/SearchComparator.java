package com.brirelin.core.util.search;

import java.util.Comparator;
import java.util.List;

/**
 * Extended comparator interface to enable special behaviour 
 * for search mechanisms
 */
public interface SearchComparator extends Comparator
{
	/**
	 * Specify that any comparison between the first and the 
	 * the second item uses a case sensitive comparison
	 * 
	 * @param matchCase
	 */
	public void setMatchCase(boolean matchCase);
	
	/**
	 * Specify that any comparison between first and second item
	 * should only be successful if the first string completely
	 * contains the second object (e.g. string indexOf)
	 * @param matchWord
	 */
	public void setMatchWord(boolean matchWord);
	
	
	/**
	 * Turns regular expression matching of the search value on or off.
	 */
	public void setIsRegEx(boolean isRegEx);


	/**
	 * Set the filter of this <code>SearchComparator</code>
	 * @param filter
	 */
	public void setFilter(SearchFilter filter);
	
	/**
	 * Return the filter of this <code>SearchComparator</code>
	 * @return filter
	 */
	public SearchFilter getFilter();
	
	
	/**
	 * Return the filter objects that allow equality comparisons
	 */
	public List getEqualityFields();
	
	
	/**
	 * Set the filter fields that are used for equality comparisons
	 */
	public void setEqualityFields(List fields);

}
