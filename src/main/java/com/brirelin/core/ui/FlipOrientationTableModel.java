/*
 * Presents the entries of a ListType as a Swing table whose axes can be swapped. Normally each
 * list entry is a row and each ColumnInfo of the list's TableInfo is a column; in flipped mode the
 * line infos become rows and the entries become columns. Cell values come from each line info's
 * per-entry formula expressions, either evaluated fresh or read from their cache. The constructor
 * registers the model on the list's DOM, and domChanged turns add, remove, change and
 * finished-binding events into table events after refreshing row headers and line infos. release
 * detaches the listener and drops that state.
 */
package com.brirelin.core.ui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <p/>
 * A table model that provides the ability to flip the table axis.
 */
public class FlipOrientationTableModel extends AbstractTableModel implements DOMChangeListener
{
    /**
     * Filled lazily by isComplexList and reset to null by release, so the list's class is checked
     * once per use.
     */
    private Boolean _isComplexList;
    /**
     * Line infos of the table info: one per column when unflipped, one per row when flipped. Set
     * in initializeRowHeaderStrategy.
     */
    protected List _columns;

    /**
     * One header per list entry, in list order, rebuilt as a whole by fillRowHeaders.
     */
    private Vector _rowHeaders;
    private RowHeaderLabellingStrategy _strategy = null;

    /**
     * Both flags are read from the table info in the constructor; _isFlipped changes what row and
     * column mean in every index-based method.
     */
    private boolean _isFlipped = false;
    private boolean _showRowHeaders = false;

    private ListType _listType = null;
    private TableInfo _tableInfo = null;

    public FlipOrientationTableModel (AbstractType listType)
    {
        // Casts at once, so an AbstractType that is not a ListType throws ClassCastException here.
        this((ListType) listType);
    }

    public FlipOrientationTableModel (ListType listType)
    {
        _listType = listType;
        _tableInfo = listType.getStyle().getTableInfo();

        //make sure we catch all DOM Changes
        _listType.getDOM().addDOMChangeListener(this);

        // Must run before the two flags are read: when the style had no table info, it creates one
        // and stores it in _tableInfo.
        initializeRowHeaderStrategy();
        _isFlipped = _tableInfo.getLineDirection() == TableInfo.ASCOLUMN;
        _showRowHeaders = _tableInfo.showSequenceNumbering();
    }

    /**
     * Headers are refreshed first so the names for new entries match the list. When flipped,
     * entries are columns, so the column count changes and a structure event is needed; otherwise
     * a data event also covers the new row count.
     */
    private void addRow (Type type)
    {
        // Enhancement: call a method on this class if it is a update event.
        fillRowHeaders();

        if (isFlipped())
        {
            fireTableStructureChanged();
        }
        else
            fireTableDataChanged();
    }

    /**
     * Builds line infos from the list's editing type alone. A simple editing type yields one
     * column labelled with its label text. Any other editing type is cast to CompositeType: its
     * existing line infos are released, and each direct child that is simple, a simple type list
     * or a simple group gets the next column index. For children [simple A, complex group B,
     * simple C] that gives A at 0 and C at 1, and B is not shown.
     */
    private void createDefaultLineInfos (TableInfo tableInfo)
    {
        //are we a list of simple values ? then we also need one line info!
        if (_listType.getEditingType().isSimple())
        {
            ColumnInfo lineInfo = new ColumnInfo(_listType.getEditingType(), 0, _listType.getEditingType().getStyle().getLabelText());
            lineInfo.setUsingDefaultRendering(true);
            tableInfo.addLineInfo(lineInfo);
            return;
        }

        //otherwise it is a complex group or list from we go ahead with the default rendering heuristic
        //simple direct children and direct children complex groups are shown

        CompositeType composite = (CompositeType) _listType.getEditingType();
        Iterator compositeIterator = composite.getComposites().iterator();

        int counter = 0;
        tableInfo.releaseLineInfos();
        while (compositeIterator.hasNext())
        {
            Type type = (Type) compositeIterator.next();

            if (type.isSimple() || type.getTypeClassification() == Type.SimpleTypeList || type.getTypeClassification() == Type.SimpleGroup)
            {
                ColumnInfo lineInfo = new ColumnInfo(type, counter, type.getStyle().getLabelText());
                lineInfo.setUsingDefaultRendering(true);
                tableInfo.addLineInfo(lineInfo);
                counter++;
            }
        }

        //if the list is empty add one column line info to represent something
        if (tableInfo.size() == 0)
        {
            // With no qualifying child, one placeholder column for the whole composite keeps the
            // table from having zero columns.
            tableInfo.addLineInfo(new ColumnInfo(composite, 0, "no name"));
        }
    }

