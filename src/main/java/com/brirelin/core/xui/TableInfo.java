package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Table rendering configuration of a list.
 * <p>
 * Holds one ColumnInfo per column (or row, depending on the line direction) together with
 * the edit mode, the dialog settings and the table model and cell renderer classes.
 * The default table model class is <code>com.brirelin.core.ui.FlipOrientationTableModel</code>.
 */
public class TableInfo extends ListInfo implements Serializable, Cloneable, XUITypes {

	/**
	 * true if no edit mode is configured for the table
	 */
	private boolean _useDefaultPanelMode;

	/**
	 * column definitions
	 */
	private List<ColumnInfo>  _lineInfos;

	/**
	 * ASCOLUMN or ASROW
	 */	
	private int 		  _lineDirection;

	private boolean _allowFlippingOnTheFly = true;	

	private String _editMode;

	public static final int ASCOLUMN = 0;

	private String _tableModelClass;

	public static final int ASROW = 1;

	private String _tablePosition;

	private String _columnHeaderLabellingStrategy;

	private String _cellRendererClass;

	/**
	 * Empty instance, used by copy.
	 */
	private TableInfo() {
		// EMPTY
	}

	/**
	 * @param listType ListType
	 */
	public TableInfo(ListType listType) {
		// This constructor builds the default lines right away from the editing type of the list.
		createDefaultLineInfos(listType);
	}

	/**
	 * Constructor
	 * 
	 * @param scopeHolder Type
	 * @param listType Type
	 */
	public TableInfo(Type scopeHolder, Type listType) {
		// No lines are built here; getLineInfos starts out empty.
		super(scopeHolder, listType);
	}

	/**
	 * Constructor
	 * 
	 * @param scopeHolder Type
	 * @param listType Type
	 * @param direction int
	 * @param showSequenceNumbering boolean
	 */
	public TableInfo(Type scopeHolder, Type listType, int direction, boolean showSequenceNumbering) {
		super(scopeHolder, listType);
		_lineDirection			  = direction;
		_showSequenceNumbering = showSequenceNumbering;
		// Default lines are built only when the type is a list.
		if (listType.isList()) {
			createDefaultLineInfos((ListType) listType);
		}
	}

	/**
	 * Adds the formula of a visible structure element to the given line and moves on to the next line.
	 * 
	 * @param nodeListType ListType 
	 * @param structureElement Type
	 * @param lineInfoPosition int
	 * @return int the next line position
	 */
	private int addDefaultStructureElementToLineInfo(ListType nodeListType, Type structureElement, int lineInfoPosition) {
		// Invisible elements and positions past the last line are skipped without advancing. The
		// next visible element then takes the same line, so lines stay contiguous.
		if(!structureElement.getStyle().isVisible() || lineInfoPosition >= getLineInfos().size()) return lineInfoPosition;
		ColumnInfo line     = getLineInfo(lineInfoPosition);
		line.setUsingDefaultRendering(true);
		FormulaExpression formula = null;
		formula = getFormulaExpression(line, nodeListType, structureElement);
		line.addFormulaExpression(formula);
		lineInfoPosition++;
		return lineInfoPosition;
	}

	/**
	 * Allows adding a ColumnInfo.
	 * 
	 * @param lineInfo ColumnInfo
	 */
	public void addLineInfo(ColumnInfo lineInfo) {
		// There is no duplicate check; the order of adding gives each line's position.
		getLineInfos().add(lineInfo);
	}

	/**
	 * Looks up the formula of the line for the holder type, or creates a new one.
	 * 
	 * @param line ColumnInfo
	 * @param listeNode ListType
	 * @param holderType Type
	 * @return FormulaExpression
	 */
	private FormulaExpression getFormulaExpression(ColumnInfo line, ListType listeNode, Type holderType) {
		// An existing formula for this holder and expression is reused. Only when the lookup finds
		// none is a new expression built.
		FormulaExpression formula = holderType.getDOM().lookupFormula(holderType, line.getFormulaExpression());
		if(formula == null) {
			return new FormulaExpression(holderType,line.getFormulaExpression(), false, false);
		}
		return formula;
	}

