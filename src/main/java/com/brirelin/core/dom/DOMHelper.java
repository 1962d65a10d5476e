package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;
import com.brirelin.core.xpath.XPNode;
import com.brirelin.core.xpath.XPathError;
import com.brirelin.core.xpath.XPathNodeExtractor;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.NLS;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xerces.dom.DeferredDocumentImpl;
import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.impl.xs.SchemaSymbols;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.xni.parser.XMLParseException;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSObject;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * this class contains helpermethods for xerces dom
 */
public class DOMHelper {

    /**
     * Joins an attribute name to its value when processing instruction data is searched and when
     * namespace and header attribute text is written.
     */
    private static final String EQUALS = "=";
    /**
     * Key read from the processing instruction in isBrireLinXSDSchema; in
     * getNamespaceDeclarations, any prefix starting with this text is left out of the output.
     */
    private static final String XSD="xsd".intern();
    /**
     * XML Schema namespace URI; getNamespaceDeclarations never writes a declaration for it.
     */
    private static final String HTTP_WWW_W3_ORG_2001_XMLSCHEMA="http://www.w3.org/2001/XMLSchema".intern();
    /**
     * Attribute of an include element that holds the location of the included schema, resolved
     * against the including schema's URL.
     */
    private static final String   SCHEMA_LOCATION="schemaLocation".intern();
    /**
     * Name of the default namespace declaration; getDefaultNameSpace looks for it on the root
     * element, and declaration text is built from it.
     */
    public static final String   XMLNS="xmlns".intern();
    public static final String   DOCUMENTATION_START="documentation>";
   
    
    /**
     * The private constructor stops other classes from creating instances; the helpers are used
     * through the class.
     */
    private DOMHelper() {
    }

    /**
     * Shared parser, used only by the synchronized createDocument(String, ErrorHandler).
     * Synchronization keeps two threads from mixing one call's error handler and parse with
     * another's.
     */
    private static final DOMParser parser=new DOMParser();
    /**
     * XPath of the owner value that getEmailValue reads before it falls back to the configured
     * commit XPath.
     */
    public static final String XPATH_FORM_META_OWNER="/Form/Meta/Owner";
    /**
     * constructs a dom for the given url
     *
     * @param url the url
     * @return Document
     * @throws Exception if an error occured
     */
    public static org.w3c.dom.Document createDocument(URL url)
        throws XMLParseException, SAXException, IOException 
    {
		// Opens the URL through the configured URL resolver and decodes the bytes as UTF-8,
		// whatever the XML declaration says, before parsing.
		org.w3c.dom.Document dom = null;
		InputStream is = BrireLinProperties.getInstance().getURLResolver().resolveURL(url);
		dom = createDocument(is, "utf-8");
		// The path instruction is appended after the root element, as the document's last
		// top-level node; getProcessingInstructionTarget scans those top-level nodes and can find
		// it.
		if (dom!=null)
		 dom.appendChild(dom.createProcessingInstruction("jaxfrontbase",url.getPath())); 
        return dom;
    }

    /**
     * constructs a dom for the given file
     *
     * @param file the file
     * @return Document
     * @throws Exception
     */
    public static org.w3c.dom.Document createDocument(File file)
        throws XMLParseException, SAXException, IOException {
		// Unlike the URL loader, this path decodes through createDocument(InputStream), which uses
		// the platform default charset rather than UTF-8.
		org.w3c.dom.Document dom = null;
		InputStream is = BrireLinProperties.getInstance().getURLResolver().resolveURL(file.toURL());
		dom = createDocument(is);
		if (dom!=null)
		 dom.appendChild(dom.createProcessingInstruction("jaxfrontbase",file.toURL().getPath())); 
		return dom;
    }

    /**
     * checks whether the schema at the given url is marked as a brirelin xsd schema
     *
     * @param xsdURL the schema url
     * @return boolean
     */
    public static boolean isBrireLinXSDSchema(URL xsdURL) {
		// Any failure while loading or parsing is swallowed, so an unreachable or malformed schema
		// yields false rather than an exception.
		boolean isXSDSchema=false;
		try {
			org.w3c.dom.Document w3cDOM=createDocument(xsdURL);
			// Looks for a brirelin processing instruction among the document's top-level nodes and
			// reads its xsd= value, as in <?brirelin xsd=brirelin-xsd-schema.xsd?>.
			String schemaLocationPI=getProcessingInstructionValue(w3cDOM,"brirelin",XSD);
			if (schemaLocationPI!=null) {
				// The value must equal the expected schema file name exactly: it is the text after
				// xsd= up to the first ';' or the end, so surrounding quotes or spaces make the
				// test fail.
				if (schemaLocationPI.equals("brirelin-xsd-schema.xsd"))	
				isXSDSchema=true;
			}

		}  catch (Throwable t) {
		}
		return isXSDSchema;

    }


    /**
     * constructs a dom for the given inputstream
     *
     * @param is the inputstream
     * @return Document
     * @throws Exception
     */
    public static org.w3c.dom.Document createDocument(InputStream is)
        throws XMLParseException, SAXException, IOException {
        // Reads the whole stream into memory and builds a String with the platform default
        // charset, so the encoding in the XML declaration plays no part in decoding.
        return createDocument(new String(FileHelper.read(is)));
    }
    /**
     * constructs a dom for the given inputstream
     *
     * @param is the inputstream
     * @Param enc the used encoding
     * @return Document
     * @throws Exception
     */
    public static org.w3c.dom.Document createDocument(InputStream is, String enc)
        throws XMLParseException, SAXException, IOException {
        // Decodes with the named charset; an unknown name makes the String constructor throw
        // UnsupportedEncodingException, which is an IOException.
        return createDocument(new String(FileHelper.read(is),enc));
    }

    /**
     * constructs a dom for the given url
     *
     * @param url the url
     * @Param enc the used encoding
     * @return Document
     * @throws Exception
     */
    public static org.w3c.dom.Document createDocument(URL url, String enc)
        throws XMLParseException, SAXException, IOException {
        org.w3c.dom.Document dom = null;
        InputStream is = BrireLinProperties.getInstance().getURLResolver().resolveURL(url);
        // A null encoding falls back to the platform default charset through the single-argument
        // overload.
        if (enc!=null) {
            dom = createDocument(is,enc);
        } else {
            dom = createDocument(is);
        }
        if (dom!=null)
          dom.appendChild(dom.createProcessingInstruction("jaxfrontbase",url.getPath())); 
        return dom;
    }

    /**
     * constructs a dom for the given LSInput
     *
     * @param xml the input
     * @return Document
     * @throws Exception
     */
    public static org.w3c.dom.Document createDocument(LSInput xml)
        throws XMLParseException, SAXException, IOException {
        // Only the character stream is used; an input that supplies just a byte stream or string
        // data fails with an IOException naming its system id.
        Reader aReader=xml.getCharacterStream();
        if (aReader==null) {
            throw new IOException(xml.getSystemId()+" not found.");
        }
        return createDocument(new InputSource(aReader));
    }


