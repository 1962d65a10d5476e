/*
 * Callbacks on an IResult and its rows; consumeRow also gets the row's index and returns a string.
 */
package com.brirelin.core.util.io;

public interface RowConsumer{
	
	public void start(IResult result, Object[] row);
	
	public String consumeRow(IResult result, int rowIndex, Object[] row);
	
	public void finish(IResult result);
}
