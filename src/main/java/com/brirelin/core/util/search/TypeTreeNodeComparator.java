/*
 * Matches a DefaultMutableTreeNode holding a Type against a search string, in either argument
 * order. The Type's name, its value (only for simple types), or both are searched depending on two
 * flags, which can also be read and set as EqualityField entries. A hit counts only if the
 * inherited filter returns false for the Type; the result is 1 for a match and -1 otherwise.
 */
package com.brirelin.core.util.search;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.stringSearch.ShiftOrWildcards;
import com.brirelin.core.util.stringSearch.StringSearch;

import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This <code>Comparator</code> can be used to search a tree of <code>DefaultMutableTreeNode</code>s
 * containing a <code>Type</code> object
 */
public class TypeTreeNodeComparator extends DefaultComparator
{
	/**
	 * These ids link each EqualityField built in getEqualityFields back to its flag in
	 * setEqualityFields.
	 */
	private static final String EQUALS_VALUE = "Equals Value";
	private static final String EQUALS_NAME = "Equals Name";

	/**
	 * By default only names are searched, not values.
	 */
	boolean _nameEquality = true;
	boolean _valueEquality = false;
	private StringSearch _search = new ShiftOrWildcards();
	
	public TypeTreeNodeComparator()
	{
	}

	public TypeTreeNodeComparator(SearchFilter searchFilter) 
	{
		_searchFilter = searchFilter;
	}

	public TypeTreeNodeComparator(boolean nameEquality, boolean valueEquality) 
	{
		_nameEquality = nameEquality;
		_valueEquality = valueEquality;
	}

	/**
	 * Builds a new list on each call, holding snapshots of the current flags rather than live
	 * links to them.
	 */
	public List getEqualityFields()
	{
		Vector equalFields = new Vector();
		equalFields.add(new EqualityField(EQUALS_NAME, "Eq Name", _nameEquality));
		equalFields.add(new EqualityField(EQUALS_VALUE, "Eq Value", _valueEquality));
    	return equalFields;
	}
	
	/**
	 * Null entries and fields whose id matches neither constant are skipped, so only the listed
	 * flags change.
	 */
	public void setEqualityFields(List fields)
	{
		for (int i=0; i<fields.size(); i++) 
		{
			EqualityField field = (EqualityField)fields.get(i);
			if (field!=null)
			{
				if (EQUALS_NAME.equals(field._id))
				{
					_nameEquality = field._selected;
				}
				else if (EQUALS_VALUE.equals(field._id))
				{
					_valueEquality = field._selected;
				}
			}
		}
	}


	/** 
	 * Returns 
	 *  1 if o1 matches o2 according to the search options set previously
	 * 	-1 otherwise
	 */
	public int compare(Object o1, Object o2)
	{
		Type aType = null;
		DefaultMutableTreeNode node = null;
		String value = null;
		
		if ( (o1 instanceof DefaultMutableTreeNode) && (o2 instanceof String) )
		{
			node = (DefaultMutableTreeNode)o1;
			value = o2.toString();
		}
		else if ((o1 instanceof String) && (o2 instanceof DefaultMutableTreeNode)) 
		{
			node = (DefaultMutableTreeNode)o2;
			value = o1.toString();
		}
		else
		{
			return -1;
		}
		
		// Nodes whose user object is not a Type never match and fall through to -1.
		if (node.getUserObject() instanceof Type)
		{
			aType = (Type)node.getUserObject();

			String nodeValue = (aType.isSimple()) ? ((SimpleType)aType).getValue() : null;
			String nodeName = aType.getName(); 
			// Without match case the name, value and search string are all lowercased, so
			// searching "ab" finds the name "xAB".
			if (!isMatchCase())
			{
				nodeName  = nodeName!=null?nodeName.toLowerCase():null;
				nodeValue = nodeValue!=null?nodeValue.toLowerCase():null;
				value = value!=null?value.toLowerCase():null;
			}
				
			boolean found = false;
			int valuePos = -1;
			int namePos = -1;
			
			if (_nameEquality && _valueEquality)
			{
				// Only simple types have a value, so for complex types this branch can match on
				// the name alone.
				if (nodeValue!=null)
					valuePos = _search.searchString(nodeValue, value);

				namePos = _search.searchString(nodeName, value);
				
				if (namePos>=0 || valuePos>=0)
					found = true;
			}
			else if (_nameEquality)
			{
				namePos = _search.searchString(nodeName, value);
				if (namePos>=0)
					found = true;
			}
			else
			{
				// In value-only mode a complex type has a null value and therefore never matches.
				if (nodeValue!=null)
				{
					valuePos = _search.searchString(nodeValue, value);
					if (valuePos>=0)
						found = true;
				}
			}
			
			if (found)
			{
				// check for negated filter
				if (!getFilter().filter(aType)) 
				{
					return 1;
				}
			}
		}

		return -1;
	}
}
