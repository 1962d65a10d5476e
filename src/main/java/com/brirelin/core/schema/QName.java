package com.brirelin.core.schema;

/**
 * Naming contract shared by schema nodes and schema types. The reference name is kept apart from
 * the plain name.
 */
public interface QName {

  /**
   * Gets the qName attribute of the QName object
   * 
   * @return    The qName value
   */
  public String getQName();

  /**
   * Gets the name attribute of the QName object
   * 
   * @return    The name value
   */
  public String getName();

  /**
   * Gets the namespace attribute of the QName object
   * 
   * @return    The namespace value
   */
  public String getNamespace();

  /**
   * Gets the refName attribute of the QName object
   * 
   * @return    The refName value
   */
  public String getRefName();

}
