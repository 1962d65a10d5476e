package com.brirelin.core.schema;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.xerces.xs.XSObject;

/**
 * Node of the parsed schema, such as an element or a group. It carries occurrence bounds, its
 * type, annotation and any keys or key references defined on it.
 */
public interface SchemaNode extends QName {

  /**
   * Node kind codes. The values are 1 and 3, not consecutive.
   */
  public final static int NODE_TYPE = 1;

  public final static int NODE_ELEMENT = 3;

  /**
   * Gets the root attribute of the SchemaNode object
   * 
   * @return    The root value
   */
  public SchemaNode getRoot();

  /**
   * Gets the xPath attribute of the SchemaNode object
   * 
   * @return    The xPath value
   */
  public String getXPath();

  /**
   * Gets the relative xPath attribute of the SchemaNode object
   * 
   * @param root  The root schema node for the relative xPath value
   * @return   The xPath value
   */
  public String getXPath(SchemaNode root);
  
  /**
   * Underlying Xerces schema-model object this node wraps.
   */
  public XSObject getNode();

  /**
   *  Gets the default value of a element
   *  
   *@return    the default value as string
   */
  public String getDefaultValue();

  /**
   *  Gets the fixed value of an element
   *  
   *@return    the fixed value as string
   */
  public String getFixedValue();

  /**
   * Gets the maxOccurs attribute of the SchemaNode object
   * 
   * @return    The maxOccurs value
   */
  public int getMaxOccurs();

  /**
   * Gets the minOccurs attribute of the SchemaNode object
   * 
   * @return    The minOccurs value
   */
  public int getMinOccurs();

  public String getQName();

  /**
   * Gets the name attribute of the SchemaNode object
   * 
   * @return    The name value
   */
  public String getName();

  /**
   * Prefix bound to this node's namespace.
   */
  public String getNamespacePrefix();

  public String getRefName();

  /**
   * Gets the schema attribute of the SchemaNode object
   * 
   * @return    The schema value
   */
  public XMLSchema getSchema();

  /**
   * Gets the schemaType attribute of the SchemaNode object
   * 
   * @return    The schemaType value
   */
  public SchemaType getSchemaType();

  /**
   * Gets the tNS attribute of the SchemaNode object
   * 
   * @return    The tNS value
   */
  public String getTargetNS();

  /**
   * Gets the hasType attribute of the SchemaNode object
   * 
   * @return    The hasType value
   */
  public boolean hasType();

  /**
   * Whether the node has no name of its own.
   */
  public boolean isAnonymous();

  public boolean isChoice();

  public boolean isGlobalReference();

  /**
   * Gets the group attribute of the SchemaNode object
   * 
   * @return    The group value
   */
  public boolean isGroup();

  /**
   * If a schema node is a element, and it's type is only a reference,
   * without additional occurs, it should return true.
   */
  public boolean isReferenceWithNoExtension();
  
  /**
   * Whether the node's type is extended instead of being used by plain reference.
   */
  public boolean hasExtension();

  public boolean isReferenceToGlobalType();

  public boolean isReferenceToGlobalElement();

  public boolean isReferenceToGlobalGroup();

  public boolean isRequired();

  public boolean isSimple();

  /**
   * Releases what the node holds; callers should not use it afterwards.
   */
  public void release();

  /**
   * Sets the schemaType attribute of the SchemaNode object
   * 
   * @param type  The new schemaType value
   */
  public void setSchemaType(SchemaType type);

  /**
   * Gets the schemaKeyRefs attribute of the SchemaNode object
   * 
   * @return    The schemaKeyRefs value
   */
  public ArrayList getSchemaKeyRefs();

  /**
   * Gets the schemaKeys attribute of the SchemaNode object
   * 
   * @return    The schemaKeys value
   */
  public Hashtable getSchemaKeys();

  /**
   * Gets the hasSchemaKeys attribute of the SchemaNode object
   * 
   * @return    The hasSchemaKeys value
   */
  public boolean hasSchemaKeys();

  /**
   * Registers a key under the given node. hasSchemaKeys and getSchemaKeys report what was
   * registered.
   */
  public void putSchemaKey(SchemaNode node, SchemaKey key);

  /**
   * Gets the hasSchemaKeyRefs attribute of the SchemaNode object
   * 
   * @return    The hasSchemaKeyRefs value
   */
  public boolean hasSchemaKeyRefs();

  /**
   * Registers a key reference under the given node. hasSchemaKeyRefs and getSchemaKeyRefs report
   * what was registered.
   */
  public void putSchemaKeyRef(SchemaNode node, SchemaKeyRef keyRef);

  /**
   * Sets merged as optional
   */
  public void markAsOptional();

  /**
   * Search for an node and return the subelement
   * 
   * @param subelementXPath  xPath of the subelement
   * @return SchemaNode of the subelement, if any
   */
  public SchemaNode getSubElement(String subelementXPath);

  /**
   * Returns flag to determine, if the SchemaNode is a global element.
   * 
   * @return    The state, if it is a global element (case 1) or an
   *      annonymous node
   */
  public boolean isGlobal();

  /**
   * Returns flag to determine, if the SchemaNode is a global type or not.
   * 
   * @return    The state, if it is a global element (case 1) or an
   *      annonymous node
   */
  public boolean isGlobalType();

  /**
   * It is called, when a choice or sequence is found. If it is unnamed/unbound 
   * and it has at least one minoccurs=0 only from top.
   * 
   * @return    The state, if the parent is unnamed or not
   */
  public boolean hasUnnamedOptionalParent();

  /**
   * It is called, when a choice or sequence is found. If it is unnamed/unbound 
   * and it has at least one minoccurs=0 only from top.
   * 
   */
  public void markAsUnnamedOptionalParent();

  /**
   * Annotation content of the node, as a Hashtable.
   */
  public Hashtable getAnnotation();

  /**
   * Gets the parent node attribute of the SchemaNode object
   * 
   * @return   The parent schema node
   */
  public SchemaNode getParent();
  
  //Retrieve the document location of the schema node
  public String getLocation();
  
  /**
   * Child elements of this node, in the same array form as SchemaComplexType.getElementSet.
   */
  public SchemaNode[] getElementSet();
  
  /**
   * Index that tells anonymous groups apart; getAnonymousGroupIndex returns the value set here.
   */
  public void setAnonymousGroupIndex(int i);
  public int getAnonymousGroupIndex();
  
}
