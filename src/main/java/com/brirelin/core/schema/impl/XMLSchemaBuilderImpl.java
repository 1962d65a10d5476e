/*
 * Builds XMLSchema objects from an XSD given as an LSInput, a URL or a string. Each build sets up
 * a Xerces XSLoader the same way: it gets an XS implementation, attaches an entity resolver where
 * one is given, attaches a ParserErrors handler, loads, and then reads the namespace uri to prefix
 * table from Xerces internals by reflection. The LSInput and URL variants first look in
 * XMLSchemaCache, keyed by system id or URL, and store into it afterwards, so a repeated build
 * returns the cached object with only its root name updated. The reflection paths depend on the
 * static version fields, which getXercesVersion fills; getInstance calls it when it creates the
 * singleton.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.XMLSchemaBuilder;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinURLEntityResolver;
import com.brirelin.core.util.BrireLinXMLCatalogResolver;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.cache.XMLSchemaCache;

import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.impl.Constants;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.SchemaNamespaceSupport;
import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.impl.xs.XSImplementationImpl;
import org.apache.xerces.impl.xs.XSLoaderImpl;
import org.apache.xerces.impl.xs.traversers.XSDHandler;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xs.XSImplementation;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamespaceItemList;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.LSInput;

/**
 * XMLSchemaBuilder implementation.
 */
public class XMLSchemaBuilderImpl implements XMLSchemaBuilder
{
	/**
	 * Read through getNamespaceMapping by initializeSchemaGrammar; addNsSupportToMapping ignores
	 * it while it is null.
	 */
	private Hashtable _namespaceMapping;
	/**
	 * Full text from org.apache.xerces.impl.Version.getVersion, set by getXercesVersion and used
	 * only in log messages.
	 */
	public static String version;
	/**
	 * Version prefix cut from version, e.g. "Xerces-J 2.9.1" gives "2.9"; it stays "1.0" if the
	 * lookup fails, and getFSchemaHandler branches on it.
	 */
	public static String versionNumber;

