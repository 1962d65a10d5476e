package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;


/**
 * Table cell data holder used during parsing and rendering.<br>
 * The cell can be one of:<br>
 * (a) LABEL ---> show NLS value<br>
 * (b) LABEL (Hyperlink Label is set if trm:leafLabelHRef is set) ---> show leaf or table child value (xsd3)<br>
 * (c) BUTTON ---> render as button<br>
 */
public class TableCell implements Cloneable, Comparable {

  /**
   * Type that typically equals to $$cell. In case of calculated fields this
   * becomes a virtual internal type under cell<br>
   * The cell value is not set here which is <code>Type.getValue()</code>. In
   * case of calculated fields, the <code>getValue<code> of the virtual type is set
   * after evaluating the formula itself.
   */
  private Type _ownerType;

  /**
   * Type that this cell references which is simply done by evaluating the
   * xpathCell (e.g.: .../content/table/row[...]/cell) of the cell
   */
  private Type _refType;

  /**
   * The NLS context of the page layout this cell belongs to
   */
  private String _nlsContext;

  private String _labelType;

  private String _origDimension;

  private String _dimension;

  private String _text;

  /**
   * The cell text if it is set in the table cell
   */
  private String _cellText;

  private String _url;

  private String _urlTarget;

  private String _xpath;
  
  private boolean _isXPathLabel = false;

  private FormulaExpression _formula;
  
  private String _formulaExpression;

  private boolean _isButton;
  
  private boolean _isLabel;

  /**
   * Label type header supports name & size too!
   */
  private String _fontName;

  private String _ruleId;

  private Integer _fontSize;

  private Integer _focusIndex;

  private String _fontStyle;

  private String _cssStyle;
  
  private String _nlsKey;
  
  private String _cssElementStyle;

  private Color _fontColor;

  /**
   * Row number in which the cell is present.
   */
  private int _rowIndex = -1;

  /**
   * Col number in which the cell is present.
   */
  private int _colIndex = -1;
  
  /** Cell horizontal alignment */
  private String _horizontalAlignment = null;

  /** Cell vertical alignment */
  private String _verticalAlignment = null;
  
  /**
   * The number of rows the cell should spawn from the starting row. Required
   * when cell dimension is present.
   */
  private int _rowSpan = -1;

  /** 
   * Number of columns the cell should spawn from the starting column. 
   * Required when cell dimension is present.
   */
  private int _colSpan = -1;

  /**
   * Indicates if the default font color should be used, in case no font color
   * is specified.
   */
  boolean _useDefaultFontColor = false;
  
  /** Cell identifier */
  private String _areaID;
  
  /** Indicates if the cell is coming from global content. */
  private boolean _isGlobal = false;
    
  /**
   * @param ownerType
   *          Type referencing the TableCell - typically $$cell type
   * @see #TableCell(Type, Type, String, boolean)
   */
  public TableCell(Type ownerType, Type cellType, String dimension) {
    this(ownerType, cellType, dimension, false);
  }
  
  /**
   * Creates a TableCell instance.<br>
   * 
   * @param ownerType
   *          Type referencing the TableCell - typically $$cell type
   * @param cellType
   *          Type representing the cell content which is normally
   *          $$cell/choosenType
   * @param dimension
   *          Dimension of the cell
   * @param isGlobal
   *          Indicates if the cell is coming from global content.
   */
  public TableCell(Type ownerType, Type cellType, String dimension, boolean isGlobal) {
    this._isButton = false;
    this._isLabel = false;
    this._isGlobal = isGlobal;
    // NLS CONTEXT SOLVING - special table cell context
    if (cellType != null) {
      this._nlsContext = NLS.getNLSPageLayoutContext(cellType);
    }

    // The owner must be set before initLabel, because a formula label replaces _ownerType with a
    // virtual type.
    this._ownerType = ownerType;
    
    if (cellType.getName().equals("label")) {
      initLabel(ownerType, cellType);
    } else if (cellType.getName().equals("button")) {
      initButton(cellType);
    } else {
      // === NOT image, label or button - in this case it's a referenced field ===
      this._labelType = cellType.getName();
      this._text = ((SimpleType) cellType).getValue();

      // view chooser settings: the referenced type is viewed in the context of the owner
      Type type = getXPathReferencedType(ownerType);
      if (type != null) {
        type.setViewContextType(ownerType);
      }
    }

    Type cell = (cellType.getParent("cell"));
    
    initFocusIndex(cell);
    this.setCSSStyle(cell.getDirectChildValue("cssStyle"));
    this.setNlsKey(cellType.getDirectChildValue("nlsKey"));

    // Dimension parsing comes last and only fills index, span, alignment and dimension fields, so
    // it does not depend on the cell kind.
    if (dimension != null) {
      convertDimension(dimension);
    }
  }  

