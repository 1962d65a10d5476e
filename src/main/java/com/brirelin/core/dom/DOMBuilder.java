/*
 * Turns an XSD schema, optional XML instance data and an optional XUI document into a bound
 * Document, with many overloads that all funnel into two core builders, one fed by URLs and one by
 * LSInput sources. Each build makes the schema through the XMLSchemaBuilderImpl singleton, creates
 * a Document from it, binds the parsed W3C XML into it, and then hands a bound XUI document to
 * initUISpecification. XUI loading parses an optional "_custom" variant and merges it in, and
 * expands include references recursively through a table of opened keys that stops cycles. It
 * collects imported component, rule, resources and nls nodes, optionally drops duplicate
 * components, and appends them to the XUI root. Parsed XML and bound XUI documents are cached per
 * key, and CountdownLockManager makes threads that want the same key wait for the one building it.
 * A lazily built XUI schema document is shared as the template that every freshly bound XUI
 * document copies.
 */
package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.XMLSchemaBuilder;
import com.brirelin.core.schema.impl.XMLSchemaBuilderImpl;
import com.brirelin.core.schema.impl.XMLSchemaImpl;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.ZIPDeCompressor;
import com.brirelin.core.util.io.cache.CountdownLockManager;
import com.brirelin.core.util.io.cache.DomainedObjectCache;
import com.brirelin.core.util.io.cache.XUICache;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.core.xui.NLS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xerces.util.XMLResourceIdentifierImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

public class DOMBuilder
{
    /**
     * Lazily created by the synchronized getInstance, so at most one builder exists and its fields
     * are shared by every caller.
     */
    private static DOMBuilder _singleton;
    /**
     * Resolved on first use by getXuiXsdURL and kept from then on; it stays null while the xui.xsd
     * cannot be found, so each later call tries again.
     */
    private URL _xuiXsdURL;

    /**
     * Template XUI document built once by getXUISchemaDOM; freshly loaded XUI documents are bound
     * into copies of it. It is also handed directly to initUISpecification when no XUI source is
     * found.
     */
    private Document _xuiSchemaDOM;
    
    /**
     * Include strings take the form "location${xpath}", where this marker opens the XPath part and
     * INCLUDED_XPATH_END_IDENTIFIER closes it.
     */
    private static final String INCLUDED_XPATH_START_IDENTIFIER = "${";
    private static final String INCLUDED_XPATH_END_IDENTIFIER = "}";

    /**
     * Key in domArgs read by the LSInput build path with true as its default, so XUI
     * initialization is skipped only when the map explicitly disables it.
     */
    public static final String USE_XUI = "useXUI";   
    
    /**
     * Private, so instances come only from getInstance.
     */
    private DOMBuilder()
    {
        super();
    }

    /**
     * Builds with no root name, no XML data and no XUI URL, so the XUI comes from name lookup or
     * from the default template.
     */
    public Document build(String context, URL xsdURL) throws SchemaCreationException, DocumentCreationException
    {
        return build(context, xsdURL, (String)null);
    }
    
    /**
     * Passes null for both the XML and the XUI URL; the URL-based build then binds an empty
     * document.
     */
    public Document build(String context, URL xsdURL, String rootName) throws SchemaCreationException, DocumentCreationException
    {
        return build(context, xsdURL, (URL)null, (URL)null, rootName);
    }
    

    /**
     * Reads the schema location out of the XML itself; the XUI is left to lookup or the default.
     */
    public Document buildImplicit(String context, URL xmlURL, String rootName) throws SchemaCreationException, DocumentCreationException
    {
        return buildImplicit(context, xmlURL, (URL)null, rootName);
    }

    /**
     * Parses the XML once, reads xsi:noNamespaceSchemaLocation from its root element, resolves
     * that to a schema URL and builds from the already parsed DOM, so the data is not parsed
     * twice. Every failure, including the DocumentCreationException thrown for a missing or
     * unresolvable location, is caught below and wrapped once more in a new
     * DocumentCreationException.
     */
    public Document buildImplicit(String context, URL xmlURL, URL xuiURL, String rootName) throws SchemaCreationException, DocumentCreationException
    {
        Document document = null;
        long start = System.currentTimeMillis();
        try
        {
            org.w3c.dom.Document xmlDOM = DOMHelper.createDocument(xmlURL);
            // getAttributeNS is asked for the no-namespace schema location in the standard XML
            // Schema instance namespace; an attribute without that namespace is not found.
            String xmlSchemaLocation = xmlDOM.getDocumentElement().getAttributeNS(
                "http://www.w3.org/2001/XMLSchema-instance",
                "noNamespaceSchemaLocation");

            String errorMessage = "Unable to resolve xmlSchemaLocation from xmlURL: " + xmlURL.toExternalForm();
            
            if (xmlSchemaLocation == null || xmlSchemaLocation.length() == 0)
            {
                throw new DocumentCreationException(errorMessage);
            }

            URL xsdURL = null;
            // On Windows a location containing ":" (for example "C:/schemas/order.xsd") is
            // resolved on its own; everything else, and every location on other systems, is
            // resolved relative to the XML URL.
            if (isRunningOnWindows() && xmlSchemaLocation.indexOf(":") != -1) 
            {
                xsdURL = URLHelper.getUserURL(xmlSchemaLocation);
            }
            else
            {
                xsdURL = URLHelper.getUserURL(xmlURL, xmlSchemaLocation);
            }            

            // URLHelper.getUserURL may give null, which is reported with the same message as a
            // missing attribute.
            if (xsdURL == null)
            {
                throw new DocumentCreationException(errorMessage);
            }

            document = build(context, xsdURL, xmlDOM, xuiURL, rootName);

        }
        catch (Exception ex)
        {
            throw new DocumentCreationException(ex);
        }
        // Timing is logged at warning level, so it appears only when warnings are enabled.
        long stop = System.currentTimeMillis();
        if (LogRegistry.getInstance().logWarnings())
            LogRegistry.getInstance().warn(
                getClass(),
                "time used to build implicit:" + xmlURL + " " + (stop - start) + " ms");

        return document;
    }
    
    public Document build(
        String context, 
        URL xsdURL,
        URL xmlURL,
        URL xuiURL,
        String rootName) throws SchemaCreationException, DocumentCreationException
    {
        // Delegates with null domArgs, so no entity resolver or build options are passed on.
        return build(context, xsdURL, xmlURL, xuiURL, rootName, null);
    }

    /**
     * Parses the XML URL through createFrom, which can use the "xml" cache and unpack a ".zip",
     * then builds from the parsed DOM. Afterwards the source URL is stored as the client property
     * "xml" on the result, but only when one was given.
     */
    public Document build(
        String context, 
        URL xsdURL,
        URL xmlURL,
        URL xuiURL,
        String rootName,
        Hashtable domArgs) throws SchemaCreationException, DocumentCreationException
    {
        org.w3c.dom.Document w3CDOM = null;
        Document document = null;
        try
        {
            if (xmlURL != null)
            {
                // The URL's external form serves as the cache key and decides zip handling; the
                // stream is opened before the cache is checked, and createFrom closes it in every
                // case.
                w3CDOM = createFrom(context, null, xmlURL.toExternalForm(), URLHelper.openStream(xmlURL));
            }
        }
        catch (Throwable ex)
        {
            // Reached only with a non-null xmlURL, because the try does nothing when it is null;
            // any Throwable, including an Error, becomes a DocumentCreationException.
            if (BrireLinProperties.LOG_ENABLED)
                LogRegistry.getInstance().warn(
                    getClass(),
                    "Can not create DOM from xml-Url ("+xmlURL.toExternalForm()+"). Reason: " + ex.getLocalizedMessage());
            throw new DocumentCreationException(ex);
        }
        // A null w3CDOM is accepted here and leads to an empty document whose keys are registered
        // from the schema root type.
        document = build(context, xsdURL, w3CDOM, xuiURL, rootName, domArgs);

        if (xmlURL != null)
        {
            document.putClientProperty("xml", xmlURL);
        }
        return document;
    }
    
