package com.brirelin.core.xpath;

import java.util.List;

import javax.xml.transform.TransformerException;

import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XPath on a plain W3C DOM, evaluated by jaxen. Prefixes in the path resolve through the
 * declarations in scope at the context node.
 */
public class W3CXPathExecuterImpl {

    private static W3CXPathExecuterImpl _singleton = null;

    private W3CXPathExecuterImpl() {
    }

    public static synchronized W3CXPathExecuterImpl getInstance() {
        if (_singleton == null) {
            _singleton = new W3CXPathExecuterImpl();
        }
        return _singleton;
    }

    /**
     * The matches in document order: elements, attributes or other nodes; for an expression that
     * is no node set, a list holding its value.
     */
    public List processXPath(Node contextNode, String xpath) throws TransformerException {
        try {
            return createXPath(contextNode, xpath).selectNodes(contextNode);
        } catch (JaxenException ex) {
            throw new TransformerException(ex.getMessage(), ex);
        }
    }

    /**
     * The string value of the first match, "" when nothing matches or the xpath is wrong.
     *
     * @param trim true removes leading and trailing white space
     */
    public String getElementValue(Element element, String xpath, boolean trim) {
        try {
            String value = createXPath(element, xpath).stringValueOf(element);
            if (value == null) {
                return "";
            }
            return trim ? value.trim() : value;
        } catch (JaxenException ex) {
            return "";
        }
    }

    private DOMXPath createXPath(final Node contextNode, String xpath) throws JaxenException {
        DOMXPath domXPath = new DOMXPath(xpath);
        domXPath.setNamespaceContext(new NamespaceContext() {
            public String translateNamespacePrefixToUri(String prefix) {
                return contextNode.lookupNamespaceURI(prefix);
            }
        });
        return domXPath;
    }
}