    private TableInfo createTableInfo ()
    {
        // The path must match at least one type in the XUI schema DOM of the list's application
        // context, or list.get(0) throws.
        List list = TypePathExecuter.getInstance().processXPath(DOMBuilder.getInstance().getXUISchemaDOM(getListType().getDOM().getAppContext()).getRootType(), "./component/style/list", true);

        Type xuiListType = (Type) list.get(0);
        TableInfo tableInfo = new TableInfo(xuiListType, _listType, 1, true);
        //mark default rendering
        tableInfo.setIsXUIControlled(false);
        return tableInfo;
    }

    /**
     * Only changes to direct entries of this list go further: the type's parent, when present,
     * must be a list, and its parent list must be this model's list. representiveParent is the
     * type itself or its nearest ancestor whose parent is a list. A finished binding of the list
     * itself rebuilds the line infos and header strategy and resets the whole table structure.
     */
    public void domChanged (DOMChangeEvent event)
    {
        Object source = event.getSource();
        Type type = null;

        if (source instanceof Type)
        {
            type = (Type) event.getSource();
        }

        if (event.isAddingNode() || event.isRemovingNode() || event.isChangingNode())
        {
            Type representiveParent = getListEntryHolder(type);
            if (type.getParent() != null && ! type.getParent().isList())
                return;
            if (type.getParentList() != getListType())
                return;

            // For complex lists and abstract editing types, an event reaches performEvent when the
            // editing type is abstract or the type's direct parent is this list. Otherwise the
            // table is only redrawn, and only with non-default rendering outside dialog edit mode.
            if (isComplexList() || getListType().getEditingType().isAbstract())
            {
                //not sure if this code is used and stable - we support change rows only with default rendering type infos now - the
                //problem here is, that the line info model changes right into an seperate list- so this does not work here
                //however i would like to leave it , because i am not sure if there is any other code path
                if (getListType().getEditingType().isAbstract() || getDirectComplexGroupParent(type) == _listType)
                {
                    performEvent(event, representiveParent);
                }
                else
                {
                    boolean isTemplateOrDialogMode = false;
                    if (_listType.getStyle().getTableInfo() != null)
                    {
                        if (_listType.getStyle().getTableInfo().isDialogEditMode())
                        {
                            isTemplateOrDialogMode = true;
                        }
                    }
                    
                    if (!getTableInfo().isUsingDefaultRendering() && !isTemplateOrDialogMode)
                    {
                        fireTableDataChanged();
                    }
                }
            }
            else
            {
                performEvent(event, representiveParent);
            }
        }
        else if (event.isFinishedBinding())
        {
            if (event.getSource() == getListType())
            {
                getTableInfo().updateLineInfos(getListType());
                initializeRowHeaderStrategy();
                fireTableStructureChanged();
            }
        }
    }

    /**
     * line selects the line info and col the list entry index, whatever the orientation; callers
     * swap them as needed. A null result becomes an empty string, so cells never get null from
     * here.
     */
    private Object evaluate (final int line, final int col, final boolean useCached)
    {
        ColumnInfo lineInfo = _tableInfo.getLineInfo(line);
        Object value = null;

        if (useCached)
        {
            value = lineInfo.getCachedValue(col);
        }
        else
        {
            value = lineInfo.evalFormulaObject(col);
        }

        if (value == null)
            value = "";

        return value;
    }

