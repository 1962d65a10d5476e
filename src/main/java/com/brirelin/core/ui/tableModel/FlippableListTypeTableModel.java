/*
 * Shows a list type's table transposed, and it starts flipped: each list entry becomes a view
 * column and each column info a view row. Counts, names and cells are answered by the list model
 * with swapped arguments. Row additions and removals use the current flip state, so a flipped
 * table gets a structure change rather than a data change. setFlipped switches the view and
 * refreshes the structure.
 */
package com.brirelin.core.ui.tableModel;

import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

/**
 * This will flip screen components coordinates.
 * @see TableModel#getValueAt(row,col)
 *
 */
public class FlippableListTypeTableModel extends ListTypeTableModel implements
		StackableTableModel {

	/** a switch for flipped state */
	private boolean _flipped = true;

	public FlippableListTypeTableModel(ListType listType) {
		super(listType);
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		if (getListType() instanceof ComplexGroupList) {
			// For a complex group list, key lists and the flipped view use SimpleType; only the
			// unflipped non-key case keeps the parent's answer.
			if (getListType().isKey() || isFlipped())
				return SimpleType.class;
			else
				return super.getColumnClass(columnIndex);
		} else
			return SimpleType.class;
	}

	public int getColumnCount() {
		int size = 0;
		if (isFlipped() == true) {
			size = super.getRowCount();
		} else {
			size = super.getColumnCount();
		}
		return size;
	}

	public int getRowCount() {
		int size = 0;
		if (isFlipped() == true) {
			size = super.getColumnCount();
		} else {
			size = super.getRowCount();
		}
		return size;
	}

	public String getColumnName(int col) {
		if (isFlipped() == true) {
			return col + "";
		} else {
			return super.getColumnName(col);
		}
	}

	public String getRowName(int row) {
		if (isFlipped() == true) {
			return super.getColumnName(row);
		} else {
			return row + "";
		}
	}

	public Object getValueAt(int row, int col) {
		if (isFlipped() == true) {
			// Example: flipped, view cell (row 1, col 4) reads list entry 4 in column info 1.
			return super.getValueAt(col, row);
		} else {
			return super.getValueAt(row, col);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.brirelin.core.ui.tableModel.StackableTableModel#getViewToModel(int)
	 */
	public int getViewToModel(int rowIndex) {
		return rowIndex;
	}

	public void setFlipped(boolean flipped) {
		_flipped = flipped;
		this.fireTableStructureChanged();
	}

	protected void addRow(Type type) {
		addRow(type, isFlipped());
	}

	protected void removeRow(Type type, boolean isFlipped) {
		// performEvent calls removeRow with false, and this override uses the current flip state
		// in its place.
		super.removeRow(type, isFlipped());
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
