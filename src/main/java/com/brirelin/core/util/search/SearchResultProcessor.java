package com.brirelin.core.util.search;

/**
 * A callback for processing search results
 */
public interface SearchResultProcessor
{
	/**
	 * Called with one search result.
	 */
	public void process(Object result);
	
	public void putProperty(String key, String property);

	public String getProperty(String key);
	
}
