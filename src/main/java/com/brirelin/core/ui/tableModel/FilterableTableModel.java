package com.brirelin.core.ui.tableModel;

import com.brirelin.core.util.IntroSpectionHelper;

import java.util.Comparator;
import java.util.Objects;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * <code>TableModel</code> adapter to filter rows on a Table using columns. The filter works on the text return for
 * each visible cell.
 */
public class FilterableTableModel extends AbstractTableModel implements TableModelListener, StackableTableModel {
	private Comparator defaultComp = new DefaultComparator();

	public static final String DEFAULT_FILTER = "^#.*";

	/**
	 * Not an ordering. Returns 1 when the cell text (arg0) matches the regular expression arg1 as
	 * a whole string, otherwise 0. ColumnFilter.match tests only for 1. doFilter passes an empty
	 * cell as empty text.
	 */
	public class DefaultComparator implements Comparator {

		public int compare(Object arg0, Object arg1) {
			boolean matches = arg0.toString().matches(arg1.toString());
			return matches ? 1 : 0;
		}
	}

	private TableModel _delegateTableModel;

	/**
	 * Index is the view row and the value is the model row, for example {0, 2, 5}. Null until a
	 * filter pass runs.
	 */
	private int[] _filterMapping;

	private int _filterMatchCount;

	/**
	 * -1 means the count must be recomputed. Every filter change and every delegate event resets
	 * it.
	 */
	private int rowCount = -1;

	// ************* row filter ***********************************************************************************
	// column filters are combined by an AND function; the values of a single column filter are matched
	// against the cell value using a Comparator implementation
	private TableFilter _tableFilter;

	private int[] _rowsToFilterOut;

	public FilterableTableModel(TableModel delegateTableModel) {
		_delegateTableModel = delegateTableModel;
		_delegateTableModel.addTableModelListener(this);
	}

