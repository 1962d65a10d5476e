package com.brirelin.core.schema;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.impl.TreeWalkingElementAnalyser;
import com.brirelin.core.type.Type;

import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xs.StringList;

/**
 * Parsed schema. It creates documents and resolves global entities, keys, key references,
 * namespaces and code tables.
 */
public interface XMLSchema {

  /**
   * Creates a DOM document of the actual schema.
   */
  public Document createDocument();

  /**
   * Creates a document from a schema. within the hashtable the default
   * values can be replaced with an other value. The key should be
   * Type.getName() or Type.getXPathLocationWithoutVarName(). The hashtable can be null.
   *  
   * @param defaultValues properties for document creation
   */
  public Document createDocument(Hashtable defaultValues);

  /**
   * Returns the headers of all resolved resource elements
   * 
   * @return  The source header
   */
  public CodeTables getCodeTables();

  /**
   *  Get the cached CodeTables object - using the builder given as parameter.
   *  
   *@param  builder  The schema builder to use within getting the new code tables.
   *@param messageClassKey  The resource bundle message classes.
   *@return CodeTables object
   */
  public CodeTables getCodeTables(XMLSchema builder, String messageClassKey, URL base);

  /**
   *  Gets a set of all derived types
   *  
   * @param namespace
   * @param typeName name of the base type
   *@return    Set with all derived types
   */
  public Set getDerivedTypes(String namespace, String typeName);

  /**
   * Names of the types derived from typeName.
   */
  public String[] getDerivedTypeNames(String typeName);

  public Map getGlobalEntities();
  
  /**
   * Global entity looked up by node kind and name.
   */
  public SchemaNode getGlobalEntity(short nodeType, String name);
    
  public SchemaNode getGlobalEntity(SchemaNode node);

  public boolean isGlobalEntity(short nodeType, String name);
  
  public Map getGlobalElements();
  
  public Map getSchemaRootNodeAttributes();
  
  /**
   * Finds keys registered through registerKey. SchemaKeyRef.getKey resolves its key here by name.
   */
  public SchemaKey getKey(String key);

  /**
   * Finds key references registered through registerKeyRef.
   */
  public SchemaKeyRef getKeyRef(String keyRef);

  public boolean isDefaultNamespace(String namespace);

  /**
   * Checks, if it is a XUI Schema
   * 
   * @return    true, if it is an XUI schema
   */
  public boolean isXUISchema();

  /**
   * Checks, if the Schema should be kept in memory
   * 
   * @return    true, if the schema is kept in memory
   */
  public boolean keepInMemory();

  /**
   * Sets the flag that keepInMemory reports.
   */
  public void setKeepInMemory(boolean b);

  /**
   * Gets the rootElement attribute of the XMLSchema object
   * 
   * @return    The rootElement value
   */
  public SchemaNode getRootElement();

  public String getRootName();

  public Type getRootType();

  /**
   * Gets the tNS attribute of the XMLSchema object
   * 
   * @return    The tNS value
   */
  public String getTargetNamespace();

  public String getDefaultNamespace();

  public URL getURL();

  public String getLocationPath();

  /**
   * The name given here is the one getKey and SchemaKeyRef resolve against.
   */
  public void registerKey(String key, SchemaKey sKey);

  public void registerKeyRef(String key, SchemaKeyRef sKeyRef);

  public void release();

  /**
   * Sets the rootName attribute of the XMLSchema object
   * 
   * @param name  The new rootName value
   */
  public void setRootName(String name);

  /**
   * Builds a type defined as a root node.
   * 
   * @param rootNode the root xsd node.
   * @return the new type.
   */
  public Type buildType(SchemaNode rootNode);

  /**
   * Type for the given root schema node; the overload below takes an explicit analyser.
   */
  public Type getType(SchemaNode rootNode);

  public Type getType(SchemaNode node, TreeWalkingElementAnalyser analyser);

  public void releaseGlobalXUIDefinitions();

  /**
   *@param  namespace
   *@return    The namespacePrefix value
   */
  public String getNamespacePrefix(String namespace);

  /**
   * Namespace URIs, as a Xerces StringList.
   */
  public StringList getNamespaceURIs();

  public Vector getNamespaceDeclarations(String namespace);

  /**
   * includeDefaultNamespace controls whether the default namespace is counted among the
   * declarations.
   */
  public Vector getNamespaceDeclarations(String namespace, boolean includeDefaultNamespace);

  public Hashtable getNamespaceMapping();

  /**
   * Make a deep copy of the source type.
   *  
   *@param   sourceType     the source type for copy
   *@return                  the deep copy from the source type
   */
  public Type createTypeCopy(SchemaNode sourceType);

  /**
   * Base URL against which relative schema locations are resolved.
   */
  public void setBase(URL base);

  /**
   * Like the three-argument getCodeTables, with an entity resolver for included resources.
   */
  public CodeTables getCodeTables(XMLSchema builder, String messageClassKey, URL base, XMLEntityResolver entityResolver);
  
  /**
   *  Sets the source control DOM object.
   */
  public void setSCDom(Document doc);

  /**
   * Returns the document set through setSCDom.
   */
  public Document getSCDom();
  
  /**
   * Set a SC-Flag
   *
   */
  public void setSynced(boolean synced);
  
  /**
   * Returns the flag set through setSynced.
   */
  public boolean isSynced();
}