	/**
	 * @param node 			- the actual ListType
	 * @param structureElement 	- the composite or element type
	 * @param lineInfoPosition 		- integer
	 * @return int the unchanged line position
	 */
	private int addStructureElementToLineInfo(ListType node, Type structureElement, int lineInfoPosition) {
		// Vector.get throws IndexOutOfBoundsException when the position is not below size().
		// Unlike the default variant, the position is returned unchanged.
		ColumnInfo line     		= getLineInfo(lineInfoPosition);
		line.setUsingDefaultRendering(false);
		FormulaExpression formula 	= getFormulaExpression(line, node, structureElement);
		line.addFormulaExpression(formula);
		return lineInfoPosition;
	}

	/**
	 * @return boolean
	 */
	public boolean allowFlippingOnTheFly() {
		return _allowFlippingOnTheFly;
	}

	/**
	 * @param structureElement - simpleType
	 */
	public void createFormula(SimpleType structureElement) {
		if(isUsingDefaultRendering()) {
			// Simple items only ever contribute to line 0.
			addDefaultStructureElementToLineInfo(structureElement.getParentList(), structureElement, 0);
		}
		else {
			addStructureElementToLineInfo(structureElement.getParentList(), structureElement, 0);
		}
	}

	/**
	 * Creates the default formulas, one column per visible child; abstract or choice items
	 * and simple groups with a nested choice get a single column.
	 * @param struct - The actual simplegroup or abstract list 
	 */
	private void createDefaultFormulasForColumns(CompositeType struct) {
		List 	 items  		         = struct.getComposites();
		ListType list 		         = struct.getParentList();
		boolean isSimpleGroupWithNestedChoice = false;
		// list of simple groups
		if ( !list.getEditingType().isAbstract() && list.getTypeClassification() == Type.SimpleGroupList){
			items = ((SimpleGroup) struct).getAllSimpleChildren();
			if ( items.size() == 0 ){ 
				isSimpleGroupWithNestedChoice = true; 
			}
		}
		int compositesSize = items.size();
		// Abstract or choice lists, and groups with a nested choice, get one column holding the
		// item itself. The nested choice case also forces edit mode "panel".
		boolean isAbstractOrChoice = list.getEditingType().isAbstract() || list.getEditingType().isChoice();
		if (isAbstractOrChoice) {
			compositesSize = 1;
		}
		if (isSimpleGroupWithNestedChoice) {
			compositesSize = 1;
			_editMode	   = "panel";
		}
		int    lineInfoPosition   = 0;
		Type   subType   		  = struct;
		// An invisible child does not use up a line. For example, children A (visible), B (hidden)
		// and C (visible) put A on line 0 and C on line 1. This matches createDefaultLineInfos,
		// which numbers only visible children.
		for(int i=0; i < compositesSize; i++) {
			if (!isAbstractOrChoice && !isSimpleGroupWithNestedChoice){
				subType           = (Type) items.get(i);
			} else {
				subType           = struct;
			}
			lineInfoPosition = addDefaultStructureElementToLineInfo(struct.getParentList(), subType, lineInfoPosition);
		}
	}

	/**
	 * Bridges to default or non-default methods 
	 * @param struct - The actual simplegroup or abstract list 
	 */
	public void createFormulas(CompositeType struct) {
		if (isUsingDefaultRendering()) {
			createDefaultFormulasForColumns(struct);
		} else {
			createFormulasForColumns(struct);                                                                                    
		}
	}
    
	/**
	 * Adds the formula of the structure to every configured line.
	 * @param struct - The actual simplegroup or abstract list 
	 */
	private void createFormulasForColumns(CompositeType struct) {
		ListType node	  		= null;
		int lineInfoMax = this.getLineInfos().size();
		// With configured columns, every line gets a formula whose holder is the whole item, not
		// one of its children.
		for(int lineInfoPosition=0; lineInfoPosition < lineInfoMax; lineInfoPosition++) {
			node				= struct.getParentList();
			addStructureElementToLineInfo(node, struct, lineInfoPosition);
		}
	}

