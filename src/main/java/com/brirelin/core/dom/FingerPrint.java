package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.LSInput;

/**
 * The metadata of a Document: where its XSD, XUI and XML come from, and the values of its
 * processing instruction <code>&lt;?brirelin key=value;key=value?&gt;</code>, which is read from
 * the W3C DOM and written back by serialize().
 * <p>
 * For an XUI DOM it also holds the namespace mapping of the XUI, its version (the attribute
 * versionNo of the root element, or the PI value versionNo), which checkVersionNo() compares with
 * Document.XUI_VERSION, and its includes: each PI value include=url or include=url${xpath}
 * names one included XUI (or the components of it that the xpath selects).
 * <p>
 * A changed value (putProcessingInstructions) fires a fingerprint-changed DOMChangeEvent, whose
 * change name is the key, on the Document.
 */
public class FingerPrint {

    public static final String PI_TARGET = Document.TARGET_PI;

    /** the PI key of an included XUI */
    public static final String INCLUDE = "include";
    /** the PI key and root attribute of the XUI version */
    public static final String VERSION_NO = "versionNo";
    /** the PI key of the process id of the document */
    public static final String PID = "PID";
    /** the PI key of the version of the application that wrote the document */
    public static final String APP_VERSION_NO = "appVersionNo";

    private static final String PAIR_SEPARATOR = ";";
    private static final String VALUE_SEPARATOR = "=";

    private Document _dom;

    private URL _xsdURL;

    private URL _xuiURL;

    private LSInput _xsdInput;

    private LSInput _xuiInput;

    private String _xmlLocation;

    private XMLEntityResolver _entityResolver;

    private Map _processingInstructions = new LinkedHashMap();

    private Hashtable _xuiNamespaceMapping;

    private String _versionNo;

    private List _includes = new ArrayList();

    private List _includedFingerPrints = new ArrayList();

    private String _lastLoadedLanguage;

    private String[] _nlsReadingSequence;

    /**
     * @param dom the document this fingerprint belongs to, may be null
     * @param w3cDOM the W3C DOM the metadata is read from, may be null
     */
    public FingerPrint(Document dom, org.w3c.dom.Document w3cDOM, URL xsdURL, URL xuiURL) {
        _dom = dom;
        _xsdURL = xsdURL;
        _xuiURL = xuiURL;
        read(w3cDOM);
    }

    public FingerPrint(Document dom, org.w3c.dom.Document w3cDOM, URL xsdURL, LSInput xuiInput) {
        _dom = dom;
        _xsdURL = xsdURL;
        _xuiInput = xuiInput;
        read(w3cDOM);
    }