	/** 
     * create XMLSchema object from xerces-Schema based on a input source and an entity resolver
     * @param input to read the xsd
     * @param entityResolver which resolve files/resources
     * @param rootName name of the root element
     * @param keepInMemory keep in memory (true) or remove from memory after load (false) 
     */
	public XMLSchema build(String context, LSInput input, XMLEntityResolver entityResolver, String rootName, boolean keepInMemory) throws SchemaCreationException
	{
        try 
        {
			// A cache hit returns at once, so keepInMemory and entityResolver of this call have no
			// effect on an already cached schema.
			XMLSchema schema = XMLSchemaCache.getInstance().getCached(input.getSystemId());
			if (schema != null) 
			{
			    // A null rootName keeps whatever root name the cached schema already has.
			    if (rootName != null) schema.setRootName(rootName);
			    return schema;
			}
		    
			XSImplementation impl = null;
			// Setting the registry property affects the whole JVM and makes
			// DOMImplementationRegistry find the Xerces XS source; any Throwable, including a
			// failed cast, falls back to a directly created XSImplementationImpl.
			try
	        {
	        	// In non-DOM L3 environment this can fail
				System.setProperty(DOMImplementationRegistry.PROPERTY,
						"org.apache.xerces.dom.DOMXSImplementationSourceImpl");
				DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
				impl = (XSImplementation) registry.getDOMImplementation("XS-Loader");
			} 
	        catch (Throwable ex) 
	        {
	        	impl = new XSImplementationImpl();
	        }
           
            XSLoader schemaLoader = impl.createXSLoader(null);
            if (entityResolver != null) 
            {
            	// XSLoaderImpl wraps an XMLSchemaLoader in its private fSchemaLoader field, which
            	// is read by reflection to reach setEntityResolver; any other loader type only
            	// gets a warning and loads without the resolver.
            	if (!(schemaLoader instanceof XMLSchemaLoader))
    			{
    				if (schemaLoader instanceof XSLoaderImpl)
    				{
    					Object nestedLoader = IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader", schemaLoader);
    					((XMLSchemaLoader)nestedLoader).setEntityResolver(entityResolver);
    				}
    				else
    				{
    					if (LogRegistry.getInstance().logWarnings()) LogRegistry.getInstance().warn(getClass(),"can't set EntityResolver");
    				}
    			}
    			else
        		{
    				((XMLSchemaLoader)schemaLoader).setEntityResolver(entityResolver);
        		}    
            }
            
            // Gathers the parser's error messages so that a null model can be reported together
            // with them.
            ParserErrors parserErrors = new ParserErrors();
            // Failures while configuring are swallowed; the load then runs without the handler or
            // the validate flag, and a later failure message carries no parser text.
            try
            {
            	schemaLoader.getConfig().setParameter(Constants.DOM_ERROR_HANDLER, parserErrors);
            	schemaLoader.getConfig().setParameter(Constants.DOM_VALIDATE, Boolean.TRUE);
            }
            catch (Throwable ex)
            {
            	// Ignore this
            }
            XSModel model = schemaLoader.load(input);
    		if (model == null) 
            {
            	// Each kept message starts with a space, so the text reads e.g. "Unable to create
            	// xsd (a.xsd). msg1 msg2".
            	throw new SchemaCreationException("Unable to create xsd ("+input.getSystemId()+")."+parserErrors);
            }        
			// Must follow the load, because the namespace table is read from the schema handler
			// state that this load just filled.
			Hashtable docNameSpaces =  initializeNamespaces(model,schemaLoader);
			Hashtable allSchemaBasedAttribs = null;
			// No schema-based attribute table is passed for LSInput builds.
			schema = new XMLSchemaImpl(model, input, rootName, docNameSpaces,allSchemaBasedAttribs);
			schema.setKeepInMemory(keepInMemory);
			// Returns what the cache call returns for this context and system id.
			return 	XMLSchemaCache.getInstance().cache(context, input.getSystemId(), schema);
        }
        catch (Exception ex)
        {
        	// Every exception, including a SchemaCreationException thrown above, is wrapped in a
        	// new SchemaCreationException.
        	throw new SchemaCreationException(ex);
        }
    }