  /**
   * @return label type (potentially including text)
   */
  public String getLabelType() {
    return _labelType;
  }

  /**
   * @return true if it is type image
   */
  public boolean isImage() {
    return getLabelType() != null && getLabelType().equals("image");
  }

  /**
   * @return Type which is referenced by this cell, resolved from the owner type
   */
  public Type getXPathReferencedType() {
    return getXPathReferencedType(getType());
  }

  /**
   * Returns the type which gets referenced by this cell!
   * 
   * @param ownerType
   *          Type containing this cell - the ownerType is needed to resolve the
   *          xpath
   * @return Type which is referenced by this cell
   */
  public Type getXPathReferencedType(Type ownerType) {
    // Buttons and images never reference a type. Otherwise _text takes precedence over _xpath as
    // the path.
    if (isButton() || isImage()) {
      return null;
    } else if (_text != null) {
      return getXPathReferencedType(ownerType, _text);
    } else {
      return getXPathReferencedType(ownerType, _xpath);
    }
  }
  
  /**
   * Returns the type which gets referenced by this cell!<br>
   * The result is cached - this method can be called multiple times for one
   * cell.
   * 
   * @param ownerType
   *          Type containing this cell - the ownerType is needed to resolve the
   *          xpath
   * @param path
   *          path pointing to the referenced type
   * @return Type which is referenced by this cell
   */
  public Type getXPathReferencedType(Type ownerType, String path) {
    // The cached type is reused until it is released. While the cache holds, the path argument is
    // ignored, so a different path on a later call has no effect.
    if (_refType != null && !(_refType.isReleased())) {
      return _refType;
    } else {
      _refType = evalXPathReferencedType(ownerType, path, false);
      return _refType;
    }
  }

  /**
   * Evaluates the Type referenced by the path!
   * 
   * @param ownerType
   *          the Type to start with
   * @param path
   *          the path pointing to a Type (typically a cell)
   * @return the referenced Type - if it exists
   */
  public static Type evalXPathReferencedType(Type ownerType, String path, boolean isXUIEditor) {
    if (ownerType != null && path != null && !path.equals("")) {
      List types = TypePathExecuter.getInstance().processXPath(
          ownerType, path, false, false, isXUIEditor, false, true);

      if (types != null && (!types.isEmpty())) {
        // Only the first matching type is used when the path selects several.
        return (Type) types.get(0);
      } else {
        // CELL could not be found
        if (LogRegistry.getInstance().logInfos()) {
          LogRegistry.getInstance().info(TableCell.class,
              "Cell not found:" + path + " owner:"
                  + ownerType.getXPathLocation());
        }
      }

    }
    return null;
  }

  /**
   * @return the internal dimension "x,y[,colSpan,rowSpan][,hAlign,vAlign]"
   */
  public String getDimension() {
    return _dimension;
  }

  public void setDimension(String newDimension) {
    _dimension = newDimension;
  }

  /**
   * @return the formula of this cell, if any
   */
  public FormulaExpression getFormula() {
    return _formula;
  }

