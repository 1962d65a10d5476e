package com.brirelin.core.schema;

/**
 * Key reference: a constraint like a key, plus the name of the key it refers to.
 */
public class SchemaKeyRef extends SchemaKey {

  private String _keyName;

  /**
   * Constructor for the SchemaKeyRef object
   */
  public SchemaKeyRef(SchemaNode schemaElement, String name, String keyName, String selectorXPath, String[] fields) {
    super(schemaElement, name, selectorXPath, fields);
    this._keyName = keyName;
  }

  /**
   * Gets the key attribute of the SchemaKeyRef object
   * 
   * @return    The key value
   */
  public SchemaKey getKey() {
    // Looked up by name in the owning element's schema on every call, so it finds a key registered
    // after this object was created.
    return getSchemaElement().getSchema().getKey(_keyName);
  }

  /**
   * Gets the keyName attribute of the SchemaKeyRef object
   * 
   * @return    The keyName value
   */
  public String getKeyName() {
    return _keyName;
  }

}
