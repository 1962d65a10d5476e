package com.brirelin.core.util.search;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.stringSearch.ShiftOrWildcards;
import com.brirelin.core.util.stringSearch.StringSearch;

/**
 *  This is the comparator which should be used when the search
 *  engine is called for search in <code>TypeTrees</code>
 *  
 *  When the search is performed for special attributes of the type
 *  (besides the name), the comparator offers the functionality
 *  to filter these attributes.
 */
public class TypeNameComparator extends DefaultComparator
{
	private StringSearch _search = new ShiftOrWildcards();

	/** 
	 * Returns 
	 *  1 if o1 matches o2 according to the search options set previously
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

		String nodeValue = "";
		int pos = -1;
		// Name and value are joined by a space. For example, name "city" and value "Bern" give
		// "city Bern", so one search can hit either part or span both.
		nodeValue = aType.getName(); 
		if (aType.isSimple())
			nodeValue = nodeValue + " " + ((SimpleType)aType).getValue();

		if (!isMatchCase())
		{
			nodeValue  = nodeValue!=null?nodeValue.toLowerCase():null;
			value = value!=null?value.toLowerCase():null;
		}			

		if (nodeValue!=null)
		{
			// When case is ignored, both sides were already lowercased above, so this plain search
			// gives a case-insensitive result.
			pos = _search.searchString(nodeValue, value);
			
			if (pos >= 0) 
			{
				if (!getFilter().filter(aType)) 
				{
					return 1;
				}
			}
		}

		return -1;
	}
}