  /**
   * @return the tooltip text of this cell, or null if none is defined
   */
  public String getToolTipText() {
    // This is the same two-token NLS key as getLabel uses. The style's tooltip comes first, and
    // the xpath-referenced type's tooltip is the fallback.
    String nlsDimension = _origDimension;
    StringTokenizer st = new StringTokenizer(_origDimension == null ? "" : _origDimension,",");
    if (st.hasMoreTokens()){
      nlsDimension = st.nextToken();
    }
    if (st.hasMoreTokens()){
      nlsDimension +="," + st.nextToken();
    }
    String toolTip = null;
    if (getType().getStyle()!=null){
      toolTip = getType().getStyle().getNLS(_nlsContext,nlsDimension,"tooltip");
      if (toolTip == null && _xpath != null){
        Type type = TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
        if (type != null){
          toolTip = type.getStyle().getLabelToolTip();
        }
      }
    }
    return toolTip;
  }

  /**
   * @return the label text shown for this cell
   */
  public String getLabel() {
    
    // The NLS key is formed from the first two tokens only: "2,3,5,6,left,top" becomes "2,3".
    String nlsDimension = _origDimension;
    if(_origDimension!=null){
      String[] dims = TextTools.tokenize(_origDimension,",");
      if (dims!=null){
        if (dims.length>0){
          nlsDimension = dims[0];
        }
        if (dims.length>1){
          nlsDimension +="," + dims[1];
        }
      }
    }
    // The lookup order decides the label: explicit NLS key, then formula, then button, then xpath
    // label, then text-less labels, and finally the raw text.
    if (getNlsKey() != null){
      /*!!!! PROVIDES THE RESOLVED NLS VALUE !!!!*/
      return getType().getDOM().getNLS().get(getNlsKey());
    }else if (hasFormula()) {
      try {
        return getFormula().evaluate();
      } catch (FormulaException ex) {
        return null;
      }
    } else if (isButton()) {
      /*!!!! PROVIDES THE RESOLVED NLS VALUE OR THE INTERNAL NLS VALUE OF THE BUTTON !!!!*/
      String nlsText =getType().getStyle().getNLS(_nlsContext,nlsDimension,null);
      
      // A button without an NLS entry falls back to its name or action value.
      if (nlsText == null){
        return getText();
      }
      return nlsText;
    }else if (isXPathLabel() && _xpath !=null){
      Type type = null;
      String text = null;
      /*!!!! PROVIDES THE RESOLVED XPATH VALUE OR EXPLICITELY SET NLS VALUE !!!!*/
      type= TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
      if (type != null){
        // An NLS entry for this position wins over the referenced type's own label text.
        text=getType().getStyle().getNLS(_nlsContext,nlsDimension,null);
        if (text == null){
          text = type.getStyle().getLabelText();
        }
      }
      return text;
    }else if (_text==null){
      String nlsText =getType().getStyle().getNLS(_nlsContext,nlsDimension,null);
      if (nlsText != null){
        return nlsText;
      }else{
        String globalUserPropertyText= TextTools.replaceGlobalUserProperties(_text,_ownerType.getDOM());
        if(globalUserPropertyText != null){
          return globalUserPropertyText;
        }
        if (_cellText != null){
          return _cellText;  
        }
      }
      return null;
    }
    /*!!!! PROVIDES THE PATH OR NLS VALUE !!!!*/
    return _text;
  }

  /**
   * @return String
   */
  public String getLabelHRef() {
    Type type = null;
    String text = null;
    
    if (isXPathLabel() && _xpath !=null){
      type= TypePathExecuter.getInstance().getTypeForXPath(_ownerType, _xpath);
      if (type != null){
        text   = type.getStyle().getLeafLabelHRef();
      }
    }
    return text;
  }

  public Type getType() {
    return _ownerType;
  }

  /**
   * @return String
   */
  public String getURL() {
    // Only values starting with "${" are resolved against the application properties; others are
    // returned unchanged.
    if (_url != null && _url.startsWith("${")) {
      return MathEvaluator.translateVar(getType().getDOM().getApplicationProperties(),_url).toString();
    }
    return _url;
  }

  /**
   * @return String
   */
  public String getURLTarget() {
    return _urlTarget;
  }

  /**
   * @return boolean
   */
  public boolean hasFormula() {
    return _formula != null;
  }

  /**
   * Returns the text which initialized this cell.<br>
   * It might be a path pointing to a Type or the explicitly set text.
   * 
   * @return the text initializing this cell
   */
  public String getText() {
    return _text;
  }