	/**
     * create XMLSchema object from xerces-Schema based on a URL and an entity resolver
     * @param xsdURL url of the xsd
     * @param rootName name of the root element
     * @param args arguments, may hold the "XMLEntityResolver" which resolve files/resources
     * @return XMLSchema
     */
    public XMLSchema build(String context, URL xsdURL, String rootName, Hashtable args) throws SchemaCreationException
    {
        try
        {
        	// The cache is keyed by the URL here, not by a system id string as in the LSInput
        	// variant.
        	XMLSchema schema = XMLSchemaCache.getInstance().getCached(xsdURL);
			if (schema != null) 
			{
			    if (rootName != null) schema.setRootName(rootName);
			    return schema;
			}
        	
			XSImplementation impl = null;
			try
	        {
	        	// In non-DOM L3 environment this can fail
				System.setProperty(DOMImplementationRegistry.PROPERTY,
						"org.apache.xerces.dom.DOMXSImplementationSourceImpl");
				DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
				impl = (XSImplementation) registry.getDOMImplementation("XS-Loader");
			} 
	        catch (Throwable ex) 
	        {
	        	impl = new XSImplementationImpl();
	        }
           
            XSLoader schemaLoader = impl.createXSLoader(null);
            // Without args no resolver is installed, not even the catalog resolver below.
            if (args != null) 
            {
            	// For a non-file URL whose text contains "/eforms", a catalog resolver over a URL
            	// entity resolver is put into the caller's args under "XMLEntityResolver",
            	// replacing any resolver given there.
            	if (!xsdURL.getProtocol().equalsIgnoreCase("file"))
				{
					// BrireLin special for eforms
					if (xsdURL.toExternalForm().indexOf("/eforms")!=-1)
					{
						BrireLinXMLCatalogResolver resolver = new BrireLinXMLCatalogResolver(new BrireLinURLEntityResolver(xsdURL));
						args.put("XMLEntityResolver",resolver);
					}
				}
            	
				XMLEntityResolver entityResolver =(XMLEntityResolver)args.get("XMLEntityResolver");
				if (entityResolver != null)
				{
					// For XSLoaderImpl the resolver goes to the wrapped fSchemaLoader; otherwise
					// setEntityResolver is invoked reflectively on the loader itself.
					if (schemaLoader instanceof XSLoaderImpl)
					{
						XMLSchemaLoader xmlSchemaLoader = (XMLSchemaLoader)IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader", schemaLoader);
						xmlSchemaLoader.setEntityResolver(entityResolver);
						IntroSpectionHelper.callFunktion(xmlSchemaLoader,"setEntityResolver",entityResolver);
					}
					else
					{
						IntroSpectionHelper.callFunktion(schemaLoader,"setEntityResolver",entityResolver);
					}
				}
            }
            
            ParserErrors parserErrors = new ParserErrors();
            try
            {
            	schemaLoader.getConfig().setParameter(Constants.DOM_ERROR_HANDLER, parserErrors);
            	schemaLoader.getConfig().setParameter(Constants.DOM_VALIDATE, Boolean.TRUE);
            }
            catch (Throwable ex)
            {
            	// Ignore this
            }
            XSModel model = null;
            String uri = xsdURL.toExternalForm();
            if (uri.indexOf("file://") != -1) 
            {
            	uri = TextTools.replace(uri,"file://","file:/");
            }	
            model = schemaLoader.loadURI(uri);
            if (model == null) 
            {
            	throw new SchemaCreationException("Unable to create xsd ("+uri+")."+parserErrors);
            }
			Hashtable docNameSpaces =  initializeNamespaces(model,schemaLoader);
			// Besides the Xerces model, DOMHelper gathers schema-based attributes from the same
			// URL.
			schema = new XMLSchemaImpl(model, xsdURL, rootName, docNameSpaces,DOMHelper.getAllSchemaBaseAttributes(xsdURL));
			return 	XMLSchemaCache.getInstance().cache(context, xsdURL, schema);
        }
        catch (Exception ex)
        {
        	throw new SchemaCreationException(ex);
        }
    }


    /**
     * create XMLSchema object from xerces-Schema based on a String content
     * @param xsdString xml schema
     * @param rootName name of the root element
     * @return XMLSchema
     */
    public XMLSchema build(String xsdString, String rootName) throws SchemaCreationException
    {
        try
        {
			XSImplementation impl = null;
			try
	        {
	        	// In non-DOM L3 environment this can fail
				System.setProperty(DOMImplementationRegistry.PROPERTY,
						"org.apache.xerces.dom.DOMXSImplementationSourceImpl");
				DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
				impl = (XSImplementation) registry.getDOMImplementation("XS-Loader");
			} 
	        catch (Throwable ex) 
	        {
	        	impl = new XSImplementationImpl();
	        }
           
            XSLoader schemaLoader = impl.createXSLoader(null);
            ParserErrors parserErrors = new ParserErrors();
            try
            {
            	schemaLoader.getConfig().setParameter(Constants.DOM_ERROR_HANDLER, parserErrors);
            	schemaLoader.getConfig().setParameter(Constants.DOM_VALIDATE, Boolean.TRUE);
            }
            catch (Throwable ex)
            {
            	// Ignore this
            }
            // A string source has no system id, so the result is neither looked up in nor stored
            // into XMLSchemaCache.
            Reader reader = new StringReader(xsdString);
            DOMInputImpl input = new DOMInputImpl(null,null,null,reader,null);
            XSModel model = schemaLoader.load(input); 
            if (model == null) 
            {
            	// The message names the loader class, followed by the collected parser errors.
            	throw new SchemaCreationException(IntroSpectionHelper.getClassName(schemaLoader.getClass())+" can't build XSModel!"+parserErrors);
            }
			Hashtable docNameSpaces =  initializeNamespaces(model,schemaLoader);
			// The cast of null selects the URL overload of the XMLSchemaImpl constructor.
			XMLSchema schema = new XMLSchemaImpl(model, (java.net.URL)null, rootName, docNameSpaces,DOMHelper.getAllSchemaBaseAttributes(xsdString));
			return schema;
        }
        catch (Exception ex)
        {
        	// The exception is logged here as well as wrapped, which the other build variants do
        	// not do.
        	LogRegistry.getInstance().error(getClass(),ex);
        	throw new SchemaCreationException(ex);
        }
    }