    private void read(org.w3c.dom.Document w3cDOM) {
        if (w3cDOM == null) {
            return;
        }
        _xmlLocation = w3cDOM.getDocumentURI();
        NodeList children = w3cDOM.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE && PI_TARGET.equals(node.getNodeName())) {
                parse(node.getNodeValue());
            }
        }
        if (w3cDOM.getDocumentElement() != null) {
            _xuiNamespaceMapping = DOMHelper.getNameSpaceToPrefixMapping(w3cDOM);
            String versionNo = w3cDOM.getDocumentElement().getAttribute(VERSION_NO);
            if (versionNo.length() > 0) {
                _versionNo = versionNo;
            }
        }
        if (_versionNo == null) {
            _versionNo = (String) _processingInstructions.get(VERSION_NO);
        }
    }

    /**
     * Reads the key=value pairs of the PI data into the values; an include pair adds an include.
     */
    private void parse(String data) {
        if (data == null) {
            return;
        }
        String[] pairs = data.split(PAIR_SEPARATOR);
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i].trim();
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf(VALUE_SEPARATOR);
            String key = (index == -1) ? pair : pair.substring(0, index).trim();
            String value = (index == -1) ? "" : pair.substring(index + 1).trim();
            if (INCLUDE.equals(key)) {
                if (value.length() > 0 && !_includes.contains(value)) {
                    _includes.add(value);
                }
            } else {
                _processingInstructions.put(key, value);
            }
        }
    }

    /**
     * Takes the values of a formatted PI ("&lt;?brirelin a=b;c=d?&gt;") as the values of this
     * fingerprint.
     */
    public void update(String pi) {
        String data = pi;
        if (data.startsWith("<?")) {
            data = data.substring(2);
            if (data.startsWith(PI_TARGET)) {
                data = data.substring(PI_TARGET.length());
            }
        }
        if (data.endsWith("?>")) {
            data = data.substring(0, data.length() - 2);
        }
        _processingInstructions.clear();
        parse(data);
    }

    /**
     * @return the PI of the values, or null if there are none
     */
    public StringBuffer serialize(Document dom) {
        if (_processingInstructions.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer("<?").append(PI_TARGET).append(" ");
        Iterator entries = _processingInstructions.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            sb.append(entry.getKey()).append(VALUE_SEPARATOR).append(entry.getValue());
            if (entries.hasNext()) {
                sb.append(PAIR_SEPARATOR);
            }
        }
        sb.append("?>");
        return sb;
    }

    /**
     * @return the PI values (key to value, in the order read or put)
     */
    public Map getProcessingInstructions() {
        return _processingInstructions;
    }

    public String getProcessingInstruction(String key) {
        return (String) _processingInstructions.get(key);
    }

    /**
     * Sets a PI value. A changed value is told to the listeners of the document as a
     * fingerprint-changed DOMChangeEvent with the key as change name.
     */
    public void putProcessingInstructions(String key, String value) {
        String oldValue = (String) _processingInstructions.put(key, value);
        if (_dom != null && (oldValue == null || !oldValue.equals(value))) {
            _dom.fireDOMChanged(DOMChangeEvent.DOM_FINGERPRINT_CHANGED(_dom, key, oldValue, value));
        }
    }

    /**
     * Sets the process id of the document; null removes it.
     */
    public void setPID(String pid) {
        if (pid == null) {
            _processingInstructions.remove(PID);
        } else {
            _processingInstructions.put(PID, pid);
        }
    }

    public String getAppVersionNo() {
        return (String) _processingInstructions.get(APP_VERSION_NO);
    }

    /**
     * Fails for an XUI of a newer version than Document.XUI_VERSION; an older one is logged.
     */
    public void checkVersionNo() throws DocumentCreationException {
        if (_versionNo == null) {
            return;
        }
        int compare = compareVersions(_versionNo, Document.XUI_VERSION);
        if (compare > 0) {
            throw new DocumentCreationException("The XUI " + getXuiLocation() + " has the version " + _versionNo
                                                + ", newer than the supported version " + Document.XUI_VERSION + ".");
        } else if (compare < 0 && LogRegistry.getInstance().logWarnings()) {
            LogRegistry.getInstance().warn(getClass(), "The XUI " + getXuiLocation() + " has the older version " + _versionNo
                                           + " (supported: " + Document.XUI_VERSION + ").");
        }
    }

    /**
     * Compares dotted version numbers part by part, numerically where both parts are numbers.
     */
    private static int compareVersions(String v1, String v2) {
        String[] p1 = v1.trim().split("\\.");
        String[] p2 = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            String a = i < p1.length ? p1[i] : "0";
            String b = i < p2.length ? p2[i] : "0";
            int c;
            try {
                c = Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            } catch (NumberFormatException e) {
                c = a.compareTo(b);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Takes over the XUI metadata of the fingerprint of the XUI applied to the document.
     */
    public void refresh(FingerPrint from) {
        if (from == null || from == this) {
            return;
        }
        if (from.getXUIURL() != null) {
            _xuiURL = from.getXUIURL();
        }
        if (from.getXUIInput() != null) {
            _xuiInput = from.getXUIInput();
        }
        if (_entityResolver == null) {
            _entityResolver = from.getEntityResolver();
        }
        if (from.getLastLoadedLanguage() != null) {
            _lastLoadedLanguage = from.getLastLoadedLanguage();
        }
    }

    public URL getXUIURL() {
        if (_xuiURL == null && _xuiInput != null) {
            return toURL(_xuiInput.getSystemId());
        }
        return _xuiURL;
    }

    public void setXuiURL(URL xuiURL) {
        _xuiURL = xuiURL;
    }

    public URL getXSDURL() {
        if (_xsdURL == null && _xsdInput != null) {
            return toURL(_xsdInput.getSystemId());
        }
        return _xsdURL;
    }

    private static URL toURL(String systemId) {
        if (systemId == null) {
            return null;
        }
        try {
            return new URL(systemId);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public LSInput getXUIInput() {
        return _xuiInput;
    }

    public void setXUIInput(LSInput xuiInput) {
        _xuiInput = xuiInput;
    }

    public LSInput getXSDInput() {
        return _xsdInput;
    }

    public void setXSDInput(LSInput xsdInput) {
        _xsdInput = xsdInput;
    }

    public XMLEntityResolver getEntityResolver() {
        return _entityResolver;
    }

    public void setEntityResolver(XMLEntityResolver entityResolver) {
        _entityResolver = entityResolver;
    }

    /**
     * @return the namespace to prefix mapping of the W3C DOM (of an XUI)
     */
    public Hashtable getXUINamespaceMapping() {
        return _xuiNamespaceMapping;
    }

    /**
     * @return the included XUIs, as "url" or "url${xpath}"
     */
    public Collection<String> getIncludes() {
        return _includes;
    }

    public boolean hasIncludes() {
        return !_includes.isEmpty();
    }

    public void addIncludedFingerPrint(FingerPrint included) {
        _includedFingerPrints.add(included);
    }

    /**
     * @return the language whose NLS texts have been loaded last for the XUI
     */
    public String getLastLoadedLanguage() {
        return _lastLoadedLanguage;
    }

    public void setLastLoadedLanguage(String language) {
        _lastLoadedLanguage = language;
    }

    public void setNLSReadingSequence(String[] sequence) {
        _nlsReadingSequence = sequence;
    }

    public String getXsdLocation() {
        if (_xsdInput != null && _xsdInput.getSystemId() != null) {
            return _xsdInput.getSystemId();
        }
        return _xsdURL != null ? _xsdURL.toExternalForm() : null;
    }

    public String getXuiLocation() {
        if (_xuiURL != null) {
            return _xuiURL.toExternalForm();
        }
        return _xuiInput != null ? _xuiInput.getSystemId() : null;
    }

    public String getXmlLocation() {
        if (_xmlLocation == null && _dom != null && _dom.getClientProperty("xml") != null) {
            return _dom.getClientProperty("xml").toString();
        }
        return _xmlLocation;
    }
}
