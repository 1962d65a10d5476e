package com.brirelin.core.ui.tableModel;

/**
 * A table model that can be stacked on another one (filtering, flipping) and maps its view rows
 * to the rows of the model below it.
 */
public interface StackableTableModel {

	/**
	 * @param viewRow a row index of this model
	 * @return the row index in the underlying model
	 */
	public int getViewToModel(int viewRow);
}