	/**
	 * Add a row using the delegate TableModel way i.e. by call addRow() on the delegate model implementation.
	 * 
	 * @param rowColumns
	 */
	public void addRow(Object[] rowColumns) {
		// just use callFunction since delegate table should be a TableModel based on DefaultTableModel impl.
		try {
			// The delegate is only known as a TableModel, so addRow(Object[]) is called
			// reflectively. The Object[] class is cached on first use. If the delegate lacks that
			// method, the row is silently dropped.
			IntroSpectionHelper.callFunktion(_delegateTableModel, "addRow", new Class[] { _objectArrayClass == null ? (_objectArrayClass = classForName("[Ljava.lang.Object;"))
					: _objectArrayClass }, new Object[] { rowColumns });
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// Filtering is lazy: setters only reset the cache to -1, and the filter runs here. An
		// explicit row list takes precedence over column filters.
		if (getCachedRowCount() == -1) {
			if (isFilterEnabled()) {
				if (_rowsToFilterOut != null) {
					doFilter(_rowsToFilterOut);
				} else {
					doFilter();
				}
			}
			setCachedRowCount(_filterMapping != null ? _filterMapping.length : _delegateTableModel.getRowCount());
			return getCachedRowCount();
		}
		return getCachedRowCount();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return _delegateTableModel.getColumnCount();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		return _delegateTableModel.getColumnName(column);
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		int actualRowIndex = rowIndex;
		// apply if filter is active
		if (isFilterEnabled()) {
			// rowIndex is a view index. This relies on getRowCount having built _filterMapping
			// since the last reset.
			actualRowIndex = _filterMapping[rowIndex];
		}
		return _delegateTableModel.getValueAt(actualRowIndex, columnIndex);
	}

	/**
	 * Maps a view row index to the model row index, passing through any stacked delegate models.
	 */
	public int getViewToModel(int rowIndex) {
		int actualRowIndex = rowIndex;
		// Negative indexes, such as -1, are returned unchanged. Non-negative ones are mapped here
		// and then through any stacked delegate.
		if (rowIndex >= 0) {
			// apply if filter is active
			if (isFilterEnabled()) {
				actualRowIndex = _filterMapping[rowIndex];
			}

			// check if underlying table model is also a stackable table model
			// then pass the call
			if (actualRowIndex >= 0 && _delegateTableModel != null && _delegateTableModel instanceof StackableTableModel) {
				actualRowIndex = ((StackableTableModel) _delegateTableModel).getViewToModel(actualRowIndex);
			}
		}
		return actualRowIndex;
	}

	/**
	 * Return the filter mapping between model <--> view. Index = view row Value at Index = model row
	 */
	public int[] getFilterMapping() {
		return _filterMapping;
	}

	private void setFilterMapping(int[] filterMapping) {
		_filterMapping = filterMapping;
	}

	public TableModel getDelegateTableModel() {
		return _delegateTableModel;
	}

	public void setDelegateTableModel(TableModel delegate) {
		_delegateTableModel.removeTableModelListener(this);
		_delegateTableModel = delegate;
		_delegateTableModel.addTableModelListener(this);
		setCachedRowCount(-1);
	}

	public void deleteRow(int selectedRow) {
		// selectedRow goes to the delegate without view-to-model mapping, so callers must pass a
		// model index. Reflective failures are ignored.
		if (_delegateTableModel != null && _delegateTableModel instanceof DefaultTableModel) {
			((DefaultTableModel) _delegateTableModel).removeRow(selectedRow);
		} else {
			try {
				IntroSpectionHelper.callFunktion(_delegateTableModel, "deleteRow", new Class[] { int.class }, new Object[] { new Integer(selectedRow) });
			} catch (Exception e) {
				// ignored
			}
		}
	}

	/**
	 * Filter table.
	 */
	private void doFilter() {
		// Keeps a row only if every column filter matches (AND). A column filter matches if any of
		// its values does (OR). Example: with 5 rows where only rows 1 and 3 match, the mapping
		// becomes {1, 3}.
		_filterMatchCount = 0;

		int rowCount = _delegateTableModel.getRowCount();
		// model indexes of the rows that pass the filter
		int[] tmpMapping = new int[rowCount];

		// loop table rows
		for (int i = 0; i < rowCount; i++) {
			boolean found = true;
			// loop check against all filters if value to filter matches
			// against filter criteria
			int fCols = _tableFilter.getCols();
			for (int j = 0; (found) && j < fCols; j++) {
				ColumnFilter colFilter = _tableFilter.getColumnFilter(j);
				if (colFilter != null) {
					// Column j of the filter reads model column _cols[j] and matches the cell's text;
					// an empty (null) cell reads as empty text.
					found = _tableFilter.getColumnFilter(j).match(Objects.toString(_delegateTableModel.getValueAt(i, _tableFilter.getFilterColIndexFor(j)), ""));
				} else {
					// if no filter we assume we have match anyway
					found = true;
				}
			}
			if (found) {
				// Rows are appended in model order, so the mapping stays ascending.
				tmpMapping[_filterMatchCount++] = i;
				found = false;
			}
		}
		int[] currentFilterMapping = new int[_filterMatchCount];
		System.arraycopy(tmpMapping, 0, currentFilterMapping, 0, _filterMatchCount);
		setFilterMapping(currentFilterMapping);
	}

	/**
	 * Filter table.
	 */
	private void doFilter(int[] rowsToFilter) {
		_filterMatchCount = 0;

		int rowCount = _delegateTableModel.getRowCount();
		// model indexes of the rows that are not filtered out
		int[] tmpMapping = new int[rowCount];

		// loop table rows
		for (int i = 0; i < rowCount; i++) {
			boolean found = false;
			for (int j = 0; j < rowsToFilter.length; j++) {
				if (rowsToFilter[j] == i) {
					found = true;
					break;
				}
			}
			if (!found) {
				tmpMapping[_filterMatchCount++] = i;
				found = false;
			}
		}
		int[] currentFilterMapping = new int[_filterMatchCount];
		System.arraycopy(tmpMapping, 0, currentFilterMapping, 0, _filterMatchCount);
		setFilterMapping(currentFilterMapping);
	}

	public int getFilterMatchCount() {
		return _filterMatchCount;
	}

	/**
	 * Also invalidates the cache, so the next getRowCount refilters and overwrites this count.
	 */
	public void setFilterMatchCount(int filterMatches) {
		setCachedRowCount(-1);
		_filterMatchCount = filterMatches;
	}

	public TableFilter getFilter() {
		return _tableFilter;
	}

	/**
	 * Set a list of filter values for each column, starting with the first column.
	 * 
	 * @param filters
	 */
	public void setFilter(String[][] filters) {
		// New column filters discard any explicit row list, so the two modes never combine.
		_tableFilter = new TableFilter(filters);
		_rowsToFilterOut = null;
		setCachedRowCount(-1);
		fireTableDataChanged();
	}
	
	/**
	 * Set a single filter value for each column, starting with the first column.
	 * 
	 * @param filters
	 */
	public void setFilter(String[] filters) {
		_tableFilter = new TableFilter(filters);
		_rowsToFilterOut = null;
		setCachedRowCount(-1);
		fireTableDataChanged();
	}

	/**
	 * Explicit define the row indexes to filter. It is here up the user of this class to manage proper update of this
	 * information. Table will be refreshed and a data changed event will be fired.
	 * 
	 * @param rows
	 */
	public void setFilteredRows(int[] rows) {
		// While set, this list replaces column filtering in getRowCount. setFilter and
		// setFilterColumns clear it.
		_rowsToFilterOut = rows;
		setCachedRowCount(-1);
		fireTableDataChanged();
	}

	/**
	 * Resets the table model to the unfiltered state by removing all column filters.
	 */
	public void resetFilters() {
		// Drops the column filters but keeps filtering enabled, so all rows match. Any explicit
		// row list stays in effect.
		if (_tableFilter != null) _tableFilter.reset();
		setCachedRowCount(-1);
		fireTableDataChanged();
	}

	public int[] getFilteredRows() {
		return _rowsToFilterOut;
	}

	public void setFilter(String[][] filters, int[] filterCols) {
		_tableFilter = new TableFilter(filterCols, filters);
		this.setFilterColumns(filterCols);
		_rowsToFilterOut = null;
		this.setCachedRowCount(-1);
		this.fireTableDataChanged();
	}

	boolean isFilterEnabled() {
		return (getFilteredRows() != null) || (getFilter() != null) && !("".equals(getFilter()));
	}

	public int[] getFilterColumns() {
		return _tableFilter.getColMapping();
	}

	public void setFilterColumns(int[] filterColumns) {
		_rowsToFilterOut = null;
		if (_tableFilter != null) {
			_tableFilter.setColMapping(filterColumns);
		} else {
			_tableFilter = new TableFilter(filterColumns);
		}
	}

	public void addTableModelListener(TableModelListener l) {
		super.addTableModelListener(l);
	}

	public void removeTableModelListener(TableModelListener l) {
		super.removeTableModelListener(l);
	}

	public class TableFilter {
		private ColumnFilter[] _colFilters;

		private int[] _cols = new int[0];

		/**
		 * Filter i applies to model column i.
		 */
		public TableFilter(String[][] filters) {
			_colFilters = new ColumnFilter[filters.length];
			_cols = new int[filters.length];
			for (int i = 0; i < filters.length; i++) {
				ColumnFilter colF = new ColumnFilter(filters[i]);
				_colFilters[i] = colF;
				_cols[i] = i;
			}

		}
		
		public TableFilter(String[] filters) {
			_colFilters = new ColumnFilter[filters.length];
			_cols = new int[filters.length];
			for (int i = 0; i < filters.length; i++) {
				ColumnFilter colF = new ColumnFilter(new String[] {filters[i]});
				_colFilters[i] = colF;
				_cols[i] = i;
			}
			
		}

		/**
		 * cols[i] is the model column that filters[i] applies to. cols must not be longer than
		 * filters.
		 */
		public TableFilter(int[] cols, String[][] filters) {
			_colFilters = new ColumnFilter[filters.length];
			_cols = cols;
			for (int i = 0; i < filters.length; i++) {
				ColumnFilter colF = new ColumnFilter(filters[i]);
				_colFilters[i] = colF;
			}
		}

		/**
		 * With no column filters, every row matches in doFilter.
		 */
		public TableFilter(int[] cols) {
			_cols = cols;

		}

		/**
		 * Every column starts with DEFAULT_FILTER, which matches text beginning with '#'.
		 */
		public TableFilter(int cols) {
			_colFilters = new ColumnFilter[cols];
			_cols = new int[cols];
			for (int i = 0; i < cols; i++) {
				ColumnFilter colF = new ColumnFilter(new String[] { DEFAULT_FILTER });
				_colFilters[i] = colF;
				_cols[i] = i;
			}
		}

		public ColumnFilter getColumnFilter(int index) {
			if (_colFilters == null) {
				return null;
			}
			return _colFilters[index];
		}

		public ColumnFilter getColumnFilter(String colName) {
			for (int i = 0; i < _colFilters.length; i++) {
				if (_colFilters[i].colName == colName) {
					return _colFilters[i];
				}
			}
			return null;
		}

		public int getCols() {
			return _cols.length;
		}

		public int[] getColMapping() {
			return _cols;
		}

		public void setColMapping(int[] cols) {
			_cols = cols;
		}

		public int getFilterColIndexFor(int col) {

			return _cols[col];
		}

		public void reset() {
			// just reset all filters
			_colFilters = null;

		}

		public void setFilters(String[] filters) {
			for (int i = 0; i < filters.length; i++) {
				ColumnFilter colF = _colFilters[i];
				colF.setFilters(new String[] { filters[i] });
			}

		}
	}

	public class ColumnFilter {

		private String[] _filterValues;

		String colName;

		int logic;

		int colIndex;

		Comparator compImpl = null;

		public ColumnFilter(String[] filters) {
			setFilters(filters);
		}

		public void setFilters(String[] filters) {
			_filterValues = filters;

		}

		public String[] getFilterValues() {
			return _filterValues;
		}

		public Comparator getComparable() {
			if (compImpl == null) {
				return defaultComp;
			}
			return compImpl;
		}

		public void setSortable(Comparator compImpl) {
			this.compImpl = compImpl;
		}

		public int getLogic() {
			return this.logic;
		}

		/**
		 * Returns true on the first matching value. An empty value array matches nothing.
		 */
		public boolean match(String value) {

			for (int i = 0; i < _filterValues.length; i++) {
				if (getComparable().compare(value, _filterValues[i]) == 1) {
					return true;
				}
			}
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent e) {
		// Delegate event. While filtering, its model rows are not view rows, so all data is
		// refreshed; a structure change passes on unchanged.
		setCachedRowCount(-1);
		if (isFilterEnabled() && e.getFirstRow() != TableModelEvent.HEADER_ROW)
			fireTableDataChanged();
		else
			this.fireTableChanged(e);
	}

	private void setCachedRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	private int getCachedRowCount() {
		return rowCount;
	}

	static Class _objectArrayClass;

	/**
	 * Rethrows as an unchecked NoClassDefFoundError that keeps the original exception as its
	 * cause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException elx) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(elx);
		}
	}
}
