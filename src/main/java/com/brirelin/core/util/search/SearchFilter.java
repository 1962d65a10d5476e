/*
 * Declares a per-object filter decision together with a list of filter values that callers can
 * replace or extend.
 */
package com.brirelin.core.util.search;

import java.util.List;

/**
 * Search filter interface
 */
public interface SearchFilter
{
	public boolean filter(Object toBeFiltered);
	
	public List getFilterValues();
	
	public void setFilterValues(List filterValues);
	
	public void addFilterValue(Object filterValue);
	
	public void addFilterValues(List filterValues);
}
