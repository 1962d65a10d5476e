/*
 * Presents the entries of a list type as table rows, with one column per column info from the
 * list's table info, and evaluates each cell's formula on demand. The constructor prepares the
 * table info and row-header strategy and then subscribes to the list's DOM. domChanged and
 * performEvent then turn node changes, additions and removals into table events while refreshing
 * the line infos and dropping the cached row headers. Editability depends on key, complex-list and
 * style modes, and edits are written back only to cells backed by a SimpleType. release detaches
 * the model from the DOM.
 */
package com.brirelin.core.ui.tableModel;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeHelper;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.PrimitiveRowHeaderLabellingStrategy;
import com.brirelin.core.ui.RowHeaderLabellingStrategy;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ListTypeTableModel extends AbstractTableModel implements DOMChangeListener, StackableTableModel {
    /**
     * Column infos of the table info; filled during construction, refilled lazily by getColumns
     * and set to null by release.
     */
    protected List _columns;
    private ListType _listType = null;
    private TableInfo _tableInfo = null;
    /** _strategy. */
    private RowHeaderLabellingStrategy _strategy = null;
    /** a cache for row headers, like memoization. */
    private Vector _rowHeaders;
    /**
     * Memoized result of isComplexList; null until first asked and again after release.
     */
    private Boolean _isComplexList;

    public ListTypeTableModel(AbstractType listType) {
        this((ListType) listType);
    }

    public ListTypeTableModel(ListType listType) {
        super();
        _listType = listType;
        _tableInfo = listType.getStyle().getTableInfo();

        // The table info must be complete before the strategy is built, and the DOM listener is
        // added last so no event reaches a half-built model.
        initializeTableInfo();
        initializeRowHeaderStrategy();

        _listType.getDOM().addDOMChangeListener(this);
     }

    protected void addRow(Type type) {
        addRow(type, false);
    }

    protected void addRow(Type type, boolean isFlipped) {
        // Flipped, entries are view columns, so a structure change is needed; otherwise a data
        // change refreshes all rows.
        if (isFlipped) {
            fireTableStructureChanged();
        } else {
            //safe, repaint whole model (not only one row insert etc.).
            fireTableDataChanged();
        }
    }

    protected void removeRow(Type type, boolean isFlipped) {
        if (isFlipped) {
            fireTableStructureChanged();
        } else { //safe, repaint whole model (not only one row insert etc.).
            fireTableDataChanged();
        }
    }

    private void initializeTableInfo() {
        // A missing table info is built from the XUI schema, an empty one gets default line infos,
        // and an existing non-empty one is kept.
        if(_tableInfo == null || _tableInfo.getLineInfos().size() == 0) {
            if (_tableInfo == null)
                _tableInfo = createTableInfo();
            else if (_tableInfo.getLineInfos().size() == 0)
                _tableInfo.createDefaultLineInfos(_listType);
                
        }
        _columns = _tableInfo.getLineInfos();
        _tableInfo.updateLineInfos(_listType);
    }

    private TableInfo createTableInfo() {
        // Takes the first match of the list style path in the XUI schema of the list's application
        // context; an empty result makes get(0) throw IndexOutOfBoundsException.
        List list = TypePathExecuter.getInstance().processXPath(DOMBuilder.getInstance().getXUISchemaDOM(getListType().getDOM().getAppContext()).getRootType(), "./component/style/list", true);
        Type xuiListType = (Type) list.get(0);
        TableInfo tableInfo = new TableInfo(xuiListType, _listType, 1, true);
        tableInfo.setIsXUIControlled(false);
        return tableInfo;
    }

    /**
     * Updates the table when a node of the list's DOM changes.
     *
     * @see com.brirelin.core.dom.DOMChangeListener#domChanged(com.brirelin.core.dom.DOMChangeEvent)
     */

    public void domChanged(DOMChangeEvent event) {
        Type type = (Type) event.getSource();
        AbstractCompositeType representiveParent = null;
        // Events from nodes whose parent exists but is not a list are ignored; parentless nodes
        // still pass.
        if (type.getParent() != null && type.getParent().isList() == false)
            return;
        if (isComplexList())
            representiveParent = TypeHelper.getComplexGroupParent(type);
        else
            representiveParent = TypeHelper.getSimpleGroupParent(type);

        // A composite node without a group parent stands for its own row.
        if (representiveParent == null && type.isComposite())
            representiveParent = (AbstractCompositeType) type;

        if (isComplexList()) {
            // Only changes to direct entries of this list are applied as row events; deeper
            // changes only repaint, and only for custom-rendered tables outside dialog edit mode.
            if (TypeHelper.getDirectComplexGroupParent(type) == _listType) {
                performEvent(event, representiveParent);
            } else {
                boolean isTemplateOrDialogMode = false;
                if (_listType.getStyle().getTableInfo() != null
                && _listType.getStyle().getTableInfo().isDialogEditMode())
                    isTemplateOrDialogMode = true;
                // repaint only templates outside of dialog mode
                if (!getTableInfo().isUsingDefaultRendering() && !isTemplateOrDialogMode)
                    fireTableDataChanged();
            }
        } else {
            performEvent(event, representiveParent);
        }
    }

    private Object evaluate(int line, int col, boolean useCached) {
        ColumnInfo lineInfo = _tableInfo.getLineInfo(col);
        Object value = null;
        // Either the column info's cached value for this line or a fresh formula evaluation; a
        // null result becomes an empty string, so this method never returns null.
        if (useCached)
            value = lineInfo.getCachedValue(line);
        else
            value = lineInfo.evalFormulaObject(line);
        if (value == null)
            value = "";
        return value;
    }

    public Class getColumnClass(int columnIndex) {
        if (isComplexList()) {
            // Key lists use SimpleType, other complex lists fall back to AbstractTableModel's
            // Object class, and simple lists use SimpleType.
            if (getListType().isKey()) {
                return SimpleType.class;
            } else {
                return super.getColumnClass(columnIndex);
            }
        } else {
            return SimpleType.class;
        }
    }

    public int getColumnCount() {
        return getColumns().size();
    }

    public String getColumnName(int col) {
        return ((ColumnInfo) getColumns().get(col)).getName();
    }

    public String getExcelTableData() {
        StringBuffer buf = new StringBuffer();
        String value = null;
        int rows = getRowCount();
        int columns = getColumnCount();
        // Every cell, including the last in a row, is followed by a tab, and every row by a
        // newline: cells a, b over c, d give a TAB b TAB NEWLINE c TAB d TAB NEWLINE.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // a formula cell may give a SimpleType rather than text
                Object cell = getValueAt(i, j);
                value = cell instanceof SimpleType ? ((SimpleType) cell).getValue() : cell.toString();
                buf.append(value == null ? "" : value);
                buf.append("\t");
            }
            buf.append("\n");
        }
        return buf.toString();

    }

    public int getIndexFor(Type type) {
        int index = -1;
        for (int i = 0; i < _listType.getList().size(); i++) {
            Object composite = _listType.getList().get(i);
            // Compares by identity, not equals, and stops at the first match; -1 means the type is
            // not an entry of this list.
            if (composite == type) {
                index = i;
                break;
            }
        }
        return index;
    }

    public ListType getListType() {
        return _listType;
    }

    public int getRowCount() {
        return _listType.getList().size();
    }

    /**
     * @param row
     *            zero-based
     * @param col
     *            zero-based
     * @return the SimpleType if computation was a XPath expression or it itself was a SimpleType, null otherwise
     */
    public SimpleType getSimpleTypeAt(int row, int col) {
        SimpleType type = null;
        ColumnInfo lineInfo = null;
        // Any Throwable from the lookup, such as an out-of-range row or column, is swallowed and
        // the result stays null.
        try {
            // Complex lists never get a SimpleType here, so they always receive null.
            if (!isComplexList()) {
                lineInfo = _tableInfo.getLineInfo(col);
                Vector formulaExpressions = lineInfo.getFormulaExpressions();
                FormulaExpression expression = (FormulaExpression) formulaExpressions.get(row);
                // Without an expression string, the formula's source is used if it is classified
                // as a SimpleType; otherwise the expression is evaluated and kept only if the
                // result is a SimpleType.
                if (expression == null || expression.getExpression() == null) {
                    if (expression.getSource() != null && expression.getSource().getTypeClassification() == Type.SimpleType)
                        type = (SimpleType) expression.getSource();
                } else {
                    try {
                        Object eval = expression.evaluateObject();
                        if (eval != null && eval instanceof SimpleType) {
                            type = (SimpleType) eval;
                        }
                    } catch (FormulaException ex) {}
                }
            }
        } catch (Throwable t) {
        }
        return type;
    }

    private boolean isContextNavigationField(int row, int col) {
        ColumnInfo lineInfo = _tableInfo.getLineInfo(col);
        if (lineInfo.allowContextNavigation())
            return true;

        return false;
    }

    /**
     * @return the _tableInfo.
     */
    public TableInfo getTableInfo() {
        return _tableInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */

    public Object getValueAt(int row, int col) {
        return evaluate(row, col, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brirelin.core.ui.tableModel.StackableTableModel#getViewToModel(int)
     */
    public int getViewToModel(int rowIndex) {
        return rowIndex;
    }

    /**
     * @param col
     *            0-based
     * @return a List containing FormulaExpressions in order
     */
    public List getRowFormulas(int col) {
        // Returns a copy of the formula vector, so callers can reorder it without changing the
        // column info; the formulas themselves are shared.
        return (List) _tableInfo.getLineInfo(col).getFormulaExpressions().clone();
    }

    /**
     * @return the name of the column info at the specified index.
     */
    public String getRowName(int index) {
        return ((ColumnInfo) _columns.get(index)).getName();
    }

    public Vector getRowHeaders() {
        // Rebuilt when absent or empty; performEvent clears the cache on additions and removals,
        // and an empty list rebuilds on every call.
        if (_rowHeaders == null || _rowHeaders.size() == 0) {
            fillRowHeaders();
        }
        return _rowHeaders;
    }

    public boolean isCellEditable(int row, int column) {

        // When enabled, view columns 0 and 1 both map to column info 0 and column 3 maps to column
        // info 2, because the first view column is treated as the selection column.
        if (isCellEditableEnabled() == true) {
            boolean isEditable = false;
            
            // ignoring selection
            if (column > 0)
                column--;
            // test key fields value
            if (getListType().isKey() && isContextNavigationField(row, column))
                return true;
            // The key navigation check above comes first, so key fields stay editable even in
            // dialog mode.
            if (getListType().getStyle().isDialogMode())
                return false;
            if (getListType().getTypeClassification() == Type.SimpleGroupList
                    && getListType().getStyle().getTableInfo() != null && !getListType().getStyle().getTableInfo().isDefaultPanelEditMode())
                return false;
            // Otherwise a cell is editable exactly when a SimpleType backs it.
            isEditable = getSimpleTypeAt(row, column) != null;
            return isEditable;
        } else {
            return false;
        }
    }

    public boolean isCellEditableEnabled() {
        // Checks run in this order: key lists are always enabled, then complex lists,
        // selection-only tables and dialog or panel styles are disabled.
        if (getListType().isKey())
            return true;
        if (isComplexList())
            return false;
        if (getListType().getStyle().getTableInfo() != null && getListType().getStyle().getTableInfo().isSelectionOnly())
            return false;
        if (getListType().getStyle().isDialogMode()
                || getListType().getStyle().isPanelMode())
            return false;
        return true;
    }

    /**
     * is Complex List init at first time
     */
    private boolean isComplexList() {
        if (_isComplexList == null) {
            _isComplexList = new Boolean(getListType().getTypeClassification() == Type.ComplexGroupList);
        }

        return _isComplexList;
    }

    /**
     * @param event
     */
    protected void performEvent(DOMChangeEvent event, AbstractCompositeType representiveParent) {
        Type type = (Type) event.getSource();

        // A changed node only needs a data refresh; additions and removals also refresh the line
        // infos and drop the cached row headers before the row event.
        if (event.isChangingNode()) {
            this.fireTableDataChanged();
        } else if (event.isAddingNode() == true) {
            Type typeToAdd = representiveParent;
            // A simple entry without a group parent is its own row. The formulas are made again
            // from the list, so the rows keep the list's order.
            if (representiveParent == null && type.isSimple())
                typeToAdd = type;
            getTableInfo().updateLineInfos(getListType());
            _rowHeaders = null;

            addRow(typeToAdd);
        } else if (event.isRemovingNode() == true) {
            // Update lineInfos 
            getTableInfo().updateLineInfo(type, event.getType());
            _rowHeaders = null;

            // Dispatches to an overriding removeRow, so a subclass can choose a structure change
            // instead of a data change.
            removeRow(type, false);
        }

        // Every event that is not a list-item selection or deselection ends with a full data
        // refresh, including after additions and removals.
        if(!event.isListItemSelected() && !event.isListItemDeselected()){
            this.fireTableDataChanged();
}
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        SimpleType type = getSimpleTypeAt(rowIndex, columnIndex);
        // Cells without a SimpleType, and types edited through a plug-in, ignore the edit.
        if (type != null && type.getStyle().isUsingPlugIn() == false) {
            // Writes only when the old value is null, the new value is null, or the two differ, so
            // setting "5" over "5" does nothing; a non-String value makes the cast throw
            // ClassCastException.
            if (type.getValue() == null // a correction from null or
                    || aValue == null // a deletion or
                    || !((String) aValue).equals(type.getValue())) // a different value
            {
                Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(type, false);
                type.setValue(vis, (String) aValue, false);
            }
        }
    }

    /**
     * @return _columns
     */
    public List getColumns() {
        if (_columns == null) {
            _columns = _tableInfo.getLineInfos();
        }
        return _columns;
    }

    /**
     * switch a pair of columns of tableModel
     * 
     */
    public void swapFormula(int from, int to) {
        // An index of -1 on either side means no swap at all.
        if (from == -1 || to == -1)
            return;

        for (int j = 0; j < getColumns().size(); j++) {
            ColumnInfo o = (ColumnInfo) getColumns().get(j);
            o.swapFormula(from, to);
        }
    }

    /**
     * release the listener when tableModel will be released
     */
    public void release() {
        _isComplexList = null;
        _columns = null;
        
        // Only a list type with a DOM is detached; afterwards the model receives no more DOM
        // events.
        if(_listType != null && _listType.getDOM()!= null){
        	_listType.getDOM().removeDOMChangeListener(this);
        	_listType = null;
        }
        
        _tableInfo = null;
    }

    /**
     * @return Returns the _strategy.
     */
    public RowHeaderLabellingStrategy getStrategy() {
        if (_strategy == null) {
            _strategy = new PrimitiveRowHeaderLabellingStrategy();
        }
        return _strategy;
    }

    private void initializeRowHeaderStrategy() {
        // A non-empty table info supplies the strategy name; otherwise the table info is completed
        // first and the primitive strategy's class name is used when the table info names no
        // strategy.
        String strategyName = "";
        if (_tableInfo != null && _tableInfo.getLineInfos().size() != 0)
            strategyName = _tableInfo.getColumnHeaderLabellingStrategy();
        else {
            _strategy = new PrimitiveRowHeaderLabellingStrategy();
            if (_tableInfo == null)
                _tableInfo = createTableInfo();
            else if (_tableInfo.getLineInfos().size() == 0)
                createDefaultLineInfos(_tableInfo);
            if (_tableInfo.getColumnHeaderLabellingStrategy() == null) {
                strategyName = _strategy.getClass().getName();
            }
        }

        // The strategy must exist before fillRowHeaders, which asks it for one header per entry.
        _strategy = RowHeaderLabellingStrategy.create(strategyName, _listType);
        fillRowHeaders();

        _columns = _tableInfo.getLineInfos();
        _tableInfo.updateLineInfos(_listType);
    }

    /**
     * create default line infos when the editing type of _listType is a SimpleType or a CompositeType
     */
    private void createDefaultLineInfos(TableInfo tableInfo) {

        // for SimpleType
        if (_listType.getEditingType().isSimple()) {
            // A simple editing type becomes one default-rendered column at index 0, labelled with
            // its label text.
            ColumnInfo lineInfo = new ColumnInfo(_listType.getEditingType(), 0, _listType.getEditingType().getStyle().getLabelText());
            lineInfo.setUsingDefaultRendering(true);
            tableInfo.addLineInfo(lineInfo);
        } else {
            CompositeType composite = (CompositeType) _listType.getEditingType();
            Iterator compositeIterator = composite.getComposites().iterator();
            int counter = 0;
            tableInfo.releaseLineInfos(); // relase lineInfos in tableInfo

            // for CompositeType
            while (compositeIterator.hasNext()) {
                Type type = (Type) compositeIterator.next();
                // Only simple children, simple type lists and simple groups become columns, and
                // the index counts only those: children simple, composite, simple give columns 0
                // and 1.
                if (type.isSimple() || type.getTypeClassification() == Type.SimpleTypeList
                		|| type.getTypeClassification() == Type.SimpleGroup) {
                    ColumnInfo lineInfo = new ColumnInfo(type, counter, type.getStyle().getLabelText());
                    lineInfo.setUsingDefaultRendering(true);
                    tableInfo.addLineInfo(lineInfo);
                    counter++;
                }
            }
            // A composite with no such child still gets one column for the composite itself, so
            // the table info is not left without columns.
            if (tableInfo.size() == 0) {
                tableInfo.addLineInfo(new ColumnInfo(composite, 0, "no name"));
            }

        }
    }

    /**
     * fills the row headers from the current strategy, one per list entry.
     */
    protected void fillRowHeaders() {
        _rowHeaders = new Vector();
        for (int i = 0; i < _listType.getList().size(); i++) {
            _rowHeaders.add(_strategy.getRowHeader((Type) _listType.getList().get(i)));
        }
    }

    /*
     * call getViewToModel-Method in parent model, return the index unchanged if
     * no such method is available.
     * 
     */
    public static int evaluateParentTableRowIndex(TableModel parentModel, int index) {
        // The parent model is asked by reflection, so it need not implement StackableTableModel; a
        // null result or any exception returns the index unchanged, and other results are parsed
        // from their text.
        try {
            Object result = IntroSpectionHelper.callFunktion(parentModel, "getViewToModel", new Class[]{Integer.TYPE}, new Object[]{new Integer(index)});
            if(result == null)
                return index;
            return Integer.parseInt(result.toString());
        } catch (Exception e) {
            return index;
        }
    }
}
