/*
 * Filters Type objects by exact, case-sensitive name: filter returns false only for a Type whose
 * name equals a listed value, so comparators that accept on a false result match only those names.
 */
package com.brirelin.core.util.search;

import com.brirelin.core.type.Type;

import java.util.Vector;

/**
 * Search filter for filtering types by name
 */
public class TypeFilter extends DefaultSearchFilter
{
	public TypeFilter(String nodeName)
	{
		getFilterValues().add(nodeName);
	}
	
	public TypeFilter(String[] nodeNames)
	{
		for (int i=0; i<nodeNames.length; i++)
		{
			getFilterValues().add(nodeNames[i]);
		}
	}
	
	public TypeFilter(Vector nodeNames)
	{
		_filterValues = nodeNames;
	}

	/**
	 * Objects that are not a Type always return true and so are always filtered out.
	 */
	public boolean filter(Object toBeFiltered)
	{
		if (toBeFiltered instanceof Type)
			return !contains(((Type)toBeFiltered).getName());
		else 
			return true;
	}
	
	private boolean contains(String name)
	{
		int i = getFilterValues().size();
		while (--i >= 0) 
		{
			if ( getFilterValues().get(i).equals(name) ) 
			{
				return true;
			}
		}
		return false;
	}
}