    /**
     * constructs a dom for the given inputsource
     *
     * @param is the inputsource
     * @return Document
     * @throws Exception
     */
    public static org.w3c.dom.Document createDocument(InputSource is)
        throws XMLParseException, SAXException, IOException {
        org.w3c.dom.Document dom = null;
        // Each call gets its own parser, so no state is shared between threads.
        DOMParser parser = new DOMParser();
        // Validation is off, no external DTD grammar is loaded and external general and parameter
        // entities are not resolved, so parsing never fetches other resources.
        parser.setFeature("http://xml.org/sax/features/validation",false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar",false);
        parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
        parser.parse(is);
        dom = parser.getDocument();
        return dom;
    }

    /**
     * Reduces a schema location to what URLHelper.extractFileName returns: for a URL only its file
     * part is passed, otherwise the whole string. A URL that cannot be built leaves the input
     * unchanged.
     */
    private static String makeRelative(String loadedFrom) {
        String schemaName=loadedFrom;
        if (URLHelper.isUrl(loadedFrom)) {
            try {
                schemaName=URLHelper.extractFileName(new URL(loadedFrom).getFile());
            } catch (Exception e) {
            }
        } else {
            schemaName=URLHelper.extractFileName(loadedFrom);
        }
        return schemaName;
    }

    /**
     * Walks the XPath from start and creates list entries on the way, so the result can be a new
     * entry rather than an existing type. A path starting with '/' restarts at the DOM's root
     * type. '..' climbs to the parent and '.' stays put. Returns null once the current type
     * becomes null, for example after '..' at the root.
     */
    public static Type createFromEditingTypeXPath(Type start, String xpath) throws XPathError {
        XPNode xnode=null;
        if (xpath.startsWith("/")) {
            start=start.getDOM().getRootType();
        }
        boolean isFirst=true;
        while ((xnode=XPathNodeExtractor.tokenizeNext(xpath,xnode,false,true))!=null) {
            if (start==null)
              return null;
            String nodeName=xnode.getNodeName();
            String nodeNS=xnode.getNodeNSPrefix();
            // The first step is skipped when it names start itself, so "order/item" from a type
            // named order moves to its item child. Empty step names are skipped too.
            if ((!isFirst || !nodeName.equals(start.getName())) && !nodeName.equals("")) {
                if (nodeName.equals("..")) {
                  start=start.getParent();
                } else if (!nodeName.equals(".")) {
                  Type tempStart=start.getDirectChild(nodeName,nodeNS);
                  // With no child of that name, a list gets a fresh entry that becomes current
                  // without any name check; for any other type the step is ignored and the walk
                  // stays where it is.
                  if (tempStart==null) {
                      if (start.isList()) {
                          start=((ListType) start).addNewChild();
                      }
                  } else {
                      // When the child is a list with no direct child of the step name, a new
                      // entry is added and the walk continues inside it. Otherwise the list itself
                      // becomes current.
                      if (tempStart.isList()) {
                          Type tempStart2=tempStart.getDirectChild(nodeName,nodeNS);
                          if (tempStart2==null) {
                              start=((ListType) tempStart).addNewChild();
                              tempStart=start;
                          }
                      }
                      start=tempStart;
                  }
                }
            }
            isFirst=false;
        }
        return start;
    }

    public static org.w3c.dom.Document createEmptyDocument()
        throws XMLParseException, SAXException, IOException {
        // Parses a minimal document with a placeholder root, giving callers a Document from which
        // to create and import nodes.
        org.w3c.dom.Document doc=createDocument("<?xml version=\"1.0\" encoding=\"UTF-8\"?><dummy/>");
        return doc;
    }

        /**
         * constructs a dom for the given string
         *
         * @param content xml content
         * @return Document
         * @throws Exception
         */
    public static org.w3c.dom.Document createDocument(String content)
        throws XMLParseException, SAXException, IOException {
        org.w3c.dom.Document dom = null;
        // A new parser per call with no error handler and external entities off; validation and
        // DTD loading stay at the parser's defaults, unlike the InputSource variant.
        DOMParser parser = new DOMParser(); 
        parser.setErrorHandler(null);
        parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
        InputSource is = new InputSource(new StringReader(content));
        parser.parse(is);
        dom = parser.getDocument();
        return dom;
    }

        /**
         * constructs a dom for the given string
         *
         * @param content xml content
         * @param handler the error handler
         * @return Document
         * @throws Exception
         */
    public static synchronized org.w3c.dom.Document createDocument(String content, ErrorHandler handler)
        throws XMLParseException, SAXException, IOException {
        org.w3c.dom.Document dom = null;
        // The handler stays set on the shared parser after the call returns and is replaced by the
        // next caller; extractAnnotation passes null here.
        parser.setErrorHandler(handler);
        parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
        InputSource is = new InputSource(new StringReader(content));
        parser.parse(is);
        dom = parser.getDocument();
        return dom;
    }

    public static org.w3c.dom.Document createDocument(StringBuffer content)
        throws XMLParseException, SAXException, IOException
    {
        return  createDocument(content.toString());
    }

    public static void getTypeChildren(Type aType, String name, List result) {
        // Adds aType itself when its name matches and it is neither a list nor an editing type,
        // then recurses into every direct child whether or not it matched, so the result is in
        // pre-order over the whole subtree.
        if (aType.getName().equals(name) && !aType.isList() && !aType.isEditingType()) {
            result.add(aType);
        }
        List directChilds=aType.getDirectChildren();
        for (int i=0; i<directChilds.size(); i++) {
            Type aChildType=(Type) directChilds.get(i);
            getTypeChildren(aChildType,name,result);
        }

    }

    public static List getTypeChildren(Type aType, String name) {
        // Collects into a new Vector through the recursive overload.
        List result=new Vector();
        getTypeChildren(aType,name,result);
        return result;
    }

    public static Type getTypeChild(Type aType, String name) {
        // Returns the first match in pre-order, or null; the whole subtree is still walked before
        // the first entry is taken.
        List result=new Vector();
        getTypeChildren(aType,name,result);
        if (result!=null && result.size()>0) {
            return (Type) result.get(0);
        }
        return null;
    }

    public static String getXPathForRecursion(Type aType) {
        // Inserts an extra '/' before the name of each non-list recursive ancestor, so the path
        // matches at any depth. Example: xpath "/a/b/c/d", ancestor b at "/a/b" with serialization
        // name "b": the prefix becomes "/a/", the rest "b/c/d", giving "/a//b/c/d".
        String xpath=aType.getPrefixedXPathLocation();
        Type recursiveParentType=aType;
        // Climbs from nearest to outermost. Each outer ancestor's prefix is shorter than the
        // earlier ones, so the inserted slashes never shift the offsets it cuts at.
        while ((recursiveParentType=getRecursiveParent(recursiveParentType,false))!=null) {
            if (recursiveParentType!=null && !recursiveParentType.isList()) {
                String recursionParentXP=recursiveParentType.getPrefixedXPathLocation();
                String rptName=recursiveParentType.getSerializationName();
                recursionParentXP=recursionParentXP.substring(0,recursionParentXP.length()-rptName.length());
                String newxpath=xpath.substring(recursionParentXP.length(),xpath.length());
                xpath=recursionParentXP+"/"+newxpath;
            }
        }
        return xpath;
    }


    public static boolean hasAnonymousChildren(Type aType) {
        // Looks only at direct children, not deeper descendants.
        List childs=aType.getDirectChildren();
        for (int i=0; i<childs.size(); i++) {
            if (((Type) childs.get(i)).isAnonymous()) {
                return true;
            }
        }
        return false;
    }


    public static Type getRecursiveParent(Type aType, boolean startWithCurrent) {
        // With startWithCurrent false the type itself is skipped and the nearest recursive
        // ancestor is returned; each recursive step passes true so ancestors are tested. Returns
        // null after passing the root.
        if (aType==null) {
            return null;
        }
        if (startWithCurrent && aType.isRecursive()) {
            return aType;
        }
        return getRecursiveParent(aType.getParent(),true);
    }

    public static boolean hasRecursiveParent(Type aType) {
        // Unlike getRecursiveParent, the type itself counts, so a recursive type returns true even
        // when no ancestor is recursive.
        if (aType==null) {
            return false;
        }
        if (aType.isRecursive()) {
            return true;
        }
        return hasRecursiveParent(aType.getParent());
    }

    /**
     * gets the first child with the name "name" for the given element
     * if parameter schema is null the childs with default namespace are searched
     *
     *
     * @param schema
     * @param element the parent element
     * @param name the name of the child to search
     * @return Element the child found, else null
     */
    public static Element getChild(
        XMLSchema schema,
        Element element,
        String[] name)
    {
        // Index -1 selects search by name instead of by position.
        return getChild(schema,element,name,-1);
    }

    public static Element getChild(
        XMLSchema schema,
        Element element,
        Type aType)
    {
        // Searches by name in the namespace of the type's schema element, with the DOM's default
        // namespace standing in when that is null; the global ignoreNamespace setting decides
        // whether namespaces are compared.
        String tns=aType.getSchemaElement().getTargetNS();
        return getChild(schema,element,tns,aType.getDOM().getDefaultNamespace(),aType.getName(),-1);
    }

    public static Element getChild(
        XMLSchema schema,
        Element element,
        String namespace,
        String defaultNS,
        String name,
        int index)
    {
        // Positional mode counts only element children. Example: children [text, <a>, comment,
        // <b>] with index 1 return <b>; an index past the last element returns null.
        if (index!=-1) {
            int locIndex=0;
            Node nextElement=null;
            NodeList nl = element.getChildNodes();
            int nlSize=nl.getLength();
            for (int ne = 0; ne < nlSize; ne++) {
                nextElement=nl.item(ne);
                if (nextElement.getNodeType() == Node.ELEMENT_NODE) {
                    if (locIndex==index) {
                        return (Element) nextElement;
                    }
                    locIndex++;
                }
            }
            return null;
        } else {
            // A missing namespace is replaced by the default namespace before each child is
            // compared.
            if (namespace==null) {
                namespace=defaultNS;
            }
            Node nextElement=null;
            NodeList nl = element.getChildNodes();
            int nlSize=nl.getLength();
            Node found=null;
            for (int ne = 0; found==null && ne < nlSize; ne++) {
                nextElement=nl.item(ne);
                // equalsTypeElement returns false for non-element nodes, so text and comments are
                // passed over. The first match ends the scan.
                if (equalsTypeElement(schema,defaultNS,nextElement,name,namespace,BrireLinProperties.getInstance().ignoreNamespace())) {
                    found=nextElement;
                    break;
                }
            }
            return (Element) found;
        }
    }

    public     static boolean equalsTypeElement(XMLSchema schema,
    Node instanceElement,
    Type aType,
    boolean ignoreNS) {
        // The default namespace is taken from the schema's target namespace, not from the
        // document.
        String typeName=aType.getName();
        String typeNameSpace=aType.getNamespace();
        String defaultNS=schema.getTargetNamespace();
        return equalsTypeElement(schema,defaultNS,instanceElement,typeName,typeNameSpace,ignoreNS);
    }

    public     static boolean equalsTypeElement(XMLSchema schema,
                                                String defaultNS,
                                                Node instanceElement,
                                                String typeName,
                                                String typeNameSpace,
                                                boolean ignoreNS)
    {
        boolean isEqual=false;
        // Names are compared by local name, falling back to the node name for nodes created
        // without namespace support, whose local name is null.
        if (instanceElement.getNodeType() == Node.ELEMENT_NODE) {
            String elementName = instanceElement.getLocalName();
            if (elementName == null) {
                elementName = instanceElement.getNodeName();
            }
            if (ignoreNS) {
                if (elementName.equals(typeName))    {
                    isEqual=true;
                }
            } else {
                // A missing element namespace and a null or default type namespace both become
                // defaultNS before comparison. Example: <x> with no namespace against type x with
                // null namespace and default namespace D compares D with D and matches.
                if (elementName.equals(typeName)) {
                    String elementNS = instanceElement.getNamespaceURI();
                    if (elementNS ==null) {
                        elementNS=defaultNS;
                    }
                    if (typeNameSpace == null || (schema.isDefaultNamespace(typeNameSpace))) {
                        typeNameSpace=defaultNS;
                    }
                    // Identity is tested first, so two null namespaces, when there is no default
                    // namespace either, count as equal without calling equals.
                    if (elementNS!=typeNameSpace) {
                        if (elementNS==null || !elementNS.equals(typeNameSpace)) {
                            // On a name match with a namespace mismatch the method returns false;
                            // the warning is logged only when warnings are enabled.
                            if (LogRegistry.getInstance().logWarnings()) {
                                LogRegistry.getInstance().warn(DOMHelper.class,"ns doesnt match:XML NS"+elementNS+" typeNS:"+typeNameSpace);
                            }
                        } else {
                            isEqual=true;
                        }
                    } else {
                        isEqual=true;
                    }
                }
            }
        }
        return isEqual;
    }

    public static Element getChild(
        XMLSchema schema,
        Element element,
        String[] name,
        int index)
    {
        if (index!=-1) {
            int locIndex=0;
            Node nextElement=null;
            NodeList nl = element.getChildNodes();
            int nlSize=nl.getLength();
            for (int ne = 0; ne < nlSize; ne++) {
                nextElement=nl.item(ne);
                // Same positional rule as the other getChild: only element children are counted.
                if (nextElement.getNodeType() == Node.ELEMENT_NODE) {
                    if (locIndex==index) {
                        return (Element) nextElement;
                    }
                    locIndex++;
                }
            }
            return null;
        } else {
            Node nextElement=null;
            NodeList nl = element.getChildNodes();
            int nlSize=nl.getLength();
            Node found=null;
                // The first element child whose local name, or node name when there is none,
                // equals any of the candidate names is returned. Both branches of the
                // ignoreNamespace test compare the name only, so namespaces never take part here.
                for (int ne = 0; found==null && ne < nlSize; ne++) {
                    nextElement=nl.item(ne);
                    if (nextElement==null || nextElement.getNodeType() != Node.ELEMENT_NODE) {
                      continue;
                    }
                    String elementName = nextElement.getLocalName();
                    if (elementName == null) {
                        elementName = nextElement.getNodeName();
                    }
                    for (int i=0; i<name.length; i++) {
                        if (BrireLinProperties.getInstance().ignoreNamespace()) {
                            if (elementName.equals(name[i])) {
                                found=nextElement;
                            }
                        } else {
                            if (elementName.equals(name[i])) {
                                found=nextElement;
                            }
                        }
                    }
                }
            return (Element) found;
        }
    }

    public static Element getLastChild(
        XMLSchema schema,
        Element element,
        String[] name,
        int index)
    {
        // Mirror of getChild scanning from the last child backwards: index 0 is the last element
        // child, index 1 the one before it.
        if (index!=-1) {
            int locIndex=0;
            Node nextElement=null;
            NodeList nl = element.getChildNodes();
            int nlSize=nl.getLength();
            for (int ne = nlSize-1; ne >=0; ne--) {
                nextElement=nl.item(ne);
                if (nextElement.getNodeType() == Node.ELEMENT_NODE) {
                    if (locIndex==index) {
                        return (Element) nextElement;
                    }
                    locIndex++;
                }
            }
            return null;
        } else {
            Node nextElement=null;
            NodeList nl = element.getChildNodes();
            int nlSize=nl.getLength();
            Node found=null;
                // In name mode the last element child that matches any candidate name is returned;
                // mergeDBM uses this to find the last field element.
                for (int ne = nlSize-1; found==null && ne >=0; ne--) {
                    nextElement=nl.item(ne);
                    if (nextElement==null || nextElement.getNodeType() != Node.ELEMENT_NODE) {
                      continue;
                    }
                    String elementName = nextElement.getLocalName();
                    if (elementName == null) {
                        elementName = nextElement.getNodeName();
                    }
                    for (int i=0; i<name.length; i++) {
                        if (BrireLinProperties.getInstance().ignoreNamespace()) {
                            if (elementName.equals(name[i])) {
                                found=nextElement;
                            }
                        } else {
                            if (elementName.equals(name[i])) {
                                found=nextElement;
                            }
                        }
                    }
                }
            return (Element) found;
        }
    }

    public static String getQualifiedElementName(XMLSchema schema,Element element) {
        // Prefixes the node name with the schema's prefix for the element's namespace URI.
        // Example: namespace U mapped to "po" turns <item> into "po:item". Without a namespace or
        // a known prefix the plain node name is returned.
        String elementName=element.getNodeName();
        String ns=element.getNamespaceURI();
        if (ns!=null && ns.length()>0) {
            String prefix=schema.getNamespacePrefix(ns);
            if (prefix!=null && prefix.length()>0) {
                elementName=prefix+":"+element.getNodeName();
            }
        }
        return elementName;
    }

    public static String getQualifiedElementName(XMLSchema schema,Node element) {
        // Node variant of the same rule; getChildren(schema, element, name) uses it to qualify
        // unprefixed elements.
        String elementName=element.getNodeName();
        String ns=element.getNamespaceURI();
        if (ns!=null && ns.length()>0) {
            String prefix=schema.getNamespacePrefix(ns);
            if (prefix!=null && prefix.length()>0) {
                elementName=prefix+":"+element.getNodeName();
            }
        }
        return elementName;
    }

    /**
     * gets the first child with the name "name" for the given element
     * if parameter schema is null the childs with default namespace are searched
     *
     * @param schema
     * @param element the parent element
     * @param name the name of the child to search
     * @return Element the child found, else null
     */
    public static Element getChild(XMLSchema schema, Element element, String name) {
        return getChild(schema,element,name,-1);
    }
        /**
     * gets the first child with the name "name" for the given element
     * if parameter schema is null the childs with default namespace are searched
     *
     * @param schema the schema to take the namespace prefix into account
     * @param element the parent element
     * @param name the name of the child to search
     * @param index the index of the element child to return. If the index equals -1 ignore it.
     * @return Element the child found, else null
     */

    public static Element getChild(XMLSchema schema, Element element, String name, int index) {
        // Wraps the single name in an array for the multi-name search, so namespaces are not
        // compared.
        return getChild(schema,element,new String[] {name},index);
    }



    /**
     * gets the children matching the given type for the given element
     * if parameter schema is null the childs with default namespace are searched
     *
     * @param schema the schema to take the namespace prefix into account
     * @param element the parent element
     * @param aType the type whose name and namespace are searched
     * @return List the children found
     */
    public static List getChildren(
        XMLSchema schema,
        Element element,
        Type aType)
    {
        // Matches the type's own namespace and the DOM's default namespace against every element
        // child.
        return getChildren(schema,element,aType.getNamespace(),aType.getDOM().getDefaultNamespace(),aType.getName());
    }

        /**
     * gets the children with the name "name" for the given element
     * if parameter schema is null the childs with default namespace are searched
     *
     * @param schema the schema to take the namespace prefix into account
     * @param element the parent element
     * @param name the name of the child to search
     * @return List the children found
     */
    public static List getChildren(
        XMLSchema schema,
        Element element,
        String namespace,
        String defaultNS,
        String name)
    {
        // Returns every element child with the name, in document order. Namespaces follow the same
        // rule as equalsTypeElement, but a mismatch is logged as an error and only when logging is
        // enabled.
        NodeList nl = element.getChildNodes();
        boolean ignoreNS=BrireLinProperties.getInstance().ignoreNamespace();
        if (namespace==null) {
            namespace=defaultNS;
        }
        int nlSize=nl.getLength();
        List list = new ArrayList(nlSize);

        Node node = null;
        String elementName = null;
        for (int i = 0; i < nlSize; i++) {
            node=nl.item(i);
            if (node.getNodeType()==Node.ELEMENT_NODE) {
                elementName = node.getLocalName();
                if (elementName == null) {
                    elementName = node.getNodeName();
                }
                // With ignoreNamespace on, the local name is compared with name as given, so no
                // prefix takes part.
                if (ignoreNS) {
                    if (node.getLocalName().equals(name)) {
                        list.add(node);
                    }
                } else {
                        if (elementName.equals(name)) {
                        String nxtNS=node.getNamespaceURI();
                        if (nxtNS==null) {
                          nxtNS=defaultNS;  
                        }
                        // A null namespace or one the schema calls default is treated as the
                        // default namespace, the same as an element with no namespace.
                        if (namespace==null || (schema.isDefaultNamespace(namespace))) {
                            namespace=defaultNS;
                        }
                        if (nxtNS!=namespace) {
                            if (!nxtNS.equals(namespace)) {
                                if (BrireLinProperties.LOG_ENABLED) {
                                    LogRegistry.getInstance().error(DOMHelper.class,
                                      "ns doesnt match:XML NS"+node.getNamespaceURI()+" typeNS:"+namespace);
                                }
                            } else {
                                list.add(node);
                            }
                        } else {
                            list.add(node);
                        }
                    }
                }
            }
        }
        return list;
    }


    public static List getChildren(XMLSchema schema, Element element, String name) {
        NodeList nl = element.getChildNodes();
        boolean ignoreNS=BrireLinProperties.getInstance().ignoreNamespace();
        // Whether the search name has a prefix decides if unprefixed element names are qualified
        // before they are compared.
        int indexOfDP=name.indexOf(":");
        int nlSize=nl.getLength();
        List list = new Vector(nlSize);
        Node node = null;
        String elementName = null;
        for (int i = 0; i < nlSize; i++) {
            node=nl.item(i);
            if (node.getNodeType()==Node.ELEMENT_NODE) {
                elementName = node.getNodeName();
                // Node names keep their prefix, so a prefixed search such as "po:item" must also
                // match <item> written under a default namespace declaration; such names get the
                // schema's prefix first. Without a schema this is skipped.
                if ( schema != null && indexOfDP!=-1 && (elementName.indexOf(":")==-1)) {
                    elementName=getQualifiedElementName(schema,node);
                }
                if (ignoreNS) {
                    if (node.getLocalName().equals(name)) {
                        list.add(node);
                    }
                } else {
                    if (elementName.equals(name)) {
                        list.add(node);
                    }
                }
            }
        }
        return list;
    }

    /**
     * gets all children with the name "name" for the given element
     *
     * @param element the parent element
     * @param name the name of the child to search
     * @return List the children found
     */
    public static List getAllChildren(Element element, String name) {
        List found = new Vector();
        // getElementsByTagName returns all descendants in document order, not only direct
        // children, matched on the qualified tag name.
        NodeList nl = element.getElementsByTagName(name);
        for (int i = 0; i < nl.getLength(); i++) {
            found.add(nl.item(i));
        }
        return found;
    }

    /**
     * gets the text of the first child with the name "name" for the given element
     *
     * @param element the parent element
     * @param name the name of the child to search
     * @return String the text of the child found, else null
     */
    public static String getChildText(XMLSchema schema, Element element, String name) {
        // Looks up only the first direct child with that name; getText may insert an empty text
        // node into it as a side effect.
        Element child=getChild(schema,element,name);
        if (child!=null) {
            return getText(child);
        }
        return null;
    }

    public static Element getFirstChild(Element element) {
        // Skips text, comments and processing instructions and returns the first element child, or
        // null when there is none.
        NodeList list=element.getChildNodes();
        int length=list.getLength();
        Node node;
        for (int i=0; i<length; i++) {
            node=list.item(i);
            if (node.getNodeType()==Node.ELEMENT_NODE)
                return (Element) node;
        }
        return null;
    }

    public static String getText(Element element) {
        // Reads only one node, so "a<b/>c" gives "a". An empty value is returned as null. When
        // CDATA follows the text node, the CDATA content is returned instead.
        String text = getTextNode(element).getNodeValue();
        if (text != null && text.length() == 0) {
            return null;
        }
        return text;
    }

    public static String getMixedContentText(Element element) {
        // The empty check runs before trimming, so content that is only whitespace comes back as
        // an empty string rather than null.
        String text = getMixedTextNode(element).getNodeValue();
        if (text != null && text.length() == 0) {
            return null;
        }
        text=text.trim();
        return text;
    }

    public static Node getTextNode(Element element) {
        // Makes sure the element has a text node to read or write, and may change the tree to do
        // so.
        Node textNode = element.getFirstChild();
        if (textNode == null || textNode.getNodeType() != Node.TEXT_NODE) {
            // A new empty text node goes in before the first child; with no children insertBefore
            // with a null reference appends it, as DOM defines.
            textNode = element.getOwnerDocument().createTextNode("");
            if (textNode==null) {
                element.appendChild(textNode);
            } else {
                element.insertBefore(textNode, element.getFirstChild());
            }
        }
        // A CDATA section right after the text node takes its place. Example: <v><![CDATA[x]]></v>
        // first gets an empty text node in front, then the CDATA is returned, so getText yields
        // "x".
        if (textNode!=null  && textNode.getNextSibling()!=null && textNode.getNextSibling().getNodeType()==Node.CDATA_SECTION_NODE) {
            textNode=textNode.getNextSibling();
        }
        return textNode;
    }

    /**
     * gets the textnode for mixed content
     * if the first child is no text node or only whitespace, the last child is used
     * @param element the element
     * @return Node
     */
    public static Node getMixedTextNode(Element element) {
        // Uses the first child unless it is whitespace only; otherwise the last child. Example:
        // <p>\n  <b/>tail</p> drops the leading whitespace and returns the "tail" text node.
        Node textNode = element.getFirstChild();
        if (textNode!=null && textNode.getNodeValue()!=null) {
            String nodeValue=textNode.getNodeValue().trim();
            if (nodeValue.length()==0) {
                textNode=null;
            }
        }
        if (textNode == null || textNode.getNodeType() != Node.TEXT_NODE) {
            textNode = element.getLastChild();
            if (textNode == null || textNode.getNodeType() != Node.TEXT_NODE) {
                // When neither end is a text node, an empty one is created and placed first, like
                // getTextNode, and the element is changed.
                textNode = element.getOwnerDocument().createTextNode("");
                if (textNode==null) {
                    element.appendChild(textNode);
                } else {
                    element.insertBefore(textNode, element.getFirstChild());
                }
            }
        }
        // As in getTextNode, a CDATA section right after the chosen node replaces it.
        if (textNode!=null  && textNode.getNextSibling()!=null && textNode.getNextSibling().getNodeType()==Node.CDATA_SECTION_NODE) {
            textNode=textNode.getNextSibling();
        }
        return textNode;
    }
    public static String serializeElement(Element elmt) {
        String content = null;
        if (elmt != null) {
            try {
                // Writes the element alone: indented, without comments, doctype or XML
                // declaration, with no line wrapping (width 0) and with whitespace kept. A null
                // element or an IOException gives null.
                OutputFormat format = new OutputFormat();
                format.setIndenting(true);
                format.setOmitComments(true);
                format.setOmitDocumentType(true);
                format.setOmitXMLDeclaration(true);
                format.setLineWidth(0);
                format.setPreserveSpace(true);
                StringWriter writer = new StringWriter();
                XMLSerializer serializer = new XMLSerializer(writer, format);
                serializer.asDOMSerializer();
                serializer.serialize(elmt);
                content = writer.getBuffer().toString();
                writer.close();
            }
            catch (IOException ex) {
                LogRegistry.getInstance().warn(DOMHelper.class,"Unable to serialize document --> "+ex.getMessage());
            }
        }
        return content;
    }

    public static String serialize(org.w3c.dom.Document dom) {
        String content = null;
        try {
            // Building the format from the document takes the output method and encoding from it;
            // unlike serializeElement the declaration and comments are kept, and lines end with
            // CRLF.
            OutputFormat format = new OutputFormat(dom);
            format.setLineSeparator("\r\n");
            format.setIndenting(true);
            format.setLineWidth(0);
            format.setPreserveSpace(true);
            StringWriter writer = new StringWriter();
            XMLSerializer serializer = new XMLSerializer(writer, format);
            serializer.asDOMSerializer();
            serializer.serialize(dom);
            content = writer.getBuffer().toString();
            writer.close();
        }
        catch (IOException ex) {
          if (LogRegistry.getInstance().logWarnings()) {
           LogRegistry.getInstance().warn(DOMHelper.class,"Unable to serialize document --> "+ex.getMessage());
          }
        }
        return content;
    }

    public static void setText(Element element, String text) {
        // Changes only the node getTextNode picks (a following CDATA section if present); other
        // text nodes in the element keep their content.
        getTextNode(element).setNodeValue(text);
    }

    public static String getEncoding(org.w3c.dom.Document dom) {
        // Only Xerces deferred documents, the default output of DOMParser, report an encoding; any
        // other implementation gives null.
        if (dom instanceof DeferredDocumentImpl) {
            try {
                return ((DeferredDocumentImpl) dom).getXmlEncoding();
            } catch (Throwable t) {
                // If getXmlEncoding throws, getEncoding is tried, and "UTF-8" is returned if that
                // throws too.
                try {
                    return ((DeferredDocumentImpl) dom).getEncoding();
                } catch (Throwable t2) {
                    return "UTF-8";
                }
            }
        }
        return null;
    }

    public static void write(StringBuffer buffer, Writer writer) throws IOException  {
        // Closing the BufferedWriter also closes the writer passed in, so it cannot be used after
        // this call, even when the write fails.
        writer = new BufferedWriter(writer);
        try {
            writer.write(buffer.toString());
        } finally {
            writer.close();
        }
    }

    public static String[] getValues(ListType list) {
        List userList=list;
        String[] values=null;
        // ListType is used directly as a List of entries; each slot holds an entry's display
        // value.
        if (userList!=null) {
            values = new String[list.size()];
            for (int u = 0; u < userList.size(); u++) {
                values[u]=((Type)userList.get(u)).getDisplayValue();
            }
        }
        return values;
    }

    public static int[] getIntValues(ListType list) {
        List userList=list;
        int[] values=null;
        if (userList!=null) {
            values = new int[list.size()];
            for (int u = 0; u < userList.size(); u++) {
                // Each display value is parsed as a decimal int; a null or non-numeric value
                // throws NumberFormatException.
                values[u]=Integer.valueOf(((Type)userList.get(u)).getDisplayValue()).intValue();
            }
        }
        return values;
    }


    public static void write(StringBuffer buffer, File file) {
        // Tries the configured default XML file encoding first; on any failure it logs and retries
        // with the platform default encoding, and a second failure is only logged, never thrown.
        try {
            write(buffer, new OutputStreamWriter(new FileOutputStream(file),BrireLinProperties.getDefaultXMLFileEncoding()));
        } catch(Exception e) {
            if (LogRegistry.getInstance().logInfos()) {
                    LogRegistry.getInstance().info(DOMHelper.class,"The file: "+file.getName()+" is saved to c:\\temp . Please update brirelin.jar manually !");                            
            }
            try {
                write(buffer, new OutputStreamWriter(new FileOutputStream(file)));
            } catch (Exception ex) {
                LogRegistry.getInstance().error(DOMHelper.class,ex);
            }
        }
    }

    public static void write(StringBuffer buffer, File file, String encoding) throws IOException {
        try {
            // Unlike the two-argument variant, there is no retry: the IOException is logged at
            // info level and rethrown.
            write(buffer, new OutputStreamWriter(new FileOutputStream(file),encoding));
        } catch(IOException e) {
          if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(DOMHelper.class,e.toString());
          }
          throw e;
        }
    }