	/**
	 * @return String
	 */
	public String getCancelButtonAlignment() {
		return _cancelButtonAlignment;
	}

	/**
	 * @return Point
	 */
	public Point getDialogLocation() {
		// A new Point is returned on each call, so changing it does not change this configuration.
		return new Point(_xDialogPos, _yDialogPos);
	}

	/**
	 * @param width int
	 * @param height int
	 */
	public void setDialogSize(int width, int height) {
		_dialogWidth  = width;
		_dialogHeight = height;
	}

	/**
	 * @param x int
	 * @param y int
	 */
	public void setDialogLocation(int x, int y) {
		_xDialogPos = x;
		_yDialogPos = y;
	}

	/**
	 * @return Dimension
	 */
	public Dimension getDialogSize() {
		// A new Dimension is returned on each call, so changing it does not change this
		// configuration.
		return new Dimension(_dialogWidth, _dialogHeight);
	}

	/**
	 * Return the editing-mode of the list items, e.g. "panel" or "dialog".
	 * 
	 * @return String
	 */
	public String getEditMode() {
		return _editMode;
	}

	/**
	 * @return <code>String</code>
	 */
	public String getColumnHeaderLabellingStrategy() {
		return _columnHeaderLabellingStrategy;
	}

	/**
	 * Returns ASCOLUMN or ASROW.
	 * 
	 * @return int
	 */
	public int getLineDirection() {

		return _lineDirection;
	}

	/**
	 * Return ColumnInfo.
	 * 
	 * @param position int
	 * @return ColumnInfo
	 */
	public ColumnInfo getLineInfo(int position) {
		return getLineInfos().get(position);
	}

	/**
	 * Returns List with ColumnInfo.
	 * 
	 * @return List
	 */
	public List<ColumnInfo> getLineInfos() {
		// The list is created lazily, so getLineInfos never returns null. clone and toString test
		// the field directly to avoid creating it.
		if (_lineInfos == null) {
			_lineInfos = new Vector<ColumnInfo>();
		}
		return _lineInfos;
	}

	/**
	 * Return list with the names of the lineInfos.
	 * 
	 * @return List
	 */
	public List getLineNames() {
		Vector names = new Vector();
		for (Iterator iterator = getLineInfos().iterator(); iterator.hasNext();) {
			ColumnInfo lineInfo = (ColumnInfo) iterator.next(); 
			names.add(lineInfo.getName());
		}
		return names;
	}

	/**
	 * @return String
	 */
	public String getOkButtonAlignment() {
		return _okButtonAlignment;
	}

	/**
	 * @return int
	 */
	public int getOkButtonSeqPos() {
		return _okButtonSequencePosition;
	}

	/**
	 * The table model class name, can be set to a custom model class, if configured
	 * 
	 * @return String
	 */
	public String getTableModelClass() {
		// This falls back to the default model class when none is configured. copy takes the raw
		// field, so the fallback still applies in the copy.
		if (_tableModelClass == null)
			_tableModelClass = "com.brirelin.core.ui.FlipOrientationTableModel";
		return _tableModelClass;
	}

	/**
	 * @return String
	 */
	public String getTablePosition() {
		return _tablePosition;
	}

	/**
	 * Return line width.
	 * 
	 * @param lineIndex int
	 * @return int
	 */
	public int getWidthForLine(int lineIndex) {
		return getLineInfo(lineIndex).getLineWidth();
	}

	/**
	 * Parses "x,y,width,height".
	 * 
	 * @param bounds String
	 */
	private void initDialogBounds(String bounds) {
		if (bounds != null && bounds.length() > 0) {
			StringTokenizer stringtokenizer = new StringTokenizer(bounds, ",");
			if (stringtokenizer.hasMoreTokens()) {
				// Values are read left to right, and missing trailing values leave their fields
				// unchanged. "10,20" sets the position only. A non-numeric token throws
				// NumberFormatException, which initialize does not catch.
				_xDialogPos = Integer.parseInt(stringtokenizer.nextToken());
				if (stringtokenizer.hasMoreTokens()) {
					_yDialogPos = Integer.parseInt(stringtokenizer.nextToken());
					if (stringtokenizer.hasMoreTokens()) {
						_dialogWidth = Integer.parseInt(stringtokenizer.nextToken());
						if (stringtokenizer.hasMoreTokens())
							_dialogHeight = Integer.parseInt(stringtokenizer.nextToken());
					}
				}
			}
		}
	}

