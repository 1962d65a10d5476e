package com.brirelin.core.dom;

import java.util.HashSet;
import java.util.Set;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports nodes of one W3C DOM into another (deep copies), placed by mode relative to a target
 * node.
 */
public class NodeImporter {

    /** replaces the target node by the imported node */
    public static final int REPLACE = 1;
    /** appends the imported nodes to the target element */
    public static final int APPEND = 3;
    /** inserts the imported node before the target node */
    public static final int INSERT_BEFORE = 4;
    /** inserts the imported node after the target node */
    public static final int INSERT_AFTER = 5;

    /** mergeXML: adds the source nodes whose id the target lacks */
    public static final int MERGE_MISSING = 1;

    private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

    private NodeImporter() {
    }

    /**
     * Imports the nodes into the document of target and appends them to target (APPEND). Elements
     * of the XMLSchema namespace get xsdPrefix as prefix (no prefix if it is null or empty), so
     * the children of an included schema read like those of the including one.
     */
    public static void doImport(NodeList nodes, Element target, int mode, String xsdPrefix) {
        Document targetDoc = target.getOwnerDocument();
        // the list may be live on the source document, so it is copied first
        int length = nodes.getLength();
        Node[] toImport = new Node[length];
        for (int i = 0; i < length; i++) {
            toImport[i] = nodes.item(i);
        }
        for (int i = 0; i < length; i++) {
            Node imported = targetDoc.importNode(toImport[i], true);
            if (xsdPrefix != null) {
                setXSDPrefix(imported, xsdPrefix.length() > 0 ? xsdPrefix : null);
            }
            target.appendChild(imported);
        }
    }

    /**
     * Imports src into the document of anchor and places it by mode: REPLACE replaces anchor,
     * INSERT_BEFORE and INSERT_AFTER put it before or after anchor. Elements of the XMLSchema
     * namespace get xsdPrefix as prefix when it is not null.
     *
     * @return the imported node
     */
    public static Node doImport(Element src, Node anchor, int mode, String xsdPrefix) {
        if (anchor == null) {
            return null;
        }
        Node parent = anchor.getParentNode();
        Node imported = anchor.getOwnerDocument().importNode(src, true);
        if (xsdPrefix != null) {
            setXSDPrefix(imported, xsdPrefix.length() > 0 ? xsdPrefix : null);
        }
        switch (mode) {
            case REPLACE:
                parent.replaceChild(imported, anchor);
                break;
            case INSERT_BEFORE:
                parent.insertBefore(imported, anchor);
                break;
            case INSERT_AFTER:
                parent.insertBefore(imported, anchor.getNextSibling());
                break;
            default:
                parent.appendChild(imported);
        }
        return imported;
    }

    /**
     * Merges the nodes of source selected by sourceXPath into target. With MERGE_MISSING, each
     * selected source element whose idAttribute value no element selected by targetXPath in target
     * has is imported and inserted after anchor (after the one inserted before it, so the order of
     * source is kept), or appended to the root of target when anchor is null.
     */
    public static void mergeXML(Document target, Document source, String targetXPath, String sourceXPath,
            int mode, String idAttribute, Node anchor) {
        if (mode != MERGE_MISSING) {
            return;
        }
        NodeList targetNodes = select(target, targetXPath);
        Set ids = new HashSet();
        for (int i = 0; i < targetNodes.getLength(); i++) {
            if (targetNodes.item(i) instanceof Element) {
                ids.add(((Element) targetNodes.item(i)).getAttribute(idAttribute));
            }
        }
        NodeList sourceNodes = select(source, sourceXPath);
        for (int i = 0; i < sourceNodes.getLength(); i++) {
            if (!(sourceNodes.item(i) instanceof Element)) {
                continue;
            }
            Element sourceElement = (Element) sourceNodes.item(i);
            if (ids.contains(sourceElement.getAttribute(idAttribute))) {
                continue;
            }
            if (anchor == null) {
                anchor = target.getDocumentElement().appendChild(target.importNode(sourceElement, true));
            } else {
                anchor = doImport(sourceElement, anchor, INSERT_AFTER, null);
            }
        }
    }

    private static NodeList select(Document dom, String xpath) {
        try {
            return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, dom, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException(xpath, e);
        }
    }

    private static void setXSDPrefix(Node node, String prefix) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            if (XSD_NAMESPACE.equals(node.getNamespaceURI())) {
                node.setPrefix(prefix);
            }
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                setXSDPrefix(children.item(i), prefix);
            }
        }
    }
}