    /**
     * creates a w3c document from the given xml stream, using the xml cache if enabled.
     * @return the parsed w3c document
     * @param is the xml-stream
     */
    private org.w3c.dom.Document createFrom(
        String context, 
        FingerPrint fingerPrint,
        String cacheKey, 
        InputStream is) throws IOException, XMLParseException, SAXException
    {
        // The stream belongs to this method from here on: it is closed in the finally block even
        // on a cache hit, where it is never read, and on a parse failure.
        org.w3c.dom.Document w3CDOM = null;
        try
        {
            // isCached checks the context's cache flag before asking the "xml" domain, so a
            // disabled cache is neither read nor filled.
            if (isCached(context, cacheKey))
            {
                w3CDOM = (org.w3c.dom.Document)DomainedObjectCache.getInstance("xml").getCached(cacheKey);
            }
            else
            {
                boolean zipped = false;
                zipped = cacheKey.endsWith(".zip");
                if (zipped)
                {
                    // The zip stream wraps the caller's stream; only the content reached after
                    // getFirstZipEntry is parsed, and no further entries are read.
                    ZIPDeCompressor decomp = new ZIPDeCompressor(is);
                    decomp.getFirstZipEntry();
                    w3CDOM = DOMHelper.createDocument(decomp.getInputStream());
                }
                else
                {
                    w3CDOM = DOMHelper.createDocument(is, "UTF-8");
                }
                // Storing is guarded by the same context flag that isCached uses, so a document
                // cached here is only returned while that flag stays on.
                if (BrireLinProperties.getInstance(context).isUsingXUICache())
                {
                    DomainedObjectCache.getInstance("xml").cache(cacheKey, w3CDOM);
                }
            }
        }
        finally
        {
            // A null stream is tolerated, because getXUIDoc passes null when the document is
            // already cached.
            if (is != null)
                is.close();    
        }
                
        return w3CDOM;
    }

    private boolean isCached(String context, String cacheKey)
    {
        // Both conditions must hold; the cache lookup is skipped entirely when the context
        // disables the XUI cache.
        return BrireLinProperties.getInstance(context).isUsingXUICache() && DomainedObjectCache.getInstance("xml").hasCached(cacheKey);
    }
    
    /**
     * LSInput variant: parses the XML input if one is given, and logs, prints and wraps any parse
     * failure before delegating with the resulting DOM, or with null when there is no input.
     */
    public Document build(
        String context, 
        LSInput xsdInput,
        LSInput xmlInput,
        LSInput xuiInput,
        String rootName,
        Hashtable domArgs) throws SchemaCreationException, DocumentCreationException
    {
        org.w3c.dom.Document w3CDOM = null;
        if (xmlInput != null)
        {
            try
            {
                w3CDOM = DOMHelper.createDocument(xmlInput);
            }
            catch (Exception ex)
            {
                if (LogRegistry.getInstance().logWarnings())
                    LogRegistry.getInstance().warn(
                        getClass(),
                        "Can not create DOM (" + ex.getClass() + "). Reason: " + ex.getMessage());
                ex.printStackTrace();
                throw new DocumentCreationException(ex);
            }            
        }
        return build(context, xsdInput, w3CDOM, xuiInput, rootName, domArgs);                
    }
    

    /**
     * Takes the entity resolver from domArgs under the key XMLEntityResolver.class.getName(); the
     * URL-based build reads its resolver under the shorter key "XMLEntityResolver", so a map meant
     * for both paths needs both keys.
     */
    public Document build(
        String context, 
        LSInput xsdInput,
        org.w3c.dom.Document w3CDOM,
        LSInput xuiInput,
        String rootName,
        Hashtable domArgs) throws SchemaCreationException, DocumentCreationException
    {
        XMLEntityResolver entityResolver = null;
        if (domArgs != null)
        {
            entityResolver = 
                (XMLEntityResolver)domArgs.get(XMLEntityResolver.class.getName());
        }
        // Passes false for keepSchemaInMemory to the schema builder.
        return build(context, xsdInput, w3CDOM, xuiInput, rootName, domArgs, entityResolver, false);
    }
    
    public Document build(
        String context, 
        LSInput xsdInput,
        org.w3c.dom.Document w3CDOM,
        LSInput xuiInput,
        String rootName,
        Hashtable domArgs,
        XMLEntityResolver resolver,
        boolean keepSchemaInMemory) throws SchemaCreationException, DocumentCreationException
    {
        // Core LSInput build: schema, document, data binding, fingerprint fields, then optional
        // XUI. Every Throwable from these steps ends up as a DocumentCreationException.
        long start = System.currentTimeMillis();
        XMLSchemaBuilder builder = getSchemaBuilder();

        // An empty root name is treated like null, so "" and null mean the same to the schema
        // builder.
        if (rootName != null && rootName.length() == 0)
            rootName = null;

        Document document = null;
        boolean useXUI = true;
        try
        {
            XMLSchema schema =
                builder.build(context, xsdInput, resolver, rootName, keepSchemaInMemory);
            document = schema.createDocument(domArgs);
            // Read after the document exists; with true as the default, a missing key keeps XUI
            // initialization on.
            useXUI = MapHelper.istTrue(domArgs, USE_XUI, true);
            
            // The application context is set before binding so the document carries it during
            // bind.
            document.setAppContext(context);

            if (LogRegistry.getInstance().logInfos())
                LogRegistry.getInstance().info(
                    getClass(),
                    "*** (binding XML-Doc: " + w3CDOM + ") *** START ***");
            
            // w3CDOM may be null here, in which case the document is left without bound data.
            document.bind(w3CDOM, false);
           
            if (LogRegistry.getInstance().logInfos())
                LogRegistry.getInstance().info(getClass(), "*** (binding XML-Doc) *** END ***");

            // Only an empty document gets its key and keyref definitions registered from the root
            // type here; with bound data this call is skipped.
            if (w3CDOM == null)
            {
                document.getKeyKeyRefManager().registerAllKeyAndKeyRefs(document.getRootType());
            }
            
            // Uses the FingerPrint already attached by createDocument, as this path creates none;
            // initializeXUI later reads the entity resolver from it.
            document.getFingerPrint().setEntityResolver(resolver);
            document.getFingerPrint().setXSDInput(xsdInput);
          
            if (useXUI)
            {
                // The listener is installed before the UI specification is initialized below, and
                // only when domArgs holds one under the InitUIListener class name.
                if (domArgs != null && domArgs.get(InitUIListener.class.getName()) != null)
                {
                    document.setInitUIListener((InitUIListener)domArgs.get(InitUIListener.class.getName()));
                }

                // An explicit XUI input is loaded with its global definitions merged; without one,
                // the shared default template becomes the UI specification directly.
                if (xuiInput != null)
                {
                    initializeXUI(context, document, xuiInput, true);
                }
                else
                {
                    // init default values
                    if (xuiInput == null)
                    {
                        document.initUISpecification(getXUISchemaDOM(context));
                    }
                    else
                    {
                        initializeXUI(context, document, xuiInput, true);                    
                    }
                }
            }
        }
        catch (Throwable ex)
        {
            if (LogRegistry.getInstance().logWarnings())
                LogRegistry.getInstance().warn(
                    getClass(),
                    "Can not create DOM (" + ex.getClass() + "). Reason: " + ex.getMessage());
            ex.printStackTrace();
            throw new DocumentCreationException(ex);
        }
        w3CDOM = null;
        long stop = System.currentTimeMillis();
        if (LogRegistry.getInstance().logInfos())
            LogRegistry.getInstance().info(
                getClass(),
                "time used to build:" + xsdInput + " " + (stop - start) + " ms");

        return document;
    
    }