	/**
	 * Parses up to two "[name,alignment]" button entries.
	 * 
	 * @param buttonSequence String
	 */
	private void initDialogButtonSequence(String buttonSequence) {
		if (buttonSequence != null && buttonSequence.length() > 0) {
			// With delimiters "[]," the text "[ok,right][cancel,left]" yields ok, right, cancel,
			// left. Any name other than "ok" sets the cancel alignment. A name without an
			// alignment is ignored.
			StringTokenizer stringtokenizer = new StringTokenizer(buttonSequence, "[],");
			String tempButtonName = null;
			String tempButtonAlignment = null;
			if (stringtokenizer.hasMoreTokens()) {
				tempButtonName = stringtokenizer.nextToken();
				if (stringtokenizer.hasMoreTokens()) {
					tempButtonAlignment = stringtokenizer.nextToken();
					if (tempButtonName.equals("ok")) {
						_okButtonAlignment = tempButtonAlignment;
						// The sequence position is the slot where "ok" appeared, 0 or 1. It is
						// left unchanged when "ok" is absent.
						_okButtonSequencePosition = 0;
					} else {
						_cancelButtonAlignment = tempButtonAlignment;
					}
					if (stringtokenizer.hasMoreTokens()) {
						tempButtonName = stringtokenizer.nextToken();
						if (stringtokenizer.hasMoreTokens()) {
							tempButtonAlignment = stringtokenizer.nextToken();
							if (tempButtonName.equals("ok")) {
								_okButtonAlignment = tempButtonAlignment;
								_okButtonSequencePosition = 1;
							} else {
								_cancelButtonAlignment = tempButtonAlignment;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the table settings of the list.
	 * 
	 * @param listType Type
	 * @param schemaListType Type
	 */
	protected void initialize(Type listType, Type schemaListType) {
		super.initialize(listType, schemaListType);
        
		// The table configuration comes from the instance first, then from the schema type. At
		// least one must exist, since tableType is dereferenced below.
		Type tableType = listType.getChild("UNNAMED1").getChild("table");
        
		if ( tableType==null ) {
			tableType = listType.getSchemaElement().getSchemaType().getType().getDirectChild("UNNAMED1").getDirectChild("table");
		}
		List lineInfosTypes           = null;

		Type editModeType             = tableType.getDirectChild("editMode");
		// With no chosen edit mode, the default panel flag is set. _editMode becomes "panel" only
		// for schema classification 194; otherwise it is not assigned here.
		Type editingType              = editModeType.getChoosenType(); 
		if ( editingType!=null ) {
			_editMode  = editingType.getName(); 
		} else {
			_useDefaultPanelMode = true; // no edit mode is configured
			if (schemaListType.getTypeClassification() == Type.ComplexGroupList) {
				_editMode  = "panel";
			}
		}
		String lineDirection          = getStringProperty(tableType, schemaListType, "direction", null);
		if (_editMode != null && _editMode.equals("dialog")) {
			// editingType is the chosen type here. Bounds are parsed before the button sequence,
			// and neither depends on the other.
			String buttonSequence = editingType.getDirectChildValue("dialogButtonSequence");
			String dialogBounds   = editingType.getDirectChildValue("dialogBounds"); 
			initDialogBounds(dialogBounds);
			initDialogButtonSequence(buttonSequence);
		}
		_columnHeaderLabellingStrategy 	    					= getStringProperty(tableType, schemaListType, "columnHeaderLabellingStrategy", null);
		_showHeader 	    = getBooleanProperty(tableType, schemaListType, "showHeader", null);
		_showBorder         = getBooleanProperty(tableType, schemaListType, "showBorder", null);
		_tablePosition 	    = getStringProperty(tableType, schemaListType, "tablePosition", null);
	    _allowFlippingOnTheFly = getBooleanProperty(tableType, schemaListType, "allowTableFlippingOnTheFly" , null);
	    // The default renderer survives only if reading fails before the cellRendererClass
	    // assignment completes. Otherwise the read value replaces it. Any exception from these two
	    // reads is swallowed.
	    _cellRendererClass = "com.brirelin.swing.ui.beans.ZebraCellRenderer";
	    try {
		    _tableModelClass   = getStringProperty(tableType, schemaListType, "tableModelClass" , null);
		    _cellRendererClass = getStringProperty(tableType, schemaListType, "cellRendererClass" , null);
	    }
	    catch (Exception ex) {
	    	// optional settings
	    }
		// The direction is always re-read here, overriding any constructor value. Only the exact
		// string "AS_COLUMN" selects ASCOLUMN; anything else, including null, gives ASROW.
		_lineDirection 	 					             = ASROW;
		boolean showSequenceNumbering                              = true;
		if (lineDirection != null && lineDirection.equals("AS_COLUMN")) {
			_lineDirection  = ASCOLUMN;
		}
		// The lineInfo child must be a list, or the cast fails.
		lineInfosTypes = (ListType) tableType.getDirectChild("lineInfo");
		initializeLineInfos(schemaListType, lineInfosTypes);
		// no configured columns: create one per child
		if( schemaListType.isList() && !((ListType)schemaListType).getEditingType().isSimple() && lineInfosTypes.size() == 0) {
			// This runs only when nothing is configured and the items are not simple. It replaces
			// the lines with one per visible child.
			createDefaultLineInfos((ListType)schemaListType);
		}
		// The filter runs after the lines exist, so it only marks list items and does not affect
		// columns.
		if(hasFilter()) {
			applyFilter();
		}
	}

	/**
	 * Initializes line infos (columns)
	 * @param schemaListType Type
	 * @param lineInfosTypes List
	 */
	public void initializeLineInfos(Type schemaListType, List lineInfosTypes) {		
		// Configured lines switch default rendering off. With none configured, the flag is left as
		// it is.
		if (lineInfosTypes.size() > 0) { setIsDefaultRendering(false); }
		// Existing lines are discarded, so calling this again replaces rather than appends.
		getLineInfos().clear();
		int defaultWidthVal       = _defaultWidth;
		for (int i = 0; i < lineInfosTypes.size(); ++i) {
			Type linfoType            = (Type)lineInfosTypes.get(i);
			int lineWidth = defaultWidthVal;

			// editor visibility
			boolean editorAlwaysVisible = new Boolean(linfoType.getDirectChildValue("editorAlwaysVisible")).booleanValue();
			// width
			lineWidth = StringUtil.getInt(
								linfoType.getDirectChildValue("width"),
					  			defaultWidthVal);			
			// hal(ign)
			int hAlign = StringUtil.getInt(
							linfoType.getDirectChildValue("hAlign"),
							-1);			
			// val(ign)
			int vAlign = StringUtil.getInt(
							linfoType.getDirectChildValue("vAlign"),
							-1);					
			String _cssHeaderStyle = linfoType.getDirectChildValue("cssHeaderStyle");
			String _cssStyle = linfoType.getDirectChildValue("cssStyle");
			
			// formula			
			SimpleType formulaExpressionType = (SimpleType) linfoType.getDirectChild("formulaExpression");
			// icon
			SimpleType iconExpressionType = (SimpleType) linfoType.getDirectChild("iconExpression");
			// context expression
			boolean allowContextNavigation =  new Boolean(linfoType.getDirectChild("keyContext").
												getDirectChildValue("allowContextNavigation")).booleanValue();
			SimpleType contextExpressionType = (SimpleType) 
				linfoType.
					getDirectChild("keyContext").
						getDirectChild("formulaExpression");
			
			// The loop index becomes the column position, and the name is left null.
			ColumnInfo line = new ColumnInfo(
                              schemaListType, 
                              i, 
                              null, 
                              formulaExpressionType.getValue(),
                              iconExpressionType.getValue(),
                              lineWidth,
                              allowContextNavigation,
                              editorAlwaysVisible,
                              contextExpressionType.getValue(),
            				  hAlign,
            				  vAlign,
					   		  _cssHeaderStyle,
					   		  _cssStyle
					   );
			addLineInfo(line);
		}
	}

	/**
	 * @return boolean
	 */
	public boolean isDialogEditMode() {
		return _editMode != null && _editMode.equals("dialog");
	}

	/**
	 * @return boolean
	 */
	public boolean isDefaultPanelEditMode() {
		return _useDefaultPanelMode ;
	}

	/**
	 * Releases all collections and subContainers
	 */
	public void release() {
		releaseLineInfos();
	}

	/**
	 * Clears the lineInfo container
	 */
	public void releaseLineInfos() {
		getLineInfos().clear();
	}

	/**
	 * Return the number of LineInfos contained in this object.
	 * 
	 * @return int
	 */
	public int size() {
		return getLineInfos().size();
	}

	/**
	 * Resets every lineInfo
	 */
	public void clearLineInfos() {
		
		for (Iterator iterator = getLineInfos().iterator(); iterator.hasNext();) {
			ColumnInfo colInfo = (ColumnInfo) iterator.next();
			colInfo.reset();
		}
	}

	/**
	 * Updates every lineInfo with the given type and modus.
	 * 
	 * @param value Type
	 * @param attribute long
	 */
	public void updateLineInfo(Type value, long attribute) {
		
		for (Iterator iterator = getLineInfos().iterator(); iterator.hasNext();) {
			ColumnInfo colInfo = (ColumnInfo) iterator.next();
			colInfo.updateLine(value, attribute);			
         }
	}

	/**
	 * Drops the formulas of all lineInfos and creates them again from the items of the list.
	 * 
	 * @param list ListType
	 */
	public void updateLineInfos(ListType list) {
		Iterator iterator = getLineInfos().iterator();
		ColumnInfo colInfo = null;
		while (iterator.hasNext()) {
			colInfo = (ColumnInfo) iterator.next();
			// addFormulaExpression appends, so formulas and icons are dropped first. Without this,
			// each update would pile up formulas from earlier runs.
			colInfo.setFormulaExpressions(null);
			colInfo.setIconExpressions(null);
		}
		int structureSize = list.size();
		Type struct = null;
		for (int i = 0; i < structureSize; i++) {
			struct = (Type) list.get(i);
			// Simple items always feed line 0 through createFormula. Composite items go through
			// createFormulas, which picks the default or configured path.
			if(struct.isSimple()) {
				createFormula((SimpleType) struct);
			}
			else {
				createFormulas((CompositeType) struct);
			}
		}
	}

	/**
	 * Method to make a copy of this TableInfo object with a new listType.
	 * 
	 * @param newListType Type
	 * @return TableInfo
	 */
	public TableInfo copy(Type newListType) {
		// The private constructor builds no default lines, so the copy holds only the lines added
		// below. When lines exist, newListType must be a ListType because of the cast.
		TableInfo copy = new TableInfo();
		// copy the configuration
		copy._allowAutoColFit                   = _allowAutoColFit;
		copy._altColFitMethod   				= _altColFitMethod;
		copy._allowFlippingOnTheFly   			= _allowFlippingOnTheFly;
		copy._allowReOrdering        			= _allowReOrdering;
		copy._allowSorting             			= _allowSorting;
		copy._autoCreateMaxOccurListItems       = _autoCreateMaxOccurListItems;
		copy._autoCreateMinOccurListItems       = _autoCreateMinOccurListItems;
		copy._cancelButtonAlignment             = _cancelButtonAlignment;		
		copy._cellRendererClass             	= _cellRendererClass;
		copy._columnHeaderLabellingStrategy     = _columnHeaderLabellingStrategy;
		copy._showHeader		                = _showHeader;
		copy._showBorder		                = _showBorder;
		copy._defaultWidth                      = _defaultWidth;
		copy._dialogHeight                      = _dialogHeight;
		copy._dialogWidth                       = _dialogWidth;
		copy._editMode                          = _editMode;
		copy._filter               				= _filter;
		copy._isDefaultRendering				= _isDefaultRendering;
		copy._isXUIControlled                   = _isXUIControlled;
		copy._lineDirection                     = _lineDirection;
		copy._okButtonAlignment                 = _okButtonAlignment;
		copy._okButtonSequencePosition          = _okButtonSequencePosition;
		copy._selectionMode        				= _selectionMode;
		copy._selectionOnly        				= _selectionOnly;
		copy._showButtons                       = _showButtons;
		copy._showCopyButton                    = _showCopyButton;
		copy._showDeleteButton                  = _showDeleteButton;
		copy._showEditButton                    = _showEditButton;
		copy._showNewButton                     = _showNewButton;
		copy._showSequenceNumbering	            = _showSequenceNumbering   ;
		copy._startupSelection                  = _startupSelection;
	    copy._tableModelClass                   = _tableModelClass;
		copy._tablePosition                     = _tablePosition ;
		copy._tableSize               			= _tableSize ;
		copy._uniqueListItemIDPath              = _uniqueListItemIDPath;
		copy._useDefaultPanelMode               = _useDefaultPanelMode;
		copy._useDeletionConfirmation           = _useDeletionConfirmation;
		copy._useZebraLook         				= _useZebraLook;
		copy._xDialogPos                        = _xDialogPos;
		copy._yDialogPos                        = _yDialogPos;
		copy._listType                          = newListType;
        copy._tableModelClass                   = _tableModelClass;
		copy._tablePosition                     = _tablePosition ;
		copy._useDefaultPanelMode               = _useDefaultPanelMode;
		int iLineInfos = getLineInfos().size();
		if (getLineInfos().size() > 0) {		
			Type nestedListType = ((ListType) newListType).getEditingType();
			List edTypeChilds = nestedListType.getDirectChildren();
			int edChildCount = edTypeChilds.size();
			// Only the first min(lines, direct children of the new editing type) lines are copied.
			// With 5 lines and 3 direct children, the copy gets 3 lines and the rest are dropped.
			for (int i = 0; i < iLineInfos; ++i) {
				ColumnInfo lineInfo = getLineInfos().get(i);
				if (i < edChildCount) {
					Type evalHolderType      = null;
					// With default rendering, line i is bound to the i-th direct child. Otherwise
					// it keeps its own holder, falling back to the new list type.
					if( isUsingDefaultRendering()) {
						evalHolderType       = (Type)edTypeChilds.get(i);
					}
					else {
						evalHolderType       = lineInfo.evalHolder();
						if(evalHolderType == null) {
							evalHolderType = newListType;
						}
					}
					ColumnInfo lineInfoCopy = lineInfo.copy(evalHolderType);
					copy.addLineInfo(lineInfoCopy);
				}
			}
		}		
		return copy;
	}

	/**
	 * @return boolean
	 */
	public boolean isPanelEditMode() {
		return _editMode != null && _editMode.equals("panel");
	}

	/**
	 * Creates default lineInfos; adds a placeholder line if none was created.
	 * @param listType ListType
	 */
	public void createDefaultLineInfos(ListType listType) {
		Type nestedType = listType.getEditingType();
		getLineInfos().clear();
		if ( nestedType.isSimple() ){
			ColumnInfo line = new ColumnInfo(nestedType, 0, nestedType.getStyle().getLabelText());
			line.setUsingDefaultRendering(true);
			addLineInfo(line);
		}
		else { 
			CompositeType comp = (CompositeType)nestedType;		
			if ( comp.isAbstract() || comp.isChoice() ) {
			    String formulaExpression = null;
			    // Abstract and choice items get a single line with no formula expression.
			    ColumnInfo line = new ColumnInfo(comp, 0, comp.getVisualName(), formulaExpression);  
			    line.setUsingDefaultRendering(true);
			    this.addLineInfo(line);
			}
			else { 
				Iterator it = comp.getComposites().iterator();
				// list of simple groups
				if ( listType.getTypeClassification() == Type.SimpleGroupList){ 
				   it = ((SimpleGroup) listType.getEditingType()).getAllSimpleChildren().iterator();
				}
				int count = 0;
				while(it.hasNext()){
					Type res = (Type) it.next();
					if(res.getStyle().isVisible()) {
						// count numbers only visible children, so positions run 0, 1, 2 without
						// gaps.
						ColumnInfo line = new ColumnInfo(res, count, res.getStyle().getLabelText());
						line.setUsingDefaultRendering(true);
						addLineInfo(line);
						count++;
					}
				}
			}
		}
		// This guarantees at least one line, for example when every child is hidden.
		if( size() == 0) { 	addLineInfo(new ColumnInfo(nestedType, 0, "no name")); }
	}

	/**
	 * No buttons are shown in selection-only mode.
	 * <p>
	 * @return boolean
	 */
	public boolean isShowingButtons() {
		// Selection-only mode hides the buttons whatever the inherited setting says.
		if (isSelectionOnly()) {
			return false;
		} else {
			return super.isShowingButtons();
		}
	}

	/**
	 * Applies the configured filter: list items matched by the filter formula are marked as disabled.
	 */
	private void applyFilter() {
		String filter = getFilter();
		
		// The filter must evaluate to a list; any other result is reported as a FormulaException.
		// That exception is only logged as a warning, so a bad filter never stops initialization.
		FormulaExpression filterExpression = new FormulaExpression(getListType(), filter);
		try {
			Object result = filterExpression.evaluateObject();
			if( result instanceof List) {
				List arrayResult = (List)result;
				if(arrayResult.size() > 0) {
					Iterator it = arrayResult.iterator();
					int index = -1;
					Type item = null;
					while(it.hasNext()) {
						item = (Type) it.next();
						index = ((ListType)getListType()).getList().indexOf(item);
						// Returned items that are not in this list are ignored. Matched items get
						// the client property with an empty value.
						if( index != -1) {
							item.putClientProperty("listItem-disabled", "");
						}
					}
				}
			}
			else {
				throw new com.brirelin.core.rule.FormulaException(new Exception("Formula does not return a nodeSet (ArrayResult). Use formula: nodes(...)"));
			}
		} catch (FormulaException e) {
			LogRegistry.getInstance().warn(this.getClass(), "Error while executing formula ("+filter+"). Reason: "+e.getLocalizedMessage());
		}
	}

	/**
	 * Clones this object including its lineInfos.
	 * 
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	protected Object clone() throws CloneNotSupportedException {
		// The lines are cloned into a new Vector, so changing the clone's lines leaves the
		// original untouched. When _lineInfos is null, the clone creates its own list lazily.
		TableInfo clone = (TableInfo) super.clone();
		if (_lineInfos != null) {
			List lis = getLineInfos();
			Vector clonedLi = new Vector(lis.size());
			for (int i = 0; i < lis.size(); i++) {
				ColumnInfo lineInfo = (ColumnInfo) lis.get(i);
				clonedLi.add(lineInfo.clone());
			}
			clone._lineInfos = clonedLi;
		}
		return clone;		
	}

	/**
	 * @return String
	 */
	public String toString() {
		StringBuffer toString = new StringBuffer();
		// _listType must be set, because it is not created lazily.
		toString.append(" -> TableInfo Listtype:" + _listType.getXPathLocation());
		if (_lineInfos != null) {
			List lis = getLineInfos();
			Vector clonedLi = new Vector(lis.size());
			for (int i = 0; i < lis.size(); i++) {
				ColumnInfo lineInfo = (ColumnInfo) lis.get(i);				
				toString.append("\n" + lineInfo.toString());
			}			
		}
		return toString.toString();
	}
	
	/**
	 * Update the linesInfo collection of holder value, and the list reference holder value.
	 * 
	 * @param type Type
	 */
	protected void update(Type type) {
		// Only the holders are re-pointed; the formulas are not rebuilt.
		_listType = type;
		if (_lineInfos != null) {
			List lis = getLineInfos();			
			for (int i = 0; i < lis.size(); i++) {
				ColumnInfo lineInfo = (ColumnInfo) lis.get(i);
				lineInfo.setHolder(type);
			}
		}
    }
}