    /**
     * Keeps the errors the schema parser reports (and logs them as warnings), so that a failed
     * load names them in its SchemaCreationException.
     */
    private static class ParserErrors implements DOMErrorHandler
    {
    	/**
    	 * Holds the text of non-warning messages, each one prefixed by a space.
    	 */
    	private StringBuffer _text = new StringBuffer();

    	/**
    	 * Returning true lets the parser continue, so all errors of one load are gathered.
    	 * Warnings are logged but not kept. The duplicate test is a substring search, so a message
    	 * already contained in an earlier one is dropped as well.
    	 */
    	public boolean handleError(DOMError error)
    	{
    		// Xerces may report a fatal error twice; it is kept once.
    		if (error.getSeverity() != DOMError.SEVERITY_WARNING && _text.indexOf(error.getMessage()) < 0)
    		{
    			_text.append(" ").append(error.getMessage());
    		}
    		if (LogRegistry.getInstance().logWarnings()) LogRegistry.getInstance().warn(XMLSchemaBuilderImpl.class, error.getMessage());
    		return true;
    	}

    	public String toString()
    	{
    		return _text.toString();
    	}
    }

    private Hashtable getNamespaceMapping()
	{
		return _namespaceMapping;
	}
  
    /**
     * Adds every namespace uri with a non-empty prefix of the given support to the mapping (uri -> prefix).
     * @param sns
     * @param nameSpaces
     */
    private void addNsSupportToMapping(SchemaNamespaceSupport sns,Hashtable nameSpaces)
	{
		// A null table or a null support makes the call do nothing.
		if ((nameSpaces != null)&&(sns != null))
		{
			Enumeration enumeration = sns.getAllPrefixes();
			while (enumeration.hasMoreElements()) 
			{
				String prefix = (String)enumeration.nextElement();
				String uri = sns.getURI(prefix);
				if (uri != null)
				{
					if ((prefix != null)&&(prefix.length()>0))
					{
						if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(getClass(),"add mapping:"+uri+" prefix:"+prefix);
						// The table is keyed by uri, so a later prefix for the same uri replaces
						// an earlier one; if xs and xsd are both bound to one namespace, whichever
						// the enumeration yields last is kept.
						nameSpaces.put(uri,prefix);
					}
					else
					{
						if (LogRegistry.getInstance().logWarnings()) LogRegistry.getInstance().warn(getClass(),"don't add nsuri "+uri+" with empty prefix:"+prefix);
					}
				}
			}
		}
	}

