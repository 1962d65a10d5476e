/*
 * Jaxen navigator that lets XPath expressions walk a schema tree instead of an instance document.
 * Axes are served by iterators over schema nodes, names come from the nodes, and string values are
 * placeholders. The single shared instance carries mutable state that every user sees: namespace
 * awareness, a namespace mapping and a recursion table that SchemaIterator consults to avoid
 * endless descent into recursive types; reset restores it. The named-access overrides filter the
 * child and attribute axes by local name and namespace before handing them to jaxen.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;

import java.util.Hashtable;
import java.util.Iterator;

import org.jaxen.DefaultNavigator;
import org.jaxen.Navigator;
import org.jaxen.UnsupportedAxisException;
import org.jaxen.XPath;
import org.jaxen.saxpath.SAXPathException;

public class SchemaDocumentNavigator extends DefaultNavigator implements org.jaxen.NamedAccessNavigator {

    private boolean _namespaceAware = true;

    /**
     * Stored and returned for callers; nothing else in this class reads it.
     */
    private Hashtable _namespaceMapping;

    /**
     * Maps a recursive child node to the context node it was last registered from; created on the
     * first putRecursion and dropped by reset.
     */
    private Hashtable _recursions;

    /**
     * One instance for all callers, so awareness, mapping and recursion entries persist between
     * evaluations until reset is called.
     */
    private static final SchemaDocumentNavigator SINGLETON = new SchemaDocumentNavigator();

    public static Navigator getInstance() {
        return SINGLETON;
    }

    /**
     * A DummySchemaRoot is its own document. Other schema nodes resolve to a DummySchemaRoot whose
     * only child is their schema's root element, so that "/root/x" starts at the root element.
     * Non-schema objects resolve to null.
     */
    public Object getDocumentNode(Object contextNode) {
        if (contextNode instanceof DummySchemaRoot) {
            return contextNode;
        } else {
            return contextNode instanceof SchemaNode ? new DummySchemaRoot(((SchemaNode)contextNode).getSchema(), "", java.util.Collections.singletonList(((SchemaNode)contextNode).getSchema().getRootElement())) : null;
        }
    }

    public void reset() {
        _namespaceAware = true;
        // Clearing the table makes the next walk treat every recursive type as unseen.
        _recursions = null;
        _namespaceMapping = null;
    }

    public Iterator getParentAxisIterator(Object contextNode) throws UnsupportedAxisException {
        return new SchemaParentIterator((SchemaNode)contextNode);
    }

    public Iterator getAttributeAxisIterator(Object contextNode) throws UnsupportedAxisException {
        return new SchemaAttributeIterator((SchemaNode)contextNode);
    }

    public Iterator getChildAxisIterator(Object contextNode) throws UnsupportedAxisException {
        return new SchemaIterator((SchemaNode)contextNode, this);
    }

    public String getElementNamespaceUri(Object element, boolean stepIsPrefixed) {
        if (isNamespaceAware()) {
            String tns = ((SchemaNode)element).getTargetNS();
            // For an element in its schema's target namespace an unprefixed step gets null, so it
            // matches a step without a namespace, while a prefixed step gets the namespace, for
            // example "urn:a", and must match it.
            if (!stepIsPrefixed && (tns == ((SchemaNode)element).getSchema().getTargetNamespace())) {
                return null;
            } else {
                return tns;
            }
        } else {
            return null;
        }
    }

    public String getElementName(Object element) {
        return ((SchemaNode)element).getName();
    }

    public String getElementQName(Object element) {
        return ((SchemaNode)element).getQName();
    }

    public String getAttributeNamespaceUri(Object attr) {
        return null;
    }

    public String getAttributeName(Object attr) {
        return ((SchemaNode)attr).getName();
    }

    public String getAttributeQName(Object attr) {
        return ((SchemaNode)attr).getQName();
    }

    public boolean isDocument(Object object) {
        return object instanceof Document;
    }

    public boolean isElement(Object object) {
        if (object instanceof SchemaNode) {
            // Type codes 2, 3, 6 and 7 count as elements; code 1, the one isAttribute accepts, and
            // every other code do not.
            switch (((SchemaNode)object).getNode().getType()) {
                case 1:
                    return false;
                case 2:
                    return true;
                case 3:
                    return true;
                case 5:
                    return false;
                case 6:
                    return true;
                case 7:
                    return true;
                case 8:
                    return false;
                case 9:
                    return false;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    public boolean isAttribute(Object object) {
        if (object instanceof SchemaNode) {
            // Attribute and element tests use disjoint codes, so a node is never both.
            return ((SchemaNode)object).getNode().getType() == 1;
        } else {
            return false;
        }
    }

    public boolean isNamespace(Object object) {
        return false;
    }

    public boolean isComment(Object object) {
        return false;
    }

    public boolean isText(Object object) {
        if (object instanceof SchemaSimpleType) {
            // Only mixed-content simple types count as text.
            return ((SchemaSimpleType)object).isMixedContent();
        } else {
            return false;
        }
    }

    public boolean isProcessingInstruction(Object object) {
        return false;
    }

    public String getCommentStringValue(Object comment) {
        return null;
    }

    public String getElementStringValue(Object element) {
        // Every element's string value is the literal text "NULL", so string comparisons in
        // expressions see that text.
        return "NULL";
    }

    public String getAttributeStringValue(Object attr) {
        return null;
    }

    public String getNamespaceStringValue(Object ns) {
        return null;
    }

    public String getTextStringValue(Object txt) {
        return null;
    }

    public String getNamespacePrefix(Object ns) {
        return ((SchemaNode)ns).getNamespacePrefix();
    }

    public XPath parseXPath(String xpath) throws SAXPathException {
        // The result is bound to the shared instance, not necessarily to this navigator.
        return new SchemaXPath(xpath);
    }

    public Iterator getSelfAxisIterator(Object contextNode) throws UnsupportedAxisException {
        return new SelfAxisIterator(contextNode);
    }

    public void setNamespaceAware(boolean aware) {
        _namespaceAware = aware;
    }

    public boolean isNamespaceAware() {
        return _namespaceAware;
    }

    public void setNamespaceMapping(Hashtable namespaceMapping) {
        _namespaceMapping = namespaceMapping;
    }

    public Hashtable getNamespaceMapping() {
        return _namespaceMapping;
    }

    public Object putRecursion(Object recObj, Object startContext) {
        // Returns the context previously stored for recObj, or null the first time; SchemaIterator
        // leaves the child out on a non-null result.
        if (_recursions == null) {
            _recursions = new Hashtable();
        }
        return _recursions.put(recObj, startContext);
    }

    public Object getRecursionContext(Object recObj) {
        // The table must already exist; isRecursion checks for null before calling this.
        return _recursions.get(recObj);
    }

    public boolean isRecursion(Object recObj, Object startContext) {
        if ((_recursions == null) || (recObj == null)) {
            return false;

        } else {
            Object context = getRecursionContext(recObj);
            // A hit is the very same context object or one with an equal QName; for example, a
            // child stored under a node named "a" is reported as a recursion from any node named
            // "a".
            if ((startContext == context || (context!=null && ((SchemaNode)context).getQName().equals(((SchemaNode)startContext).getQName())))) {
                return true;
            }
            return false;
        }
    }

    public String getElementNamespaceUri(Object element) {
        // The plain form answers as for an unprefixed step.
        return getElementNamespaceUri(element, false);
    }

    /**
     * jaxen 1.2.0 asks getElementNamespaceUri(Object) only, which answers as for an unprefixed
     * step. Named child steps come here instead, so a prefixed step is matched with the
     * prefix-aware form.
     */
    public Iterator getChildAxisIterator(Object contextNode, String localName, String namespacePrefix, String namespaceURI) throws UnsupportedAxisException {
        java.util.List found = new java.util.ArrayList();
        // A null or empty prefix counts as unprefixed.
        boolean prefixed = namespacePrefix != null && namespacePrefix.length() > 0;
        Iterator children = getChildAxisIterator(contextNode);
        while (children.hasNext()) {
            Object child = children.next();
            if (isElement(child) && localName.equals(getElementName(child))
                && sameNamespace(namespaceURI, getElementNamespaceUri(child, prefixed))) {
                found.add(child);
            }
        }
        return found.iterator();
    }

    public Iterator getAttributeAxisIterator(Object contextNode, String localName, String namespacePrefix, String namespaceURI) throws UnsupportedAxisException {
        java.util.List found = new java.util.ArrayList();
        Iterator attributes = getAttributeAxisIterator(contextNode);
        while (attributes.hasNext()) {
            Object attr = attributes.next();
            // Attribute namespaces are always null, so only a null or empty namespaceURI can
            // match.
            if (localName.equals(getAttributeName(attr)) && sameNamespace(namespaceURI, getAttributeNamespaceUri(attr))) {
                found.add(attr);
            }
        }
        return found.iterator();
    }

    private static boolean sameNamespace(String uri1, String uri2) {
        // Null and empty URIs are treated as the same "no namespace".
        if (uri1 == null || uri1.length() == 0) {
            return uri2 == null || uri2.length() == 0;
        }
        return uri1.equals(uri2);
    }
}
