/*
 * A Comparator that can be handed the IResult whose rows it compares.
 */
package com.brirelin.core.util.io;

import java.util.Comparator;

public interface ResultComparator extends Comparator{
	public void setResult(IResult aResult);	
}
