package com.brirelin.core.xui;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

/**
 * Internal class that provides access to all possible info stored within a list ui element,
 * carries defaults for possible missing ones and even takes default styles from
 * the global definition part of the schema-resources.
 */
public class ListInfo implements XUITypes, XUIElementPaths {

    protected Type _listType;
    protected boolean _showButtons;
	protected boolean _showNewButton;
    protected boolean _showCopyButton;
    protected boolean _showDeleteButton;
    protected boolean _showEditButton;
    protected boolean _isDefaultRendering = true;
    protected boolean _showSequenceNumbering;
    protected boolean _allowReOrdering = false;
    protected boolean _allowSorting = false;
    protected boolean _allowAutoColFit = false;
    protected boolean _isHistoryMode = false;
    protected boolean _altColFitMethod = false;
    protected String  _filter;
    protected boolean _isXUIControlled = true;
    protected boolean _useZebraLook = false;
    protected boolean _useDeletionConfirmation = false;
    protected boolean _selectionOnly;
    protected String  _uniqueListItemIDPath;
    protected int     _defaultWidth;
    protected int    _tableSize = 5;
    protected String  _selectionMode;
    protected String  _startupSelection ="none";
    protected boolean _autoCreateMinOccurListItems;
    protected boolean _autoCreateMaxOccurListItems;
    protected boolean _addListItemAfter;
    private   String  _layoutName;
    protected boolean _showHeader = true;
    protected boolean _showBorder = true;
    
    /**
     * Values for the layout name set through setLayoutName.
     */
    public static final String LAYOUT_1 = "layout-1";
    public static final String LAYOUT_2 = "layout-2";
    
    
    protected int     _xDialogPos = 100;
    protected int     _yDialogPos = 100;
    protected int     _dialogWidth = -1;
    protected int     _dialogHeight = -1;
    protected String  _okButtonAlignment = "left"; 
    protected String  _cancelButtonAlignment = "right";
    protected int     _okButtonSequencePosition = 0;

    private boolean _hideEditorPanel;
    private String _serialAddCSS;
    private String _oddCssStyle;
    private String _evenCssStyle;
    private String _headerCssStyle;
    private String _cssStyle;
    
    
    /**
     * Leaves every field at its declared default and does not call initialize, so the list type
     * stays null.
     */
    public ListInfo() {}

    /**
     * Constructs a new ListInfo object for the list type given.
     * Also needs a reference to the schema type.
     * @param xuiType
     * @param schemaType
     */
    public ListInfo(Type xuiType, Type schemaType) {
        initialize(xuiType, schemaType);
    }


    /**
     * Returns whether universal (ctrl-up,ctrl-down) reordering of list entries 
     * is allowed for the list at hand. 
     * 
     * @return if reordering is allowed
     */
    public boolean allowReOrdering() {
        return _allowReOrdering;
    }
    
    /**
     * Returns whether sorting of list entries is allowed for the list at hand. 
     * 
     * @return if sorting is allowed
     */
    public boolean allowSorting() {
        return _allowSorting;
    }
    
    /**
     * has the list a different than default xpath filter on the data ?
     */
    public boolean hasFilter() {
        // Only null counts as no filter; an empty string still reports a filter.
        return _filter != null;
    }

    /**
     * get the xpath filter of the list
     */
    public String getFilter() {
        return _filter;
    }

    /**
     * Lookup order is the list element's own value, then the global definition, then the schema
     * default of the child element. When a global constant is given and the own value is empty,
     * only the global is consulted: a missing global gives false and the schema default is
     * skipped.
     */
    protected static boolean getBooleanProperty(Type type, Type schemaType, String xuiConstant, String globalPath, String globalXuiConstant) {
        String value = type.getDirectChildValue(xuiConstant);
        boolean booleanValue = false;
        if (value == null || value.length() == 0) {
            if (schemaType != null && globalXuiConstant != null && globalXuiConstant.length() > 0) {
                // A null path means the component style section, as the four-argument overload
                // assumes.
                if (globalPath == null)
                    globalPath = "/XUI/global/style/component";
                Boolean globalDef = schemaType.getDOM().getGlobalDefinition().getBooleanProperty(globalPath + "/" + globalXuiConstant);
                if (globalDef != null)
                    return globalDef.booleanValue();
                else
                    return false;
            }
            else if (type.getDirectChild(xuiConstant) != null) {
                value = type.getDirectChild(xuiConstant).getSchemaElement().getDefaultValue();
            }
        }
        // Boolean parsing gives true only for "true" in any letter case; any other text, such as
        // "yes" or "1", gives false.
        if (value != null)
            return new Boolean(value).booleanValue();
        else
            return booleanValue;
    }