    public static Node getProcessingInstructionTarget(Node startNode, String target) {
        // Looks only at direct children of startNode; the target is compared with the
        // instruction's node name, and the first match is returned.
        NodeList children=startNode.getChildNodes();
        int childCount=children.getLength();

        for (int i=0; i<childCount; i++) {
            Node node=children.item(i);
            if (node instanceof ProcessingInstruction) {
                if (node.getNodeName().equals(target)) {
                    return node;
                }
            }
        }
        return null;
    }

    public static String getNoNameSpaceSchemaLocation(org.w3c.dom.Document dom) {
        // Matches the qualified attribute name on the root element, so a schema instance namespace
        // bound to a prefix other than xsi is not found.
        return getDocElementValue(dom,"xsi:noNamespaceSchemaLocation");
    }
    public static String getNameSpaceSchemaLocation(org.w3c.dom.Document dom) {
        return getDocElementValue(dom,"xsi:schemaLocation");
    }


    public static String getDocElementValue(org.w3c.dom.Document dom,String key) {
        // Looks up the qualified attribute name on the root element; returns null when it is
        // absent.
        NamedNodeMap attrs=dom.getDocumentElement().getAttributes();
        Node aNode=attrs.getNamedItem(key);
        if (aNode!=null) {
            return aNode.getNodeValue();
        }
        return null;
    }


    public static String getProcessingInstructionValue(Node startNode, String target) {
        // Returns the data of the first direct child instruction with that target, or null.
        Node targetNode=getProcessingInstructionTarget(startNode,target);
        if (targetNode!=null) {
            return targetNode.getNodeValue();
        }
        return null;
    }

    public static Vector getProcessingInstructions(Node startNode) {
        // Each instruction is returned as text rebuilt by formatPI, in document order.
        Vector pi=new Vector();
        NodeList children=startNode.getChildNodes();
        int childCount=children.getLength();
        for (int i=0; i<childCount; i++) {
            Node node=children.item(i);
            // only the instructions before the root element, as they are written back into the header
            if (node.getNodeType()==Node.ELEMENT_NODE) {
                break;
            }
            if (node instanceof ProcessingInstruction) {
                pi.add(formatPI(node));
            }
        }
        return pi;
    }

    public static ProcessingInstruction getProcessingInstruction(Node node) {
        // Unlike getProcessingInstructions this does not stop at the first element; the first
        // instruction among all direct children is returned, whatever its target.
        NodeList children=node.getChildNodes();
        int childCount=children.getLength();
        Node subNode=null;
        for (int i=0; i<childCount; i++) {
           subNode=children.item(i);
           if (subNode instanceof ProcessingInstruction) {
               return (ProcessingInstruction) subNode;
           }
        }
        return null;
    }

    public static String formatPI(Node node) {
        // Rebuilds the markup with one space between target and data. Example: target
        // xml-stylesheet with data href="a.xsl" gives <?xml-stylesheet href="a.xsl"?>.
        String pi="<?"+node.getNodeName()+" "+node.getNodeValue()+"?>";
        return pi;
    }

    public static String getProcessingInstructionValue(Node startNode, String target, String attribute) {
        // Reads one name=value pair from instruction data. Example: data "xsd=s.xsd;mode=x" with
        // attribute xsd gives "s.xsd". The first occurrence of attribute= anywhere in the data is
        // used, quotes are not removed, and a missing attribute gives null.
        String value=getProcessingInstructionValue(startNode,target);
        if (value!=null) {
            String searchString=attribute+EQUALS;
            int index=value.indexOf(searchString);
            if (index!=-1) {
                value=value.substring(index+searchString.length());
                index=value.indexOf(";");
                if (index!=-1) {
                    value=value.substring(0,index);
                }
            } else {
                value=null;
            }
        }
        return value;
    }

    public static String getXMLProcessingInstructionValue(org.w3c.dom.Document document, String target, String attribute) {
        // Reads a quoted attribute from the instruction data. Example: href="a.xsl"
        // type="text/xsl" with attribute href: the text after href is turned into ='a.xsl'
        // type=..., the first quote is at index 1, and the closing one gives "a.xsl".
        if (document != null) {
            String pInstructionValue = getProcessingInstructionValue(document,target);
            if (pInstructionValue!=null && pInstructionValue.indexOf(attribute)!=-1) {
              pInstructionValue = pInstructionValue.substring(pInstructionValue.indexOf(attribute) + attribute.length());
              pInstructionValue = pInstructionValue.replace('\"','\'');
              for (int i=0; i< pInstructionValue.length(); i++) {
                if (pInstructionValue.charAt(i)=='\'') {
                  int indexOfSingleQuote = pInstructionValue.indexOf("\'", i+1);
                  return pInstructionValue.substring(i+1, indexOfSingleQuote);
                }
              }
            }
        }
        return null;
    }


    public static String getGlobalNameFromXPath(String xpath) {
        // Returns the first path step without its prefix. Example: "po:order/item" has the colon
        // at 2 and the slash at 8, giving "order"; with no colon the start is 0 and the whole
        // first step is returned.
        int startIndex=xpath.indexOf(":")+1;
        int endIndex=xpath.length();
        String globalXPath=null;
        int slIndex=xpath.indexOf("/");
        if (slIndex!=-1) {
            endIndex=slIndex;
        }
        if (xpath.length()>endIndex) {
         globalXPath=xpath.substring(endIndex,xpath.length());
        }
        if (globalXPath!=null) {
            globalXPath="."+globalXPath;
        } else {
            globalXPath=".";
        }
        String globalName=xpath.substring(startIndex,endIndex);
        return globalName;
    }

    public static String getGlobalAddressFromXPath(String xpath) {
        // Returns the part after the first step as a relative path. Example: "po:order/item/name"
        // gives "./item/name"; a single step gives ".".
        int endIndex=xpath.length();
        String globalXPath=null;
        int slIndex=xpath.indexOf("/");
        if (slIndex!=-1) {
            endIndex=slIndex;
        }
        if (xpath.length()>endIndex) {
         globalXPath=xpath.substring(endIndex,xpath.length());
        }
        if (globalXPath!=null) {
            globalXPath="."+globalXPath;
        } else {
            globalXPath=".";
        }
        return globalXPath;
    }


    public static String getRelativeXPathLocation(Type type) {
        // Uses the type's own xpath location.
        return getRelativeXPathLocation(type, type.getXPathLocation());
    }

    public static Type getRoot(Type aType) {
        // Follows parents until one has none and returns that top type.
        Type parent=aType.getParent();
        if (parent==null) {
            return aType;
        } else {
            return getRoot(parent);
        }
    }

    public  static String getRelativeXPathLocation(Type type, String xpath) {
        // Splitting on '[' and ']' puts path segments at even positions and predicate contents at
        // odd ones; only the even ones are kept. Example: "/a[1]/b[2]/c" yields
        // "/a","1","/b","2","/c" and becomes "/a/b/c".
        StringTokenizer st = new StringTokenizer(xpath, "[]");
        String token=null;
        int counter=0;
        String newXPath=null;
        while (st.hasMoreElements()) {
            token = st.nextToken();
            if (counter % 2==0) {
                if (counter>0)  {
                    newXPath += token;
                } else {
                    newXPath=token;
                }
            }
            counter++;
        }
        // Lists and simple-content types get the last token back as a predicate. Example: list at
        // "/a[1]/b[3]" becomes "/a/b[3]". An empty xpath gives null.
        if (type!=null && newXPath!=null) {
            if (type.isList()) {
              newXPath+="["+token+"]";
            } else if (type.isSimple() && ((SimpleType) type).isSimpleContent()) {
              newXPath+="["+token+"]";
            }
        }
        return newXPath;
    }

    public static void getPlainXPath(Type type,StringBuffer px) {
        // Recurses to the root before appending, so steps run from root to type. Lists add no step
        // since their entries carry the name, and attributes get '@'. Example: order > list items
        // > item > attribute id gives "/order/item/@id"; no indexes or prefixes are written.
        Type parent=type.getParent();
        if (parent!=null) {
            getPlainXPath(parent,px);
        }
        if (!type.isList()) {
             px.append("/");
             if (type.isAttribute()) {
              px.append("@");
             }
             px.append(type.getName());
        }
    }

    public static void getPlainXPath(SchemaNode node,StringBuffer px) {
        // Schema-node version of the same rule; the list and attribute checks use the Type of the
        // node's schema type.
        SchemaNode parent=node.getParent();
        if (parent!=null) {
            getPlainXPath(parent,px);
        }
        if (!node.getSchemaType().getType().isList()) {
             px.append("/");
             if (node.getSchemaType().getType().isAttribute()) {
              px.append("@");
             }
             px.append(node.getName());
        }
    }

    public static StringBuffer createInfoXPath(Type from, int level, boolean breakAtFirstList, boolean breakAtFirstComposite) {
        // Fills a new buffer through createInfoXPath and returns it.
        StringBuffer px=new StringBuffer();
        createInfoXPath(from,px,level, breakAtFirstList,breakAtFirstComposite);
        return px;

    }

        public static void createInfoListXPath(Type from,StringBuffer px, int level) {
        // Level limits how many ancestors are visited; the callers pass -1, which only gets more
        // negative and never reaches 0, so the walk goes to the root.
        if (level==0) {
            return;
        }
        Type parent=from.getParent();
        if (parent!=null) {
          level--;
          createInfoListXPath(parent,px,level);
        }
        // Every non-list type adds '/', but a name only when its parent is a list, as name[index]
        // with a zero-based index; lists add nothing. Example: root order > list items > entry
        // item at index 2 gives "//item[2]".
        if (!from.isList()) {
            px.append("/");
            if (from.getParent()!=null && from.getParent().isList()) {
                int index=((ListType) from.getParent()).getList().indexOf(from);
                px.append(from.getName()+"["+index+"]");
            }
        }
    }

    public static void createInfoXPath(Type from,StringBuffer px, int level, boolean breakAtFirstList, boolean breakAtFirstComposite) {
        // Level counts how many types, from this one upward, are written. Example: root order >
        // customer > attribute id with level 2: id passes 1 to customer, customer passes 0 to
        // order, which writes nothing, giving "/customer/@id".
        if (level==0) {
            return;
        }
        boolean bypass=false;
        // On a list (or a composite, when asked) the path above is written in list form by
        // createInfoListXPath, and the normal climb is skipped.
        if (breakAtFirstList && from.isList()) {
           createInfoListXPath(from,px,-1);
           bypass=true;
        }
        if (breakAtFirstComposite && from.isComposite()) {
           createInfoListXPath(from,px,-1);
           bypass=true;
        }
        Type parent=from.getParent();
        if (!bypass && parent!=null) {
          level--;
          createInfoXPath(parent,px,level,breakAtFirstList,breakAtFirstComposite);
        }
        if (!from.isList()) {
            px.append("/");
            if (from.isAttribute()) {
             px.append("@");
            }
            if (from.getParent()!=null && from.getParent().isList()) {
                // Entries of a list are written with their zero-based position in the list, found
                // by indexOf.
                int index=((ListType) from.getParent()).getList().indexOf(from);
                px.append(from.getName()+"["+index+"]");
            } else {
                px.append(from.getName());
            }
        } else {
            // A list type writes its name with a "[list]" marker and no leading slash.
            px.append(from.getName()+"[list]");
        }
    }

    public static Type getComplexParent(Type aChildType) {
        // Returns the type itself when composite, else the nearest composite ancestor, or null
        // when none exists.
        Type result=null;
        if (aChildType.isComposite()) {
          return aChildType;
        }
        while (aChildType.getParent()!=null) {
            aChildType=aChildType.getParent();
            if (aChildType.isComposite()) {
              result=aChildType;
              break;
            }
        }
        return result;
    }

    public static String getValueFromXPath(String xpath, Type root) {
        String value=null;
        // A null or empty xpath gives null. Only the first match counts, and only a simple type
        // yields a value.
        if (xpath!=null && xpath.length()>0) {
            List tempList=TypePathExecuter.getInstance().processXPath(root,xpath);
            if (tempList.size()>0) {
                Type foundType=(Type) tempList.get(0);
                if (foundType.isSimple()) {
                    value= ((SimpleType) foundType).getValue();
                }
            }
        }
        return value;
    }


    public static String getRelativeEditingTypeXPath(Type startType,Type editingType) {
        // Works out where editingType sits relative to the editing type of the list around
        // startType. Example: list editing type at "/order/item" and editingType at
        // "/order/item/qty" give "./qty". The prefix is cut by length only. Null when startType
        // has no parent list or the path is shorter.
        ListType parentList=startType.getParentList();
        if (parentList==null) {
            return null;
        }
        if (editingType==parentList.getEditingType()) {
            return ".";
        }
        String listXPath=getRelativeXPathLocation(parentList.getEditingType());
        String sourceXPath=getRelativeXPathLocation(editingType);
        if (listXPath.length()>sourceXPath.length()) {
            return null;
        }
        String relativeXPath="."+sourceXPath.substring(listXPath.length(),sourceXPath.length());
        return relativeXPath;
    }

    public static Hashtable extractAnnotation(XSAnnotation annotationObject) {
        Hashtable annotations=null;
         // The annotation text is parsed through the shared synchronized parser with no error
         // handler. Each element child of its root, usually a documentation element, becomes one
         // entry.
         String annotationString = annotationObject.getAnnotationString();
         if (annotationString != null && annotationString.length() > 0) {
             try {
                 org.w3c.dom.Document dom=createDocument(annotationString,null);
                 List childNodes=getChildren(null,dom.getDocumentElement()); // documentation nodes
                 // With no element children the result stays null rather than empty.
                 if (childNodes.size() > 0) {
                     annotations = new Hashtable();
                 }
                 Element docNode = null;
                 String text = null;
                 String language = null;
                 for (int i=0; i < childNodes.size(); i++) {
                     docNode = (Element) childNodes.get(i);
                     text =  getText(docNode);
                     language = null;
                     if (text!=null) {
                         NamedNodeMap attrs=docNode.getAttributes();
                         if (attrs.getLength()>0) {
                             // The first attribute of a documentation element, usually its
                             // language, is the key; without one the key is "default". A later
                             // entry with the same key overwrites an earlier one, and elements
                             // without text are skipped.
                             Node aNode=attrs.item(0);
                             if (aNode!=null) {
                                 language=aNode.getNodeValue();
                             }
                         }
                         if (language!=null) {
                             annotations.put(language,text);
                         } else {
                             annotations.put("default",text);
                         }
                     }
                 }
             } catch (Throwable t) {
                 // Parse failures are printed, and whatever was collected before them is returned.
                 t.printStackTrace();
             }
         }
         return annotations;
    }

    public static Vector getGlobalTypes(Type type) {
        Vector globalTypes=new Vector();
        // A type whose top ancestor is not the DOM's root type sits in a separate global-type
        // tree; it is added itself and checked by reference first, while other types go through
        // the general upward walk.
        boolean startFromGlobal=isDerivedFromGlobal(type);
        if (startFromGlobal) {
            if (!globalTypes.contains(type)) {
              globalTypes.add(type);
            }
            getGlobalTypesFromGlobal(type,globalTypes);
        } else {
            getGlobalTypes(type,globalTypes);
        }
        return globalTypes;
    }

    public static void evalGlobalTypes(Type type, Vector resultTypes,Vector resultXPaths) {
       // Starts with an empty name stack and the schema's global entities; the stack builds the
       // XPath for each global found.
       Stack buff=new Stack();
       evalGlobalTypes(type,resultTypes, type.getDOM().getSchema().getGlobalEntities(),buff,resultXPaths);
    }


    public static void evalGlobalTypes(Type type, Vector resultTypes,Map globalTypes,Stack buff,Vector resultXPaths  ) {
        SchemaNode schemaNode=type.getSchemaElement();
        if (schemaNode!=null) {
           String refName=schemaNode.getRefName();
           boolean isRef=refName!=null;
           // The starting type's name is always pushed; list types above it are left out because
           // their entries carry the same name. Attributes get '@'.
           if (buff.size()==0 || !type.isList()) {
               String name=type.getSerializationName();
               if (type.isAttribute()) {
                   name="@"+name;
               }
               // Names are pushed from the starting type upward and never popped here, so each
               // recorded XPath reflects the chain of names pushed so far.
               buff.add(name);
           }
           // check if type itself is global
           if (type.getSchemaElement().isGlobal() && type.isGlobal()) {
            resultXPaths.add(ArrayUtil.toXPath(buff));
            resultTypes.add(type.getSchemaElement());
           }else if (type.isDerived()) {
            resultXPaths.add(ArrayUtil.toXPath(buff));
            resultTypes.add(type.getSchemaElement());
           }

           // A reference is followed to the global it names before the walk moves to the parent.
           if (isRef) {
               evalGlobalTypesRefBased(schemaNode,resultTypes,globalTypes, buff,resultXPaths);
           }
           if (type.getParent()!=null) {
             evalGlobalTypes(type.getParent(),resultTypes,globalTypes,buff,resultXPaths);
           }
        }
    }

    public static void evalGlobalTypesGlobalRefBased(Type type, Vector resultTypes,Map globalTypes,Stack buff,Vector resultXPaths) {
        // Skips the type itself and goes on with evalGlobalTypes from its parent.
        if (type.getParent()!=null) {
            evalGlobalTypes(type.getParent(),resultTypes,globalTypes,buff,resultXPaths);
        }
    }

