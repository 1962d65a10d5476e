package com.brirelin.core.schema;

import java.net.URL;
import java.util.Hashtable;

import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.w3c.dom.ls.LSInput;

/**
 * Builds XMLSchema objects from a location, from a base URL with parser properties, or from an
 * LSInput. Every failure comes out as the unchecked SchemaCreationException.
 */
public interface XMLSchemaBuilder {

  /**
   * Property name for an XMLEntityResolver entry, kept as a constant so that callers and builders
   * use the same key.
   */
  public final static String XMLENTITY_RESOLVER_KEY = "XMLEntityResolver";

  /**
   * Builds a XMLSchema with a syntax QName for the schemaID.
   * 
   * @param schemaId       The QName
   * @param schemaLocation The schema location as absolute URI or as keyword
   *      from XMLSchemaManager
   * @return   The built XMLSchema object
   * @exception SchemaCreationException if the schema could not be built
   */
  public XMLSchema build(String schemaId, String schemaLocation) throws SchemaCreationException;

  /**
   * Builds a XMLSchema with a syntax QName for the schemaID. And a base
   * path.
   * 
   * @param schemaId       The QName
   * @param base           The XSL base, keyword or directory entry's.
   * @param messageClassKey The resource bundle message classes.
   * @param parserProperties Extra parser properties.
   * @return   The built XMLSchema object
   * @exception SchemaCreationException if the schema could not be built
   */
  public XMLSchema build(String schemaId, URL base, String messageClassKey, Hashtable parserProperties) throws SchemaCreationException;

  /**
   *  Builds a XMLSchema from an input resource.
   *  
   * @param schemaId the name of the the schema
   * @param input the schema input
   * @param resolver
   * @param rootName the name of the root element
   * @param keepInMemory the keep-in-memory flag set on a newly built schema
   * @return XMLSchema
   * @exception SchemaCreationException thrown if create operations fails
   */
  public XMLSchema build(String schemaId, LSInput input, XMLEntityResolver resolver, String rootName, boolean keepInMemory) throws SchemaCreationException;
}
