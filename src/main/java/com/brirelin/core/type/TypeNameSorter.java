/*
 * Sortable ordering of Type objects by name: compare returns true when the first name sorts after
 * the second.
 */
package com.brirelin.core.type;

import com.brirelin.core.util.Sortable;

public class TypeNameSorter implements Sortable {
	public boolean compare(Object first, Object second) {
		return (((Type)first).getName().compareTo(((Type)second).getName())) > 0; 
	}

}