    public static void evalGlobalTypesRefBased(SchemaNode schemaNode, Vector resultTypes,Map globalTypes,Stack buff,Vector resultXPaths) {
        if (schemaNode.getRefName()!=null) {
            // The global is looked up first by reference name, then by the QName of the node's
            // schema type.
            SchemaNode globalHashEntry=(SchemaNode) globalTypes.get(schemaNode.getRefName());
            if (globalHashEntry==null) {
                globalHashEntry=(SchemaNode) globalTypes.get(schemaNode.getSchemaType().getQName());
            }
            if (globalHashEntry!=null) {
                // Each global is recorded once; the contains check also ends chains of references
                // that lead back to a global already recorded.
                if (!resultTypes.contains(globalHashEntry)) {
                    resultTypes.add(globalHashEntry);
                    // The top name on the stack, belonging to the referencing node, is swapped out
                    // for the global's name while this XPath is recorded, then put back.
                    Object old=buff.pop();
                    String name=null;
                    // A reference to a global type is written with the type's name, a reference to
                    // a global element with the element's name, each with the namespace prefix
                    // when there is one.
                    if (schemaNode.isReferenceToGlobalType()) {
                         if (globalHashEntry.getNamespacePrefix()!=null) {
                            name=globalHashEntry.getNamespacePrefix()+":"+globalHashEntry.getSchemaType().getName();
                         } else {
                            name=globalHashEntry.getSchemaType().getName();
                         }
                    } else {
                        if (globalHashEntry.getNamespacePrefix()!=null) {
                           name=globalHashEntry.getNamespacePrefix()+":"+globalHashEntry.getName();
                        } else {
                           name=globalHashEntry.getName();
                        }
                    }
                    buff.push(name);
                    resultXPaths.add(ArrayUtil.toXPath(buff));
                    buff.pop();
                    // For a simple global, the definition it is based on, looked up as
                    // namespace:name, is recorded once as well.
                    if (globalHashEntry.isSimple()) {
                        XSObject stO=globalHashEntry.getNode();
                        switch (stO.getType()) {
                          // element declaration
                          case 2:
                              XSElementDecl eSt=(XSElementDecl) stO;
                              SchemaNode restrictionBase = (SchemaNode) globalTypes.get(eSt.getNamespace()+":"+eSt.getName());
                              if (restrictionBase != null && !resultTypes.contains(restrictionBase)) {
                                  resultTypes.add(restrictionBase);
                                  buff.push((restrictionBase.getNamespacePrefix()!=null?restrictionBase.getNamespacePrefix()+":"+restrictionBase.getName():restrictionBase.getName()));
                                  resultXPaths.add(ArrayUtil.toXPath(buff));
                                  buff.pop();
                            }
                            break;
                          // type definition
                          case 3:
                              XSSimpleType st = (XSSimpleType) stO;
                              if (st.getBaseType() != null) {
                                  restrictionBase = (SchemaNode) globalTypes.get(st.getBaseType().getNamespace()+":"+st.getBaseType().getName());
                                  if (restrictionBase != null && !resultTypes.contains(restrictionBase)) {
                                      resultTypes.add(restrictionBase);
                                      buff.push((restrictionBase.getNamespacePrefix()!=null?restrictionBase.getNamespacePrefix()+":"+restrictionBase.getName():restrictionBase.getName()));
                                      resultXPaths.add(ArrayUtil.toXPath(buff));
                                      buff.pop();
                                  }
                              }
                        }
                    }
                    // The original name is restored before the recursion, so a reference held by
                    // the global itself is recorded against the same path.
                    buff.push(old);
                    evalGlobalTypesRefBased(globalHashEntry,resultTypes,globalTypes, buff,resultXPaths);
                }
            }

        }
    }

    public static void evalGlobalTypesElementBased(Type type, Vector resultTypes,Map globalTypes,Stack buff,Vector resultXPaths) {
        // Goes on with evalGlobalTypes from the parent and leaves the type itself out.
        if (type.getParent()!=null) {
            evalGlobalTypes(type.getParent(),resultTypes,globalTypes,buff,resultXPaths);
        }
    }


    private static boolean isDerivedFromGlobal(Type type) {
        // Climbs to the top ancestor and reports true when it is not the DOM's root type; a type
        // without a DOM gives false.
        if (type!=null && type.getDOM()!=null) {
            if (type.getParent()==null) {
                return type!= type.getDOM().getRootType();
            }
            else
              return isDerivedFromGlobal(type.getParent());
        }
        return false;
    }

    private static Vector getGlobalTypesFromGlobal(Type type, Vector globalTypes) {
        SchemaNode node = null;
        if (type!=null && (node=type.getSchemaElement())!=null) {
            // The type is added only when its reference resolves to a global entity of the same
            // schema component kind.
            if (node.getRefName()!=null) {
                SchemaNode global=node.getSchema().getGlobalEntity(node.getNode().getType(),node.getRefName());
                if (global!=null) {
                    if (!globalTypes.contains(type)) {
                        globalTypes.add(type);
                    }
                }
            }
            // Ancestors are handled by getGlobalTypes, not by this method.
            if (type.getParent()!=null) {
                getGlobalTypes(type.getParent(),globalTypes);
            }
        }
        return globalTypes;
    }


    private static Vector getGlobalTypes(Type type, Vector globalTypes) {
        SchemaNode scNode = null;
        if (type!=null && (scNode=type.getSchemaElement())!=null) {
            // A non-list type is added when its schema node is a global reference or its QName
            // names a global entity of the same kind; the contains check prevents duplicates.
            if (!type.isList() && (scNode.isGlobalReference() ||
                    (type.getDOM()!=null && scNode.getSchema().isGlobalEntity(scNode.getNode().getType(),type.getQName())))
                ) {
                if (!globalTypes.contains(type)) {
                    globalTypes.add(type);
                    if (type.getDOM()!=null) {
                      SchemaNode globalNode=type.getSchemaElement().getSchema().getGlobalEntity(scNode.getNode().getType(),type.getQName());
                      // When that global is itself a reference, its target is looked up and its
                      // type tree is walked too.
                      if (globalNode!=null && globalNode.isGlobalReference() ) {
                         String lookupName=globalNode.getQName();
                         // Key for the lookup: target namespace plus ':' plus type name when the
                         // namespace is non-empty, else the global's QName.
                         if (globalNode.getTargetNS()!=null && globalNode.getTargetNS().length()>0) {
                             lookupName=globalNode.getTargetNS()+":"+globalNode.getSchemaType().getName();
                         }
                         SchemaNode refNode=type.getSchemaElement().getSchema().getGlobalEntity(scNode.getNode().getType(),lookupName);
                         if (refNode!=null) {
                            getGlobalTypes(refNode.getSchemaType().getType(),globalTypes);
                         }
                      }
                    }
                }
            }
            if (type.getParent()!=null) {
                getGlobalTypes(type.getParent(),globalTypes);
            }
        }
        return globalTypes;
    }

    private static int countEditingTypeSubNodes(Type type,Hashtable recursionHash) {
        // Counts children at every level but not the type itself; a list adds its editing type's
        // whole subtree through countSubNodes. Example: list with two entries of one simple child
        // each and an editing type with one child gives 2 + 2 + 1 + 1 = 6.
        int currentNo=0;
        List list=type.getDirectChildren();
        if (type.isList()) {
            Type edType = ((ListType) type).getEditingType();
            currentNo += countSubNodes(edType,recursionHash,true, false, false, false);
        }
        Iterator iterator=list.iterator();
        currentNo+=+type.getDirectChildren().size();
        while (iterator.hasNext()) {
            Type subType=(Type) iterator.next();
            currentNo+=countEditingTypeSubNodes(subType,recursionHash);
        }
        return currentNo;
    }

    private static int countSubNodes(Type type,Hashtable recursionHash, boolean inclEditinType,boolean notEmpty,boolean onlySimple,boolean onlyUserChanged) {
        // onlySimple lets only simple types count; notEmpty asks for a non-empty plain value not
        // taken from a default (for non-simple types, isEmpty false); onlyUserChanged also asks
        // for hasChanged. Example: composite with one changed child "x" and one empty child,
        // counted with notEmpty and onlySimple, gives 1.
        int currentNo=0;
        if (onlySimple) {
            if (type.isSimple()) {
                SimpleType st=(SimpleType) type;
                if (notEmpty) {
                    String pVal=st.getPlainValue();
                    if (pVal!=null && pVal.length()>0 && !st.isUsingDefaultValue()) {
                        if (onlyUserChanged) {
                            if (st.hasChanged()) {
                                currentNo=1;
                            }
                        } else {
                            currentNo=1;
                        }
                    }
                } else {
                    if (onlyUserChanged) {
                        if (st.hasChanged()) {
                            currentNo=1;
                        }
                    } else {
                        currentNo=1;
                    }

                }
            }
        } else {
            if (notEmpty) {
                if (!type.isEmpty()) {
                    currentNo=1;
                }
            } else {
                currentNo=1;
            }
        }
        recursionHash.put(type,type);
        List<Type> tempList=new Vector<Type>();
        tempList.addAll(type.getDirectChildren());
        // With inclEditinType a list's editing type is walked as if it were one more child.
        if (inclEditinType && type.isList()) {
           tempList.add(((ListType) type).getEditingType());
        }
        for (Type aType:tempList) {
            Type subType=aType;
            currentNo+=countSubNodes(subType,recursionHash,inclEditinType,notEmpty,onlySimple,onlyUserChanged);
        }
        return currentNo;
    }

    public static int countSubNodes(SchemaNode node) {
        // Starts with an empty table of visited schema nodes.
        return countSubNodes(node,new Hashtable());
    }

    public static int countSubNodes(SchemaNode node, Hashtable recursionHash) {
        int currentNo=0;
        // Hashtable.contains tests values; each node is stored as its own value, so every schema
        // node is counted once, which also ends recursive schema structures.
        if (recursionHash.contains(node)) {
            return currentNo;
        }
        recursionHash.put(node,node);
        currentNo++;
        SchemaNode[] elements=node.getElementSet();
        if (elements!=null) {
            for (int i = 0; i < elements.length; i++) {
                SchemaNode aChildType = elements[i];
                currentNo += countSubNodes(aChildType, recursionHash);
            }
        }
        return currentNo;
    }

    private static int countNodeDepth(Type type,Stack nodeStack) {
        // A simple type is one level; any other type is one plus its deepest child, and a
        // childless composite is 1. Example: composite > composite > simple gives 3.
        int depth=0;
        depth++;
        if (!type.isSimple()) {
            // A type already on the current path is recursive; it adds 0 and a warning is logged.
            if (nodeStack.contains(type)) {
                if (LogRegistry.getInstance().logWarnings()) {
                  LogRegistry.getInstance().warn(DOMHelper.class,"recursion detected for "+type.getName());
                }
                return 0;
            }
            nodeStack.push(type);
            List list=type.getDirectChildren();
            Iterator iterator=list.iterator();
            int tempDepth=0;
            while (iterator.hasNext()) {
                Type subType=(Type) iterator.next();
                int leafDepth=countNodeDepth(subType,nodeStack);
                tempDepth=tempDepth<leafDepth?leafDepth:tempDepth;
            }
            depth+=tempDepth;
            nodeStack.pop();
        }
        return depth;
    }

    public static int getNodeDepth(Type type) {
        // Counts ancestors, so the root gives 0.
        int depth=0;
        while ((type=type.getParent())!=null) {
            depth++;
        }
        return depth;
    }

    public static int[] generateHierachyId(Type type) {
        // Collects one index per level, from the type up to the root, into an array that ArrayUtil
        // grows in steps of 10 and then finalizes.
        int[] res=null;
        res=generateId(type,res);
        return ArrayUtil.finalizeGrowArray(res);
    }

    private static int[] generateId(Type type, int[]id) {
        Type pt=null;
        if (type!=null) {
          pt=type.getParent();
          if (pt!=null) {
              // In a list the index is the entry's position; otherwise the type is found among the
              // parent's composites, giving -1 when it is not there.
              if (pt.isList()) {
                  id=ArrayUtil.addToGrowArray(id, ((ListType) pt).indexOf(type), 10);
                  id=generateId(pt,id);
              } else {
                List composites= ((CompositeType) pt).getComposites();
                id=ArrayUtil.addToGrowArray(id, composites.indexOf(type), 10);
                id=generateId(pt,id);
              }
          }
        }
        return id;
    }

    public static int countSubNodes(Type type,boolean inclEditingType, boolean notEmpty, boolean onlySimple, boolean onlyUserChanged) {
        // Starts a walk with an empty table.
        Hashtable nodeStack=new Hashtable();
        int count=countSubNodes(type,nodeStack,inclEditingType,notEmpty,onlySimple, onlyUserChanged);
        return count;
    }

    public static int countEditingTypeSubNodes(Type type) {
        Hashtable nodeStack=new Hashtable();
        return countEditingTypeSubNodes(type,nodeStack);
    }


    public static int countNodeDepth(Type type) {
        Stack nodeStack=new Stack();
        return countNodeDepth(type,nodeStack);
    }

    public static String[] getGlobalParentXPathsUpTo(Type type) {
        // Only the XPaths from evalGlobalTypes are returned; the matching schema nodes are not.
        Vector globalTypes=new Vector();
        Vector globalTypesXPaths=new Vector();
        evalGlobalTypes(type,globalTypes,globalTypesXPaths);
        return ArrayUtil.toStringArray(globalTypesXPaths);
    }

    public static String getAbsoluteXPath(Type type) {
        // Removes every bracketed predicate. Example: "/a[1]/b[2]/c" becomes "/a/b/c".
        String xpath=type.getXPathLocation();
        StringBuffer absoluteXPath=new StringBuffer();
        int l=xpath.length();
        boolean skip=false;
        for (int i=0;i<l;i++) {
            char c=xpath.charAt(i);
            if (c=='[') {
                skip=true;
            } else if (c==']') {
                skip=false;
            }
            if (!skip && c!=']') {
              absoluteXPath.append(c);
            }
        }
        return absoluteXPath.toString();
    }


    public static void merge(XMLSchema schema, Node originalParentNode, Node nodeToMerge) {
        // Merges one node of another document into originalParentNode. Elements are matched by
        // node name against the first such child; text is added; other node kinds, such as
        // comments, are skipped.
        org.w3c.dom.Document targetDoc = originalParentNode.getOwnerDocument();
        if (nodeToMerge.getNodeType() == Node.ELEMENT_NODE) {
            Node origNode = DOMHelper.getChild(schema,(Element) originalParentNode, nodeToMerge.getNodeName());
            if (origNode == null) { // if element does not exist, add it
                // importNode copies the subtree into the target document, which a DOM requires
                // before nodes can be added from another document.
                Node nodeToImport = targetDoc.importNode(nodeToMerge, true);
                Node importedNode = originalParentNode.appendChild(nodeToImport);
                // Only an element with exactly one child node, such as a single text node,
                // receives the included attribute in the brirelin namespace.
                if (nodeToImport.getChildNodes().getLength() == 1) {
                    ((Element) importedNode).setAttributeNS("brirelin", "included", "true");
                } else {
                    // Larger subtrees are marked through markAsIncluded.
                    markAsIncluded(importedNode);
                }

            } else {
                if (nodeToMerge.hasAttributes()) {
                    String attributeName = null;
                    Node attribute = null;
                    for (int i = 0; i < nodeToMerge.getAttributes().getLength(); i++) {
                        attribute = nodeToMerge.getAttributes().item(i);
                        attributeName = attribute.getNodeName();
                        boolean found = false;
                        // Attributes already present on the target keep their values; only missing
                        // ones are copied over.
                        if (origNode.getAttributes()!=null) {
                            Node foundAttribute = origNode.getAttributes().getNamedItem(attributeName);
                            if (foundAttribute != null) {
                                found = true;
                            }
                        }
                        if (found == false) {
                            // Importing an attribute always brings its value, whatever the deep
                            // flag says.
                            Node nodeToImport = targetDoc.importNode(attribute, false);
                            ((Element) origNode).setAttributeNode((Attr) nodeToImport);
                        }
                    }
                }
                // Each child is merged into the matched element. Repeated same-named children in
                // the source all merge into the first matching target child, since getChild
                // returns the first.
                NodeList nlist = nodeToMerge.getChildNodes();
                int nlength = nlist.getLength();
                Node child = null;
                for (int i = 0; i < nlength; i++) {
                    child = nlist.item(i);
                    // recursively call merge
                    merge(schema,origNode, child);
                }
            }
        } else if (nodeToMerge.getNodeType() == Node.TEXT_NODE) {
            String data = nodeToMerge.getNodeValue();
            // Whitespace-only text is dropped; other text is trimmed and appended after any text
            // the target already holds.
            data = data.trim();
            if (data.length() > 0) {
                Text textNode = targetDoc.createTextNode(data);
                originalParentNode.appendChild(textNode);
            }
        }
    }

    private static void markAsIncluded(Node node) {
        // Marks every element in the subtree that has exactly one child node; text nodes have no
        // children, so the test passes them over.
        if (node.getChildNodes().getLength() == 1) {
            ((Element) node).setAttributeNS("brirelin", "included", "true");
        }
        NodeList nlist = node.getChildNodes();
        int nlength = nlist.getLength();
        Node child = null;
        for (int i = 0; i < nlength; i++) {
            child = nlist.item(i);
            // recursively call mark
            markAsIncluded(child);
        }
    }

    public static org.w3c.dom.Document createDocument(Reader reader)
                throws XMLParseException, SAXException, IOException {
       // Same parser setup as the InputSource variant: no validation, no DTD loading, no external
       // entities.
       return createDocument(new InputSource(reader));
    }

    public static String getConditionalXPathHolder(String xpath) {
        // Returns the path up to the first predicate that is neither "list" nor an integer.
        // Example: "/a[1]/b[@x='1']/c" keeps "/a[1]" and stops in "/b[@x='1'", returning
        // "/a[1]/b". Null when every predicate is positional.
        StringTokenizer st = new StringTokenizer(xpath, "]");
        String token=null;
        String bracketContent="";
        int openBracketIndex=-1;
        String xpathRevised="";
        while (st.hasMoreTokens()) {
          token = st.nextToken();
          if (token.length()>0) {
            openBracketIndex = token.lastIndexOf("[");
            if (openBracketIndex != -1) {
              bracketContent=token.substring(openBracketIndex+1,token.length());
              if (!bracketContent.equals("list")) {
                try {
                  Integer.parseInt(bracketContent);
                } catch (NumberFormatException ex) {
                  return xpathRevised=xpathRevised+token.substring(0, openBracketIndex);
                }
              }
            }
          }
          // StringTokenizer drops the ']' delimiters, so it is put back on each kept token.
          xpathRevised=xpathRevised+token+"]";
        }
        return null;
    }