    /**
     * gets xui:xuiConstant without global attribute. Tries to take global from schema. If this is also not possible returns false
     */
    public static boolean getBooleanProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant) {	 
        return getBooleanProperty(type, schemaType, xuiConstant, null, globalXuiConstant);
    }
    
    /**
     * Returns the default width.
     * @return the default width.
     */
    public int getDefaultWidth() {
	return _defaultWidth;
    }
    
    // helper function that gets INT property from xui:xuiConstant and in case of issues takes it from /global/style/component/globalXuiConstant
    public int getIntProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant) {  	 
        return getIntProperty(type, schemaType, xuiConstant, null, globalXuiConstant);
    }   
    
    /**
     * The child must exist and be a SimpleType, or the cast or getValue() throws. A value equal to
     * the declared default counts as unset, so a global setting still wins over an explicitly
     * written default.
     */
    public int getIntProperty(Type type, Type schemaType, String xuiConstant, String globalPath, String globalXuiConstant) {
        SimpleType st = (SimpleType)type.getDirectChild(xuiConstant);
        String value = st.getValue();
        int intValue = 0;
        if  ((value == null || value.length() == 0) || (st.getDefaultValue() != null && st.getDefaultValue().equals(value))) {
            if (schemaType != null && globalXuiConstant != null && globalXuiConstant.length() > 0) {
                if (globalPath == null)
                    globalPath = "/XUI/global/style/component";
                Integer globalDef = schemaType.getDOM().getGlobalDefinition().getIntProperty(globalPath + "/" + globalXuiConstant);
                if (globalDef != null)
                    return globalDef.intValue();
                else
                    return 0;
            }
            else if (value == null || value.length() == 0) {
                // This is reached only when no global constant is given, so the schema default
                // fills an empty value.
                value = type.getDirectChild(xuiConstant).getSchemaElement().getDefaultValue();
            }            
        }
        // Non-numeric text throws NumberFormatException rather than falling back to 0.
        if (value != null)
            return new Integer(value).intValue();
        else
            return intValue;
    }
    
  
    /**
     * Returns the selectionMode property
     */
    public String getSelectionMode() {
	// Lazily defaults to "single" and stores it, so later calls see the same value.
	if (_selectionMode == null)
	    _selectionMode = "single";
	return _selectionMode;
    }

    /**
     * Returns the startupSelection property
     */
    public String getStartupSelection() {
	return _startupSelection;
    }

    /**
     * Returns the uniqueListItemIDPath property
     */
    public String getListItemIDPath() {
	return _uniqueListItemIDPath;
    }
    

    /**
     * Returns a string value for a given xuiConstant. Uses as well the global default value if exists (eg. for Address.tablesize takes global tableSize).
     * @param type
     * @param xuiConstant
     */
    public static String getStringProperty(Type type, Type schemaType, String xuiConstant, String globalXuiConstant) {
        String value = type.getDirectChildValue(xuiConstant);
        if (value == null || value.length() == 0) {
            if (schemaType != null && globalXuiConstant != null && globalXuiConstant.length() > 0) {
                value = schemaType.getDOM().getGlobalDefinition().getStringProperty("/XUI/global/style/component/" + globalXuiConstant);
            }
        }
        if (value == null || value.length() == 0) {
            // The child element must exist here, or this throws; the result may still be null when
            // the schema declares no default.
            value = type.getDirectChild(xuiConstant).getSchemaElement().getDefaultValue();
        }
        return value;
    }
    
    /**
     * Returns the tablesize property
     */
    public int getTableSize() {
	return _tableSize;
    }
    

    public void setTableSize(int tableSize) {
        _tableSize = tableSize;
    }
    
    /**
     * Stores the schema type, not the XUI list type, as the list type. schemaType must not be null
     * because its schema element is read below without a check.
     */
    protected void initialize(Type list, Type schemaType) {
	_listType = schemaType;
	_isXUIControlled = true;
	// The auto-create and add-after flags read their globals from the general section, not the
	// component style section.
	_autoCreateMinOccurListItems = getBooleanProperty(list, schemaType, "autoCreateMinOccurListItems", "/XUI/global/general", "autoCreateMinOccurListItems");
	_autoCreateMaxOccurListItems = getBooleanProperty(list, schemaType, "autoCreateMaxOccurListItems", "/XUI/global/general", "autoCreateMaxOccurListItems");
    _addListItemAfter = getBooleanProperty(list, schemaType, "addListItemAfter", "/XUI/global/general", "addListItemAfter");
    // A null global constant turns off the global lookup, so only the element's value or its
    // schema default applies.
    _hideEditorPanel = getBooleanProperty(list, schemaType, "hideEditorPanel", null);
    _showSequenceNumbering = getBooleanProperty(list, schemaType, "showSequenceNumbering", null);
    _defaultWidth = getIntProperty(list, schemaType, "columnWidth", null);
    // The element is named visibleRowCount, but its global counterpart is visibleListItems. The
    // result replaces the field default of 5, and is 0 when no global is set.
    _tableSize = getIntProperty(list, schemaType, "visibleRowCount", "/XUI/global/style/component", "visibleListItems");
    if (schemaType.getSchemaElement().getMaxOccurs() != -1 && _tableSize > schemaType.getSchemaElement().getMaxOccurs()) {
    }	
	_allowReOrdering = getBooleanProperty(list, schemaType, "allowReOrdering", null);
	_allowSorting = getBooleanProperty(list, schemaType, "allowSorting", null);
	_allowAutoColFit = getBooleanProperty(list, schemaType, "allowAutoColFit", null);
    _altColFitMethod = getBooleanProperty(list, schemaType, "altColFitMethod", null);
    _filter = getStringProperty(list, schemaType, "filter", null);
    _selectionMode = getStringProperty(list, schemaType, "selectionMode", null);
	_startupSelection = getStringProperty(list, schemaType, "startupSelection", null);
	_useZebraLook = getBooleanProperty(list, schemaType, "useZebraLook", null);
	_selectionOnly = getBooleanProperty(list, schemaType, "selectionOnly", null);
	_uniqueListItemIDPath = getStringProperty(list, schemaType, "uniqueListItemIDPath", null);

	//XUI =========
    _showButtons = getBooleanProperty(list, schemaType, "showButtons", null);
	_showNewButton = getBooleanProperty(list, schemaType, "showNewButton", null);
    _showCopyButton = getBooleanProperty(list, schemaType, "showCopyButton", null);
    _showDeleteButton = getBooleanProperty(list, schemaType, "showDeleteButton", null);
    _showEditButton = getBooleanProperty(list, schemaType, "showEditButton", null);
    _useDeletionConfirmation = getBooleanProperty(list, schemaType, "useDeletionConfirmation", null);

	_oddCssStyle = getStringProperty(list, schemaType, "oddCssStyle", null);
	_evenCssStyle = getStringProperty(list, schemaType, "evenCssStyle", null);
	_oddCssStyle = getStringProperty(list, schemaType, "oddCssStyle", null);
	_headerCssStyle = getStringProperty(list, schemaType, "headerCssStyle", null);
	_cssStyle = getStringProperty(list, schemaType, "cssStyle", null);

    }
    
    public boolean isSelectionOnly() {
	   return _selectionOnly;
    }
    
    /**
     * Returns the value just set, not the previous one.
     */
    public boolean setIsSelectionOnly(boolean selectionOnly) {
	    _selectionOnly = selectionOnly;
	    return selectionOnly;
    }
    
    /**
     * Returns the CSS style for odd rows.
     */
    public String getCSSOddStyle() {
    	return _oddCssStyle;
    }

	/**
	 * Returns CSS Style defined by the "xui:cssStyle" element
	 */
    public String getCSSStyle() {
		return _cssStyle;
    }
    
    public String getCSSHeaderStyle() {
    	return _headerCssStyle;
    }

    /**
     * Returns the CSS style for even rows.
     */
    public String getCSSEvenStyle() {
	    return _evenCssStyle;
    }

    public void setCSSOddStyle(String style) {
    	_oddCssStyle = style;
    }

    public void setCSSEvenStyle(String style) {
    	_evenCssStyle = style;
    }
    
    
    /**
     * Is this an instance of this list being used in a default list template ?.
     */
    public boolean isUsingDefaultRendering() {
        return _isDefaultRendering;
    }

    /**
     * Sets the default rendering flag.
     * @param defaultRendering
     */
    public void setIsDefaultRendering(boolean defaultRendering) {
	_isDefaultRendering = defaultRendering;
    }

    /**
     * Sets the is-xui-controlled flag.
     * @param isControlled
     */
    
    public void setIsXUIControlled(boolean isControlled) {
	_isXUIControlled = isControlled;
    }
    
    /**
     * Whether the list should show sequence numbers for the rows.
     */
    public boolean showSequenceNumbering() {
	return _showSequenceNumbering;
    }
    
    
    /**
     * Whether to NOT show the Details-'editor-panel'.
     */
    public boolean hideEditorPanel() {
    	return _hideEditorPanel;
    }
    
    /**
     * Whether the list wants a zebra-like look by color alternation for even and
     * odd list entries.
     */
    public boolean useZebraLook() {
	return _useZebraLook;
    }

    
    /*
     * Buttons and their according Property Getters
     */
    public boolean isShowingButtons() {
        return _showButtons;
    }

    public void setShowButtons(boolean showButtons) {
        _showButtons = showButtons;
    }
    
    public boolean isShowingNewButton() {
	return _showNewButton;
    }
    
    public boolean isShowingCopyButton() {
	return _showCopyButton;
    }

    public boolean isShowingDeleteButton() {
	return _showDeleteButton;
    }
    
    public void setShowingNewButton(boolean show) {
	this._showNewButton = show;
    }
    
    public void setShowingCopyButton(boolean show) {
	this._showCopyButton = show;
    }
    

    public void setShowingDeleteButton(boolean show) {
	this._showDeleteButton = show;
    }

    public boolean isShowingEditButton() {
	return _showEditButton;	
    }
    
    public boolean isUsingDeletionConfirmation() {
	return _useDeletionConfirmation;
    }

	public boolean isAutoCreateMinOccurListItems() {
		return _autoCreateMinOccurListItems;
	}

	public boolean isAutoCreateMaxOccurListItems() {
		return _autoCreateMaxOccurListItems;
	}

    public boolean isAddListItemAfter() {
        return this._addListItemAfter;
    }
    
    public void setAddListItemAfter(boolean after) {
        this._addListItemAfter = after;
    }
    
    
    /**
     * Returns the schema type of the list used by this instance. 
     * @return the list schema type.
     */
    protected Type getListType() {
	return _listType;
    }

    /**
     * The edit button is not counted: a list showing only an edit button is reported as not
     * modifiable. With showButtons off, the individual flags are ignored.
     */
    public boolean canModifyList() { 
	if (!isShowingButtons()) {
	    return false;
	} else if (!isShowingCopyButton() && !isShowingDeleteButton() && !isShowingNewButton()) {
	    return false;
	}
	return true;
    }

    public boolean allowAutoColFit() {
        return _allowAutoColFit;
    }

    public boolean isAltColFitMethod() {
        return _altColFitMethod;
    }

    public String getLayoutName() {
        return _layoutName;
    }

    public boolean isHistoryMode() {
    	return _isHistoryMode;
    }

    public boolean isShowingHeader() {
    	return _showHeader;
    }
    
    public boolean isShowingBorder() {
    	return _showBorder;
    }

    public void setLayoutName(String _layoutName) {
        this._layoutName = _layoutName;
    }
    
    public void setHistoryMode(boolean isHistoryMode) {
    	this._isHistoryMode = isHistoryMode;
    }
    
    public void setSerialAddCssStyle(String css) {
    	this._serialAddCSS = css;
    }
    
    public String getSerialAddCSS() {
    	return(_serialAddCSS);
    }
}