    /**
     * Walks the imported grammars recursively and loads their document locations.
     * @param schemaGrammar
     * @param schemaLoader
     * @param analysedGrammars
     */
	private void initializeSchemaGrammar(SchemaGrammar   schemaGrammar,XSLoader schemaLoader,Hashtable analysedGrammars)
	{
		if (schemaGrammar != null)
		{
			Vector importedGrammars = schemaGrammar.getImportedGrammars();
			if (importedGrammars != null)
			{
				Iterator iterator = importedGrammars.iterator();
				// The namespace is recorded before the imports are walked, so a grammar importing
				// back into it is not entered again; imported grammars without a namespace are
				// never recursed into.
				if (schemaGrammar.getSchemaNamespace()!= null) analysedGrammars.put(schemaGrammar.getSchemaNamespace(),"");
				while (iterator.hasNext())
				{
  				    SchemaGrammar nextSchemaGrammar = (SchemaGrammar)iterator.next();
					if (nextSchemaGrammar.getSchemaNamespace() != null)
					{
						if (!analysedGrammars.containsKey(nextSchemaGrammar.getSchemaNamespace())) 
						{
							initializeSchemaGrammar(nextSchemaGrammar,schemaLoader,analysedGrammars);
						}
					}
				}
				// A grammar's own document locations are loaded only after all of its imports have
				// been walked.
				if (schemaGrammar.getDocumentLocations() != null)
				{
					for (int i=0;i<schemaGrammar.getDocumentLocations().getLength();i++)
					{
						Object documentLocation = schemaGrammar.getDocumentLocations().item(i);
						if (documentLocation != null)
						{
							// Each loadURI replaces the handler's fRoot, so its namespace support
							// must be read right after the load before it is merged.
							schemaLoader.loadURI((String)documentLocation);
							SchemaNamespaceSupport sns  = getFNamespaceSupport(getFRoot(getFSchemaHandler(schemaLoader)));
							addNsSupportToMapping(sns, getNamespaceMapping());
						}
					}
				}
			}
			else
			{
				// Load the document locations to collect their namespaces as well
				if (schemaGrammar.getDocumentLocations() != null)
				{
					for (int i=0;i<schemaGrammar.getDocumentLocations().getLength();i++)
					{
						Object documentLocation = schemaGrammar.getDocumentLocations().item(i);
						if (documentLocation != null)
						{
							schemaLoader.loadURI((String)documentLocation);
							SchemaNamespaceSupport sns  = getFNamespaceSupport(getFRoot(getFSchemaHandler(schemaLoader)));
							addNsSupportToMapping(sns, getNamespaceMapping());
						}
					}
				}
			}	
		}
	}

	/**
     * Fetches the field from the Xerces-J implementation
     */
	private XSDHandler getFSchemaHandler(Object schemaLoader)
	{
		try
		{
			// If versionNumber is still null, startsWith throws and the catch logs and returns
			// null. For 2.6 the field sits on the loader itself; for any other value it is reached
			// through the nested fSchemaLoader.
			if (versionNumber.startsWith("2.6"))
			{
				return (XSDHandler)IntroSpectionHelper.getPrivateFieldValue("fSchemaHandler", schemaLoader);
			}
			if (versionNumber.startsWith("2.8"))
			{
				Object fSchemaLoader = IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader", schemaLoader);
				return (XSDHandler)IntroSpectionHelper.getPrivateFieldValue("fSchemaHandler", fSchemaLoader);
			}
			Object fSchemaLoader = IntroSpectionHelper.getPrivateFieldValue("fSchemaLoader", schemaLoader);
			return (XSDHandler)IntroSpectionHelper.getPrivateFieldValue("fSchemaHandler", fSchemaLoader);
		}
		catch (Exception e)
		{
		  LogRegistry.getInstance().error(schemaLoader.getClass(),"Wrong Xerces Version! BrireLin is unable to resolve the fSchemaHandler from schemaLoader. You use Xerces:"+version);
		}
		return null;
	}

	/**
     * Fetches the field from the Xerces-J implementation
     */
	private Object getFRoot(Object xsdHandler)
	{
		try
		{
			// Returns null after logging, and addNsSupportToMapping treats a null support as
			// nothing to add.
			return IntroSpectionHelper.getPrivateFieldValue("fRoot", xsdHandler);
		}
		catch (Exception e)
		{
			LogRegistry.getInstance().error(xsdHandler.getClass(),"Wrong Xerces Version! BrireLin is unable to resolve the fRoot field from xsdHandler.");
		}
		return null;
	}

