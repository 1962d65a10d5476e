package com.brirelin.core.schema;

import com.brirelin.core.type.Type;

/**
 * Schema type, simple or complex. It carries its base type name, its bound Type, and how it
 * recurses.
 */
public interface SchemaType extends QName {

  /**
   * Name given to types that have none of their own.
   */
  public static final String NO_NAME = "(no name)";

  /**
   * Gets the basename attribute of the SchemaType object. This is normally
   * the name of the super-type.
   * 
   * @return    The baseName value
   */
  public String getBaseName();

  /**
   * Gets the qName attribute of the SchemaType object
   * 
   * @return    The qName value
   */
  public String getQName();

  /**
   * Gets the name attribute of the SchemaType object
   * 
   * @return    The name value
   */
  public String getName();

  public String getNamespacePrefix();

  /**
   * Gets the nodeBase attribute of the SchemaType object.
   * 
   * @return    The nodeBase value
   */
  public Object getParserXSDNode();

  /**
   * Gets the recursiveElement attribute of the SchemaType object
   *  
   * @return    The recursiveElement value
   */
  public SchemaNode[] getRecursiveElements();

  /**
   * Gets the type attribute of the SchemaType object
   * 
   * @return    The type value
   */
  public Type getType();

  /**
   * Checks if it has been analyzed
   * 
   * @return    true, if analyzed
   */
  public boolean hasBeenAnalysed();

  public boolean isAbstract();

  /**
   * Gets the groupIsChoice attribute of the SchemaType object
   * 
   * @return    The groupIsChoice value
   */
  public boolean isChoice();

  /**
   * Occurrence bounds that apply when isChoice is true.
   */
  public int getChoiceMinOccurs();

  public int getChoiceMaxOccurs();

  /**
   * Gets the group attribute of the SchemaType object
   * 
   * @return    The group value
   */
  public boolean isGroup();

  public boolean isSimple();

  public boolean isMixedContent();

  /**
   * Switches this type to simple content.
   */
  public void setIsSimpleContent(boolean v);

  /**
   * Sets the type attribute of the SchemaType object
   * 
   * @param type  The new type value
   */
  public void setType(Type type);

  /**
   * Releases what the type holds; callers should not use it afterwards.
   */
  public void release();

  public boolean isGlobal();

  /**
   * Number of child nodes under this type.
   */
  public int countSubNodes();

  public SchemaNode getSchemaElement();

  public boolean isEmptyComplexType();

  /**
   * Recursion flag, plus the elements through which the type refers back to itself.
   * addRecursiveElement extends the list that getRecursiveElements and getRecursiveElementNames
   * return.
   */
  public boolean isRecursive();

  public void setRecursive(boolean isRecursive);

  public void addRecursiveElement(SchemaNode e);

  public String[] getRecursiveElementNames();
}
