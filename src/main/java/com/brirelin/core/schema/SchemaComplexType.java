package com.brirelin.core.schema;

/**
 * Complex type that exposes its child elements and attributes as arrays of schema nodes.
 */
public interface SchemaComplexType extends SchemaType {
  public SchemaNode[] getElementSet();

  public SchemaNode[] getAttributeSet();

  /**
   * get the encapsulated simple content form the complex type.
   *  
   */
  public SchemaSimpleType getSimpleContent();
}