    /**
     * Builds entirely from strings: the schema is built from the XSD text and given baseURL
     * through setBase before the document is created. Schema creation sits outside the try, so its
     * SchemaCreationException reaches the caller unwrapped, while XML parse and bind failures are
     * wrapped.
     */
    public Document build(
        URL baseURL,
        String xsdString,
        String xmlString,
        String xuiString,
        String rootName,
        Hashtable domArgs) throws SchemaCreationException, DocumentCreationException
    {
        long start = System.currentTimeMillis();
        XMLSchemaBuilder builder = getSchemaBuilder();

        XMLSchema schema = builder.build(xsdString, rootName);
        schema.setBase(baseURL);
        Document document = schema.createDocument(domArgs);
        try
        {
            // A null XML string leaves the document unbound and, unlike the other paths, no key
            // registration is done here.
            if (xmlString != null)
            {
                if (LogRegistry.getInstance().logInfos())
                    LogRegistry.getInstance().info(
                        getClass(),
                        "*** (binding XML-Doc from XML-String) *** START ***");

                document.bind(DOMHelper.createDocument(xmlString), false);

                if (LogRegistry.getInstance().logInfos())
                    LogRegistry.getInstance().info(getClass(), "*** (binding XML-Doc) *** END ***");
            }

            // A bad XUI string is only logged as a warning; the document is still returned, just
            // without a UI specification from that string.
            if (xuiString != null)
            {
                try
                {
                    org.w3c.dom.Document dom = DOMHelper.createDocument(xuiString);

                    // Passes a null context and a null URL; initializeXUI then skips loading and
                    // caching and derives the XUI URL from the document's XSD URL.
                    initializeXUI(null, document, dom, null, true);
                }
                catch (Exception ex)
                {
                    if (LogRegistry.getInstance().logWarnings())
                        LogRegistry.getInstance().warn(
                            getClass(),
                            "unable to create XUI from xui-String");
                }
            }
        }
        catch (Exception ex)
        {
            throw new DocumentCreationException(ex);
        }
        long stop = System.currentTimeMillis();
        // The elapsed time is logged with the whole XSD text in the message.
        if (LogRegistry.getInstance().logWarnings())
            LogRegistry.getInstance().warn(
                getClass(),
                "time used to build:" + xsdString + " " + (stop - start) + " ms");

        return document;
    }
    
    public Document build(
        String context, 
        URL xsdURL,
        org.w3c.dom.Document xmlDOM,
        URL xuiURL,
        String rootName) throws SchemaCreationException, DocumentCreationException
    {
        // Delegates with null domArgs, so no entity resolver is set on the new fingerprint.
        return build(context, xsdURL, xmlDOM, xuiURL, rootName, null);
    }
    
    public Document build(
        String context, 
        URL xsdURL,
        org.w3c.dom.Document xmlDOM,
        URL xuiURL,
        String rootName,
        Hashtable domArgs) throws SchemaCreationException, DocumentCreationException
    {
        // Core URL build: schema from URL, document, binding, a new FingerPrint, then the XUI
        // chosen in one of three ways described below. Every Throwable is logged, printed and
        // wrapped in a DocumentCreationException.
        long start = System.currentTimeMillis();
        XMLSchemaBuilder builder = getSchemaBuilder();
        org.w3c.dom.Document w3CDOM = xmlDOM;

        // As in the LSInput path, "" is normalised to null before reaching the schema builder.
        if (rootName != null && rootName.length() == 0)
            rootName = null;

        Document document = null;
        try
        {
            // Unlike the LSInput path, this schema builder call receives domArgs directly.
            XMLSchema schema = builder.build(context, xsdURL, rootName, domArgs);
            document = schema.createDocument(domArgs);
            document.setAppContext(context);

            if (LogRegistry.getInstance().logInfos())
                LogRegistry.getInstance().info(
                    getClass(),
                    "*** (binding XML-Doc: " + w3CDOM + ") *** START ***");
            
            document.bind(w3CDOM, false);
           
            if (LogRegistry.getInstance().logInfos())
                LogRegistry.getInstance().info(getClass(), "*** (binding XML-Doc) *** END ***");

            if (w3CDOM == null)
            {
                document.getKeyKeyRefManager().registerAllKeyAndKeyRefs(document.getRootType());
            }
            // A fresh FingerPrint replaces whatever createDocument attached; xuiURL is the
            // caller's value and may be null here, and initializeXUI records the URL it actually
            // used afterwards.
            FingerPrint fingerPrint = new FingerPrint(document, w3CDOM, xsdURL, xuiURL);
            
            document.setFingerPrint(fingerPrint);
            
            if (domArgs != null)
            {
                XMLEntityResolver resolver =
                    (XMLEntityResolver)domArgs.get("XMLEntityResolver");
                document.getFingerPrint().setEntityResolver(resolver);
            }
            
            // we have three possibilities for the xui
            // a) the xui is given by parameters xuiURL: handled here
            if (xuiURL != null)
            {
                initializeXUI(context, document, null, xuiURL, true);
            }
            // b) lookup the xui if enabled: handled here
            else
            {
                // The lookup flag is read from the context-free properties instance, while the
                // cache flags elsewhere use the context.
                if (BrireLinProperties.getInstance().isUsingXUINameLookup())
                {
                    // Derives the XUI from the XSD's file name; for example
                    // "file:/app/forms/order.xsd" gives "file:/app/forms/order.xui". The candidate
                    // is opened and closed at once only to prove it resolves; an IOException falls
                    // back to the default template.
                    xuiURL = getDefaultXUILocationURL(xsdURL);
                    try
                    {
                        // check if xuiURL is resolvable
                        if (xuiURL != null)
                        {
                            FileHelper.closeStream(BrireLinProperties.getInstance().getURLResolver().resolveURL(xuiURL));
                        }
                    }
                    catch (IOException ex)
                    {
                        xuiURL = null;
                    }
                }
                // c) there is nor explicit xui nor lookup ==> load default xui
                if (xuiURL == null)
                { 
                    // Reached when lookup is disabled, yields no URL, or the derived URL cannot be
                    // opened.
                    document.initUISpecification(getXUISchemaDOM(context));
                    
                }
                else
                {
                    initializeXUI(context, document, null, xuiURL, true);
                }
            }
            
        }
        catch (Throwable ex)
        {
            // Unlike the other core path, this warning is written whatever the warning level.
            LogRegistry.getInstance().warn(
                getClass(),
                "Can not create DOM (" + ex.getClass() + "). Reason: " + ex.getMessage());
            ex.printStackTrace();
            throw new DocumentCreationException(ex);
        }
        w3CDOM = null;
        long stop = System.currentTimeMillis();
        if (LogRegistry.getInstance().logWarnings())
            LogRegistry.getInstance().warn(
                getClass(),
                "time used to build:" + xsdURL + " " + (stop - start) + " ms");

        return document;
    }
     
    
    public Document build(
        String context, 
        URL xsdURL,
        Reader xmlReader,
        URL xuiURL,
        String rootName) throws SchemaCreationException, DocumentCreationException
    {
        // Delegates with null build properties, so no entity resolver is passed on.
        return build(context, xsdURL, xmlReader, xuiURL, rootName, null);
    }
    

    /**
     * Reader variant: only parsing the reader is guarded here, any parse failure is wrapped, and
     * the parsed DOM, or null without a reader, goes to the URL-based build.
     */
    public Document build(
        String context, 
        URL xsdURL,
        Reader xmlReader,
        URL xuiURL,
        String rootName,
        Hashtable buildProps) throws SchemaCreationException, DocumentCreationException
    {
        org.w3c.dom.Document w3CDOM = null;
        try
        {
            if (xmlReader != null)
            {
                w3CDOM = DOMHelper.createDocument(xmlReader);
            }
        }
        catch (Exception ex)
        {
            throw new DocumentCreationException(ex);
        }
        
        return build(context, xsdURL, w3CDOM, xuiURL, rootName, buildProps);
    }

    /**
     * Builds the template XUI document: schema from xui.xsd with root "XUI", flagged as the XUI
     * schema, then a document in the given context with default properties and default bindings
     * applied. Schema and parse failures are logged when logging is on and rethrown as
     * RuntimeException. It runs only from the synchronized getXUISchemaDOM.
     */
    private Document buildXUISchemaDOM(String context)
    {      
        try
        {
            XMLSchemaBuilder builder = getSchemaBuilder();
            // getXuiXsdURL throws a RuntimeException of its own when xui.xsd cannot be located,
            // and that one is not caught by the handlers below.
            XMLSchema schema = builder.build(context, getXuiXsdURL(), "XUI", null);
            
            ((XMLSchemaImpl)schema).setXUISchema(true);
            
            Document document = schema.createDocument();
            document.setAppContext(context);

            // init default XUI properties
            AbstractXUIElement.initializeDefaultProperties(document);
            // init default XUI bindings
            bindDefaultXUI(document);
            
            // Assigns the field here and returns it; getXUISchemaDOM stores the same object again.
            _xuiSchemaDOM = document;
        }
        catch(SchemaCreationException ex)
        {
            if (BrireLinProperties.LOG_ENABLED)
                LogRegistry.getInstance().error(getClass(), ex);
            throw new RuntimeException(ex);
        }
        catch (XMLParseException e)
        {
            if (BrireLinProperties.LOG_ENABLED)
                LogRegistry.getInstance().error(getClass(), e);
            throw new RuntimeException(e);
        } 

        return _xuiSchemaDOM;
    }
                                     
