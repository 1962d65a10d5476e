package com.brirelin.core.util.search;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.type.Type;

import java.util.Vector;

/**
 * Search a type that is defined below a specified global type or has a reference
 * to a particular global type.
 */
public class GlobalTypeComparator extends DefaultComparator
{

	private Type _globRefType;
	private Type _globRoot;

	public GlobalTypeComparator()
	{
	}

	public GlobalTypeComparator(Type globalType)
	{
		_globRefType = globalType;
	}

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

		Vector globalTypes = new Vector();
		Vector globalTypesXPaths = new Vector();
		
		DOMHelper.evalGlobalTypes(aType, globalTypes, globalTypesXPaths);

		// The root is resolved from the reference type on the first compare and cached after that.
		// setGlobRoot replaces it for later calls.
		if (_globRoot==null) 
		{
			_globRoot = DOMHelper.getRoot(_globRefType);
		}
		
		for (int i=0; i<globalTypes.size(); i++) 
		{
			SchemaNode aGlobType = (SchemaNode)globalTypes.get(i);
			// A name match counts only when one of the global types collected for aType is the
			// root's schema element.
			if (aGlobType.equals(_globRoot.getSchemaElement()))
			{
				// check for matching name
				if (value!=null)
				{
					String refName = aType.getName();
					
					// compare search expression with name of node
					if (refName!=null)
					{
						if (_matchCase)
						{
							if (refName.equals(value)) 
								return 1;
						}
						else
						{
							if (refName.equalsIgnoreCase(value))
								return 1;
						}
					}
				}
			}
		}
		
		// Otherwise, a node that refers to a global type matches when its reference name equals
		// the search value.
		if (value!=null && aType.getSchemaElement().isGlobalReference())
		{
			String refName = aType.getSchemaElement().getRefName();
			
			// compare search expression with name of node
			if (refName!=null)
			{
				if (_matchCase)
				{
					if (refName.equals(value))
						return 1;
				}
				else
				{
					if (refName.equalsIgnoreCase(value)) 
						return 1;
				}
			}
		}
		return -1;
	}

	public void setGlobRoot(Type globRoot)
	{
		_globRoot = globRoot;
	}
}
