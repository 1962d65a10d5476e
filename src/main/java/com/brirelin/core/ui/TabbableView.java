package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

/**
 * 
 * This interface is needed in case a choose item has changed to show the selected tab to the user. 
 * 
 */
public interface TabbableView {

	/**
	 * Shows the UIElement in the <code>type</code> variable of the type in another tab inside the GUI,
	 * based on the <code>value</code> identifier.
	 * 
	 * @param type the Type where the elements tab should be shown
	 * @param value identification of the tab in question
	 */
	public void showTab(Type type, Object value);


	/**
	 * Gets the type of the currently selected tab.
	 *  
	 * @return the Type of the currently visible tab
	 */
	public Type getSelectedTabType();

	
}