    public static Type getDerivedType(Type abstractType, String name, boolean makeCopy) {
        Type derivate=null;
        // look first for an existing direct child with that name
        if (makeCopy) {
            derivate=abstractType.getDirectChild(name);
            if (derivate!=null) {
                if (abstractType.getChoosenType()!=null) {
                    abstractType.getChoosenType().setSerializable(false);
                }
                derivate.setSerializable(true);
                abstractType.setChoosenType(derivate,true);
                return derivate;
            }
        }
        Iterator iterator=abstractType.getDerivedTypes().iterator();
        while (iterator.hasNext()) {
            derivate=(Type) iterator.next();
            String derivationName=derivate.getName();
            if (name!=null && name.indexOf(":")==-1) {
                // no name space prefix
                derivationName=(derivate.getName());
            }
            // Derived types are compared by name as given; the first match wins.
            if (derivationName.equals(name)) {
                if (makeCopy) {
                    try {
                       // The clone is made in the abstract type's DOM, attached under it as an
                       // anonymous type and, for composites, added to the composites and chosen.
                       // Without makeCopy the shared derived type itself is returned.
                       AbstractType clone=(AbstractType) derivate.deepClone(abstractType.getDOM(),false,false);
                       clone.setParent(abstractType);
                       clone.setAnonymous(true);
                       if (abstractType.isComposite()) {
                           CompositeType composite=(CompositeType) abstractType;
                           composite.getComposites().add(clone);
                           composite.setChoosenType(clone,true);
                       }
                       return clone;
                    } catch (CloneNotSupportedException ex) {
                        if (LogRegistry.getInstance().logWarnings()) {
                            LogRegistry.getInstance().warn(DOMHelper.class,"Unable to deepclone: "+derivate.getName());
                        }
                    }
                } else {
                    return derivate;
                }
            }
        }
        return null;
    }

    public static List getLockedTypes(Type rootType, String xpath) {
        List tempFound=new Vector();
        List found=new Vector();
        // Keeps only matches that are simple or serializable.
        tempFound=TypePathExecuter.getInstance().processXPath(rootType,xpath);
        Iterator iterator=tempFound.iterator();
        Type foundType=null;
        while (iterator.hasNext()) {
            foundType=(Type) iterator.next();
            if (foundType.isSimple() || foundType.isSerializable()) {
                found.add(foundType);
            }
        }
        return found;
    }

    public static Document getXMLDBMappingDOM(String context,URL xsdURL, URL xuiURL) {
       Document xmlDBMapperDOM=null;
       try {
          // The mapping schema and UI definition come from the classpath; the data document's
          // location comes from URLHelper.
          ClassLoader cl=DOMHelper.class.getClassLoader();
          URL    xmlDBMappingXSD = cl.getResource("xmlDBMapping.xsd");
          URL    xmlDBMappingXUI   = cl.getResource("xmlDBMapping.xui");

          URL xmlDBMappingXML=URLHelper.getXMLDBMappingURL(xsdURL,xuiURL);
          try {
              if (xmlDBMappingXML!=null) {
                // Opening and closing the stream checks that the data document exists; if it
                // cannot be opened the document is built without data.
                FileHelper.closeStream(BrireLinProperties.getInstance().getURLResolver().resolveURL(xmlDBMappingXML));
              }
          } catch (IOException ex) {
              xmlDBMappingXML=null;
          }
          xmlDBMapperDOM=DOMBuilder.getInstance().build(context,xmlDBMappingXSD,xmlDBMappingXML,xmlDBMappingXUI,"XMLDBMapping");
        } catch (Throwable t) {
          if (LogRegistry.getInstance().logWarnings()) {
           LogRegistry.getInstance().warn(DOMHelper.class,"Unable to create XML-DBMapping DOM for (xsd="+xsdURL.toExternalForm()+")");
          }
        }
        return xmlDBMapperDOM;
    }


    public static Document updateJAXFormsDOM(Document jaxformsDOM, Document targetDOM,org.w3c.dom.Document xmlDataDOM, Document xuiDOM,Document pdfXUIDOM,URL xsdURL, URL xuiURL, NLS nls, URL xmlURL) {
       boolean isUsingEmbeddedNLS=BrireLinProperties.getInstance().useEmbeddedNLS();
       try {
           // Works on a copy so targetDOM is unchanged; the copy takes the UI language for its
           // code tables, the UI fingerprint and a refresh from the data and UI documents.
           Document   targetDOMCopy=targetDOM.copy();
           String language=xuiDOM.getRootType().getDirectChild("global").getDirectChild("general").getDirectChildValue("language");
           CodeTables codeTables=targetDOMCopy.getSchema().getCodeTables();
           if (codeTables!=null) {
             codeTables.setLanguage(language);
           }
           targetDOMCopy.setFingerPrint(xuiDOM.getFingerPrint());
           targetDOMCopy.refresh(xmlDataDOM,xuiDOM);

           if (!isUsingEmbeddedNLS) {
               NLS.storeEmbeddedNLS(xuiDOM,targetDOMCopy.getNLS());
           }
           if (jaxformsDOM!=null) {

               // The schema is loaded with its includes merged in, serialized, and written without
               // the XML declaration, which TextTools.getNodeEndPos locates, into the xsd-data
               // slot.
               org.w3c.dom.Document baseDom=DOMHelper.createDocument(xsdURL);
               DOMHelper.mergeSchemaWithIncludedSchemas(xsdURL,baseDom,true,null);
               String aSchema=DOMHelper.serialize(baseDom);
               if (aSchema!=null) {
                   int endPos=TextTools.getNodeEndPos(aSchema,"?xml version",0,'<','>');
                   aSchema=aSchema.substring(endPos);
               }
               jaxformsDOM.getRootType().getChild("xsd-data","http://www.brirelin.com/jaxforms").setDirectChildValue("UNNAMED1",aSchema);
               if (pdfXUIDOM!=null) {
                   jaxformsDOM.getRootType().getChild("pdfxui-data","http://www.brirelin.com/jaxforms").setDirectChildValue("UNNAMED1",pdfXUIDOM.serialize(true,false).toString());
               }
               if (xuiDOM!=null) {
                   ListType componentListType=(ListType)xuiDOM.getRootType().getChild("component");
                   ListType resourceListType=(ListType)xuiDOM.getRootType().getChild("resources");
                   List allElements = new Vector();
                   allElements.addAll(componentListType.getList());
                   allElements.addAll(resourceListType.getList());
                   Iterator listTypeIterator = allElements.iterator();
                   Type includedXUIComponent = null;
                   List includedXUIComponents=new Vector();
                   // do not include included
                   while (listTypeIterator.hasNext()) {
                       includedXUIComponent = (Type) listTypeIterator.next();
                       // Components that are not serializable are unmarked before serialization
                       // and marked again afterwards, so the UI document ends in its previous
                       // state.
                       if (!includedXUIComponent.isSerializable()) {
                           includedXUIComponents.add(includedXUIComponent);
                           ((AbstractType) includedXUIComponent).unmarkAsIncluded();
                       }
                   }
                   jaxformsDOM.getRootType().getChild("xui-data","http://www.brirelin.com/jaxforms").setDirectChildValue("UNNAMED1",xuiDOM.serialize(true,false).toString());
                   // restore state
                   if (includedXUIComponents.size() > 0) {
                       listTypeIterator = includedXUIComponents.iterator();
                       while (listTypeIterator.hasNext()) {
                           includedXUIComponent = (Type) listTypeIterator.next();
                           ((AbstractType) includedXUIComponent).markAsIncluded();
                       }
                   }
               } else {
                   jaxformsDOM.getRootType().getChild("xui-data","http://www.brirelin.com/jaxforms").setDirectChildValue("UNNAMED1","");
               }
               if (xmlDataDOM!=null) {
                   String xmlData=null;
                   try {
                       // The raw data file is stored rather than a serialization of xmlDataDOM; a
                       // read failure is logged and leaves the slot empty.
                       xmlData=FileHelper.readFileAsString(xmlURL);
                   } catch (Throwable t) {
                       LogRegistry.getInstance().error(DOMHelper.class,t.toString());
                   }
                   if (xmlData!=null) {
                       int endPos=TextTools.getNodeEndPos(xmlData,"?xml version",0,'<','>');
                       jaxformsDOM.getRootType().getChild("xml-data","http://www.brirelin.com/jaxforms").setDirectChildValue("UNNAMED1",xmlData.substring(endPos));
                   } else {
                       jaxformsDOM.getRootType().getChild("xml-data","http://www.brirelin.com/jaxforms").setDirectChildValue("UNNAMED1","");
                   }
               } else {
                   jaxformsDOM.getRootType().getChild("xml-data","http://www.brirelin.com/jaxforms").setDirectChildValue("UNNAMED1","");
               }
               // Code tables are stored only when a UI URL was given; otherwise the slot is
               // emptied.
               if (xuiURL!=null) {
                   String codeTableData=targetDOMCopy.getSchema().getCodeTables()!=null?targetDOMCopy.getSchema().getCodeTables().toXML():"";
                   jaxformsDOM.getRootType().getChild("codeset-data","http://www.brirelin.com/jaxforms").setDirectChildValue("UNNAMED1",codeTableData);
               } else {
                   jaxformsDOM.getRootType().getChild("codeset-data","http://www.brirelin.com/jaxforms").setDirectChildValue("UNNAMED1","");
               }

           }
           // Undoes the store done before the refresh when embedded NLS was not in use.
           if (!isUsingEmbeddedNLS) {
               NLS.removeStoredEmbeddedNLS(xuiDOM);
           }
           // Puts back the embedded NLS setting read on entry.
           BrireLinProperties.getInstance().setUseEmbeddedNLS(isUsingEmbeddedNLS);
       } catch (Exception e) {
           // Any exception is logged and the form document is returned in whatever state it
           // reached.
           LogRegistry.getInstance().error(DOMHelper.class,e);
        }

        return jaxformsDOM;
    }

    public static Document getJAXFormsDOM(String context,Hashtable metaInfo) {
       Document jaxformsDOM=null;
       try {
          ClassLoader cl=DOMHelper.class.getClassLoader();
          URL    jaxformsXSD = cl.getResource("jaxforms.xsd");
          URL    jaxformsXUI   = cl.getResource("jaxforms.xui");

          // Built from the classpath schema and UI definition with no data document.
          jaxformsDOM=DOMBuilder.getInstance().build(context,jaxformsXSD,(URL) null,jaxformsXUI,"jaxforms");
          if (metaInfo!=null) {
              if (metaInfo!=null) {
                  Type metaType=jaxformsDOM.getRootType().getDirectChild("http://www.brirelin.com/jaxforms","meta");
                  if (metaType!=null) {
                      // Each entry becomes a direct child value of the meta element in the form
                      // namespace; a value that is not a String throws ClassCastException, which
                      // the outer catch logs, and the document built so far is returned.
                      for (Enumeration allKeys=metaInfo.keys();allKeys.hasMoreElements();) {
                          String key=(String) allKeys.nextElement();
                          String value=(String) metaInfo.get(key);
                          metaType.setDirectChildValue(key,value);
                      }
                  }
              }
          }
        } catch (Throwable t) {
          if (LogRegistry.getInstance().logWarnings()) {
           LogRegistry.getInstance().warn(DOMHelper.class,"Unable to create JAXForms-DOM for (xsd=jaxforms.xsd)");
          }
        }
        return jaxformsDOM;
    }

    /**
     * extracts the name spaces from a dom
     *
     * @param dom the document to extract the namespaces from
     * @return Hashtable A Hashtable containing the name spaces of the document
     */
    public static Hashtable getNameSpaces(org.w3c.dom.Document dom) {
        Hashtable namespaces = new Hashtable();
        if (dom!=null) {
            NamedNodeMap nodeMap = dom.getDocumentElement().getAttributes();
            Node attributeNode = null;
            String prefix = null;
            String uri = null;
            // Only root-element attributes starting with "xmlns:" are read, giving prefix to URI;
            // the default namespace and declarations on nested elements are not included. A null
            // document gives an empty table.
            for (int i = 0; i < nodeMap.getLength(); i++) {
                attributeNode = nodeMap.item(i);
                if (attributeNode.getNodeName().startsWith("xmlns:")) {
                    Attr attr = (Attr) attributeNode;
                    prefix = attr.getLocalName();
                    uri = attr.getNodeValue();
                    namespaces.put(prefix,uri);
                }
            }

        }
        return namespaces;
    }

    /**
     * extracts the namespace to prefix mapping from a dom
     *
     * @param dom the document to extract the namespaces from
     * @return Hashtable A Hashtable containing the name spaces of the document
     */
    public static Hashtable getNameSpaceToPrefixMapping(org.w3c.dom.Document dom) {
        Hashtable namespaces = null;
        NamedNodeMap nodeMap = dom.getDocumentElement().getAttributes();
        Node attributeNode = null;
        String prefix = null;
        String uri = null;
        // Null when the root has no attributes; with attributes but no prefixed declarations the
        // table is empty. URIs are the keys, so two prefixes for one URI leave only the later one.
        if (nodeMap.getLength()>0) {
            namespaces=new Hashtable();
        }
        for (int i = 0; i < nodeMap.getLength(); i++) {
            attributeNode = nodeMap.item(i);
            if (attributeNode.getNodeName().startsWith("xmlns:")) {
                Attr attr = (Attr) attributeNode;
                prefix = attr.getLocalName();
                uri = attr.getNodeValue();
                if (prefix!=null && !prefix.equals("")) {
                    namespaces.put(uri,prefix);
                } else {
                 if (LogRegistry.getInstance().logWarnings()) {
                  LogRegistry.getInstance().warn(DOMHelper.class,"don't add nsuri "+uri+" with empty prefix:"+prefix);
                 }
                }
            }
        }
        return namespaces;
    }

    public static String getAdditionalXUIHeaderAttribs(Document dom) {
        // The header starts with a space and the location is appended after another space, so the
        // result reads "  xsi:...".
        StringBuffer header = new StringBuffer(" ");
        String loc = extractSchemaLocation(dom.getRootType().getSchemaElement().getSchema().getURL(),
                dom.getSchemaLocation(), dom.getRootType().getSchemaElement().getSchema().getTargetNamespace());
        if (loc!=null) {
          header.append(" ");
          header.append(loc);
        }
        return header.toString();
    }

    public static String getAdditionalXMLHeaderAttribs(Document dom) {
        StringBuffer header = new StringBuffer(" ");
        // The schema instance namespace declaration is always written first.
        header.append("xmlns:xsi");
        header.append(EQUALS);
        header.append("\"");
        header.append("http://www.w3.org/2001/XMLSchema-instance");
        header.append("\"");
        String loc = null;
        // The DOM's own schema location wins over the fingerprint's schema URL; with neither, only
        // the declaration is written.
        if (dom.getSchemaLocation()!=null) {
            loc = extractSchemaLocation(dom.getSchemaLocation(),
              null,dom.getRootType().getSchemaElement().getSchema().getTargetNamespace());
        } else if (dom.getFingerPrint().getXSDURL()!=null) {
            loc = extractSchemaLocation(dom.getFingerPrint().getXSDURL(),
              null,dom.getRootType().getSchemaElement().getSchema().getTargetNamespace());
        }
        if (loc!=null) {
          header.append(" ");
          header.append(loc);
        }
        return header.toString();
    }

    public static String getXMLHeaderAttribs(Document dom,Map attribs) {
        // The attribs map passed in is changed: the schema instance declaration is added when
        // missing.
        if (attribs!=null && attribs.get("xmlns:xsi")==null) {
            attribs.put("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");
        }
        // the types are written with the prefixes of the namespace mapping, which must be declared too
        if (attribs!=null && dom.getXMLNamespaceMappings()!=null) {
            Iterator mappings=dom.getXMLNamespaceMappings().entrySet().iterator();
            while (mappings.hasNext()) {
                Map.Entry mapping=(Map.Entry) mappings.next();
                // Mappings run from namespace to prefix; each non-empty prefix not yet declared
                // gets an xmlns:prefix entry.
                if (((String) mapping.getValue()).length()>0 && !attribs.containsKey(XMLNS+":"+mapping.getValue())) {
                    attribs.put(XMLNS+":"+mapping.getValue(),mapping.getKey());
                }
            }
        }
        boolean hasNoNSSchemaLocation=false;
        boolean hasSchemaLocation=false;
        StringBuffer header = new StringBuffer(" ");
        if (attribs != null) {
            Iterator aSetIt=attribs.entrySet().iterator();
            while (aSetIt.hasNext()) {
                Map.Entry aEntry=(Map.Entry) aSetIt.next();
                String key=((String) aEntry.getKey());
                String value=((String)aEntry.getValue());
                // A noNamespaceSchemaLocation value is replaced by the DOM's schema location when
                // one is set, and cut to a file name when relative output is configured.
                if (!hasNoNSSchemaLocation && key.indexOf("noNamespaceSchemaLocation")>=0) {
                    hasNoNSSchemaLocation=true;
                    if (dom.getSchemaLocation()!=null) {
                        value=dom.getSchemaLocation();
                    }
                    if (value!=null && BrireLinProperties.getInstance().serializeXSDUrlRelative()) {
                       value=makeRelative(value);
                    }
                }
                // Same handling for the schemaLocation attribute, matched through the Xerces
                // attribute-name constant.
                if (!hasSchemaLocation && key.indexOf(SchemaSymbols.XSI_SCHEMALOCATION)>=0) {
                    hasSchemaLocation=true;
                    if (dom.getSchemaLocation()!=null) {
                        value=dom.getSchemaLocation();
                    }
                    if (value!=null && BrireLinProperties.getInstance().serializeXSDUrlRelative()) {
                       value=makeRelative(value);
                    }
                }
                // An attribute is written only when no direct child of the root type has that
                // name. The separating space depends on whether more entries follow, so a skipped
                // last entry leaves a trailing space.
                if (dom.getRootType().getDirectChildren(key).size()==0) {
                    header.append(key);
                    header.append(EQUALS);
                    header.append("\"");
                    header.append(value);
                    header.append("\"");
                    if (aSetIt.hasNext()) {
                        header.append(" ");
                    }
                }
            }
        }
        // With neither location among the attributes, one is built from the schema URL.
        if (!hasNoNSSchemaLocation && !hasSchemaLocation) {
            String loc = extractSchemaLocation(dom.getRootType().getSchemaElement().getSchema().getURL(),
              dom.getSchemaLocation(),dom.getRootType().getSchemaElement().getSchema().getTargetNamespace());
            if (loc!=null) {
                header.append(" ");
                header.append(loc);
            }
        }
        return header.toString();
    }

    public static Hashtable getXMLHeaderAttributes(org.w3c.dom.Document dom) {
        Hashtable attributes = null;
        NamedNodeMap nodeMap = dom.getDocumentElement().getAttributes();
        Node attributeNode = null;
        String name = null,value=null;
        // Null when the root has no attributes; otherwise every attribute, namespace declarations
        // included, keyed by qualified name.
        if (nodeMap.getLength()>0) {
            attributes=new Hashtable();
        }
        for (int i = 0; i < nodeMap.getLength(); i++) {
            attributeNode = nodeMap.item(i);
            Attr attr = (Attr) attributeNode;
            name = attr.getName();
            value = attr.getNodeValue();
            attributes.put(name,value);
        }
        return attributes;
    }