	/**
     * Fetches the field from the Xerces-J implementation
     */
	private SchemaNamespaceSupport getFNamespaceSupport (Object xSDocumentInfo)
	{
		try
		{
			return (SchemaNamespaceSupport)IntroSpectionHelper.getPrivateFieldValue("fNamespaceSupport", xSDocumentInfo);
		}
		catch (Exception e)
		{
			LogRegistry.getInstance().error(xSDocumentInfo.getClass(),"Wrong Xerces Version! BrireLin is unable to resolve the fNamespaceSupport from DocumentInfo.");
		}
		return null;
	}


	/**
     * Collects the namespace uri to prefix mapping of all loaded schema documents.
     * @param model
     * @param schemaLoader
     */
	private Hashtable initializeNamespaces(XSModel model,XSLoader schemaLoader)
	{
		Hashtable nameSpaces = null;
		XSNamespaceItemList nsList = null;
		if (model != null)
		{
			nsList = model.getNamespaceItems();
		}	  
		// Null is returned when the model is null or has no namespace items, so XMLSchemaImpl then
		// receives no table.
		if (nsList != null && nsList.getLength() > 0)
	    {
			nameSpaces = new Hashtable();
			try
			{
				// The keys of fDependencyMap are the handler's per-document info objects, and each
				// key's fNamespaceSupport supplies that document's prefixes. A reflection failure
				// is logged, and whatever was gathered so far is returned.
				Hashtable depMap = (Hashtable)IntroSpectionHelper.getPrivateFieldValue("fDependencyMap",getFSchemaHandler(schemaLoader));
				Enumeration denum = depMap.keys();
				while (denum.hasMoreElements()) 
				{
					Object element = denum.nextElement();
					SchemaNamespaceSupport sns  = getFNamespaceSupport(element);
					addNsSupportToMapping(sns, nameSpaces);
				}  
			}
			catch (Exception e)
			{
				LogRegistry.getInstance().error(getClass(),e.getLocalizedMessage());
			}
	     }
		 return nameSpaces;
	}


	/**
     * singleton + Factory method
     */
    public static XMLSchemaBuilderImpl getInstance() 
    {
        // The singleton is created on the first call, which also fills version and versionNumber
        // that getFSchemaHandler relies on.
        if (_singleton == null) 
        {
            _singleton = new XMLSchemaBuilderImpl();
            getXercesVersion();
			// The Class used for logging is looked up once and kept in xmlSchemaBuilderImplClass.
			if (LogRegistry.getInstance().logInfos()) LogRegistry.getInstance().info(xmlSchemaBuilderImplClass == null?(xmlSchemaBuilderImplClass = classForName("com.brirelin.core.schema.impl.XMLSchemaBuilderImpl")):xmlSchemaBuilderImplClass,getXercesVersion());
        }
        
        return _singleton;
    }

	/**
     * Reads the version of the Xerces-J implementation
     */
    public static String getXercesVersion() 
    {
		// Reset to "1.0" first, so a failed lookup still leaves a value that the startsWith checks
		// can test.
		versionNumber = "1.0";
        try
        {
        	Class versionClass = Class.forName("org.apache.xerces.impl.Version");
			version = (String)IntroSpectionHelper.callStaticFunktion(versionClass, "getVersion",(Class[])null,(Object[]) null);
			// Strips the "Xerces-J" prefix and the last dotted part: "Xerces-J 2.9.1" gives "2.9".
			// A version text without a dot makes substring throw, and versionNumber stays "1.0".
			versionNumber = version.substring("Xerces-J".length(),version.lastIndexOf(".")).trim();
		}
		catch (Exception ex)
        {

		}
        // The result is null if the Version class could not be found.
        return version;
    }

    /** 
     * singleton instance
     */
	private static XMLSchemaBuilderImpl _singleton; 
	static java.lang.Class xmlSchemaBuilderImplClass;

	/**
	 * A missing class becomes a NoClassDefFoundError that carries the ClassNotFoundException as
	 * its cause.
	 */
	static java.lang.Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

}