  /**
   * Checks if the TableCell refers to an XPath.
   * @return Returns if the TableCell refers to an XPath.
   * 
   */
  public boolean isXPathLabel() {
    return _isXPathLabel;
  }

  private void initButton(Type cellType) {
    this._isButton = true;
    this._text = cellType.getDirectChildValue("name");
    SimpleType actionType;
    Type classType;
    // A simple chosen type supplies both the label type (its name) and the text (its value),
    // replacing the text taken from "name".
    if (cellType.getChoosenType().isSimple()) {
      actionType = (SimpleType) cellType.getChoosenType();
      _labelType = actionType.getName();
      _text = actionType.getValue();
    } else {
      classType = cellType.getChoosenType();
      _labelType = classType.getDirectChildValue("className");
      _ruleId = cellType.getDirectChildValue("ruleRef");
      // if the labelType is null and _isSelector is true, then the button is a
      // selector
      if (_labelType == null) {

        // Boolean parsing ignores case and treats null or any other text as false, so only "true"
        // makes a selector. A selector has an empty text.
        boolean isSelector = new Boolean(cellType.getDirectChildValue("isSelector")).booleanValue();
        if (isSelector) {
          _labelType = "selector";
          _text = "";
        } else {
          _labelType = "no name";
        }
      }
    }
  }

  private void initLabel(Type ownerType, Type cellType) {
    /* labels */
    _labelType = cellType.getDirectChildValue("labelType");
    if (_labelType == null)
      _labelType = "label";
    
    this._formulaExpression = cellType.getDirectChildValue("formulaExpression");
    // A formula takes precedence over an xpath; with a formula present, the xpath child is never
    // read.
    if (_formulaExpression != null && _formulaExpression.length() > 0) {
      initFormulaExpression(ownerType, _formulaExpression);
    } else {
      String xpath = cellType.getDirectChildValue("xpath");
      if (xpath != null && xpath.length() > 0) {
        _isXPathLabel = true;
        _xpath = xpath;
        // Clearing _text makes getXPathReferencedType resolve through _xpath instead.
        _text = null;
      }
    }
    _url = cellType.getDirectChildValue("url");
    _urlTarget = cellType.getDirectChildValue("target");
    this._isLabel = true;
    this._areaID = cellType.getDirectChildValue("areaID");
    
    /*pre fill font*/
    Type labelFontType = cellType.getDirectChild("font");
    if (labelFontType != null) {
      _fontName = labelFontType.getDirectChildValue("name");
      String fontSize = labelFontType.getDirectChildValue("size");
      if (fontSize != null && fontSize .length() > 0) {
        // Integer.valueOf throws NumberFormatException for a non-integer size, which aborts
        // construction.
        _fontSize = Integer.valueOf(fontSize);
      }
      _fontStyle = labelFontType.getDirectChildValue("style");
      _cssElementStyle = labelFontType.getDirectChildValue("cssStyle");
      String fontColor = labelFontType.getDirectChildValue("color");
      if (fontColor != null && fontColor .length() > 0) {
        _fontColor = TextTools.createColor(fontColor);
      }
    }
    
  }

  private void initFocusIndex(Type cellType) {
    String focusIndex = cellType.getDirectChildValue("focusIndex");
    if (focusIndex != null && focusIndex.length() > 0) {
      // Integer.valueOf throws NumberFormatException for a non-integer focusIndex.
      this.setFocusIndex(Integer.valueOf(focusIndex));
    }
  }
  
  /**
   * Returns the label's font name.
   * 
   * @return String
   */
  public String getLabelFontName() {
    return _fontName;
  }

  /**
   * @return String
   */
  public String getLabelFontStyle() {
    return _fontStyle;
  }
  
  /**
   * @return String
   */
  public String getCSSStyle() {
    return _cssStyle;
  }
  
  /**
   * @param style String
   */
  public void setCSSStyle(String style) {
    _cssStyle = style;
  }
  
  /**
   * @return String
   */
  public String getNlsKey() {
    return _nlsKey;
  }
  
  /**
   * @param _nlsKey String
   */
  public void setNlsKey(String _nlsKey) {
    this._nlsKey = _nlsKey;
  }  