    /**
     * Needs _strategy, so it works only after initializeRowHeaderStrategy and before release. A
     * new Vector replaces the old one, so a vector handed out earlier by getRowHeaders keeps its
     * old contents.
     */
    protected void fillRowHeaders ()
    {
        _rowHeaders = new Vector();
        for (int i = 0; i < _listType.size(); i++)
        {
            _rowHeaders.add(_strategy.getRowHeader((Type) _listType.get(i)));
        }
    }

    /**
     * Key lists and non-complex lists report SimpleType. Other complex lists fall back to
     * AbstractTableModel's Object class. The class is looked up once and kept in simpleTypeClass.
     */
    public Class getColumnClass (int columnIndex)
    {
        if (isComplexList())
        {
            if (getListType().isKey())
            {
                return  simpleTypeClass==null ?
                               (simpleTypeClass = classForName("com.brirelin.core.type.SimpleType")) :
                               simpleTypeClass;
            }
            else
                return super.getColumnClass(columnIndex);
        }
        else
            return simpleTypeClass==null ?
                   (simpleTypeClass = classForName("com.brirelin.core.type.SimpleType")) :
                   simpleTypeClass;
    }

    public int getColumnCount ()
    {
        // Flipped, there is one column per list entry; otherwise one per line info.
        int size = 0;
        if (_isFlipped)
        {
            size = _listType.getList().size();
        }
        else
            size = _columns.size();

        return size;
    }

    public String getColumnName (int col)
    {
        // Flipped column names are entry headers, or a single space when sequence numbering is
        // off.
        if (_isFlipped)
        {
            if (_showRowHeaders)
            {
                return _rowHeaders.get(col).toString();
            }
            else
            {
                return new String(" ");
            }
        }
        else
        {
            return getRowName(col);
        }
    }

    public String[] getColumnNames ()
    {
        String[] colNames = new String[getColumnCount()];
        for (int i = 0; i < colNames.length; i++)
        {
            colNames[i] = getColumnName(i);
        }
        return colNames;
    }

    public String getRowName (int index)
    {
        return ((ColumnInfo) _columns.get(index)).getName();
    }

    /**
     * Walks up the parents until it reaches the node whose parent is a list, that is, the list
     * entry containing type. For entry E of a list holding X, which holds Y: Y gives X, then X
     * gives E. A node with no list ancestor gives null.
     */
    private Type getListEntryHolder (Type type)
    {
        if ((type.getParent() != null) && type.getParent().isList())
        {
            return type;
        }
        else if (type.getParent() != null)
        {
            Type result;
            result = getListEntryHolder(type.getParent());
            return result;
        }
        else
            return null;
    }

    private ComplexGroupList getDirectComplexGroupParent (Type type)
    {
        if (type.getParent() != null &&
            type.getParent() instanceof ComplexGroupList)
        {
            return (ComplexGroupList) type.getParent();
        }
        else
            return null;
    }