    /**
     * Does nothing in this class; it is called once while the template is being built, after the
     * default properties are set.
     */
    public void bindDefaultXUI(Document dom)
    {
        
    }

    /**
     * Resolves xui.xsd through URLHelper on first use; while it stays unresolved, every call logs
     * and throws a RuntimeException.
     */
    public URL getXuiXsdURL()
    {
        if(_xuiXsdURL == null)
        {
            _xuiXsdURL = URLHelper.getXUIXsdURL();
            if (_xuiXsdURL == null)
            {
                String error =
                    "ERROR while trying to load: xui.xsd (can not be found).";
                if (BrireLinProperties.LOG_ENABLED)
                    LogRegistry.getInstance().error(getClass(), error);
                throw new RuntimeException(error);
            }
        }

        return _xuiXsdURL;
    }

    /**
     * Synchronized, so concurrent first calls still produce one instance.
     */
    public static synchronized DOMBuilder getInstance()
    {
        if (_singleton == null)
            _singleton = new DOMBuilder();

        return _singleton;
    }


    public XMLSchemaBuilder getSchemaBuilder() throws SchemaCreationException
    {        
        // Returns the shared XMLSchemaBuilderImpl instance; no builder state is kept here.
        return XMLSchemaBuilderImpl.getInstance();
    }
    
    /**
     * Returns the XPath between the first "${" and the last "}", or null. For example
     * "forms/base.xui${/xui/component}" has "${" at index 14, so the result runs from index 16 to
     * the last "}", giving "/xui/component".
     */
    public static String extractIncludeXpath(String include)
    {
        String xpath = null;
        int indexOfIncludeMarker = include.indexOf(INCLUDED_XPATH_START_IDENTIFIER);
        // The test is > 0, so a marker at position 0, as in "${/x}", counts as no marker and gives
        // null.
        if (indexOfIncludeMarker > 0)
        {
            // A "${" must be followed somewhere by "}", otherwise lastIndexOf yields -1 and
            // substring throws.
            int lastIndexOfIncludeMarker = 
                 include.lastIndexOf(INCLUDED_XPATH_END_IDENTIFIER);
            xpath = include.substring(
                        indexOfIncludeMarker + INCLUDED_XPATH_START_IDENTIFIER.length(), 
                        lastIndexOfIncludeMarker);
            
            // "forms/base.xui${}" yields an empty string, which is turned into null so callers
            // treat it as no XPath.
            if (xpath.length() == 0)
                xpath = null;
        }
    
        return xpath;
    }
  
    /**
     * Returns the location part before the first "${"; for "forms/base.xui${/xui/component}" this
     * is "forms/base.xui". Without a marker, or with one at position 0, the whole string comes
     * back unchanged.
     */
    public static String extractIncludeURL(String include)
    {
        String includeUrl = null;
        int indexOfIncludeMarker = include.indexOf(INCLUDED_XPATH_START_IDENTIFIER);        
        if (indexOfIncludeMarker > 0)
        {
            includeUrl = include.substring(0, indexOfIncludeMarker);
        }
        else
        {
            includeUrl = include;            
        }
        
        return includeUrl;
    }
    
    public EntityResolver getEntityResolver()
    {
        // Returns null here.
        return null;
    }

    /**
     * Walks every include of one fingerprint: splits each entry into location and optional XPath
     * and loads it with nested includes followed. When the context allows custom XUI, the
     * "_custom" variant of the same location is tried as well, without following its own includes.
     * All results collect into the shared nodesToImport vector and openedURLs table.
     */
    private void checkIncludedXUI(
        String context,
        org.w3c.dom.Document w3CDOM,
        FingerPrint fingerPrint,
        Vector nodesToImport,
        URL baseURL,
        Hashtable openedURLs,
        boolean mergeGlobalDefinition) throws DocumentCreationException
    {
        Iterator iterator = fingerPrint.getIncludes().iterator();
        while (iterator.hasNext())
        {
            String include = (String)iterator.next();
            String xpath = DOMBuilder.extractIncludeXpath(include);
            include = DOMBuilder.extractIncludeURL(include);
                                   
            checkIncludedXUI(context, include, xpath, w3CDOM, 
                fingerPrint, nodesToImport, baseURL, openedURLs, mergeGlobalDefinition, true);
            
            if (BrireLinProperties.getInstance(context).allowCustomXUI())
            {
                // For example "forms/base.xui" becomes "forms/base_custom.xui"; a missing custom
                // file is skipped inside getXUIDoc without failing the include.
                String cInclude = replaceXUIAsCustom(include);
                checkIncludedXUI(context, cInclude, xpath, w3CDOM, 
                        fingerPrint, nodesToImport, baseURL, openedURLs, mergeGlobalDefinition, false);
            }
        }
    }