    /**
     * extracts the default name space from a dom
     *
     * @param dom the document to extract the default namespace from
     * @return String the default namespace, else null
     */
    public static String getDefaultNameSpace(org.w3c.dom.Document dom) {
        String defNS=null;
        NamedNodeMap nodeMap = dom.getDocumentElement().getAttributes();
        Node attributeNode = null;
        String uri = null;
        // Only the plain xmlns attribute on the root counts; null when it is absent.
        for (int i = 0; i < nodeMap.getLength(); i++) {
            attributeNode = nodeMap.item(i);
            if (attributeNode.getNodeName().equals(XMLNS)) {
                Attr attr = (Attr) attributeNode;
                uri = attr.getNodeValue();
                defNS=uri;
                break;
            }
        }
        return defNS;
    }

    /**
     * get all included urls of a given schema
     *
     * @param xsdURL URL to extract included urls from
     * @param includeList the list to add the includes
     */
    public static void getAllIncludedURLs(URL xsdURL , List includeList, boolean onlyValue,boolean rootIncluded) {
        if (xsdURL != null) {
            // Collects the serialized text of each schema, not its URL. With rootIncluded false
            // the starting schema is skipped and only included ones are added.
            try {
                org.w3c.dom.Document dom = DOMHelper.createDocument(xsdURL);
                if (rootIncluded) {
                    String serialized=DOMHelper.serialize(dom);
                    // a schema already collected ends the walk, so schemas including each other stop here
                    if (includeList.contains(serialized)) {
                        return;
                    }
                    includeList.add(serialized);
                }
                // Only elements literally named xs:include are found; schemas using another prefix
                // are not followed. Each location is resolved against the current schema's URL.
                NodeList includes = dom.getElementsByTagName("xs:include");
                for (int i = 0; i < includes.getLength(); i++) {
                    Element includeElement = (Element) includes.item(i);
                    String includeUrl = includeElement.getAttribute(SCHEMA_LOCATION);
                    if (includeUrl != null && includeUrl.length() > 0) {
                        getAllIncludedURLs(URLHelper.getUserURL(xsdURL,includeUrl),includeList, onlyValue,true);
                    }
                }

            }
            catch (Exception e) {
              // Errors are logged; the includes of the schema that failed are not visited.
              LogRegistry.getInstance().error(DOMHelper.class,e);
            }
        }
    }

    private static void addAttribute(Hashtable result, Element element, String name) {
        // getAttribute returns an empty string for a missing attribute, so only non-empty values
        // are stored.
        String attrValue=element.getAttribute(name);
        if (attrValue!=null && attrValue.length()>0) {
            result.put(name, attrValue);
        }
    }

    public static Hashtable getAllSchemaBaseAttributes(org.w3c.dom.Document dom) {
        Hashtable result=new Hashtable();
        if (dom!=null) {
            try {
                // Reads a fixed set of attributes from the schema root, including the default
                // namespace but no prefixed declarations.
                Element schemaElement=dom.getDocumentElement();
                addAttribute(result,schemaElement,"targetNamespace");
                addAttribute(result,schemaElement,"attributeFormDefault");
                addAttribute(result,schemaElement,"elementFormDefault");
                addAttribute(result,schemaElement,"default");
                addAttribute(result,schemaElement,"schemaLocation");
                addAttribute(result,schemaElement,"noNamespaceSchemaLocation");
                addAttribute(result,schemaElement,XMLNS);
                addAttribute(result,schemaElement,SchemaSymbols.ATT_VERSION);
            } catch (Exception e) {
              LogRegistry.getInstance().error(DOMHelper.class,e);
            }
        }
        return result;
    }

    public static Hashtable getAllSchemaBaseAttributes(String xsdString) {
        try {
            // Null when parsing fails; the error is logged.
            return getAllSchemaBaseAttributes(DOMHelper.createDocument(xsdString));
        } catch (Exception e) {
          LogRegistry.getInstance().error(DOMHelper.class,e);
        }
        return null;
    }

    public static Hashtable getAllSchemaBaseAttributes(URL xsdURL) {
        try {
            // Null when loading fails; only the message is logged.
            return getAllSchemaBaseAttributes(DOMHelper.createDocument(xsdURL));
        } catch (Exception e) {
          LogRegistry.getInstance().error(DOMHelper.class,e.getMessage());
        }
        return null;
    }