  /**
   * @return String
   */
  public String getCSSElementStyle() {
    return _cssElementStyle;
  }

  /**
   * @return String
   */
  public String getAreaID() {
    return _areaID;
  }

  /**
   * Sets the cell id
   * 
   * @param id String
   */
  public void setAreaID(String id) {
    this._areaID = id;
  }

  /**
   * @return int
   */
  public int getLabelFontStyleAsInt() {
    if (getLabelFontStyle() == null) {
      return Font.PLAIN;
    } else if (getLabelFontStyle().equals("bold")) {
      return Font.BOLD;
    } else if (getLabelFontStyle().equals("italic")) {
      return Font.ITALIC;
    } else if (getLabelFontStyle().equals("normal")) {
      return Font.PLAIN;
    } else if (getLabelFontStyle().equals("underline")) {
      // Font.BOLD is 1 and Font.PLAIN is 0, so "underline" yields the bold value and
      // "ROMAN_BASELINE" the plain value.
      return 1;
    } else if (getLabelFontStyle().equals("bolditalic")) {
      return Font.BOLD + Font.ITALIC;
    } else if (getLabelFontStyle().equals("ROMAN_BASELINE")) {
      return 0;
    } else
      return Font.PLAIN;
  }

  /**
   * @return Integer
   */
  public Integer getLabelFontSize() {
    return _fontSize;
  }
  
  /**
   * @return int
   */
  public int getLabelFontSizeAsInt() {
	  if(getLabelFontSize() != null)
		  return getLabelFontSize();
	  // Without an explicit size, the current look-and-feel label font size is used.
	  FontUIResource fontResource = (FontUIResource) UIManager.getDefaults().get("Label.font");
	  return fontResource.getSize();
  }

  /**
   * @return Color
   */
  public Color getLabelFontColor() {
    // The default colour is computed once and cached in _fontColor, and the default flag is set.
    // Later calls return the cached colour even if the global definition changes.
    if (_fontColor == null) {
      _useDefaultFontColor = true;
      if (getLabelType().equals("header")) {
        _fontColor = getType().getDOM().getGlobalDefinition().getHeaderTextColor();
      } else {
        _fontColor = (Color) UIManager.getDefaults().get("Label.foreground");
      }
    }
    return _fontColor;
  }

  /**
   * @return boolean
   */
  public boolean useDefaultFontColor() {
    return _useDefaultFontColor;
  }

  public boolean isButton() {
    return _isButton;
  }
  
  public boolean isLabel() {
    return _isLabel;
  }
  
  /**
   * Sets up the formula of this cell and replaces the owner type by a virtual
   * type carrying the formula.
   */
  private void initFormulaExpression (Type ownerType, String formulaExpression) {
    VirtualType virtualType = new VirtualType(ownerType);
    
    //lookup FormulaExpression in DOM
    FormulaExpression fe = ownerType.getDOM().lookupFormula(ownerType, formulaExpression);
    
    if (fe == null) {
      _formula = new FormulaExpression(ownerType, formulaExpression, this, true);
    } else {
      _formula = fe;
    }
    
    virtualType.setFormulaExpression(this._formula);
    XUIDefinition xuiDefinition = new XUIDefinition(virtualType,null);
    virtualType.setUIDefinition(xuiDefinition);
    // An empty text makes the reference lookup go through _text, and evalXPathReferencedType
    // returns null for an empty path, so a formula cell references no type.
    this._text = "";
    this._ownerType = virtualType;
  }

  /**
   * Copy for another owner type - for repeatable cells in tables etc.
   * 
   * @return the copied cell
   */
  public TableCell clone (Type ownerType) {
    TableCell cell = null;
    Type type;
    try {
      cell = (TableCell) clone();
      cell._ownerType = ownerType;
      if (_formulaExpression!=null){
        // This replaces the clone's owner with a fresh virtual type around the new owner, so the
        // formula evaluates in the new row's context.
        cell.initFormulaExpression(ownerType, _formulaExpression);
      }
      type = evalXPathReferencedType(ownerType, (_text != null) ? _text : _xpath, false);
      if (type != null) {
        type.setViewContextType(ownerType);
      }
      
      // Object.clone copies fields shallowly, so the clone starts with this cell's cached
      // reference. Clearing it makes the next lookup resolve against the new owner.
      cell._refType = null;
      
    } catch (CloneNotSupportedException ex) {

    }
    return cell;
  }

