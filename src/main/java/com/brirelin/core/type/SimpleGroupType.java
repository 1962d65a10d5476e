package com.brirelin.core.type;

import java.util.List;

/**
 * Interface for types that can collect their simple descendants.
 * 
 * 
 */
public interface SimpleGroupType {
	/**
	 * Returns all simple descendants, including lists of simple types.
	 * Choices are not descended into.
	 * @return List of simple type elements.
	 */
	public List getAllSimpleChildren();
}