    /**
     * Every cell, the last included, is followed by a tab, and each row by a newline, so a 2x2
     * table gives a, tab, b, tab, newline, then c, tab, d, tab, newline. A null string becomes
     * empty.
     */
    public String getExcelTableData ()
    {
        StringBuffer buf = new StringBuffer();
        String value = null;
        final int rows = getRowCount();
        final int columns = getColumnCount();
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                value = valueAtToString(getValueAt(i, j));
                buf.append(value == null ? "" : value);
                buf.append("\t");
            }
            buf.append("\n");
        }
        return buf.toString();
    }

    /**
     * Compares by identity, not equals, so an equal but distinct type gives -1, as does a type not
     * in the list.
     */
    public int getIndexFor (Type type)
    {
        int index = -1;
        for (int i = 0; i < _listType.getList().size(); i++)
        {
            Object entry = _listType.getList().get(i);
            if (entry == type)
            {
                index = i;
                break;
            }
        }
        return index;
    }

    public ListType getListType ()
    {
        return _listType;
    }

    public int getRowCount ()
    {
        // Flipped, there is one row per line info; otherwise one per entry.
        if (_isFlipped)
        {
            return _columns.size();
        }
        else
            return _listType.size();
    }

    public SimpleType getSimpleTypeAt (int row, int col)
    {
        Type result = getTypeAt(row, col);
        if (result != null && result.isSimple())
        {
            return (SimpleType) result;
        }
        else
            return null;
    }

    /**
     * Flipped, row picks the line info and col the formula of that entry. Unflipped, col picks the
     * line info and row the formula, and rows past the formula vector give null. Any Throwable,
     * such as an index out of range, is logged and turns into null.
     */
    public FormulaExpression getFormulaExpression (int row, int col)
    {
        ColumnInfo lineInfo = null;
        Vector formulaExpressions = null;
        FormulaExpression expression = null;

        try
        {
            if (isFlipped())
            {
                lineInfo = _tableInfo.getLineInfo(row);
                formulaExpressions = lineInfo.getFormulaExpressions();
                expression = (FormulaExpression) formulaExpressions.get(col);
            }
            else
            {
                lineInfo = _tableInfo.getLineInfo(col);
                formulaExpressions = lineInfo.getFormulaExpressions();
                if (row < formulaExpressions.size())
                {
                    expression = (FormulaExpression) formulaExpressions.get(row);
                }
            }
        }
        catch (Throwable t)
        {
            LogRegistry.getInstance().error(getClass(), t.getMessage());
        }

        return expression;
    }

    /**
     * A formula with expression text is evaluated and kept only if it yields a Type; a failed
     * evaluation gives null. A formula without text falls back to its source when that source is a
     * Type.
     */
    public Type getTypeAt (int row, int col)
    {
        Type type = null;
        FormulaExpression expression = getFormulaExpression(row, col);

        if (expression != null)
        {
            if (expression.getExpression() != null)
            {
                try
                {
                    Object eval = expression.evaluateObject();
                    if (eval != null && eval instanceof Type)
                        type = (Type) eval;
                }
                catch (FormulaException ex)
                {
                    //evaluation failed
                }
            }
            else if (expression.getSource() != null && expression.getSource() instanceof Type)
            {
                type = expression.getSource();
            }
        }
        return type;
    }

    /**
     * Picks the line info the same way getFormulaExpression does: by row when flipped, by column
     * otherwise.
     */
    private boolean isContextNavigationField (int row, int col)
    {
        ColumnInfo lineInfo = null;
        if (isFlipped())
        {
            lineInfo = _tableInfo.getLineInfo(row);
        }
        else
            lineInfo = _tableInfo.getLineInfo(col);

        return lineInfo.allowContextNavigation();
    }

    public RowHeaderLabellingStrategy getStrategy ()
    {
        return _strategy;
    }

    public TableInfo getTableInfo ()
    {
        return _tableInfo;
    }

    /**
     * Flipped, column 0 shows the line info name and column n shows entry n-1. Unflipped, the
     * column is the line info index and the row is the entry index, with no header column.
     */
    public Object getValueAt (int row, int col)
    {
        Object o = null;
        if (_isFlipped)
        {
            if (col == 0)
            {
                o = getRowName(row);
                return o;
            }
            else
            {
                return evaluate(row, col - 1, false);
            }
        }
        else
        {
            return evaluate(col, row, false);
        }
    }

    /**
     * Builds a string grid of fresh values. When flipped, column j reads table column j+1 and
     * skips the name column, so data[i][0] is the first entry of line info i. Types are written
     * with their display value, anything else with toString.
     */
    public String[][] getData()
    {
        String[][] data = new String[getRowCount()][getColumnCount()];
        for(int i=0; i<data.length; i++)
        {
            int addition = 0;
            if(isFlipped())
                addition = 1;
            for(int j=0; j<getColumnCount(); j++)
            {
                final Object dataObject = getValueAt(i,j+addition);
                String stringValue = null;

                if(dataObject instanceof Type)
                {
                    stringValue = ((Type)dataObject).getDisplayValue();
                }
                else
                {
                    stringValue = dataObject.toString();
                }
                data[i][j] = stringValue;
            }
        }
        return data;
    }

    public List getRowFormulas (int col)
    {
        // Returns a clone of the line info's formula vector, so reordering the result leaves the
        // line info untouched; the formulas themselves are shared.
        return (List) _tableInfo.getLineInfo(col).getFormulaExpressions().clone();
    }

    /**
     * Reads cached formula values instead of evaluating. Unlike getValueAt, the unflipped layout
     * here also keeps column 0 for a row header. That header is the entry's header, or the row
     * number as text when there are fewer headers than rows (row 5 with 3 headers gives "5"), or a
     * space when numbering is off. Other columns shift left by one, so column 3 reads line info 2.
     */
    public Object getCachedValueAt (int row, int col)
    {
        Object o = null;
        if (_isFlipped)
        {
            if (col == 0)
            {
                o = getRowName(row);
            }
            else
            {
                return evaluate(row, col - 1, true);
            }
        }
        else
        {
            if (col == 0)
            {
                if (_showRowHeaders)
                {
                    if (row >= _rowHeaders.size())
                        o = String.valueOf(row);
                    else
                        o = _rowHeaders.get(row);
                }
                else
                {
                    o = new String(" ");
                }
            }
            else
            {
                return evaluate(col - 1, row, true);
            }
        }
        return o;
    }

    /**
     * Ensures a table info with line infos exists: one is created from the XUI schema when the
     * style gave none, and default line infos are added when it has none. In that case
     * PrimitiveRowHeaderLabellingStrategy's class name is passed to create when no header strategy
     * is configured. A table info that already had line infos names the strategy itself. Strategy,
     * headers, _columns and line info formulas follow in that order, since fillRowHeaders needs
     * the strategy.
     */
    private void initializeRowHeaderStrategy ()
    {
        String strategyName = "";

        if (_tableInfo == null || _tableInfo.getLineInfos().size() == 0)
        {
            _strategy = new PrimitiveRowHeaderLabellingStrategy();

            if (_tableInfo == null)
                _tableInfo = createTableInfo();
            else if (_tableInfo.getLineInfos().size() == 0)
            {
                createDefaultLineInfos(_tableInfo);
            }

            if (_tableInfo.getColumnHeaderLabellingStrategy() == null)
            {
                strategyName = _strategy.getClass().getName();
            }
        }
        else
        {
            strategyName = _tableInfo.getColumnHeaderLabellingStrategy();
        }

        _strategy = RowHeaderLabellingStrategy.create(strategyName, _listType);
        fillRowHeaders();
        _columns = _tableInfo.getLineInfos();
        _tableInfo.updateLineInfos(_listType);
    }

    /**
     * Flipped column 0 is never editable, and the other columns shift as in setValueAt. For
     * complex lists, a key list's navigation field or a SimpleType cell is editable when a table
     * info exists, and nothing is editable without one. For other lists, the rules are checked in
     * order: a key list's navigation field is editable; dialog mode forbids editing; a
     * SimpleGroupList with a table info needs default panel edit mode; otherwise a cell is
     * editable exactly when it resolves to a SimpleType.
     */
    public boolean isCellEditable (int row, int column)
    {
        if (isCellEditableEnabled())
        {
            if (isFlipped())
            {
                // Column 0 holds the line info name; the others are shifted as in setValueAt.
                if (column == 0)
                    return false;
                column--;
            }
            boolean isEditable = false;
            TableInfo tableInfo = getListType().getStyle().getTableInfo();

            if (isComplexList() && tableInfo != null)
            {
                if (getListType().isKey() && isContextNavigationField(row, column))
                    return true;
                else
                    return getSimpleTypeAt(row, column) != null;
            }
            else if (isComplexList())
            {
                return false;
            }
            else if (getListType().isKey())
            {
                if (isContextNavigationField(row, column))
                    return true;
            }

            if (getListType().getStyle().isDialogMode())
            {
                return false;
            }
            else if ((getListType() instanceof SimpleGroupList) && tableInfo != null)
            {
                if (!tableInfo.isDefaultPanelEditMode())
                    return false;
            }

            isEditable = getSimpleTypeAt(row, column) != null;
            return isEditable;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns false in selection-only, dialog or panel mode, and true in every other case.
     */
    public boolean isCellEditableEnabled ()
    {
        /* needed so we have full control of selection of the field in edit mode and no one else can
           mess with it like ie. a visualizer */
        if (getListType().getStyle().getTableInfo() != null)
        {
            if (getListType().getStyle().getTableInfo().isSelectionOnly())
            {
                return false;
            }
        }

        /* us in dialog mode a seperate window is opened on any row double click or hit enter and
           therefore the row should not be editable! */
        if (getListType().getStyle().isDialogMode())
            return false;

        //if we are using the complete panel window as the dialog- not Swing components shall be overriden and the
        //table should not serve as a spread sheet
        if (getListType().getStyle().isPanelMode())
            return false;

        if (getListType().isKey())
        {
            return true;
        }
        else if (isComplexList())
        {
            return true;
        }
        else
            return true;
    }

    /**
     * A Boolean object separates not yet checked (null) from false.
     */
    private boolean isComplexList ()
    {
        if (_isComplexList == null)
        {
            _isComplexList = new Boolean(getListType() instanceof ComplexGroupList);
        }

        return _isComplexList;
    }

    public boolean isFlipped ()
    {
        return _isFlipped;
    }

    /**
     * Headers are rebuilt on every event. A removal only updates the line info of the removed
     * type. Every branch then fires a structure event when flipped and a data event otherwise, so
     * an add fires twice, counting the event from addRow.
     */
    protected void performEvent (DOMChangeEvent event, Type representiveParent)
    {
        Type type = (Type) event.getSource();
        fillRowHeaders(); //actualization should be done only for the parent- cause only the parent has changed here- 'optimization'

        if (event.isChangingNode())
        {
            fireTableDataChanged();
        }
        else if (event.isAddingNode())
        {
            // A simple entry is its own row; a composite entry is represented by its list entry
            // holder. The formulas are made again from the list, so the rows keep its order.
            Type typeToAdd = representiveParent;
            if (type.isSimple())
            {
                typeToAdd = type;
            }
            getTableInfo().updateLineInfos(getListType());

            addRow(typeToAdd);
        }
        else if (event.isRemovingNode())
        {
            getTableInfo().updateLineInfo(type, event.getType());
        }

        if (isFlipped())
            fireTableStructureChanged();
        else
            fireTableDataChanged();
    }

    public void setFlipped (boolean flipped)
    {
        // Fires no table event, though the row and column counts change together with the flag.
        _isFlipped = flipped;
    }

    /**
     * Flipped indices shift left past the name column, as in isCellEditable. Nothing is written
     * unless the cell holds a SimpleType whose style uses no plug-in, and aValue must be a String
     * or null.
     */
    public void setValueAt (Object aValue, int rowIndex, int columnIndex)
    {
        if (isFlipped())
        {
            columnIndex--;
        }

        SimpleType simpleType = getSimpleTypeAt(rowIndex, columnIndex);
        if (simpleType != null && !simpleType.getStyle().isUsingPlugIn())
        {
            // Writes only when the text differs or either side is null, so an edit that keeps the
            // value does not call setValue.
            if (simpleType.getValue() == null || aValue == null || !((String) aValue).equals(simpleType.getValue()))
            {
                Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(simpleType, false);
                simpleType.setValue(vis, (String) aValue, false);
            }
        }
    }

    public boolean showRowHeaders ()
    {
        return _showRowHeaders;
    }

    /**
     * Applies the same swap to every line info, so the columns stay aligned entry by entry. A -1
     * on either side, which getIndexFor returns for a missing type, leaves everything as it is.
     * For example, swapFormula(0, 2) swaps the formulas of entries 0 and 2 in each column.
     */
    public void swapFormula (int from, int to)
    {
        if ((from == -1) || (to == -1))
            return;

        for (int j = 0; j < _columns.size(); j++)
        {
            ColumnInfo o = (ColumnInfo) _columns.get(j);
            o.swapFormula(from, to);
        }
    }

    /**
     * Detaches from the DOM and drops all state, so the model cannot serve cells afterwards. The
     * listener is removed only when both list and DOM are present.
     */
    public void release ()
    {
        _isComplexList = null;
        _columns = null;
        _rowHeaders = null;
        _strategy = null;
        if (_listType != null && _listType.getDOM() != null)
        {
            _listType.getDOM().removeDOMChangeListener(this);
            _listType = null;
        }
        _tableInfo = null;
    }

    public Vector getRowHeaders ()
    {
        // Rebuilds lazily when missing or empty; the returned vector is the live one, not a copy.
        if (_rowHeaders == null || _rowHeaders.size() == 0)
            fillRowHeaders();

        return _rowHeaders;
    }

    /**
     * Both orientations count the line infos, since getRowCount when flipped and getColumnCount
     * when not both equal _columns.size(). Both also read evaluate(i, row), so row is a list entry
     * index either way, and the array holds that entry's value for each line info.
     */
    public String[] getRowValues (int row)
    {
        Object object = null;
        final int cols = isFlipped() ? getRowCount() : getColumnCount();
        String[] values = new String[cols];
        for (int i = 0; i < cols; i++)
        {
            // optimize me, please.
            if (_isFlipped)
            {
                object = evaluate(i, row, false);
            }
            else
            {
                object = getValueAt(row, i);
            }
            values[i] = valueAtToString(object);
        }
        return values;
    }

    /**
     * Gives the same entry-wise values as getRowValues, with the delimiter after each value, the
     * last included. A null delimiter joins the values directly.
     */
    public StringBuffer rowToCSV (int row, final String delim)
    {
        final StringBuffer values = new StringBuffer();
        Object object = null;
        final int cols = isFlipped() ? getRowCount() : getColumnCount();
        for (int i = 0; i < cols; i++)
        {
            // optimize me, please.
            if (_isFlipped)
            {
                object = evaluate(i, row, false);
            }
            else
            {
                object = getValueAt(row, i);
            }
            values.append(valueAtToString(object));
            if (delim != null)
                values.append(delim);
        }
        return values;
    }

    private String valueAtToString (Object object)
    {
        // A SimpleType gives its value and any other Type gives null; arrays are joined with
        // commas, and anything else uses toString.
        String value;
        if (object instanceof Type)
        {
            value = null;
            if (object instanceof SimpleType)
            {
                value = ((SimpleType) object).getValue();
            }
        }
        else if (object instanceof Object[])
        {
            value = ArrayUtil.toString((Object[]) object, ",", false);
        }
        else
        {
            value = object.toString();
        }
        return value;
    }


    /**
     * Holds the SimpleType class for getColumnClass, filled on first use.
     */
    static Class simpleTypeClass;

    /**
     * A missing class surfaces as NoClassDefFoundError, with the ClassNotFoundException as its
     * cause.
     */
    static Class classForName(String className) {
    try {
       return Class.forName(className);
    } catch (ClassNotFoundException e) {
       throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
}
}