  /**
   * @param dimension
   */
  private void convertDimension(String dimension) {
    String xCoordinate = null;
    String yCoordinate = null;
    String rowSpan = null;
    String colSpan = null;
    String hAlign = null;
    String vAlign = null;
    
    // The untouched dimension is kept because the NLS and tooltip lookups are keyed by its first
    // two tokens.
    this._origDimension = dimension;
    StringTokenizer st = new StringTokenizer(dimension, ",");
    int countTokens = 0;
    String[] values = null;
    values = new String[st.countTokens()];
    countTokens = st.countTokens();
    
    for (int i = 0; i < countTokens; i++) {
      String nextToken = st.nextToken();
      values[i] = nextToken;
    }
    
    // Tokens are read as "x,y[,colEnd,rowEnd][,...]" with 0-based coordinates; x and y become
    // 1-based indexes, so "2,3" gives _colIndex 3, _rowIndex 4 and the internal dimension "3,4".
    for (int j = 0; j < values.length; j++) {
      try {
        if (StringUtil.isFloatString(values[j])) {
          Float floatValue = new Float(values[j]);
          // Any negative token, at whatever position, replaces xCoordinate with "0:g(<value>)" and
          // sets no index or span.
          if (floatValue.floatValue() < 0) {
            xCoordinate = "0:g(" + floatValue + ")";
          } else {
            if (j == 0) { // colIndex
              this._colIndex = floatValue.intValue() + 1;
              xCoordinate = "" + _colIndex;
            }
            if (j == 1) { // rowIndex
              this._rowIndex = floatValue.intValue() + 1;
              yCoordinate = "" + _rowIndex;
            } else if (j == 2 || j == 4) { // colSpawn
              //es gibt ein colSpawn !!
              int value = Integer.valueOf(values[0].trim()).intValue() - 1;
              int jValue = Integer.valueOf(values[j].trim());
              // check if it is negative
              if (value < 0) {
                if (value == -1)
                  colSpan = "" + (jValue - value);
                else
                  colSpan = "" + (floatValue.intValue() + value);
              } else
                colSpan = "" + (floatValue.intValue() - value);
            } else if (j == 3 || j == 5) {
              //es gibt ein rowSpawn !!
              int value = Integer.valueOf(values[1].trim()).intValue() - 1;
              int jValue = Integer.valueOf(values[j].trim());
              if (value < 0) {
                if (value == -1)
                  rowSpan = "" + (jValue - value);
                else
                  rowSpan = "" + (floatValue.intValue() + value);
              } else
                rowSpan = "" + (floatValue.intValue() - value);
            }
          }
        } else {
          if (j == 2) {
            hAlign = values[j].trim();
          }
          else if (j == 3) {
            vAlign = values[j].trim();
          }
        }
      } catch (NumberFormatException e) {
        if (j == 2) {
          hAlign = values[j].trim();
        }
        else if (j == 3) {
          vAlign = values[j].trim();
        }
      }
    }

    String internalDimension = null;
    // The dimension stays null unless both x and y were parsed. Spans and alignments are appended
    // only in complete pairs, always in the order "x,y,colSpan,rowSpan,hAlign,vAlign".
    if (xCoordinate != null && yCoordinate != null) {
      internalDimension = xCoordinate + "," + yCoordinate;
      if (colSpan != null && rowSpan != null){
        this._rowSpan = Integer.parseInt(rowSpan);
        this._colSpan = Integer.parseInt(colSpan);
        internalDimension += "," + colSpan + "," + rowSpan;
      }
      if (hAlign != null && vAlign != null)
        internalDimension += "," + hAlign + "," + vAlign;
    }
    this._horizontalAlignment = hAlign;
    this._verticalAlignment = vAlign;
    this._dimension = internalDimension;
  }
  
