package com.brirelin.core.util;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeComparator;

/**
 * Orders types by their position in the schema (composite position, then list index), as
 * {@link TypeComparator} with type comparison does. Used to place new tree nodes.
 */
public class XMLSchemaPositionSorter {

	private final TypeComparator _comparator = new TypeComparator(true);

	private final boolean _descending;

	/**
	 * @param descending true to invert the order, false for document order
	 */
	public XMLSchemaPositionSorter(boolean descending) {
		_descending = descending;
	}

	/**
	 * @return true if a comes before b
	 */
	public boolean compare(Type a, Type b) {
		int order = _comparator.compare(a, b);
		return _descending ? order > 0 : order < 0;
	}
}
