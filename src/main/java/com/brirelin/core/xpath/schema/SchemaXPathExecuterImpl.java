/*
 * Evaluates an XPath expression on a schema node tree through Jaxen and a shared schema navigator,
 * returning the matching schema nodes. When asked, namespace prefixes are bound from the reference
 * document or else from the schema, with the target namespace as default. A "[list]" marker keeps
 * only nodes that may repeat. Syntax and evaluation errors are logged, not thrown. Callers use the
 * single instance from getInstance.
 */
package com.brirelin.core.xpath.schema;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.util.TextTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.XPathSyntaxException;

/** Implementation to execute XPath expressions on a schema instance.
 */
public class SchemaXPathExecuterImpl {

    /**
     * Empty list returned for a null or empty expression; callers get this same instance each
     * time.
     */
    private static final java.util.Vector nullResult = new java.util.Vector();

    /**
   * @param xpath XPath expression; a "[list]" or "[List]" marker is stripped before evaluation
   * @param schemaElement Element from which the XPath exection should start
   */
    public List processXPath(String xpath,
                             Document referenceDocument,
                             SchemaNode schemaElement,
                             boolean useNamespaces)
                             throws TransformerException {

        List results = null;
        boolean listTypeOnly = false;
        boolean listTypeInlcuded = false;
        List result = new Vector();
        try {

            if (xpath == null || xpath.equals(""))
                return nullResult;

            SchemaDocumentNavigator navigator =
                (SchemaDocumentNavigator)SchemaDocumentNavigator.getInstance();
            navigator.reset();

            // The marker is removed wherever it appears, so "a/b[list]" is evaluated as "a/b" and
            // only repeating matches are then kept.
            if (xpath.indexOf("[list]") > -1 || xpath.indexOf("[List]") > -1) {
                listTypeOnly = true;
                listTypeInlcuded = true;
                xpath = TextTools.replace(xpath, "[list]", "");
                xpath = TextTools.replace(xpath, "[List]", "");
            }

            XPath xsdXpath = new SchemaXPath(xpath, navigator);

            // With a reference document, only its own mappings are bound, and none when it has
            // none; the schema's mappings are used only when no document is given.
            if (useNamespaces) {
                if (referenceDocument != null) {
                    java.util.Hashtable nsMapps =
                        referenceDocument.getXUINamespaceMappings();
                    if (nsMapps != null && nsMapps.size() > 0)
                        addNamespacesToXpath(xsdXpath,
                                             referenceDocument
                                             .getXUINamespaceMappings());
                }
                else
                    addNamespacesToXpath(xsdXpath,
                                         schemaElement.getSchema()
                                         .getNamespaceMapping());
                // The target namespace is bound to the empty prefix as the default namespace for
                // unprefixed names.
                if (schemaElement.getTargetNS() != null)
                    xsdXpath.addNamespace("", // No prefix => Default namespace
                                          schemaElement.getTargetNS());
            }

            results = xsdXpath.selectNodes(schemaElement);

            for (int i = 0; i < results.size(); i++) {
                Object obj = results.get(i);
                SchemaNode aSchemaNode = (SchemaNode)obj;

                // A node counts as a list node when it may occur more than once, e.g. maxOccurs 5
                // or unbounded (-1).
                boolean isListNode = aSchemaNode.getMaxOccurs() > 1 || aSchemaNode.getMaxOccurs() == -1;

                // With the marker, non-repeating nodes are dropped: maxOccurs 1 is skipped while 5
                // or -1 is kept. Without it every node is added.
                if (listTypeOnly) {
                    if (isListNode == true)
                        result.add(aSchemaNode);
                } else if (isListNode == true && listTypeInlcuded == true) {
                    result.add(aSchemaNode);
                    continue;
                } else {
                    result.add(aSchemaNode);
                }
            }
        } catch (XPathSyntaxException e) {
            // Syntax and Jaxen errors are only logged; the nodes kept so far are returned.
            LogRegistry
            .getInstance()
            .error(getClass(),
                   "XPath-Syntax Error for (" + xpath + ") Reason:" +
                   e.getMultilineMessage());
        } catch (JaxenException e) {
            // Unlike the syntax branch, this logs the exception itself; it also covers failures
            // while binding namespaces.
            LogRegistry.getInstance().error(getClass(), e);
        }

        return result;
    }

    private void addNamespacesToXpath(XPath typeXpath, Hashtable mapping)
    throws JaxenException {
        // Keys of the mapping are namespace URIs and values are prefixes, so each entry is bound
        // as prefix to URI.
        Enumeration entries = mapping.keys();
        while (entries.hasMoreElements()) {
            Object uri = entries.nextElement();
            Object prefix = mapping.get(uri);
            typeXpath.addNamespace(prefix.toString(), uri.toString());
        }
    }

    private static SchemaXPathExecuterImpl _singleton = null;

    private SchemaXPathExecuterImpl() {
        super();
    }

    /**
     * Created on the first call and returned unchanged afterwards; the constructor is private, so
     * this is the only way to get an instance.
     */
    public static SchemaXPathExecuterImpl getInstance() {
        if (_singleton == null) {
            _singleton = new SchemaXPathExecuterImpl();
            return _singleton;
        } else
            return _singleton;
    }

}
