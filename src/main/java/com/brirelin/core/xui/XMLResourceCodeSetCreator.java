/*
 * Turns an XML resource into a code-set document. getCodeSet first records the language of the
 * requesting type's DOM and the code-set name. It then loads the resource, takes an optional label
 * from the first match of the label XPath, and collects key-to-description pairs from the key
 * XPath. These are serialized as a codes/codeSet XML string and returned as a Reader. The language
 * and name fields must be set before serialization, because they name the wrapper elements and the
 * codeSet attribute.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;

import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLResourceCodeSetCreator implements CodeSet {

    /**
     * Resolved once at construction; the resource is reloaded on every getCodeSet call.
     */
    private URL _locationURL = null;
    private String _keyXPath = null;
    private String _labelXPath = null;
    private String _descXPath = null;
    private String _codeSetName = null;
    private String _lang = null;
    /**
     * Keeps the value from an earlier call when a later label XPath matches nothing.
     */
    private String _label = null;

    public XMLResourceCodeSetCreator(URL locationURL, String labelXPath, String keyXPath, String descXPath) {
        _locationURL = locationURL;
        _keyXPath = keyXPath;
        _labelXPath = labelXPath;
        _descXPath = descXPath;
    }

    public XMLResourceCodeSetCreator(URL targetURL, String locationURL, String labelXPath, String keyXPath, String descXPath) {
        // The location string is resolved relative to targetURL by URLHelper.getUserURL.
        _locationURL = URLHelper.getUserURL(targetURL, locationURL);
        _keyXPath = keyXPath;
        _labelXPath = labelXPath;
        _descXPath = descXPath;
    }

    /**
     * Uses a LinkedHashMap so codes keep the order in which the key XPath returned them; a
     * repeated key text replaces the earlier description but keeps its first position. Any
     * exception while loading or evaluating is logged, and the pairs gathered so far are returned,
     * so a failing resource yields an empty or partial code set rather than an error.
     */
    private Map createCodeSetHASH() {
        LinkedHashMap codeHash = new LinkedHashMap();

        try {
            Document resourceDom = DOMHelper.createDocument(_locationURL);

            // process label
            if (_labelXPath != null) {
                // Only the first matching element supplies the label; any further matches are
                // ignored.
                List/* <Element> */labels = W3CXPathExecuterImpl.getInstance().processXPath(resourceDom.getDocumentElement(), _labelXPath);
                if (labels.size() > 0) {
                    Element labelElement = (Element) labels.get(0);
                    _label = DOMHelper.getText(labelElement);
                }

            }

            // Keys are selected from the document element, while descriptions are selected
            // relative to each key element.
            List/* <Element> */keys = W3CXPathExecuterImpl.getInstance().processXPath(resourceDom.getDocumentElement(), _keyXPath);

            for (int i = 0; i < keys.size(); i++) {
                Element keyElement = (Element) keys.get(i);

                String key = DOMHelper.getText(keyElement);

                // Without a description XPath each key describes itself, so key "DE" maps to "DE";
                // with one, a key that has no match gets an empty description.
                if (_descXPath != null) {
                    List descs = W3CXPathExecuterImpl.getInstance().processXPath(keyElement, _descXPath);
                    if (descs.size() > 0) {
                        Object desObject = descs.get(0);
                        if (desObject == null) {
                            codeHash.put(key, "");
                        } else if (desObject instanceof Element) {
                            codeHash.put(key, DOMHelper.getText((Element) desObject));
                        } else {
                            // Any result that is not an Element is stored as its toString text.
                            codeHash.put(key, desObject.toString());
                        }
                    } else {
                        codeHash.put(key, "");
                    }
                } else {
                    codeHash.put(key, key);
                }
            }
        } catch (Exception e) {
            LogRegistry.getInstance().error(this.getClass(), e);
        }
        return codeHash;
    }

    /* (non-Javadoc)
     * @see com.brirelin.core.xui.CodeSet#getCodeSet(com.brirelin.core.type.Type, java.lang.String, java.lang.String)
     */
    public Reader getCodeSet(Type type, String codeSetName, String versionNo) {
        // Sets the language before building, because it names the element around the label and
        // every description; language "en" gives <en>…</en>.
        _lang = type.getDOM().getLanguage();

        _codeSetName = codeSetName;

        StringBuffer xmlRep = createCodeSetRepresentation(createCodeSetHASH());

        return new StringReader(xmlRep.toString());
    }

    private StringBuffer createCodeSetRepresentation(Map codes) {
        // For name "colors", label "Colors" and the pair r→Red, the result is <codes><codeSet
        // name="colors"><en>Colors</en><code id="r"><en>Red</en></code></codeSet></codes>.
        String langST = new StringBuffer().append("<").append(_lang).append(">").toString();
        String langET = new StringBuffer().append("</").append(_lang).append(">").toString();

        StringBuffer result = new StringBuffer("<codes>");
        result.append(new StringBuffer().append("<codeSet name=\"").append(_codeSetName).append("\">").toString());

        if (_label != null) {
            result.append(langST);
            result.append(TextTools.replaceGlobalEntities(_label));
            result.append(langET);
        }

        Iterator entries = codes.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();

            // Escapes the key once, so the escaped form serves both as the id attribute and as
            // fallback text.
            String key = TextTools.replaceGlobalEntities((String) entry.getKey());
            String desc = (String) entry.getValue();

            result.append(new StringBuffer().append("<code id=").append("\"").append(key).append("\">").toString());
            result.append(langST);
            if (desc != null) {
                result.append(TextTools.replaceGlobalEntities(desc));
            } else {
                // The key was already escaped above, so it is appended without a second pass.
                result.append(key);
            }
            result.append(langET);
            result.append("</code>");

        }

        result.append("</codeSet>");
        result.append("</codes>");

        return result;

    }

}
