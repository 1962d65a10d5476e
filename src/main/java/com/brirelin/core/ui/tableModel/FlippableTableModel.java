/*
 * Wraps another table model and can show it transposed, starting unflipped. While flipped,
 * delegate rows become view columns and delegate columns become view rows, and every count, name
 * and cell lookup is forwarded with swapped arguments. It registers itself as a listener on the
 * delegate and re-fires the delegate's events to its own listeners, adapted to the flip state. Row
 * additions and deletions go to the delegate, partly through reflective calls, and setFlipped
 * fires a structure change because the counts swap.
 */
package com.brirelin.core.ui.tableModel;

import com.brirelin.core.util.IntroSpectionHelper;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * This will flip screen components coordinates.
 *
 * @see TableModel#getValueAt(row, col)
 *
 */
public class FlippableTableModel extends AbstractTableModel implements
		TableModelListener, StackableTableModel {

	/**
	 * flagging
	 */
	private boolean _flipped = false;

	/**
	 * the model which helds all informations
	 */
	private TableModel _delegateTableModel;

	public FlippableTableModel(TableModel tableModel) {
		super();
		_delegateTableModel = tableModel;
		// Without this registration, edits to the delegate would never reach this model's
		// listeners.
		_delegateTableModel.addTableModelListener(this);
	}

	/**
	 * Unflipped, re-fires the delegate's event unchanged. Flipped, the delegate's rows are the view
	 * columns, so changed cells refresh all data and added or removed rows change the structure.
	 */
	public void tableChanged(TableModelEvent e) {
		if (!isFlipped())
			fireTableChanged(e);
		else if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != TableModelEvent.HEADER_ROW)
			fireTableDataChanged();
		else
			fireTableStructureChanged();
	}

	/**
	 * Flipped, a view column holds one value of each delegate column, so its class is Object.
	 */
	public Class getColumnClass(int columnIndex) {
		if (isFlipped() == true)
			return Object.class;
		return _delegateTableModel.getColumnClass(columnIndex);
	}

	public void addRow(Object[] rowColumns) {
		try {
			// Calls the delegate's addRow(Object[]) by reflection; any exception, including a
			// missing method, is caught and dropped.
			IntroSpectionHelper.callFunktion(_delegateTableModel, "addRow",
					new Class[] { Object[].class },
					new Object[] { rowColumns });
		} catch (Exception e) {
		}
	}

	public TableModel getDelegateTableModel() {
		return _delegateTableModel;
	}

	public void setDelegateTableModel(TableModel delegate) {
		// The listener moves to the new delegate so the old one stops forwarding events; no event
		// is fired for the swap itself.
		_delegateTableModel.removeTableModelListener(this);
		_delegateTableModel = delegate;
		_delegateTableModel.addTableModelListener(this);
	}

	public void deleteRow(int selectedRow) {
		// A DefaultTableModel is changed directly; other delegates need a deleteRow(int) method,
		// found by reflection, and failures are dropped.
		if (_delegateTableModel instanceof DefaultTableModel) {
			((DefaultTableModel) _delegateTableModel).removeRow(selectedRow);
			return;
		}
		try {
			IntroSpectionHelper.callFunktion(_delegateTableModel, "deleteRow",
					new Class[] { Integer.TYPE }, new Object[] { new Integer(
							selectedRow) });
		} catch (Exception e) {
		}
	}

	public void addTableModelListener(TableModelListener l) {
		super.addTableModelListener(l);
	}

	public void removeTableModelListener(TableModelListener l) {
		super.removeTableModelListener(l);
	}

	public int getColumnCount() {
		int size = 0;
		if (isFlipped() == true)
			size = _delegateTableModel.getRowCount();
		else
			size = _delegateTableModel.getColumnCount();
		return size;
	}

	public int getRowCount() {
		int size = 0;
		if (isFlipped() == true)
			size = _delegateTableModel.getColumnCount();
		else
			size = _delegateTableModel.getRowCount();
		return size;
	}

	public String getColumnName(int col) {
		if (isFlipped() == true)
			return col + "";
		else
			return _delegateTableModel.getColumnName(col);
	}

	public String getRowName(int row) {
		if (isFlipped() == true)
			return _delegateTableModel.getColumnName(row);
		else
			return row + "";
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Example: a delegate with 3 rows and 2 columns shows 2 rows and 3 columns when flipped,
		// and view cell (1, 2) reads delegate cell (2, 1).
		if (isFlipped() == true)
			return _delegateTableModel.getValueAt(col, row);
		else
			return _delegateTableModel.getValueAt(row, col);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.brirelin.core.ui.tableModel.StackableTableModel#getViewToModel(int)
	 */
	public int getViewToModel(int rowIndex) {
		// Negative indexes and non-stackable delegates return the index unchanged; otherwise the
		// delegate maps it.
		if (rowIndex >= 0 && _delegateTableModel != null
				&& _delegateTableModel instanceof StackableTableModel) {
			return ((StackableTableModel) _delegateTableModel)
					.getViewToModel(rowIndex);
		} else {
			return rowIndex;
		}
	}

	public void setFlipped(boolean flipped) {
		_flipped = flipped;
		this.fireTableStructureChanged();
	}

	/**
	 * Getter for property _flipped.
	 *
	 * @return Value of property _flipped.
	 */
	public boolean isFlipped() {
		return _flipped;
	}

}
