package com.brirelin.core.util.search;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.stringSearch.ShiftOrWildcards;
import com.brirelin.core.util.stringSearch.StringSearch;

import java.util.ArrayList;

/**
 *   Compares a <code>Type</code> to a value object. 
 *   This comparator should be assigned to a <code>Type</code> search impl.
 *   
 *   Before calling <code>compare</code> set values for:
 *     -> nameEquality
 *     -> valueEquality
 *     -> matchCase
 */
public class TypeComparator extends DefaultComparator
{
	private boolean _nameEquality;
	private boolean _valueEquality;
	private boolean _compareLabel;
	
	/**
	 * One searcher per comparator, reused by doSearch whenever regex mode is off.
	 */
	private StringSearch _search = new ShiftOrWildcards();
	
	public TypeComparator()
	{
	}

	public TypeComparator(SearchFilter searchFilter) 
	{
		_searchFilter = searchFilter;
	}

	public TypeComparator(boolean nameEquality, boolean valueEquality) 
	{
		_nameEquality = nameEquality;
		_valueEquality = valueEquality;
	}
	
	public TypeComparator(boolean nameEquality, boolean valueEquality, boolean isRegEx) 
	{
		_nameEquality = nameEquality;
		_valueEquality = valueEquality;
		_isRegEx = isRegEx; 
	}

	/** 
	 * Returns 
	 *  1 if o1 matches o2 according to the search options set
	 * 	-1 otherwise
	 */
	public int compare(Object o1, Object o2)
	{
		Type aType = null;
		String value = null;
		
		if ( (o1 instanceof Type) && (o2 instanceof String) )
		{
			aType = (Type)o1;
			value = o2.toString();
		}
		else if ((o1 instanceof String) && (o2 instanceof Type)) 
		{
			aType = (Type)o2;
			value = o1.toString();
		}
		else
		{
			return -1;
		}

		// Only simple types carry a value, so complex types can match only by name.
		String nodeValue = (aType.isSimple()) ? ((SimpleType)aType).getValue() : null;
		String nodeName = null;
		// With _compareLabel set, the displayed label is matched instead of the schema name.
		if (_compareLabel)
			nodeName = aType.getStyle().getLabelText();
		else
			nodeName = aType.getName();
		
		// When case is ignored, everything is lowercased here. doSearch lowercases again for
		// non-regex search and passes the case flag on for regex search.
		if (!isMatchCase())
		{
			nodeName  = nodeName!=null?nodeName.toLowerCase():null;
			nodeValue = nodeValue!=null?nodeValue.toLowerCase():null;
			value = value!=null?value.toLowerCase():null;
		}			
		
		boolean found = false;
		int valuePos = -1;
		int namePos = -1;
		
		// If either flag is set with the other, a hit in the name or in the value counts. With
		// neither flag set, the value-only branch runs.
		if (_nameEquality && _valueEquality)
		{
			if (nodeValue!=null)
				valuePos = doSearch(value, nodeValue);

			namePos = doSearch(value, nodeName);
			
			if (namePos>=0 || valuePos>=0)
				found = true;
		}
		else if (_nameEquality)
		{
			namePos = doSearch(value, nodeName);
			if (namePos>=0)
				found = true;

		}
		else
		{
			if (nodeValue!=null)
			{
				valuePos = doSearch(value, nodeValue);
				if (valuePos>=0)
					found = true;
			}
		}
		
		// A hit is reported only if the filter does not exclude the type.
		if (found)
		{
			// check for negated filter
			if (!getFilter().filter(aType)) 
			{
				return 1;
			}
		}
		return -1;
	}
	
	/**
	 * Search for search in "in" dependent on other settings
	 * like case, wildcards ..
	 *  
	 * @param search
	 * @param in
	 * @return the position of the first match, -1 if none
	 */
	private int doSearch(String search, String in)
	{
		int pos = -1;
		// A null or empty search value never matches, so -1 is returned.
		if (search != null && search.length()>0)
		{
			if (_isRegEx)
			{
				// Regex mode reports the position of the first occurrence. A null or empty list
				// means no match.
				ArrayList occs = StringSearch.getAllOccurences(in, search, _matchCase, _isRegEx);
				if (occs != null && occs.size()>0)
					pos = ((Integer)occs.get(0)).intValue();
			}
			else if (_matchCase)
				pos = _search.searchString(in, search);
			else if (in != null)
				pos = _search.searchString(in.toLowerCase(), search.toLowerCase());
		}
		return pos;
	}
	
	public boolean isNameEquality()
	{
		return _nameEquality;
	}

	public boolean isValueEquality()
	{
	    return _valueEquality;
	}
	
	public void setCompareLabel(boolean comp)
	{
		_compareLabel = comp;
	}
	
	public boolean isCompareLabel()
	{
		return _compareLabel;
	}
}
