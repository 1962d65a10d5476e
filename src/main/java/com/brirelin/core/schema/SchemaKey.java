package com.brirelin.core.schema;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;

/**
 * Identity constraint made of a selector XPath plus field paths, attached to the element it is
 * defined on.
 */
public class SchemaKey {

  private SchemaNode _schemaElement;

  private boolean _isDefinedOnList = false;

  private String _name;

  private String _selectorXPath;

  private String[] _normalizedSelectorXPath;

  private SchemaNode[] _selectors;

  private String[] _fields;

  /**
   * Constructor for the SchemaKey object
   */
  public SchemaKey(SchemaNode schemaElement, String name, String selectorXPath, String[] fields) {
    this._schemaElement = schemaElement;
    this._name = name;
    // selectorXPath must not be null, because trim would throw. fields must hold at least one
    // entry, since setNormalizedSelectorXPath reads fields[0].
    this._selectorXPath = selectorXPath.trim();
    this._fields = fields;
    //normalize Selector Path
    if (_selectorXPath.indexOf("//") >= 0) {
      // "//" is collapsed to "/" before the alternatives are split on "|". Example: ".//a|b" with
      // field "@id" becomes "./a/@id" and "b/@id".
      setNormalizedSelectorXPath(TextTools.tokenize(StringUtil.replace(_selectorXPath, "//", "/"), "|"));
    } else {
      // The setter on the next line overwrites this assignment with the field-joined paths.
      _normalizedSelectorXPath = TextTools.tokenize(_selectorXPath, "|");
      setNormalizedSelectorXPath(_normalizedSelectorXPath);
    }
    // A maxOccurs of -1 is read as unbounded, so both an unbounded element and a repeated one
    // count as a list.
    this.setDefinedOnList(schemaElement.getMaxOccurs() > 1 || schemaElement.getMaxOccurs() == -1);
  }

  /**
   * Gets the fields attribute of the SchemaKey object
   * 
   * @return    The fields value
   */
  public String[] getFields() {
    return _fields;
  }

  /**
   * Gets the schemaElement attribute of the SchemaKey object
   * 
   * @return    The schemaElement value
   */
  public SchemaNode getSchemaElement() {
    return _schemaElement;
  }

  /**
   * Gets the selectorXPath attribute of the SchemaKey object
   * 
   * @return    The selectorXPath value
   */
  public String getSelectorXPath() {
    return _selectorXPath;
  }

  /**
   * Gets the normalizedSelectorXPath attribute of the SchemaKey object
   * 
   * @return    The normalizedSelectorXPath value
   */
  public String[] getNormalizedSelectorXPath() {
    return _normalizedSelectorXPath;
  }

  /**
   * Sets the normalizedSelectorXPath attribute of the SchemaKey object
   * 
   * @param paths  The new normalizedSelectorXPath value
   */
  public void setNormalizedSelectorXPath(String[] paths) {
    // Only the first field is joined to each selector path. "./x" appends "/x", "." keeps the path
    // unchanged, and anything else is joined with "/". Example: path "a" with field "./id" gives
    // "a/id".
    String[] nSp = new String[paths.length];
    for (int i = 0; i < paths.length; i++) {
      // An empty fields array throws ArrayIndexOutOfBoundsException here.
      String fld = getFields()[0].trim();
      if (fld.startsWith("./")) {
        nSp[i] = (paths[i].trim()) + fld.substring(1);
      } else if (fld.equals(".")) {
        nSp[i] = (paths[i].trim());
      } else {
        nSp[i] = (paths[i].trim()) + "/" + fld;
      }
    }
    this._normalizedSelectorXPath = nSp;
  }

  /**
   * Gets the name attribute of the SchemaKey object
   * 
   * @return    The name value
   */
  public String getName() {
    return _name;
  }

  /**
   * Checks if the key is defined on a list item
   * 
   * @return    true if defined on list, false otherwise.
   */
  public boolean isDefinedOnList() {
    return _isDefinedOnList;
  }

  /**
   * Sets the definedOnList attribute of the SchemaKey object. Defines, if
   * the key must be defined for every list object.
   * 
   * @param definedOnList  The new definedOnList value
   */
  public void setDefinedOnList(boolean definedOnList) {
    this._isDefinedOnList = definedOnList;
  }

  // --- selectors

  /**
   * Adds a feature to the Selector attribute of the SchemaKey object
   * 
   * @param element  The feature to be added to the Selector attribute
   */
  public void addSelector(SchemaNode element) {
    // Starts from an empty array so that addToArray always has an array to extend.
    if (_selectors == null) {
      _selectors = new SchemaNode[0];
    }
    // The SchemaNode class object is resolved on first use and cached in the static field.
    this._selectors = (SchemaNode[]) ArrayUtil.addToArray(
        schemaNodeClass == null 
            ? (schemaNodeClass = classForName("com.brirelin.core.schema.SchemaNode")) 
                : schemaNodeClass, _selectors, element);
  }

  /**
   * Gets the selectors attribute of the SchemaKey object
   * 
   * @return    The selectors value
   */
  public SchemaNode[] getSelectors() {
    // Null until addSelector has been called at least once.
    return _selectors;
  }



static Class schemaNodeClass ;
/**
 * A missing class is rethrown as NoClassDefFoundError, with the lookup failure kept as its cause.
 */
static Class classForName(String className) {
		try {  return Class.forName(className); }
		catch (ClassNotFoundException notFound) {  throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(notFound); }
}
}
