package com.brirelin.core.type;

import java.util.Comparator;

/**
 * Orders types by the tree label text of their style. ASC uses natural String order, and any other
 * direction value reverses it.
 */
public class TypeNameComparator implements Comparator {

	/**
	 * the compare direction.
	 */
	private int _direction = ASC;
	
	public static final int ASC = 0;
	public static final int DES = 1;
	
	public TypeNameComparator(int direction) {
		this._direction = direction;
	}
	
	/**
	 * Compare two objects.
	 *
	 * @param o1 the source object.
	 * @param o2 the dest object.
	 * @return an int to compare two objects.
	 */
	public int compare(Object o1, Object o2) {
		// Both arguments must be Type instances, otherwise the cast throws ClassCastException.
		return compareTuples((Type)o1, (Type)o2);
	}
	
	/**
	 * Compare two type objects.
	 * 
	 * @param source the source type
	 * @param dest the dest type
	 * @return an int to compare the two objects.
	 */
	protected int compareTuples(Type source, Type dest) {
		
		if (ASC == this._direction) {
			return source.getXUIDefinition().getStyle().getTreeLabelText().compareTo(
					dest.getXUIDefinition().getStyle().getTreeLabelText()
			);
		}

		// Every direction other than ASC, not only DES, sorts descending.
		return -1 * source.getXUIDefinition().getStyle().getTreeLabelText().compareTo(
				dest.getXUIDefinition().getStyle().getTreeLabelText()
		);
	}
	
}