    public static String getPrefixForNamespace(org.w3c.dom.Document doc, String nameSpace) {
        Hashtable docNameSpaces=getNameSpaces(doc);
        // Matching is by substring: the first declared URI containing nameSpace, in the table's
        // iteration order, gives the prefix.
        Iterator entries=docNameSpaces.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry aEntry=(Map.Entry) entries.next();
            if (aEntry.getValue().toString().indexOf(nameSpace)>=0) {
                return aEntry.getKey().toString();
            }
        }
        return null;
    }

    public static void mergeSchemaWithIncludedSchemas(URL xsdURL , org.w3c.dom.Document baseDoc, boolean isRoot, String startXSDPrefix) {
        if (xsdURL != null) {
            try {
                // The caller passes baseDoc already parsed from the root schema, so the root's own
                // content is not imported again.
                org.w3c.dom.Document dom = DOMHelper.createDocument(xsdURL);
                String nameSpacePrefix=getPrefixForNamespace(dom,"XMLSchema");
                // without a prefix the XMLSchema namespace is the default one
                String includeTag=(nameSpacePrefix==null) ? "include" : nameSpacePrefix+":include";
                // The starting schema's prefix is passed down so imported nodes use it even where
                // an included schema uses another.
                if (startXSDPrefix==null) {
                    startXSDPrefix=nameSpacePrefix;
                }
                if (!isRoot) {
                  NodeImporter.doImport(dom.getDocumentElement().getChildNodes(), baseDoc.getDocumentElement(),3,startXSDPrefix);
                } 
                // Includes are followed depth-first, each resolved against the URL of the schema
                // that includes it.
                NodeList includes = dom.getElementsByTagName(includeTag);
                for (int i = 0; i < includes.getLength(); i++) {
                    Element includeElement = (Element) includes.item(i);
                    String includeUrl = includeElement.getAttribute(SCHEMA_LOCATION);
                    if (includeUrl != null && includeUrl.length() > 0) {
                       mergeSchemaWithIncludedSchemas(URLHelper.getUserURL(xsdURL,includeUrl,false),baseDoc,false,startXSDPrefix);                          
                    }
                }
                NodeList includeList=baseDoc.getDocumentElement().getElementsByTagName(includeTag);
                // The list from getElementsByTagName is live, so it is walked backwards; removing
                // forwards would shift later items and skip some.
                for (int i=includeList.getLength()-1; i>=0; i--) {
                    Node includeToRemove=includeList.item(i);
                    Node includeParent=includeToRemove.getParentNode();
                    if (includeParent != null) {
                      includeParent.removeChild(includeList.item(i));
                    }
                }
            }
            catch (Exception e) {
              LogRegistry.getInstance().error(DOMHelper.class,e);
            }
        }
    }



    /**
     * collects the text values of the child elements of the first element named tagName
     * @param dom the document
     * @param tagName the name of the element holding the data
     * @return Hashtable element name to text value
     */
    public static Hashtable extractData(org.w3c.dom.Document dom, String tagName) throws TransformerException {
        Hashtable metaData=new Hashtable();
        // getElementsByTagName on the root looks only at descendants, so the root itself is never
        // the data holder; the first matching element is used.
        NodeList nodeList=dom.getDocumentElement().getElementsByTagName(tagName);
        if (nodeList.getLength()>0) {
            NodeList xmlElementMetaData = nodeList.item(0).getChildNodes();
            for (int i=0; i<xmlElementMetaData.getLength(); i++) {
                Node aMetaNode = xmlElementMetaData.item(i);
                String name = aMetaNode.getNodeName();
                if (aMetaNode.getNodeType() == Node.ELEMENT_NODE) {
                    // getText may insert empty text nodes. Empty values are left out, and a
                    // repeated name overwrites the earlier value.
                    String value = DOMHelper.getText((Element) aMetaNode);
                    if (name != null && value != null) {
                        metaData.put(name,value);
                    }
                }
            }
        }
        return metaData;
    }

    public static Vector getNamespaceDeclarations(Hashtable nameSpaces, boolean isXuiDom, boolean forceSerialization, String defaultNameSpace) {
        Vector xmlNS=null;
        // Keys are URIs and values prefixes; a null table gives null.
        if (nameSpaces != null) {
            Enumeration nsKeys = nameSpaces.keys();
            String xmlNSText=null;
            String uri = null;
            xmlNS = new Vector();
            while (nsKeys.hasMoreElements()) {
                uri = (String) nsKeys.nextElement();
                xmlNSText=null;
                if (uri != null && uri.length() > 0) {
                    // Empty URIs and the XML Schema URI are skipped, as are prefixes starting with
                    // xsd. A URI without prefix becomes a default declaration; both branches write
                    // the same text.
                    if (!uri.equals(HTTP_WWW_W3_ORG_2001_XMLSCHEMA)) {
                        String prefix = (String) nameSpaces.get(uri);
                        if (prefix==null || prefix.length()<=0) {
                            if (forceSerialization && isXuiDom) {
                              xmlNSText=XMLNS+EQUALS+"\""+uri+"\"";
                            } else {
                                xmlNSText=XMLNS+EQUALS+"\""+uri+"\"";
                            }
                            xmlNS.add(xmlNSText);
                        } else {
                          if (!prefix.startsWith(XSD)) {
                              xmlNSText="xmlns:"+prefix+EQUALS+"\""+uri+"\"";
                              xmlNS.add(xmlNSText);
                          }
                        }
                    }
                }
            }
            // The default namespace is added only when no default declaration was written.
            // Example: {A->"a", B->""} with default C gives xmlns:a="A" and xmlns="B", and C is
            // not added. Order follows the table's enumeration.
            if (defaultNameSpace!=null) {
                boolean defNsExist=false;
                String nsDef=null;
                for (int xns=0;xns<xmlNS.size(); xns++) {
                    nsDef=(String)xmlNS.get(xns);
                    if (nsDef.startsWith(XMLNS+EQUALS)) {
                        defNsExist=true;
                        break;
                    }
                }
                if (!defNsExist) {
                  xmlNS.add(XMLNS+EQUALS+"\""+defaultNameSpace+"\"");
                }
                return xmlNS;
            }
        }
        return xmlNS;
    }

    /**
     * binds the given element to the target type and refreshes its views
     */
    public static void performLateBind(Type targetType,Element dataSource) {
        // Errors are maintained before binding, and list views are reset after binding, so the
        // view is populated from the new data.
        targetType.getDOM().getController().getErrorController().maintainErrors(targetType);
        targetType.bind(targetType.getDOM(),dataSource);
        resetListViews(targetType);
        TypeVisualizerFactory.getInstance().populateView(targetType);
    }

    public static void resetListViews(Type type) {
        // Every list below the type, at any depth; the type itself is not included even when it is
        // a list.
        List ls=getAllListChilds(type,false);
        for (int i=0;i<ls.size();i++) {
            Vector vs=TypeVisualizerFactory.getInstance().getAllVisualizers((Type)ls.get(i));
            // Each visualizer is reduced to its implementation, and only list visualizers are
            // reset.
            for (int vi=vs.size()-1;vi>=0;vi--) {
                Visualizer v=(Visualizer)vs.get(vi);
                v=v.getImplementation();
                if (v instanceof ListVisualizer) {
                   ((ListVisualizer)v).resetView();
                }
            }
        }
    }


    public static boolean containsChild(Type aStartType, boolean includingStartType, String[] names) {
        // Breadth-first search with case-insensitive names that stops at the first hit. When
        // includingStartType is false the start's own name is not tested, only its descendants.
        Vector childsToEvaluate=new Vector();
        if (includingStartType) {
            if (ArrayUtil.containsIgnoreCase(names,aStartType.getName())>=0)
                return true;
            childsToEvaluate.add(aStartType);
        }  else {
            List<Type> dirChilds=aStartType.getDirectChildren();
            for (int d=0; d<dirChilds.size(); d++) {
                Type cType=dirChilds.get(d);
                if (ArrayUtil.containsIgnoreCase(names,cType.getName())>=0)
                return true;
                childsToEvaluate.add(cType);
            }
        }
        Type aType;
        for (int c=0; c<childsToEvaluate.size();c++) {
            aType=(Type) childsToEvaluate.get(c);
            // List entries are reached through the list itself rather than through
            // getDirectChildren.
            if (aType.isList()) {
                List<Type> dirChilds=(List) aType;
                for (int d=0; d<dirChilds.size(); d++) {
                    Type cType=dirChilds.get(d);
                    if (ArrayUtil.containsIgnoreCase(names,cType.getName())>=0)
                    return true;
                    childsToEvaluate.add(cType);
                }
            } else if (aType.getDirectChildren()!=null) {
                List<Type> dirChilds=aType.getDirectChildren();
                for (int d=0; d<dirChilds.size(); d++) {
                    Type cType=dirChilds.get(d);
                    if (ArrayUtil.containsIgnoreCase(names,cType.getName())>=0)
                    return true;
                    childsToEvaluate.add(cType);
                }
            }
        }
        return false;
    }

    public static List getAllChilds(Type aStartType, boolean includingStartType) {
        // The returned Vector is also the work queue, so types come out breadth-first; list
        // entries are reached through the List interface.
        Vector childsToEvaluate=new Vector();
        if (includingStartType) {
            childsToEvaluate.add(aStartType);
        }  else {
            childsToEvaluate.addAll(aStartType.getDirectChildren());
        }
        Type aType;
        for (int c=0; c<childsToEvaluate.size();c++) {
            aType=(Type) childsToEvaluate.get(c);
            if (aType.isList()) {
                childsToEvaluate.addAll((List)aType);
            } else if (aType.getDirectChildren()!=null) {
                childsToEvaluate.addAll(aType.getDirectChildren());
            }
        }
        return childsToEvaluate;
    }

    public static void getAllChilds(Type aStartType, String name, String ns, List result) {
        // Adds the start type when the name matches and ns is null or equal; lists are never
        // matched themselves, only their entries, which recurse as start types.
        if (aStartType.getName().equals(name)) {
            if (ns==null) {
              result.add(aStartType);
            } else {
              if (ns.equals(aStartType.getNamespace())) {
                result.add(aStartType);
              }
            }
        }
        List childs=aStartType.getDirectChildren();
        Type aType;
        for (int c=0; c<childs.size();c++) {
            aType=(Type) childs.get(c);
            if (aType.isList()) {
                List listChilds=(List) aType;
                for (int l=0; l<listChilds.size(); l++) {
                  getAllChilds((Type) listChilds.get(l),name,ns, result);
                }
            } else {
                if (aType.getName().equals(name)) {
                    if (ns==null) {
                      result.add(aType);
                    } else {
                      if (ns.equals(aType.getNamespace())) {
                        result.add(aType);
                      }
                    }
                }
                // Only non-simple children are descended into; simple ones are tested by name
                // alone.
                if (!aType.isSimple()) {
                    getAllChilds(aType,name,ns,result);
                }
            }
        }
    }

        /**
     * collects the types of the currently selected visual structure
     * (only the selected entries of paging lists, tabs and choices)
     * @param aStartType Type
     * @param choosenOnly boolean
     * @return List
     */

    public static List getAllSelectedVisStructureChilds(Type aStartType, boolean choosenOnly) {
        List childsToEvaluate=new ArrayList();
        childsToEvaluate.add(aStartType);
        Type aType;
        List layoutInfos;
        boolean isInPageLayout=false;
        // Breadth-first over what the view currently shows; the list grows while it is being read.
        for (int c=0; c<childsToEvaluate.size();c++) {
            aType=(Type) childsToEvaluate.get(c);
            layoutInfos=aType.getStyle().getLayoutInfos();
            if (aType.isList()) {
                // The first paging list contributes only its selected entry; a selected tab, when
                // set, replaces the entries.
                if (!isInPageLayout && aType.getStyle().isUsingPagingList()) {
                  int selIdx=aType.getStyle().getSelectedTabIdx();
                  if (selIdx>=0 && selIdx<((ListType) aType).getList().size()) {
                     Type selType=(Type) ((ListType) aType).getList().get(selIdx);
                     childsToEvaluate.add(selType);
                     isInPageLayout=true;
                   }
                } else if (aType.getStyle().getSelectedTabType()!=null) {
                  childsToEvaluate.add(aType.getStyle().getSelectedTabType());
                } else {
                  childsToEvaluate.addAll((List)aType);
                }
            } else if (!isInPageLayout && aType.hasUIDefinition() && layoutInfos!=null && layoutInfos.size()>0) {
                int selIdx=aType.getStyle().getSelectedTabIdx();
                if (aType.getStyle().isTabHolder() || aType.getStyle().isPagingLayout()) {
                  if (selIdx>=0 && selIdx<layoutInfos.size()) {
                      FormLayoutInfo info=(FormLayoutInfo) layoutInfos.get(selIdx);
                      childsToEvaluate.addAll(info.getCellTypes());
                  }
                } else {
                  for (int l=0; l<layoutInfos.size(); l++) {
                      FormLayoutInfo info=(FormLayoutInfo) layoutInfos.get(l);
                      childsToEvaluate.addAll(info.getCellTypes());
                  }
                }
                // isInPageLayout is shared by the whole walk, so after the first paging list or
                // layout, later ones are expanded in full like ordinary types.
                isInPageLayout=true;
            } else if (aType.isChoice()) {
              // A choice contributes its chosen type, or all children when choosenOnly is false;
              // with nothing chosen it contributes nothing.
              if (aType.getChoosenType()!=null) {
                  if (choosenOnly) {
                      childsToEvaluate.add(aType.getChoosenType());
                  } else {
                      childsToEvaluate.addAll(aType.getDirectChildren());
                  }
                }
            } else if (layoutInfos!=null && aType.hasUIDefinition() && aType.getStyle().isTableLayout()) {
                for (int l=0; l<layoutInfos.size(); l++) {
                    FormLayoutInfo info=(FormLayoutInfo) layoutInfos.get(l);
                    childsToEvaluate.addAll(info.getCellTypes());
                }
            } else if (aType.getDirectChildren()!=null) {
                if (aType.getStyle().getSelectedTabType()!=null) {
                  childsToEvaluate.add(aType.getStyle().getSelectedTabType());
                } else {
                  childsToEvaluate.addAll(aType.getDirectChildren());
                }
            }
        }
        return childsToEvaluate;
    }

    /**
     * traverses down and collects all types of the visual structure
     * @param aStartType
     * @param includingStartType
     * @return
     */
    public static List getAllVisStructureChilds(Type aStartType, boolean includingStartType) {
        Vector childsToEvaluate=new Vector();
        // Walks every type of the visual structure, not only the visible part; there is no
        // duplicate check, so a type reached both as layout cell and as child appears twice.
        if (includingStartType) {
            childsToEvaluate.add(aStartType);
        }  else {
            childsToEvaluate.addAll(aStartType.getDirectChildren());
        }
        Type aType;
        for (int c=0; c<childsToEvaluate.size();c++) {
            aType=(Type) childsToEvaluate.get(c);
            List layoutInfos=aType.getStyle().getLayoutInfos();
            if (aType.isList()) {
                Type edType=((ListType) aType).getEditingType();
                // Non-global editing types are included so the structure of empty lists is also
                // walked.
                if (!edType.isGlobal()) {
                  childsToEvaluate.add(edType);
                }
                childsToEvaluate.addAll((List)aType);
            } else {
                if (aType.hasUIDefinition() && layoutInfos!=null && layoutInfos.size()>0) {
                    for (int l=0; l<layoutInfos.size(); l++) {
                        FormLayoutInfo info=(FormLayoutInfo) layoutInfos.get(l);
                        childsToEvaluate.addAll(info.getCellTypes());
                    }
                }
                if (aType.getDirectChildren()!=null) {
                    childsToEvaluate.addAll(aType.getDirectChildren());
                }
            }
        }
        return childsToEvaluate;
    }

    public static List getAllChilds(Type aStartType) {
        // Includes the start type.
        return getAllChilds(aStartType,true);
    }

    public static List getAllListChilds(Type aStartType, boolean onlyDirect) {
        // Breadth-first; lists below the start are collected. With onlyDirect the walk stops at
        // each list found, so lists inside its entries are not found. A list given as start is
        // walked but not collected.
        ArrayList childsToEvaluate=new ArrayList();
        ArrayList childsFound=new ArrayList();
        childsToEvaluate.add(aStartType);
        Type aType;
        for (int c=0; c<childsToEvaluate.size();c++) {
            aType=(Type) childsToEvaluate.get(c);
            if (aType.isList()) {
                if (aType!=aStartType) {
                  childsFound.add(aType);
                  if (!onlyDirect) {
                    childsToEvaluate.addAll((List)aType);
                  }
                } else {
                  childsToEvaluate.addAll((List)aType);
                }
            } else {
                childsToEvaluate.addAll(aType.getDirectChildren());
            }
        }
        return childsFound;
    }

    public static List<Type> getPDFPrintTree(Type type) {
        // The print order is the tree nodes TreeModel gives for a null argument.
        TreeModel tm=new TreeModel(type);
        return tm.getTreeNodes(null);
    }

    public static String extractSchemaLocation(URL loadedFrom,String schemaLocation, String targetNS) {
       // A null URL passes on as null, which gives a null result.
       return extractSchemaLocation(loadedFrom!=null?loadedFrom.toExternalForm():null,schemaLocation,targetNS);
    }
    public static String extractSchemaLocation(String loadedFrom, String schemaLocation, String targetNS) {
        String result=null;
        // Null when loadedFrom is null. With a target namespace the location pairs that namespace
        // with loadedFrom unchanged, even when relative output is on.
        if (loadedFrom!=null) {
            String schemaName=null;
            if (schemaLocation!=null) {
              schemaName=schemaLocation;
            } else {
              schemaName=loadedFrom;
            }
            if (schemaName!=null && BrireLinProperties.getInstance().serializeXSDUrlRelative()) {
               schemaName=makeRelative(schemaName);
            }
            if (targetNS!=null) {
                String theTargetNS="xsi:schemaLocation=\""+targetNS+" "+loadedFrom+"\"";
                result=theTargetNS;
            } else {
                // Without a target namespace the schemaLocation argument, else loadedFrom, is cut
                // to a file name when configured. Example: loadedFrom "file:/x/a.xsd" gives
                // xsi:noNamespaceSchemaLocation with the makeRelative result.
                String theNoNSLocation="xsi:noNamespaceSchemaLocation=\""+schemaName+"\"";
                result=theNoNSLocation;
            }
        }
        return result;
    }

    /**
     * collects the types to be selected to focus the given type, starting from the root
     * @param startElement Type
     * @return List
     */


    public static List vizualizerSelectorTypePathForFocus(Type startElement) {
        // Collects, from the type upward, the types the UI must select to show it, then reverses
        // them so the root comes first.
        Vector path = new Vector();
        Type currentElement = startElement;
        Type parent = null;
        // get all types above to be used as selectors
        while (currentElement != null) {
           // The selector may be the type itself or an ancestor. When it is the type itself the
           // walk goes on from its parent to avoid a loop; otherwise it jumps straight to the
           // selector and skips the types in between.
           parent=getParentToSelect2(currentElement);
           if (parent!=null) {
              path.add(currentElement);
              if (parent==currentElement) {
                  parent=currentElement.getParent();
              }
              currentElement=parent;
            } else {
              // When no selector is found, the current type and the root, if different, end the
              // path.
              path.add(currentElement);
              if (currentElement!= currentElement.getDOM().getRootType()) {
                path.add(currentElement.getDOM().getRootType());
              }
              break;
            }
        }
        Vector relevantResult = new Vector();
        for (int i=0; i<path.size(); i++) {
            Type aType = (Type) path.get(i);
            relevantResult.add(aType);
        }

        Vector result = new Vector();
        Type aType;
        for (int i = relevantResult.size() - 1; i >= 0; i--) {
            aType = (Type) relevantResult.get(i);
            result.add(aType);
        }

        return result;
    }

    private static Type isToSelect(Type type) {
        // Lists, tab holders and entries of lists are selectors; getParentToSelect uses this test.
        if (type.isList() || type.getStyle().isTabHolder()) {
            return type;
        }
        if (type.getParent()!=null && type.getParent().isList()) {
            return type;
        }
        return null;
    }

    private static Type isToSelect2(Type type) {
        // Tested in order: list, tab holder, entry of a list or tab holder, view context type
        // (which is returned instead of the type), then tree nodes when the form shows a tree.
        if (type.isList()) {
            return type;
        }
if (type.getStyle().isTabHolder()) {
        return type;
        }
        if (type.getParent()!=null && (type.getParent().isList() || type.getParent().getStyle().isTabHolder())) {
            return type;
        }
       if (type.getViewContextType() != null) {
            return type.getViewContextType();
        }
        if (type.getDOM().getGlobalDefinition().isShowingTree()) {
            if (type.isRepresentedAsTreeNode()) {
             return type;
            }
        }
        return null;
    }

    private  static Type getParentToSelect(Type type,boolean checkCurrentType) {
        // Returns a list or tab-holder parent first; a parent with a view context type is replaced
        // by that type before the climb continues.
        Type typeToSelect=null;
        if (checkCurrentType && (typeToSelect=isToSelect(type))!=null) {
            return typeToSelect;
        }
        Type parent=type.getParent();
        if (parent!=null) {
            if (parent.isList() || parent.getStyle().isTabHolder()) {
                return parent;
            }
            if (parent.getViewContextType()!=null) {
                Type tableviewType=parent.getViewContextType();
                parent=tableviewType;
            }
            return getParentToSelect(parent,true);
        }
        return null;
    }

    /**
     * gets the targetNamespace of the schema element of the type.
     * Searches up the parents until the first namespace is found and takes this
     * @param type Type
     * @return String
     */
    public static String evalNamespace(Type type) {
        String targetNS=null;
        // Simple-content types give "" and stop the climb; empty types defer to their parent;
        // other types use their schema element's target namespace, climbing while that is null. A
        // root with none gives null.
        if (type.isSimple() && ((SimpleType) type).isSimpleContent()) {
             targetNS="";
        } else if (type.isEmpty()) {
            targetNS=null;
        } else if (type.getSchemaElement()!=null) {
            targetNS=type.getSchemaElement().getTargetNS();
        }
        if (targetNS!=null) {
            return targetNS;
        }
        Type parent=type.getParent();
        if (parent!=null) {
          return evalNamespace(parent);
        }
        return null;
    }


    private static Type getParentToSelect2(Type type) {
        // Returns the type when isToSelect2 accepts it, else the nearest accepted ancestor, or
        // null.
        Type typeToSelect=null;
        if ((typeToSelect=isToSelect2(type))!=null) {
            return typeToSelect;
        }
        Type parent=type.getParent();
        if (parent!=null) {
            return getParentToSelect2(parent);
        }
        return null;
    }



    /**
     * generates an array with numbers which tells the index of the position of the type in
     * its parent.
     *
     * root node will be first in the array
     *
     * @param type Type
     * @return short[]
     */
    public static short[] generateListPositionIdx(Type type) {
       Type parent=null;
       short[] res=new short[0];
       // Adds indexes at the front, so the array runs from the root down, with one index per level
       // including the list. Example: root > child at 1 > list at 0 > entry at 3 gives [1,0,3].
       // Casting to short wraps indexes above 32767, and a type not found gives -1.
       while ((parent=type.getParent())!=null) {
           if (parent.isList()) {
               short idx=(short)((ListType) parent).indexOf(type);
               res=ArrayUtil.addAtStartToArray(res,idx);
           } else {
            List composites=((CompositeType) parent).getComposites();
            res=ArrayUtil.addAtStartToArray(res,(short)composites.indexOf(type));
           }
           type=parent;
       }
       return res;
    }

    public static List getChildren(XMLSchema schema, Element element)  {
        NodeList nl = element.getChildNodes();
        int length=nl.getLength();
        List list = new ArrayList(length);
        Node node=null;
        if (length>0) {
            // Returns element children in document order, without any name test.
            for (int i = 0; i < length; i++) {
                node = nl.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    list.add(node);
                }
            }
        }
        return list;
    }



    public static List getEditingTypeParentPath(Type start) {
        List result=new ArrayList(4);
        boolean edTFound=false;
        // Editing-type ancestors, nearest first, not counting start; an empty list when there are
        // none.
        while ((start=start.getParent())!=null) {
            if (start.isEditingType()) {
                edTFound=true;
                result.add(start);
            }

        }
        if (!edTFound) {
            result.clear();
        }
        return result;
    }

    public static List getParents(Type start) {
        // Ancestors, nearest first; the id length only sets the initial capacity.
        List result=new ArrayList(start.getId().length);
        while ((start=start.getParent())!=null) {
            result.add(start);
        }
        return result;
    }

    public static Type createBranchFromEditingTypes(List edTypes) {
        // edTypes run nearest first, as from getEditingTypeParentPath. The outermost editing type
        // gets a new entry in its list, and the walk then goes inward by name, adding entries to
        // lists it meets. Returns the innermost new entry, or null when no editing type is found.
        int c=edTypes.size()-1;
        Type baseChild=null;
        Type equalBaseChild=null;
        Type lastCreated=null;
        for (; c>=0; c--) {
            Type aType=(Type) edTypes.get(c);
            if (aType.isEditingType()) {
                ListType parent = (ListType)aType.getParent();
                baseChild=parent.addNewChild();
                lastCreated=baseChild;
                break;
            }
        }
        // Moves past the editing type just used; after a loop with no match, c is already below
        // zero.
        c--;
        if (baseChild!=null) {
            for (; c>=0; c--) {
                Type aType=(Type) edTypes.get(c);
                equalBaseChild=baseChild.getDirectChild(aType.getName());
                if (equalBaseChild!=null) {
                    if (equalBaseChild.isList()) {
                        baseChild=((ListType)equalBaseChild).addNewChild();
                        lastCreated=baseChild;
                    } else {
                        baseChild=equalBaseChild;
                    }
                } else {
                    // A name missing in the new branch is logged and skipped, and the branch goes
                    // on from the same point.
                    if (BrireLinProperties.LOG_ENABLED) {
                      LogRegistry.getInstance().error(DOMHelper.class,"can't create edtype branch!");
                    }
                }
            }
        }
        return lastCreated;
    }

    public static boolean containsValue(ListType list, String value) {
        boolean result=false;
        List values=list;
        String typeValue;
        // Display values are compared; the first equal one gives true.
        for (int v=0; v<values.size(); v++) {
            typeValue=((Type) values.get(v)).getDisplayValue();
            // check first the reference if both are null
            if (value==typeValue || value.equals(typeValue)) {
                return true;
            }
        }
        return result;
    }

    public static String getSchemaXPath (SchemaNode sNode) {
        // Names run from the node up to the root, so a > b > c for node c gives "c/b/a".
        StringBuffer accessPath=new StringBuffer();
        accessPath.append(sNode.getName());
        while ((sNode=sNode.getParent())!=null) {
            accessPath.append("/");
            accessPath.append(sNode.getName());
        }
        return accessPath.toString();
    }

    public static Type walkNormalizedXpathUp(String xpath, Type start) {
        // Matches the xpath steps from last to first against start and its ancestors, skipping
        // lists, and returns the type above the matched chain. Example: "b/c" with start c under b
        // under a returns a. Any mismatch gives null.
        String[] upPath=TextTools.tokenize(xpath,"/");
        Type parent=start;
        String parName,upName, upNSPrefix;
        String parNSPrefix;
        for (int u=upPath.length-1; u>=0; u--) {
            if (".".equals(upPath[u])) {
                continue;
            }
            if (parent==null) {
                return null;
            }
            parName=parent.getName();
            parent.getNamespace();
            parNSPrefix = parent.getSchemaElement().getNamespacePrefix();
            upNSPrefix=null;
            upName=upPath[u];
            // An attribute step's '@' is removed before comparison.
            if (upName != null && upName.length() > 0 && upName.charAt(0) == '@') {
                upName = upName.substring(1);
            }
            int upNSPos=upName.indexOf(":");
            if (upNSPos>=0) {
                upNSPrefix = upName.substring(0, upNSPos);
                upName=upName.substring(upNSPos+1);
            }
            if (!parName.equals(upName)) {
                return null;
            } else {
                // Prefixes must match the schema element's prefix; two null prefixes count as
                // equal through the identity check.
                if (upNSPrefix!=parNSPrefix && ((upNSPrefix==null ||!upNSPrefix.equals(parNSPrefix)))) {
                    return null;
                } else {
                    parent=parent.getParent();
                    // List parents are skipped, since the path names entries and not the list.
                    if (parent!=null && parent.isList()) {
                        parent=parent.getParent();
                    }
                }
            }
        }
        return parent;
    }
    public static Type walkTypeXpath(String xpath, Type start) throws XPathError {
        return walkTypeXpath(xpath,start,false);
    }

    public static Type walkTypeXpath(String xpath, Type start, boolean edTypeTraverseOnly) throws XPathError {
        // Follows steps downward without creating anything, and returns null once a step is
        // missing. Unlike createFromEditingTypeXPath, the first step is not compared with start's
        // own name. A leading '/' restarts at the root.
        XPNode xnode=null;
        if (xpath.startsWith("/")) {
            start=start.getDOM().getRootType();
        }
        while ((xnode=XPathNodeExtractor.tokenizeNext(xpath,xnode,false,true))!=null) {
            if (start==null)
              return null;
            String nodeName=xnode.getNodeName();
            String nodeNS=xnode.getNodeNSPrefix();
            xnode.getNodeExpression();
            if (nodeName.equals("")) {
                continue;
            }
            if (nodeName.equals("..")) {
                start=start.getParent();
                // With edTypeTraverseOnly, a list met while climbing is skipped, and one met while
                // descending is replaced by its editing type, so the walk stays on the schema
                // shape instead of on entries.
                if (edTypeTraverseOnly && start!=null && start.isList()) {
                    start=start.getParent();
                }
            } else if (nodeName.equals(".")) {
                continue;
            } else {
                start=start.getDirectChild(nodeName,nodeNS);
                if (edTypeTraverseOnly && start!=null && start.isList()) {
                    start=((ListType) start).getEditingType();
                }
            }
        }
        return start;
    }

    public static boolean isMandatoryWithinAnonymousGroup(Type type, boolean checkGroupIndex) {
        // True when a sibling in the same anonymous group has a value, with anonymous composites
        // searched recursively. With checkGroupIndex the type itself and other groups are left
        // out; the recursion passes false, so there every child counts.
        int unnamedIndex=type.getSchemaElement().getAnonymousGroupIndex();
        List childs=type.getParent().getDirectChildren();
        Type child;
        List uChilds;
        for (int i=0; i<childs.size(); i++) {
            child=(Type) childs.get(i);
            if (!checkGroupIndex ||
                (checkGroupIndex && child.getSchemaElement().getAnonymousGroupIndex()==unnamedIndex && child!=type)
                ) {
                if (child.isSimple()) {
                   String value=((SimpleType) child).getValue();
                   if (value!=null && value.length()>0)
                   return true;
                } else if (child.isAnonymous()) {
                   uChilds=child.getDirectChildren();
                   for (int uC=0; uC<uChilds.size(); uC++) {
                       Type uchildType=(Type) uChilds.get(uC);
                       if (isMandatoryWithinAnonymousGroup(uchildType,false)) {
                         return true;
                       }
                   }
                }
            }
        }
        return false;
    }

    public static String getAnnotation(Type type) {
        String annotation=null;
        // Looks up the DOM language first, then the "default" key written by extractAnnotation;
        // null without annotations.
        Hashtable annotations=type.getSchemaElement().getAnnotation();
        if (annotations!=null) {
            annotation=(String) annotations.get(type.getDOM().getLanguage());
            if (annotation==null) {
                annotation=(String) annotations.get("default");
            }
        }
        return annotation;
    }

    public  static String getEnumerationAnnotation(Type type, String enumName) {
        String annotation=null;
        // The schema type must be a simple type, or the cast fails. The language and default
        // lookup is the same as getAnnotation.
        Hashtable annotations=((SchemaSimpleType) type.getSchemaElement().getSchemaType()).getEnumerationAnnotation(enumName);
        if (annotations!=null) {
            annotation=(String) annotations.get(type.getDOM().getLanguage());
            if (annotation==null) {
                annotation=(String) annotations.get("default");
            }
        }
        return annotation;
    }



    public static String getEmailValue(Document dom) {
        // The owner value comes first; the configured commit XPath is tried only when it gives
        // null.
        String email=getValueFromDOM(dom,DOMHelper.XPATH_FORM_META_OWNER);
        if (email==null) {
            String emailXPath=dom.getGlobalDefinition().getEmailCommitXPath();
            if (emailXPath!=null) {
                email=getValueFromDOM(dom,emailXPath);
            }
        }
        return email;
    }

    private static String getValueFromDOM(Document dom, String xpath) {
        // Only a simple type found for the xpath gives a value.
        Type found=TypePathExecuter.getInstance().getTypeForXPath(dom.getRootType(),xpath);
        String value=null;
        if (found!=null && found.isSimple()) {
          value=((SimpleType) found).getValue();
        }
        return value;
    }

    public static void prettyPrint(org.w3c.dom.Document doc, OutputStream out) throws Exception
    {
        // Defaults: line width 65, indenting on, indent 2.
        prettyPrint(doc,out,65,true,2);
    }

    public static void prettyPrint(org.w3c.dom.Document doc, OutputStream out,int lineWidth, boolean indenting, int indent) throws Exception
    {
       // The output format takes its encoding from the document, and the serializer writes bytes
       // in it.
       org.apache.xml.serialize.OutputFormat format = new org.apache.xml.serialize.OutputFormat( doc );
       format.setLineWidth(lineWidth);
       format.setIndenting(indenting);
       format.setIndent(indent);
       org.apache.xml.serialize.XMLSerializer serializer = new org.apache.xml.serialize.XMLSerializer(out, format);
       serializer.serialize(doc);
    }

    /**
     *
     * @param doc Document
     * @param lineWidth int in chars
     * @param indenting boolean
     * @param indent int
     * @return String
     */
    public static String prettyPrint(org.w3c.dom.Document doc,int lineWidth, boolean indenting, int indent)
    {
        try {
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            prettyPrint(doc,out,lineWidth,indenting,indent);
            // The bytes are decoded with the platform default charset, which can differ from the
            // encoding written; any failure gives null.
            return new String(out.toByteArray());
         } catch (Exception e) {
            return null;
        }
    }

    public static String prettyPrint(String xml, int lineWidth, boolean indenting, int indent) {
        try {
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            org.w3c.dom.Document dom=null;
            // Parsed with its own parser, like createDocument(String). Input that cannot be parsed
            // or printed is returned unchanged.
            DOMParser parser = new DOMParser();
            parser.setErrorHandler(null);
            parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
            InputSource is = new InputSource(new StringReader(xml));
            parser.parse(is);
            dom = parser.getDocument();
            prettyPrint(dom,out,lineWidth,indenting,indent);
            return new String(out.toByteArray());
         } catch (Exception e) {
            return xml;
        }
    }


    public static String[] toStringArray(List simpleTypes) {
        // Each element must be a SimpleType, or a ClassCastException is thrown.
        String[] res = new String[simpleTypes.size()];
        for (int t=0; t<simpleTypes.size(); t++)
           res[t]=((SimpleType) simpleTypes.get(t)).getValue();
        return res;
    }

    public static Map elementsToMap(List propElements, String keyField, String valueField) {
        Map props=new HashMap(propElements.size());
         for (int p=0; p<propElements.size(); p++) {
            Element pElem=(Element) propElements.get(p);
            // Key and value are the texts of the named children of each element; missing children
            // give null, which HashMap accepts.
            props.put(getChildText(null,pElem,keyField),getChildText(null,pElem,valueField));
         }
        return props;
    }

    public static List elementsToList(List propElements, String field) {
        // A null list gives an empty list. With no field the element's own text is used; getText
        // may insert empty text nodes.
        if (propElements==null) {
            return new ArrayList();
        }
        List props=new ArrayList(propElements.size());
         for (int p=0; p<propElements.size(); p++) {
            Element pElem=(Element) propElements.get(p);
            if (field==null) {
                props.add(getText(pElem));
            } else {
               props.add(getChildText(null,pElem,field));
            }
         }
        return props;
    }

    public static Hashtable toHashtable(ListType list, String keyName, String valName) {
        Hashtable res=new Hashtable(list.size());
        for (int l=0; l<list.size(); l++) {
            Type entry=(Type) list.get(l);
            // Simple children give their plain value, others their toString. A missing value child
            // gives "", and a null key skips the entry.
            Type keyT=entry.getChild(keyName);
            Type valT=entry.getChild(valName);
            if (keyT!=null) {
                String value="";
                String key=keyT.isSimple()?((SimpleType) keyT).getPlainValue():keyT.toString();
                if (valT!=null) {
                 value=valT.isSimple()?((SimpleType) valT).getPlainValue():valT.toString();
                }
                if (key!=null) {
                  res.put(key,value);
                }
            }
        }
        return res;
    }

    public static List toValueList(List simpleTypes) {
        return toValueList(simpleTypes,null);
    }

    public static List toValueList(List simpleTypes,String[] names) {
        List res= new Vector(simpleTypes.size());
        for (int t=0; t<simpleTypes.size(); t++) {
           SimpleType st=(SimpleType) simpleTypes.get(t);
           if (names!=null) {
             // With names given, only types whose name is in the array contribute.
             if (ArrayUtil.contains(names,st.getName())>=0) {
               res.add(st.getValue());
             }
           } else {
             res.add(st.getValue());
           }
        }
        return res;
    }

    /**
     * Extract from all list children the value
     * @param listOfSimpleTypes List
     * @return List
     */
    public static List valueToList(List listOfSimpleTypes) {
        return valueToList(listOfSimpleTypes,null);
    }
    /**
     * Extract from all list children the value
     * @param listOfSimpleTypes List
     * @param names String[]
     * @return List
     */
    public static List valueToList(List listOfSimpleTypes, String[] names) {
        // Null gives null; non-simple entries are skipped, so the result can be shorter than the
        // input.
        if (listOfSimpleTypes==null) {
          return null;
        }
        Vector result=new Vector(listOfSimpleTypes.size());
        for (int r=0; r<listOfSimpleTypes.size(); r++) {
            Type t=(Type) listOfSimpleTypes.get(r);
            if (t.isSimple()) {
               if (names!=null) {
                   if (ArrayUtil.contains(names,t.getName())>=0) {
                    result.add(((SimpleType) t).getValue());
                   }
               } else {
                  result.add(((SimpleType) t).getValue());
               }
            }
        }
        return result;
    }

    /**
     * Extract from all list children all values
     * @param listOfSimpleTypes List
     * @return String[]
     */
    public static String[] valueToArray(List listOfSimpleTypes) {
        return valueToArray(listOfSimpleTypes,null);
    }
    /**
     * Extract from all list children the value
     * @param listOfSimpleTypes List
     * @param names String[]
     * @return String[]
     */
    public static String[] valueToArray(List listOfSimpleTypes, String[] names) {
        if (listOfSimpleTypes==null) {
          return null;
        }
        // One slot per input entry; entries filtered out by names stay null, so positions match
        // the input. Non-simple entries give their display value.
        String[] result=new String[listOfSimpleTypes.size()];
        for (int r=0; r<listOfSimpleTypes.size(); r++) {
            Type t=(Type) listOfSimpleTypes.get(r);
            if (names!=null) {
               if (ArrayUtil.contains(names,t.getName())>=0) {
                   if (t.isSimple()) {
                     result[r]=((SimpleType) t).getValue();
                   } else {
                     result[r]=t.getDisplayValue();
                   }
               }
            } else {
              if (t.isSimple()) {
                result[r]=((SimpleType) t).getValue();
              } else {
                result[r]=t.getDisplayValue();
              }
            }

        }
        return result;
    }

    public static String getValue( Type aType) {
        // Simple types give their value, others their display value; null gives null.
        if (aType!=null) {
            if (aType.isSimple()) {
                return ((SimpleType) aType).getValue();
            } else {
               return aType.getDisplayValue();
            }
        }
        return null;
    }


    public static String getValueFromW3CDOM(org.w3c.dom.Document dom,String xpath) {
        String value=null;
        try {
            // Returns the text of the first match, which must be an Element; an XPath failure
            // gives null.
            List foundList = W3CXPathExecuterImpl.getInstance().processXPath(dom.getDocumentElement(),xpath);
            if (foundList.size()>0) {
               value=DOMHelper.getText((Element) foundList.get(0));
            }
        } catch (TransformerException e) {
        }
        return value;
    }




    public static String toString(ListType  aMappingTargetType, String delim) {
        List childs=aMappingTargetType.getDirectChildren();
        StringBuffer res=new StringBuffer();
        Type aChild;
        int count=childs.size();
        // The delimiter goes only between values; a null display value is appended as "null" by
        // StringBuffer.
        for (int i = 0; i < count; i++) {
            aChild=(Type) childs.get(i);
            String val=aChild.getDisplayValue();
            res.append(val);
            if (i + 1 < count)
              res.append(delim);
        }
         return res.toString();
    }


    public static String mergeDBM(BrireLinLSInput dbmInput) throws XMLParseException, SAXException, IOException {
      // Reads the mapping text with a 512 buffer and returns it unchanged unless a non-empty
      // parentDBM attribute names a parent mapping.
      String dbMappingXML= FileHelper.readFileAsString(dbmInput,512);
      if (dbMappingXML.indexOf("parentDBM")<0) {
          return dbMappingXML;
      }
      org.w3c.dom.Document targetDoc=DOMHelper.createDocument(dbMappingXML);
      String parentDBM=targetDoc.getDocumentElement().getAttribute("parentDBM");
      if (parentDBM==null || parentDBM.length()==0) {
        return dbMappingXML;
      }
      BrireLinLSInput pInput=dbmInput.copy();
      // The parent is located by joining the child's system id and the attribute with '/' and
      // canonicalizing the result.
      pInput.setSystemId(URLHelper.canonicalize(pInput.getSystemId()+"/"+parentDBM)); 
      org.w3c.dom.Document parentDoc=DOMHelper.createDocument(pInput);
      // look for fingerprint
      Node lastField=targetDoc.getDocumentElement().getFirstChild();
      // lastField is the anchor after which parent sections are imported; it moves to each section
      // present, so imported ones keep the order fingerprint, fields, xmlField, rowActions,
      // pageActions.
      Element fingerPrint=DOMHelper.getChild(null,targetDoc.getDocumentElement(),"fingerprint");
      if (fingerPrint==null) {
         Element pFingerPrint=DOMHelper.getChild(null,parentDoc.getDocumentElement(),"fingerprint");
         if (pFingerPrint!=null) {
             NodeImporter.doImport(pFingerPrint,lastField,4,null);
             lastField=DOMHelper.getChild(null,targetDoc.getDocumentElement(),"fingerprint");
         }
      } else {
        lastField=fingerPrint;
      }
      // merge fields
      NodeImporter.mergeXML(targetDoc,parentDoc,"//field","//field",1,"id",lastField);
      if (DOMHelper.getChild(null,targetDoc.getDocumentElement(),"field")!=null) {
        // After merging, the anchor moves to the last field element.
        lastField=DOMHelper.getLastChild(null,targetDoc.getDocumentElement(),new String[]{"field"},-1);
      }
      // merge xmlField
      Element xmlField=DOMHelper.getChild(null,targetDoc.getDocumentElement(),"xmlField");
      if (xmlField==null) {
        Element pXmlField=DOMHelper.getChild(null,parentDoc.getDocumentElement(),"xmlField");
        if (pXmlField!=null) {
            NodeImporter.doImport(pXmlField,lastField,5,null);
            lastField=DOMHelper.getChild(null,targetDoc.getDocumentElement(),"xmlField");
        }
      } else {
        lastField=xmlField;
      }
      // merge rowActions
      Element rowActions=DOMHelper.getChild(null,targetDoc.getDocumentElement(),"rowActions");
      if (rowActions==null) {
        Element pRowActions=DOMHelper.getChild(null,parentDoc.getDocumentElement(),"rowActions");
        if (pRowActions!=null) {
            NodeImporter.doImport(pRowActions,lastField,5,null);
            lastField=DOMHelper.getChild(null,targetDoc.getDocumentElement(),"rowActions");
        }
      } else {
        lastField=rowActions;
      }
      // merge pageActions
      Element pageActions=DOMHelper.getChild(null,targetDoc.getDocumentElement(),"pageActions");
      // Sections the child already has are kept as they are; only missing ones are copied from the
      // parent.
      if (pageActions==null) {
        Element pPageActions=DOMHelper.getChild(null,parentDoc.getDocumentElement(),"pageActions");
        if (pPageActions!=null) {
            NodeImporter.doImport(pPageActions,lastField,5,null);
        }
      }
      return DOMHelper.serialize(targetDoc);
    }


    /**
     * searches for processinstruction
     * @param pi ProcessingInstruction with e.g. for xsl-2.0 is '<?xml-stylesheet href="xui-base-xsl-2.0.xsl" type="text/xsl" ?>'
     * @param name String property
     * @return String value
     */


    public static String getProcessingInstructionValue(ProcessingInstruction pi, String name) {
        //  <?xml-stylesheet href="xui-base-xsl.xsl" type="text/xsl" ?>
        String value=null;
        if (pi!=null) {
            value=pi.getData();
            if (value!=null) {
                String searchString=name+EQUALS;
                int index=value.indexOf(searchString);
                int endIdx;
                if (index!=-1) {
                    // Skips name= and the opening quote, and reads up to the next double quote.
                    // Example: href="a.xsl" type="text/xsl" with name type starts at 19 and gives
                    // "text/xsl". Null without the name.
                    index=index+searchString.length()+1;
                    endIdx=value.indexOf("\"",index);
                    value=value.substring(index,endIdx);
                } else {
                    value=null;
                }
            }
        }
        return value;
    }

    public static String getAttributeValue(Node aType,String name) {
        // Null when the node, its attribute map or the attribute is missing.
        if (aType!=null) {
             NamedNodeMap nnm=aType.getAttributes();
             if (nnm!=null) {
                 Node attNode=nnm.getNamedItem(name);
                 if (attNode!=null) {
                     return attNode.getNodeValue();
                 }
             }
         }
        return null;
    }
    
    
    /**
     * search for the previous processinginstruction before the next element sibling
     * @param startNode Node
     * @param target may be null (then return first PI)
     * @return ProcessingInstruction
     */
    public static ProcessingInstruction searchPrevProcessingInstruction(Node startNode, String target) {
      // Returns the nearest processing instruction with the given target (any target when null)
      // among the preceding siblings, passing over text, comments and other instructions. Stops
      // with null at an element or at the first sibling.
      Node prevSib= startNode.getPreviousSibling();
      if (prevSib!=null && prevSib.getNodeType()==Node.ELEMENT_NODE) {
          return null;
      } else if (prevSib==null ) {
          return null;
      } else {
           if (prevSib instanceof ProcessingInstruction) {
               if (target==null ||  (prevSib.getNodeName()).equals(target))
                   return (ProcessingInstruction) prevSib;
               else
               return searchPrevProcessingInstruction(prevSib,target);
           } else {
           return searchPrevProcessingInstruction(prevSib,target);
           }
      }
    }
    
    /**
     * retrieve the processing instructions up to the first element found
     * @param startNode Node
     * @return List
     */
    public static List<ProcessingInstruction> searchPrevProcessingInstructions(Node startNode, String target) {
      // Each instruction found becomes the next start, so all matching instructions back to the
      // previous element sibling are collected, nearest first.
      List<ProcessingInstruction> found=new Vector<ProcessingInstruction>();
      boolean stop=false;
      while (!stop) {
          if (startNode!=null) {
             ProcessingInstruction pi=searchPrevProcessingInstruction(startNode,target);
             if (pi!=null) {
                found.add(pi);
                startNode=pi;
             } else {
                stop=true;
             }
          } else {
             stop=true;
          }
      }
      return found;
    }
    
    /**
     * gets the position of node in nodeList (-1 otherwise)
     * @param nl NodeList
     * @param startNode Node
     * @return int
     */
    public static int getNodePos(NodeList nl, Node startNode) {
        int ls=nl.getLength();
        // Compares by identity; -1 when the node is absent.
        for (int n=0; n<ls; n++) {
            Node aN=nl.item(n);
            if (aN==startNode) {
                return n;
            }
        }
        return -1;
    }
    
    /**
     *  
     * @param levelNodes NodeList
     * @param startNode Node
     * @param target String (if null any PIs and all of them will be returned)
     * @param pos int if -1 compute it
     * @return List
     */
    public static List<ProcessingInstruction> getProcessingInstructions(NodeList levelNodes, Node startNode, String target, int pos) {
        // Without a node list the sibling search is used. With one, positions before startNode are
        // scanned backwards, and matching instructions are collected until an element.
        if (levelNodes==null) {
            return searchPrevProcessingInstructions(startNode, target);
        } else {
            if (pos==-1) {
              pos=getNodePos(levelNodes, startNode);
            }
            // Null when startNode is first or not in the list.
            if (--pos<0) {
                return null;
            }
            List<ProcessingInstruction> found=new ArrayList<ProcessingInstruction>();
            for (; pos>=0; pos--) {
                Node aN=levelNodes.item(pos);
                System.out.println(aN);
                if (aN instanceof ProcessingInstruction) {
                    if (target!=null) {
                        if (target.equals(aN.getNodeName())) {
                          found.add((ProcessingInstruction) aN); 
                        }
                    } else {
                        found.add((ProcessingInstruction) aN);
                    }
                } else if (aN.getNodeType()==Node.ELEMENT_NODE) {
                    return found;
                }
            }
            return found;
        }
    }


    /**
     * sets the value of all simple types found for the xpath
     * @param dom the document
     * @param xpath the xpath
     * @param value the value to set
     * @return true if at least one value was set
     */
    public static boolean setTypeValues(Document dom, String xpath, String value) {
        boolean set=false;
        // Every simple type found for the xpath gets the value; true when at least one was set.
        if (dom != null && xpath!=null) {
            List<Type> types = dom.getTypes(xpath);
            Type aType;
            for (int t = 0; t < types.size(); t++) {
                aType = types.get(t);
                if (aType.isSimple()) {
                    ((SimpleType) aType).setValue(value);
                    set=true;
                }
            }
        }
        return set;
    }

    /**
     * forces serialization for an explicit list
     * @param types List
     * @param serialize boolean
     */
    public static void forceSerialization(List types, boolean serialize) {
        if (types==null) {
            return;
        }
        Type t;
        // Each type must be an AbstractType, or a ClassCastException is thrown.
        for (int r=0; r<types.size(); r++) {
            t=(Type) types.get(r);
            ((AbstractType) t).forceSerialization(serialize);
        }
    }

    /**
     * forces serialization for a tree
     * @param root Type
     * @param inclRoot boolean
     * @param serialize boolean
     */
    
    public static void forceSerializationWholeTree(Type root, boolean inclRoot, boolean serialize) {
      if (root!=null) {
        // The breadth-first walk includes list entries; inclRoot decides whether root is set as
        // well.
        List types=getAllChilds(root,inclRoot);
        if (types==null) {
            return;
        }
        Type t;
        for (int r=0; r<types.size(); r++) {
            t=(Type) types.get(r);
            ((AbstractType) t).forceSerialization(serialize);
        }
      }
    }

    public String[] getDisplayValues(ListType aList) {
        List list=aList.getDirectChildren();
        String[] result=new String[list.size()];
        Type simpleGroup;
        String value;
        boolean first=true;
        boolean wasEmpty=false;
        for (int l=0; l<list.size(); l++) {
           simpleGroup=(Type) list.get(l);
           // A null or empty display value becomes "", so the array never holds null.
           value=simpleGroup.getDisplayValue();
           wasEmpty=(value==null || value.equals(""));
           result[l]=wasEmpty?"":value;
        }
        return result;
    }
}
