package com.brirelin.core.ui.tableModel;

/**
 * This interface describes Strategy to get row heasders strings.
 * this strategy patter will be used to control row header behaviour. 
 * 
 */
public interface HeaderStrategy {	
	/**
	 * get the string reprentation return for specified index inside table.
	 * @param index a table row index.
	 * @return row header text for specified index.
	 */
	String getRowHeader(int index);
	
	/**
	 * get preffered header width according to currnet setting.
	 * @return width in pixel.
	 */
	int getWidth();				
	
	/**
	 * this will test whether current move header can change header titile
	 * shuch as I|II|III and I1|I2|I3.
	 * @return if current strategy allow modify the header label after move.
	 */
	boolean shouldSwitchHeadersOnMove();
}
