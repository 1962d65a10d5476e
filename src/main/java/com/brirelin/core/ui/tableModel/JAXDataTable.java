/*
 * Exposes a table's selection model and model, and a way to stop cell editing.
 */
package com.brirelin.core.ui.tableModel;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public interface JAXDataTable {
	public ListSelectionModel getSelectionModel ();
	public void stopCellEditing ();
	public TableModel getModel();
}