  /**
   * For a mutlicolumn cell, widths will store the width
   * of all columns. 
   * @param widths the widths of all columns
   * @return the width for this cell which is the sum of all
   * column widths that this cell holds.
   */
  public Double calcMultiColWidth(List widths) {
    // _colIndex is 1-based while widths is indexed from 0. The list must hold at least _colIndex -
    // 1 + colSpan entries.
    int cIndex = _colIndex - 1;

    if (getColSpan() > 1) {
      double currentWidth = 0;
      double aWidth = 0;
      boolean hasPercentage = false;
        
      for (int i = 0; i < getColSpan(); i ++) {
        currentWidth = ((Double) widths.get(cIndex + i)).doubleValue();
        // Widths below 1 are read as fractions of the table width.
        if (currentWidth < 1) {
          hasPercentage = true;
        }
        aWidth = aWidth + currentWidth;
      }
        
      // If fractions were summed, the total is capped below a whole table: 0.5 + 0.6 gives 0.99.
      if (hasPercentage && aWidth >= 1) {
        aWidth = 0.99;
      }
      return new Double(aWidth);
    } else {
      return (Double) widths.get(cIndex);
    }
  }

  /** Sets the text */
  public void setText(String text) {
    this._text = text;
  }

  /**
   * Returns the xpath of the cell pointing to the referenced Type.
   * 
   * @return the xpath of the cell pointing to the referenced Type
   */
  public String getXPath() {
    return _xpath;
  }

  /**
   * Returns the TableCell label, its xpath and its location in a String representation.
   * @return Returns a representation of the TableCell as String.
   */
  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append(" Label:");
    result.append(getLabel());
    result.append(" Xpath:");
    result.append(getXPath());
    result.append(" Location:");
    result.append(_dimension);
    result.append(" OrigLocation:");
    result.append(_origDimension);
    return result.toString();
  }

  private void setFocusIndex(Integer focusIndex) {
    this._focusIndex = focusIndex;
  }
  
  public Integer getFocusIndex() {
    return _focusIndex;
  }
  
  /**
   * Gets the cell's rule Id.
   * @return Returns the cell's rule Id.
   */
  public String getRuleId(){
   return _ruleId;
  }

  /**
   * 
   * @return row index for this cell.
   */
  public int getRowIndex() {
    return _rowIndex;
  }

  /**
   * 
   * @return column index for this cell.
   */
  public int getColIndex() {
    return _colIndex;
  }

  /**
   * 
   * @return number of rows to span from the start row index.
   */
  public int getRowSpan() {
    return _rowSpan;
  }

  /**
   * @return Returns the columns to span from the start col index.
   */
  public int getColSpan() {
    return _colSpan;
  }

  /**
   * @return Returns the vertical alignment for this table
   */
  public String getVerticalAlignment() {
    return _verticalAlignment;
  }

  /**
   * @return Returns the horizontal alignment for this table
   */
  public String getHorizontalAlignment() {
    return _horizontalAlignment;
  }
  
  /**
   * Compares the cells by row index, then by column index.
   */
  public int compareTo(TableCell tableCell) {
    // Rows are compared first; the column index decides only within the same row.
    int coordValue = getRowIndex();
    int coordValueToCompare = tableCell.getRowIndex();
    if (coordValue == coordValueToCompare) {
      coordValue = getColIndex();
      coordValueToCompare = tableCell.getColIndex();
    }
    if (coordValue < coordValueToCompare) {
      return -1;
    } else if (coordValue == coordValueToCompare) {
      return 0;
    } else {
      return 1;
    }
  }
  
  /**
   * Indicates if the current cell is a workflow cell.
   * @return Returns true if it is a workflow cell, false otherwise.
   */
  public boolean isWorkflowCell() {
    // Workflow buttons are recognised solely by a text starting with "${workflowID:".
    return isButton() && getText() != null &&
  		 getText().startsWith("${workflowID:");
  }
  
  /**
   * Removes references to DOM nodes otherwise the DOM stays in memory.
   */
  public void release() {
    // The formula is dropped too, because it holds the owner type and would keep the DOM
    // reachable.
    this._ownerType = null;
    this._refType = null;
    this._formula = null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(Object other) {
    return compareTo((TableCell) other);
  }
  
}