    /**
     * Resolves one include to a URL, loads it once, records its FingerPrint under the parent's,
     * follows nested includes first and then collects its nodes. Errors after loading are logged
     * as warnings and only that include is skipped.
     */
    private void checkIncludedXUI(
        String context,
        String include,
        String xpath,
        org.w3c.dom.Document w3CDOM,
        FingerPrint fingerPrint,
        Vector nodesToImport,
        URL baseURL,
        Hashtable openedURLs,
        boolean mergeGlobalDefinition,
        boolean doDeep) 
        throws DocumentCreationException
    {
        InputStream is = null;
        URL xuiURL = null;
        try {
            // An absolute URI resolves alone, a relative one against the including fingerprint's
            // XUI URL; a syntax error is logged and the fallbacks below take over.
            URI includeURI = new URI(include);
            if (includeURI.isAbsolute()) {
                xuiURL = URLHelper.getUserURL(include);
            } else {
                xuiURL = URLHelper.getUserURL(fingerPrint.getXUIURL(), include);
            }
        }
        catch (Throwable ex) {
            if (BrireLinProperties.LOG_ENABLED) {
                LogRegistry.getInstance().error(getClass(), ex.toString());
            }
        }

        if (xuiURL == null) {
            // Maybe a file system location?
            xuiURL = URLHelper.getUserURL(include);
        }

        // Last fallback: the include relative to baseURL, which at the top level is the root XUI
        // URL and inside recursion the including file's URL.
        if (xuiURL == null) {
            xuiURL = URLHelper.getUserURL(baseURL, include);
        }
        
        // Gives null when the key was already opened, meaning a cycle or a repeat, or when it
        // could not be read or parsed.
        org.w3c.dom.Document includedDOM =
            getXUIDoc(context, fingerPrint, include, xuiURL, baseURL, openedURLs);
        
        if (includedDOM != null && xuiURL != null) {
            try {
                // The included fingerprint is tied to xui.xsd and inherits the entity resolver, so
                // nested includes resolve through the same resolver.
                FingerPrint includedFingerPrint =
                    new FingerPrint(null, includedDOM, getXuiXsdURL(), xuiURL);
                includedFingerPrint.setEntityResolver(fingerPrint.getEntityResolver());
                fingerPrint.addIncludedFingerPrint(includedFingerPrint);
                // Recursion shares nodesToImport and openedURLs and uses this file's URL as the
                // new base, so nested nodes are collected before this file's own nodes;
                // removeRedundantXuiComponents relies on that order.
                if (includedFingerPrint.hasIncludes() && doDeep)
                {
                    //do recursion for nested includes
                    checkIncludedXUI(context, w3CDOM, includedFingerPrint, nodesToImport, xuiURL, openedURLs, mergeGlobalDefinition);
                }
                if (LogRegistry.getInstance().logInfos()) {
                    LogRegistry.getInstance().info(
                        getClass(),
                        "loading included xui from:" + xuiURL);
                }
                // With an XPath, only the nodes it selects from the included root are taken as
                // components; otherwise every "component" element is.
                convertImpNodesToTarget(xpath, w3CDOM, nodesToImport, mergeGlobalDefinition, includedDOM);
            }
            catch (Exception ex) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(
                        getClass(),
                        "IO error while initializeXUI (" + ex.getMessage() + "): " + xuiURL.getFile());
                }
            }
        }
    }

    /**
     * Loads and parses one included XUI once per expansion. The key is the raw include string when
     * an entity resolver exists, otherwise the URL's external form; a cached key opens no stream.
     * The first time a key is seen it is recorded in openedIDs and parsed; any later time,
     * including a harmless second include of the same file, the stream is closed, a cyclic-include
     * warning is written and null returned.
     */
    private org.w3c.dom.Document getXUIDoc(
        String context,
        FingerPrint fingerPrint,
        String include,
        URL xuiURL,
        URL baseURL,
        Hashtable openedIDs)
    {
        org.w3c.dom.Document includedDOM = null;
        InputStream is = null;
        String cacheKey = null;
        // A resolver takes precedence: the include string is resolved through it and xuiURL is
        // ignored for loading.
        if (fingerPrint.getEntityResolver() != null)
        {
            XMLEntityResolver resolver = fingerPrint.getEntityResolver();
            XMLInputSource xmlIS = null;
            try
            {
                cacheKey = include;
                // On a cache hit no stream is requested; createFrom then reads the "xml" cache.
                if (!isCached(context, cacheKey))
                {
                    xmlIS =
                        resolver.resolveEntity(new XMLResourceIdentifierImpl(null, include, null, null));

                    // A resolver returning null leaves the stream null, and nothing is parsed
                    // below unless the key is cached.
                    if (xmlIS != null)
                        is = xmlIS.getByteStream();
                }
            }
            catch (Exception e)
            {
                if (LogRegistry.getInstance().logWarnings())
                {
                    LogRegistry.getInstance().warn(
                        getClass(),
                        "can't load" + include + " from db!");
                }
            }
        }
        else if (xuiURL != null)
        {
            try
            {
                // Without a resolver the external URL form is the key, matching the root URL
                // stored in openedURLs by getExpandedXUIDOM.
                cacheKey = xuiURL.toExternalForm();
                if (!isCached(context, cacheKey))
                {
                    is = BrireLinProperties.getInstance().getURLResolver().resolveURL(xuiURL);
                }
            }
            catch (IOException e)
            {
                if (LogRegistry.getInstance().logWarnings())
                {
                    LogRegistry.getInstance().warn(
                        getClass(),
                        "can't load"
                            + baseURL.toExternalForm()
                            + " <-> "
                            + xuiURL.toExternalForm()
                            + " message:"
                            + e.getMessage());
                }
                is = null;
            }
        }

        if (cacheKey != null)
        {
            // The key is marked before parsing, so an include that leads back to it during
            // recursion is seen as opened.
            if (openedIDs.get(cacheKey) == null)
            {
                openedIDs.put(cacheKey, cacheKey);
                try
                {
                    // No stream and no cache entry means nothing to parse; the key still stays
                    // marked as opened.
                    if (is != null || isCached(context, cacheKey))
                    {
                        includedDOM = createFrom(context, fingerPrint, cacheKey, is);
                    }
                }
                catch (XMLParseException e)
                {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                }
                catch (IOException e)
                {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                }
                catch (SAXException e)
                {
                    LogRegistry.getInstance().error(getClass(), e.getMessage());
                }
            }
            else
            {
                FileHelper.closeStream(is);
                if (LogRegistry
                    .getInstance()
                    .logWarnings())
                {
                    LogRegistry.getInstance().warn(getClass(),
                            "Cylclic includes detected in XUI: "
                                + baseURL.toExternalForm()
                                + " <-> "
                                + xuiURL.toExternalForm());
                }                
            }
        }
        return includedDOM;
    }

    /**
     * Deep-imports selected nodes of an included XUI into targetDOM and adds them to nodesToImport
     * without inserting them; the caller decides where they go. Components need a non-empty
     * "xpath" attribute, rules a non-empty "id", resources are always taken, nls only when
     * embedded NLS is enabled or the document carries included NLS. "global" elements are merged
     * into the target root at once when requested.
     */
    private void convertImpNodesToTarget(
        String xpath,
        org.w3c.dom.Document targetDOM,
        Vector nodesToImport,
        boolean mergeGlobalDefinition,
        org.w3c.dom.Document includedDOM) throws TransformerException
    {
        NodeList components = null;
        if (xpath != null)
        {
            List acomponentsList = W3CXPathExecuterImpl.getInstance().processXPath(includedDOM.getDocumentElement(), xpath);
            // Wraps the XPath result list so the loop below handles both selections the same way;
            // the XPath must select Elements, because each item is cast to Element.
            components = new com.brirelin.core.xpath.NodeList(acomponentsList);
        }
        else
        {
            // getElementsByTagName searches the whole included document, so nested "component"
            // elements are picked up too.
            components = includedDOM.getElementsByTagName("component");
        }

        for (int i=0; components != null && i<components.getLength(); i++)
        {
            Element component = (Element)components.item(i);
            // Reuses the xpath variable for each component's own "xpath" attribute; DOM
            // getAttribute returns "" when it is absent, which fails the length test.
            xpath = component.getAttribute("xpath");
            // save a (resolved)com
            if (xpath != null && xpath.length() > 0)
            {
                // importNode makes a deep copy owned by targetDOM but not attached anywhere yet.
                Node importNode = targetDOM.importNode(component, true);
                nodesToImport.add(importNode);
            }
        }
        
        // save a rule
        components = includedDOM.getElementsByTagName("rule");
        // Rules are collected from the whole document independently of the XPath selection above.
        for (int i = 0; i < components.getLength(); i++)
        {
            Element component = (Element) components.item(i);
            String id = component.getAttribute("id");
            if (id != null && id.length() > 0)
            {
                Node importNode = targetDOM.importNode(component, true);
                nodesToImport.add(importNode);
            }
        }
        
        // Every "resources" element is imported whatever its attributes.
        components = includedDOM.getElementsByTagName("resources");
        String id = null;
        for (int i = 0; i < components.getLength(); i++)
        {
            Element component = (Element) components.item(i);
            Node importNode = targetDOM.importNode(component, true);
            nodesToImport.add(importNode);
        }
        
          // save the nls
        if (BrireLinProperties.getInstance().useEmbeddedNLS() || 
            NLS.hasIncludedNLS(includedDOM))
        {
            // Collected only under the condition above; otherwise an included file's nls elements
            // are left out.
            components = includedDOM.getElementsByTagName("nls");
    
            for (int i = 0; i < components.getLength(); i++)
            {
                Element component = (Element) components.item(i);
                Node importNode = targetDOM.importNode(component, true);
                nodesToImport.add(importNode);
            }
       }
        
        // Globals are merged straight into the target root with DOMHelper.merge rather than
        // queued, so they take effect before the queued nodes are appended.
        if (mergeGlobalDefinition)
        {
            // merge the global component    
            components = includedDOM.getElementsByTagName("global");

            for (int i=0; i<components.getLength(); i++)
            {
                Element component = (Element)components.item(i);
                DOMHelper.merge(null, targetDOM.getDocumentElement(), component);
            }
        }
        
    }
    
    public org.w3c.dom.Document getExpandedXUIDOM(
        String context, 
        org.w3c.dom.Document w3CDOM,
        FingerPrint fingerPrint,
        boolean mergeGlobalDefinition,
        boolean removeRedundant) throws DocumentCreationException
    {
        // Checks the fingerprint's version before anything is expanded; when there are no
        // includes, or the fingerprint has no XUI URL, w3CDOM is returned untouched.
        fingerPrint.checkVersionNo();
        // process includes
        if (fingerPrint.hasIncludes())
        {
            if (fingerPrint.getXUIURL() != null)
            {
                Vector nodesToImport = new Vector();
                Hashtable openedURLs = new Hashtable();
                // Seeds the cycle guard with the root's own URL so an include that points back to
                // the root is refused.
                openedURLs.put(fingerPrint.getXUIURL().toExternalForm(), fingerPrint.getXUIURL()); 
                checkIncludedXUI(context, w3CDOM, fingerPrint, nodesToImport, fingerPrint.getXUIURL(), openedURLs, mergeGlobalDefinition);
                // The XUI editor passes false here, so it keeps every duplicate component.
                if (removeRedundant)
                    nodesToImport = removeRedundantXuiComponents(nodesToImport);
                // Mutates w3CDOM in place; the returned document is the same object that was
                // passed in.
                appendIncludedNodes(w3CDOM, nodesToImport);
            }
        }
        
        return w3CDOM;
    }
    
    /**
     * Keeps, per "xpath" value, only the component added last, and keeps every node without an
     * xpath. It scans backwards, so the result is in reverse order. For example [A /a (nested), B
     * /b, C /a (including file)] is read as C, B, A: C and B are kept, A is skipped, giving [C,
     * B], so the including file overrides its nested includes.
     */
    private Vector removeRedundantXuiComponents(Vector comps) 
    {
        int size = comps.size();
        Hashtable checkH = new Hashtable(size);
        Vector result = new Vector(size);
        for (int i = size - 1; i >= 0; i -- )
        {
            Element component = (Element)comps.get(i);
            String xpath = component.getAttribute("xpath");
            if (xpath != null && xpath.length() > 0)
            {
                if ( checkH.containsKey(xpath) )
                {          
                    // skip
                }
                else
                {
                    result.add(component);
                    checkH.put(xpath, "");
                }
    
            }
            else 
            {
                result.add(component);
            }
        }
        
        return result;
     }
    
    private String replaceXUIAsCustom(String xuiLocation) 
    {        
        // Every ".xui" is replaced with "_custom.xui" through TextTools.replace, for example
        // "base.xui" becomes "base_custom.xui".
        return TextTools.replace(xuiLocation, ".xui", "_custom.xui");
    }
    
    /**
     * Appends each collected node to the XUI root in vector order and marks it with the attribute
     * "included" = "true" in the "brirelin" namespace; an empty vector leaves the document as it
     * was.
     */
    private void appendIncludedNodes(org.w3c.dom.Document w3CDOM, Vector nodesToImport)
    {
        if (nodesToImport.size() > 0)
        { 
            Element xuiRootElement = w3CDOM.getDocumentElement();
            Iterator iterator = nodesToImport.iterator();
            while (iterator.hasNext())
            {
                Node nodeToAppend = (Node)iterator.next();
                xuiRootElement.appendChild(nodeToAppend);
                ((Element)nodeToAppend).setAttributeNS(
                    "brirelin", "included", "true");
            }
        }

    }

    /**
     * Merges custom nodes into the main XUI: each replacement is imported by NodeImporter.doImport
     * into every child of the root that DOMHelper.getChildren returns whose non-empty "xpath"
     * equals its own. A replacement that matches no child, and any rule, resources or nls node
     * without an "xpath", has no effect.
     */
    private void mergeIncludedNodes(org.w3c.dom.Document w3CDOM, Vector nodesToImport)
    {
        if (nodesToImport.size() > 0)
        { 
            Element xuiRootElement = w3CDOM.getDocumentElement();
            Iterator iterator = nodesToImport.iterator();
            while (iterator.hasNext())
            {
                Element replacement = (Element)iterator.next();
                String repXpath = replacement.getAttribute("xpath");
                if (repXpath != null)
                {
                    List childs  = DOMHelper.getChildren(null, xuiRootElement);
                    for (int i=0; i < childs.size(); i++)
                    {                
                        Element component = (Element)childs.get(i);
                        String xpath = component.getAttribute("xpath");
                        // save a resolved com
                        if (xpath != null && xpath.length() > 0 && xpath.equals(repXpath))
                        {
                            NodeImporter.doImport(replacement, component,
                                    1, null);               
                        }
                    }
                }
            }

        }
    }

    /**
     * Loads an XUI from an LSInput, keyed in XUICache by its system id. With caching on, a thread
     * finding a cached entry waits for any ongoing build; otherwise it tries to take the lock and
     * waits if another thread holds it. On a miss it parses custom and main documents, merges
     * them, expands includes into a copy of the template, binds and caches the result. Any
     * Exception is only logged, and the lock is released in the finally block.
     */
    public void initializeXUI( 
        String context, 
        Document dom, 
        LSInput xuiInput, 
        boolean mergeGlobalDefinition)
    {
        org.w3c.dom.Document w3CDOM = null;
        boolean xuiCached = BrireLinProperties.getInstance(context).isUsingXUICache();

        String cacheKey = null;
        try
        {
            Document xuiDOM = null;
            cacheKey = xuiInput.getSystemId();
            // an input without system id has no cache key
            xuiCached = xuiCached && cacheKey != null;
            if (xuiCached)
            {
                if (XUICache.getInstance().getCached(cacheKey) != null)
                {
                    CountdownLockManager.getInstance().waitForUnlock(cacheKey);
                }
                else
                {
                    // A failed lock means another thread is building this key; waiting and then
                    // reading the cache picks up its result.
                    boolean success = CountdownLockManager.getInstance().lock(cacheKey);
                    if (success == false)
                        CountdownLockManager.getInstance().waitForUnlock(cacheKey);
                }
                xuiDOM = XUICache.getInstance().getCached(cacheKey);
            }
            
            // Also reached when waiting ended without a cache entry, for example after the other
            // builder failed.
            if (xuiDOM == null)
            {
                org.w3c.dom.Document w3CCustomDOM = null;
                // The custom document is parsed before the main one; an absent custom file yields
                // null and leaves the main document unchanged.
                if (BrireLinProperties.getInstance(context).allowCustomXUI())
                    w3CCustomDOM = createCustomXUIDom(xuiInput);

                w3CDOM = DOMHelper.createDocument(xuiInput);

                if(w3CCustomDOM != null)
                {
                    Vector importedNodes = new Vector();
                    // Global elements of the custom document are merged into the main root here;
                    // of the collected nodes, only components whose xpath matches a child of the
                    // main root change anything.
                    convertImpNodesToTarget(null, w3CDOM, importedNodes, true, w3CCustomDOM);
                    mergeIncludedNodes(w3CDOM, importedNodes);
                }
                
                // The fingerprint takes the entity resolver from the target document's
                // fingerprint, so includes resolve like the document's own sources.
                FingerPrint fingerPrint = new FingerPrint(null, w3CDOM, getXuiXsdURL(), xuiInput);
                fingerPrint.setEntityResolver(dom.getFingerPrint().getEntityResolver());
                fingerPrint.checkVersionNo();
                // process includes
                xuiDOM = getXUISchemaDOM(context).copy();
                xuiDOM.setFingerPrint(fingerPrint);
                
                // Duplicate components are dropped except inside the XUI editor.
                org.w3c.dom.Document expXUIDom = getExpandedXUIDOM(context, w3CDOM, fingerPrint, mergeGlobalDefinition, !dom.isRunningInXUIEditor());
                
                xuiDOM.bind(expXUIDom, false);
 
                // Only freshly built documents are stored; a cache hit skips this block.
                if (xuiInput != null && xuiCached)
                {
                    XUICache.getInstance().cache(cacheKey, xuiDOM);                    
                }
            }

            // The client property must be the exact string "true" for the XUI DOM to be kept in
            // memory.
            if (xuiDOM != null && "true".equals(dom.getClientProperty("debugModus")))
            {
                dom.keepXUIDOMinMemory(true);
            }
            dom.getFingerPrint().setEntityResolver(dom.getFingerPrint().getEntityResolver());
            dom.getFingerPrint().setXUIInput(xuiInput);
            
            // Runs for cache hits and fresh builds alike.
            dom.initUISpecification(xuiDOM);
        }
        catch (Exception ex)
        {
            // Builds a diagnostic block with the schema location, the parsed XUI, the input and
            // the full stack trace, logged only when warnings are enabled; the exception is not
            // rethrown.
            try
            {
                StringBuffer sb = new StringBuffer();
                sb.append("\n***************************************");
                sb.append("\n*** BrireLin-DOM \t= " + dom.getSchemaLocation());
                sb.append("\n*** xuiDOM\t\t\t= " + w3CDOM);
                sb.append("\n*** xuiURL\t\t\t= " + xuiInput);
                sb.append("\n*** occuredException:" + ex.getLocalizedMessage());

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);

                sb.append("\n");
                sb.append(sw.getBuffer().toString());
                sb.append("\n--- end stack trace ---");
                sb.append("\n***************************************");

                if (LogRegistry.getInstance().logWarnings())
                {
                    LogRegistry.getInstance().warn(getClass(), sb.toString());            
                }
            }
            catch (Throwable t)
            {
                ex.printStackTrace();
            }
        }
        finally
        {
            // Called whenever caching is active for a key, whether this thread took the lock or
            // only waited.
            if (xuiCached && cacheKey != null)
            {        
                CountdownLockManager.getInstance().unlock(cacheKey);
            }
        }
    }
    
    /**
     * Parses the "_custom" variant of an LSInput and returns null when it cannot be read. A
     * BrireLinLSInput is copied so its own system id is never touched; any other LSInput has its
     * system id swapped and restored in a finally block. An IOException, such as a missing custom
     * file, gives null silently; any other exception is logged when logging is on and also gives
     * null.
     */
    private org.w3c.dom.Document createCustomXUIDom(LSInput xuiURL)  throws SAXException, IOException
    {
       org.w3c.dom.Document w3CCustomDOM = null;
       try
       {
            // check for an xui_custom xui document
            LSInput cusXuiUrl = null;
            if (xuiURL instanceof BrireLinLSInput)
            {   
                cusXuiUrl = ((BrireLinLSInput)xuiURL).copy();
                String sysID = cusXuiUrl.getSystemId();
                cusXuiUrl.setSystemId(replaceXUIAsCustom(sysID));
                w3CCustomDOM = DOMHelper.createDocument(cusXuiUrl);
            }
            else
            {
                String sysID = xuiURL.getSystemId();
                xuiURL.setSystemId(replaceXUIAsCustom(sysID));
                cusXuiUrl = xuiURL;
                try
                {
                    w3CCustomDOM = DOMHelper.createDocument(cusXuiUrl);
                }
                finally
                {
                    xuiURL.setSystemId(sysID);
                }
            }    
       }       
       catch (java.io.IOException e)
       {            
           w3CCustomDOM = null; 
       }
       catch (Exception e)
       {
           if (BrireLinProperties.LOG_ENABLED)
               LogRegistry.getInstance().error(getClass(), e);
       }
       return w3CCustomDOM;
    }
    
    
    /**
     * Initializes the XUI for the given dom object using the given xui model.
     * @param dom the dom containing the xml data. 
     * @param w3CDOM the xui model for generating the UI.
     * @param xuiURL the url pointing to the xui model for generating the UI.
     * @param mergeGlobalDefinition the flag if "global" definition should be included.
     */
    public void initializeXUI(
        String context, 
        Document dom,
        org.w3c.dom.Document w3CDOM,
        URL xuiURL,
        boolean mergeGlobalDefinition)
    {
        // The context's cache flag can be overridden per document by a Boolean client property
        // "useXUICache".
        boolean xuiCached = BrireLinProperties.getInstance(context).isUsingXUICache();
        if (dom.getClientProperty("useXUICache") != null)
        {
            xuiCached = (Boolean)dom.getClientProperty("useXUICache");
        }
        
        String cacheKey = null;
        try
        {
            Document xuiDOM = null;
            // Loading, locking and caching only happen when no parsed XUI is passed in; a supplied
            // w3CDOM leaves cacheKey null, so it is never cached and no lock is released.
            if (w3CDOM == null && xuiURL != null)
            {
                cacheKey = xuiURL.toExternalForm();
                // Same wait-or-lock protocol as the LSInput variant, keyed by the URL's external
                // form.
                if (xuiCached)
                {
                    if (XUICache.getInstance().getCached(cacheKey) != null)
                    {
                        CountdownLockManager.getInstance().waitForUnlock(cacheKey);
                    }
                    else 
                    {
                        boolean success = CountdownLockManager.getInstance().lock(cacheKey);
                        if (success == false)
                            CountdownLockManager.getInstance().waitForUnlock(cacheKey);
                    }
                    xuiDOM = XUICache.getInstance().getCached(cacheKey);                    
                }
                
                if (xuiDOM == null)
                {
                    org.w3c.dom.Document w3CCustomDOM = null;
                    // The custom URL is derived from the main one, for example ".../order.xui"
                    // gives ".../order_custom.xui"; any failure to parse it counts as no custom
                    // document.
                    if (BrireLinProperties.getInstance(context).allowCustomXUI())
                    {    
                        // check for an xui_custom xui document
                        URL cusXuiURL = new URL(replaceXUIAsCustom(xuiURL.toExternalForm()));
                        try 
                        {
                            w3CCustomDOM = DOMHelper.createDocument(cusXuiURL);
                        }
                        catch (Exception e)
                        {
                            w3CCustomDOM = null;
                        }
                    }
                   
                    // The main XUI is parsed with the configured default file encoding rather than
                    // UTF-8.
                    w3CDOM = DOMHelper.createDocument(xuiURL, BrireLinProperties.getDefaultFileEncoding());
                    
                    if(w3CCustomDOM != null)
                    {
                        Vector importedNodes = new Vector();
                        convertImpNodesToTarget(null, w3CDOM, importedNodes, true, w3CCustomDOM);
                        mergeIncludedNodes(w3CDOM, importedNodes);
                    }
                }
            }

            // Reached for a freshly parsed document and for a w3CDOM passed in by the caller.
            if (xuiDOM == null)
            {
                if(xuiURL == null)
                {
                    // Without a URL, one is derived from the document's XSD URL so the new
                    // fingerprint has a base for resolving relative includes.
                    xuiURL = URLHelper.getDefaultXUILocationURL(dom.getFingerPrint().getXSDURL());
                }
                
                FingerPrint fingerPrint = new FingerPrint(null, w3CDOM, getXuiXsdURL(), xuiURL);
                // Unlike the LSInput variant, the resolver comes from the document's application
                // property under the XMLEntityResolver class name.
                fingerPrint.setEntityResolver(
                        (XMLEntityResolver) dom.getApplicationProperty(XMLEntityResolver.class.getName()));
                fingerPrint.checkVersionNo();
                // process includes
                
                xuiDOM = getXUISchemaDOM(context).copy();
                xuiDOM.setFingerPrint(fingerPrint);
                
                xuiDOM.bind(getExpandedXUIDOM(context, w3CDOM, fingerPrint, mergeGlobalDefinition, !dom.isRunningInXUIEditor()), false);
                
                // Stored only when this call loaded the document from its URL and caching is on.
                if (cacheKey != null && xuiCached)
                {
                    XUICache.getInstance().cache(cacheKey, xuiDOM);                                        
                }
            }

            if (xuiDOM != null && "true".equals(dom.getClientProperty("debugModus")))
            {
                dom.keepXUIDOMinMemory(true);
            }
            
            // The context is set on the XUI document for cache hits as well as fresh builds.
            xuiDOM.setAppContext(context);
            dom.initUISpecification(xuiDOM);            
            // Records the URL actually used, including a derived one, on the document's
            // fingerprint after the UI is initialized.
            dom.getFingerPrint().setXuiURL(xuiURL);
        }
        catch (Exception ex)
        {
            try
            {
                // Same diagnostic block as the LSInput variant, with the URL instead of the input;
                // the exception is swallowed after logging.
                StringBuffer sb = new StringBuffer();
                sb.append("\n***************************************");
                sb.append("\n*** BrireLin-DOM \t= " + dom.getSchemaLocation());
                sb.append("\n*** xuiDOM\t\t\t= " + w3CDOM);
                sb.append("\n*** xuiURL\t\t\t= " + xuiURL);
                sb.append(
                    "\n*** occuredException:" + ex.getLocalizedMessage());
        
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
        
                sb.append("\n");
                sb.append(sw.getBuffer().toString());
                sb.append("\n--- end stack trace ---");
                sb.append("\n***************************************");

                if (LogRegistry.getInstance().logWarnings())
                {
                    LogRegistry.getInstance().warn(
                        getClass(),
                        sb.toString());            
                }
            }
            catch (Throwable t)
            {
                ex.printStackTrace();
            }
        }
        finally
        {
            // Releases the key only when caching was active and a URL key was set.
            if (xuiCached && cacheKey != null)
            {            
                CountdownLockManager.getInstance().unlock(cacheKey);    
            }
        }
    }
    
    /**
     * Synchronized lazy build of the shared template; the first caller's context is used to build
     * it, and later calls with other contexts get the same object. The template is kept in memory
     * and the default properties for the first context are loaded.
     */
    public synchronized Document getXUISchemaDOM(String context)
    {
        if (_xuiSchemaDOM == null)
        {
            _xuiSchemaDOM = buildXUISchemaDOM(context);
            _xuiSchemaDOM.keepXUIDOMinMemory(true);
            AbstractXUIElement.getDefaultProperties(context);
        } 
        return _xuiSchemaDOM;
    }
    
    /**
     * Returns the default xui for the given xsd-schema-file.
     * 
     * e.g: 
     *  xsd-schema-location: http://files.example/general/brirelin/aaa.xsd
     *  default-xui-location: http://files.example/general/brirelin/aaa.xui
     *  
     * @param xsdURL the location of the xsd-schema-file.
     * @return a URL for the default xui location.
     */
    public URL getDefaultXUILocationURL(URL xsdURL)
    {
        // Replaces the extension after the last dot of the XSD file name with ".xui" and resolves
        // that name against the XSD URL. For example "file:/data/forms/order.v2.xsd" gives
        // "order.v2.xui". A name without a dot makes substring fail, and a null xsdURL fails too;
        // both are caught, warned about and answered with null.
        URL xuiURL = null;
        try
        {
            String schemaFileName = null;
            String xuiFileName = null;

            File baseFile = new File(xsdURL.getPath());
            schemaFileName = baseFile.getName();

            xuiFileName = schemaFileName.substring(0, schemaFileName.lastIndexOf(".")) + ".xui";
            xuiURL = URLHelper.getUserURL(xsdURL, xuiFileName);
        }
        catch(Throwable t)
        {
            if (LogRegistry.getInstance().logWarnings())
                LogRegistry.getInstance().warn(getClass(),
                        "Can not get default xui loation. Reason: " + t.getLocalizedMessage());
        }
        return xuiURL;
    }
    
    /**
     * loads the xml from the given url and resolves the xml-schema location from it.
     * @param xmlURL the url pointing to the xml-content.
     * @return a new initialized document
     * @throws SchemaCreationException
     * @throws DocumentCreationException
     */
    public Document buildImplicit(URL xmlURL) throws SchemaCreationException, DocumentCreationException {
        // Delegates with no XUI URL, leaving the XUI to the processing instruction, name lookup or
        // default.
        return buildImplicit(xmlURL, (URL)null);
    }

    /**
     * loads the xml-content and has to resolve the xml-schema location. the expected
     * xml schema location should be in the format:
     * <pre>
     * {@code
     * 
     * <inventory xsi:noNamespaceSchemaLocation="http://www.shop.example/xsd/inventory.xsd" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
     * </pre> 
     * @param xmlContent the xml-content
     * @return a new dom
     * @throws SchemaCreationException
     * @throws DocumentCreationException
     */
    public Document buildImplicit(String xmlContent) throws SchemaCreationException, DocumentCreationException {
        // Parse errors are wrapped; the DOM is passed on with no source URL, so relative schema
        // locations have no base URL.
        org.w3c.dom.Document xmlDOM;
        try {
            xmlDOM = DOMHelper.createDocument(xmlContent);
        }
        catch (Exception ex) {
            throw new DocumentCreationException(ex);
        }
        return buildImplicit(xmlDOM, null, null);
    }

    /**
     * loads the xml-content and has to resolve the xml-schema location. the expected 
     * xml schema location should be in the format:
     * <pre>
     * {@code
     * 
     * <inventory xsi:noNamespaceSchemaLocation="http://www.shop.example/xsd/inventory.xsd" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
     * </pre>
     * @param xmlURL the url pointing to the xml-content.
     * @param xuiURL the address of the optional xui-model for generating the UI.
     * @return the new intialized document
     * @throws SchemaCreationException
     * @throws DocumentCreationException
     */
    public Document buildImplicit(URL xmlURL, URL xuiURL) throws SchemaCreationException, DocumentCreationException {
        // A failed parse is wrapped; the source URL is handed on so it can serve as the base for a
        // relative schema location.
        org.w3c.dom.Document xmlDOM;
        try {
            xmlDOM = DOMHelper.createDocument(xmlURL);
        }
        catch (Exception ex) {
            throw new DocumentCreationException(ex);
        }
        return buildImplicit(xmlDOM, xmlURL, xuiURL);
    }

    /**
     * Resolves the schema location from the parsed DOM, picks the XUI, and builds with a null
     * context. The XUI is the explicit one if given, otherwise the processing instruction read
     * through DOMHelper with "brirelin" and "xui", otherwise name lookup when enabled; a candidate
     * that cannot be opened is dropped. Every exception is wrapped in DocumentCreationException.
     */
    public Document buildImplicit(org.w3c.dom.Document xmlDOM, URL xmlURL, URL xuiURL) throws SchemaCreationException, DocumentCreationException {
        Document document = null;
        try {
            String xmlSchemaLocation = xmlDOM.getDocumentElement().getAttributeNS(
                "http://www.w3.org/2001/XMLSchema-instance",
                "noNamespaceSchemaLocation");

            // The message names the XML URL when there is one, otherwise the DOM itself.
            String errorMessage = "Unable to resolve xmlSchemaLocation from xmlURL: ";
            if (xmlURL != null) {
                errorMessage += xmlURL.toExternalForm();
            }
            else {
                errorMessage += "W3C DOM (" + xmlDOM + ")";
            }

            // A missing location is rejected at this point only when an XML URL was given.
            if (xmlURL != null && (xmlSchemaLocation == null || xmlSchemaLocation.length() == 0)) {
                throw new DocumentCreationException(errorMessage);
            }

            URL xsdURL = null;
            // Same Windows rule as the URL-based buildImplicit: a location with ":" is resolved
            // alone, anything else relative to xmlURL.
            if (isRunningOnWindows() && xmlSchemaLocation.indexOf(":") != -1) {
                xsdURL = URLHelper.getUserURL(xmlSchemaLocation);
            }
            else {
                xsdURL = URLHelper.getUserURL(xmlURL, xmlSchemaLocation);
            }

            // getNodeName returns the root's qualified name, including any prefix, which becomes
            // the schema root name.
            String rootName = xmlDOM.getDocumentElement().getNodeName();

            if (xsdURL == null) {
                throw new DocumentCreationException(errorMessage);
            }
            
            if (xuiURL == null)
            {
                String xuiPI = DOMHelper.getProcessingInstructionValue(xmlDOM, "brirelin", "xui");

                if (xuiPI != null && xuiPI.length() > 0)
                {
                    if (LogRegistry.getInstance().logInfos())
                    {
                        LogRegistry.getInstance().info(getClass(), "Load XUI from PI (" + xuiPI + ").");
                    }
                    xuiURL = URLHelper.getUserURL(xuiPI);
                }
                
                // Name lookup is tried only when the processing instruction gave no usable URL.
                if (xuiURL == null && BrireLinProperties.getInstance().isUsingXUINameLookup())
                {
                    xuiURL = getDefaultXUILocationURL(xsdURL);
                }   
                
                try
                {
                    // check if xuiURL is resolvable
                    if (xuiURL != null)
                    {
                        // Opening and at once closing the stream only proves the URL resolves; an
                        // IOException clears it, and build then does its own lookup or uses the
                        // default template.
                        FileHelper.closeStream(BrireLinProperties.getInstance().getURLResolver().resolveURL(xuiURL));
                    }
                    else if (LogRegistry.getInstance().logWarnings())
                    {
                        LogRegistry.getInstance().warn(getClass(),"can't load xui ("
                                        + (xmlURL == null ? "null" : xmlURL.toExternalForm()) + ").");
                    }
                }
                catch (IOException ioEx)
                {
                    xuiURL = null;
                }
            }

            // A null context is passed, so the context-dependent properties use whatever
            // getInstance(null) provides.
            document = build(
                    null, xsdURL, xmlDOM, xuiURL, rootName);
        }
        catch (Exception ex) {
            throw new DocumentCreationException(ex);
        }
        return document;
    }

    private boolean isRunningOnWindows() {
        // Reads the JVM's "os.name" property; only values beginning with "Windows" count.
        String osName = System.getProperty("os.name");
        return osName.startsWith("Windows"); 
    }
    
}
