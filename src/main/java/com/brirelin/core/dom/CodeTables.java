package com.brirelin.core.dom;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.xui.CodeSet;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.util.XMLResourceIdentifierImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The code sets of a schema: for each set its label and its codes (key, text per language,
 * parameter, help text per language). They are read from XML in the format
 * <pre>
 * &lt;codes&gt;
 *   &lt;codeSet name="countries"&gt;&lt;en&gt;Country&lt;/en&gt;&lt;de&gt;Land&lt;/de&gt;
 *     &lt;code id="DE" param="EU"&gt;&lt;en&gt;Germany&lt;/en&gt;&lt;de&gt;Deutschland&lt;/de&gt;
 *       &lt;help&gt;&lt;en&gt;...&lt;/en&gt;&lt;/help&gt;&lt;/code&gt;
 *   &lt;/codeSet&gt;
 * &lt;/codes&gt;
 * </pre>
 * (as xui.XMLResourceCodeSetCreator writes it), from a file, a W3C DOM, a Reader or a
 * xui.CodeSet class. A set read later replaces a set of the same name.
 * <p>
 * The tables of a schema (new CodeTables(schema)) first read the file next to the XSD that has
 * the name of the XSD with the extension "codes" (form.xsd: form.codes), if there is one.
 */
public class CodeTables {

    public static final String CODES_EXTENSION = "codes";

    private static final String CODES = "codes";
    private static final String CODE_SET = "codeSet";
    private static final String CODE = "code";
    private static final String NAME = "name";
    private static final String ID = "id";
    private static final String PARAM = "param";
    private static final String HELP = "help";

    /** the text that marks an unknown code, per language (see getText and isValueInvalid) */
    private static final Map INVALID_CODE_TEXTS = new HashMap();
    private static final String INVALID_CODE_TEXT = "invalid code";

    static {
        INVALID_CODE_TEXTS.put("de", "ungültiger Code");
        INVALID_CODE_TEXTS.put("fr", "code invalide");
        INVALID_CODE_TEXTS.put("it", "codice non valido");
    }

    private XMLSchema _schema;

    private boolean _defaultCodesRead;

    /** name to CodeSetEntry */
    private Map _codeSets = new LinkedHashMap();

    private String _language;

    /**
     * Tables without the codes file of a schema.
     */
    public CodeTables() {
        this(null);
    }

    /**
     * @param schema the schema whose codes file is read on first use, may be null
     */
    public CodeTables(XMLSchema schema) {
        _schema = schema;
        _defaultCodesRead = (schema == null);
    }

    /**
     * Reads the code sets of the codes file (resolved by the entity resolver if there is one, else
     * against base, else against the URL of the schema).
     *
     * @return true if the file has been read
     */
    public boolean initialize(XMLSchema schema, String codesName, URL base, XMLEntityResolver resolver) {
        try {
            if (resolver != null) {
                String baseId = (base != null) ? base.toExternalForm() : null;
                XMLInputSource source = resolver.resolveEntity(new XMLResourceIdentifierImpl(null, codesName, baseId, null));
                if (source == null) {
                    return false;
                }
                org.w3c.dom.Document codes;
                if (source.getCharacterStream() != null) {
                    codes = DOMHelper.createDocument(source.getCharacterStream());
                } else if (source.getByteStream() != null) {
                    codes = DOMHelper.createDocument(source.getByteStream(), source.getEncoding() != null ? source.getEncoding() : "UTF-8");
                } else {
                    return false;
                }
                initialize(codes);
                return true;
            }
            URL url = (base != null) ? URLHelper.getUserURL(base, codesName) : getCodeSetURL(schema, codesName);
            return read(url);
        } catch (Exception e) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(getClass(), "can't read the code sets " + codesName + ": " + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Reads the code sets of the file at url, relative to the URL of the schema.
     */
    public boolean initialize(XMLSchema schema, String url) {
        return read(getCodeSetURL(schema, url));
    }

    /**
     * Reads the code sets of a codes DOM.
     */
    public void initialize(org.w3c.dom.Document codesDOM) {
        readDefaultCodes();
        NodeList sets = codesDOM.getElementsByTagName(CODE_SET);
        for (int i = 0; i < sets.getLength(); i++) {
            readCodeSet((Element) sets.item(i));
        }
    }

    /**
     * Reads the code sets of the xui.CodeSet class for the type.
     *
     * @return the texts of the set in the language of the document of the type
     */
    public String[] initialize(Type type, String className, String codeSetName) {
        String[][] items = initialize2(type, className, codeSetName);
        return (items != null) ? column(items, 1) : null;
    }

    /**
     * @return {key, text} of the set read from the xui.CodeSet class
     */
    public String[][] initialize2(Type type, String className, String codeSetName) {
        try {
            CodeSet codeSet = (CodeSet) Class.forName(className, true, type.getDOM().getCustomClassloader())
                    .getDeclaredConstructor().newInstance();
            Reader reader = codeSet.getCodeSet(type, codeSetName, type.getDOM().getAppVersionNo());
            return initialize2(type, codeSetName, reader);
        } catch (Exception e) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(getClass(), "can't read the code set " + codeSetName + " of " + className + ": " + e);
            }
            return null;
        }
    }

    /**
     * Reads the code sets of codes XML.
     *
     * @return the texts of the set in the language of the document of the type
     */
    public String[] initialize(Type type, String codeSetName, Reader reader) {
        String[][] items = initialize2(type, codeSetName, reader);
        return (items != null) ? column(items, 1) : null;
    }

    /**
     * @return {key, text} of the set read from the codes XML
     */
    public String[][] initialize2(Type type, String codeSetName, Reader reader) {
        try {
            initialize(DOMHelper.createDocument(reader));
        } catch (Exception e) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(getClass(), "can't read the code set " + codeSetName + ": " + e);
            }
            return null;
        }
        return getCodeItems(type, codeSetName);
    }

    /**
     * @return the URL of a codes file, relative to the URL of the schema
     */
    public static URL getCodeSetURL(XMLSchema schema, String url) {
        return URLHelper.getUserURL((schema != null) ? schema.getURL() : null, url);
    }

    /**
     * @return true for the text getText gives for an unknown code
     */
    public static boolean isValueInvalid(String text, String language) {
        return text != null && text.endsWith(" [" + getInvalidCodeText(language) + "]");
    }

    private static String getInvalidCodeText(String language) {
        String text = (language != null) ? (String) INVALID_CODE_TEXTS.get(language) : null;
        return (text != null) ? text : INVALID_CODE_TEXT;
    }

    /**
     * The language of toXML() and of the lookups without language.
     */
    public void setLanguage(String language) {
        _language = language;
    }

    /**
     * @return the keys of the codes of the set, null for an unknown set
     */
    public String[] getCodeItemKeys(Type type, String codeSetName) {
        CodeSetEntry set = getCodeSet(codeSetName);
        if (set == null) {
            return null;
        }
        List keys = new ArrayList();
        for (Iterator codes = set.codes(); codes.hasNext();) {
            keys.add(((CodeSetEntry.Code) codes.next()).key);
        }
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    /**
     * @param useFallback if a missing text is taken from another language or the key
     * @return the texts of the codes of the set, null for an unknown set
     */
    public String[] getItems(boolean useFallback, Type type, String codeSetName, String language) {
        String[][] items = getCodeItems(useFallback, type, codeSetName, language);
        return (items != null) ? column(items, 1) : null;
    }

    public String[] getItems(boolean useFallback, SimpleTypeList list, String codeSetName, String language) {
        return getItems(useFallback, (Type) list, codeSetName, language);
    }

    /**
     * @return {key, text} of the codes of the set, null for an unknown set
     */
    public String[][] getCodeItems(boolean useFallback, Type type, String codeSetName, String language) {
        CodeSetEntry set = getCodeSet(codeSetName);
        if (set == null) {
            return null;
        }
        String[][] items = new String[set.size()][];
        int i = 0;
        for (Iterator codes = set.codes(); codes.hasNext(); i++) {
            CodeSetEntry.Code code = (CodeSetEntry.Code) codes.next();
            items[i] = new String[] {code.key, CodeSetEntry.getText(code, language(type, language), _language, useFallback)};
        }
        return items;
    }

    /**
     * @return {key, text} of the codes of the set in the language of the document of the type
     */
    public String[][] getCodeItems(Type type, String codeSetName) {
        return getCodeItems(true, type, codeSetName, null);
    }

    /**
     * @return the label of the set, null if it has none
     */
    public String getCodeSetLabel(String codeSetName, String language) {
        CodeSetEntry set = getCodeSet(codeSetName);
        return (set != null) ? set.getLabel(language != null ? language : _language, _language) : null;
    }

    /**
     * @return the set, read in the language, or null for an unknown set
     */
    public CodeSetEntry getCodeSetEntry(boolean useFallback, Type type, String codeSetName, String language) {
        CodeSetEntry set = getCodeSet(codeSetName);
        return (set != null) ? new CodeSetEntry(set, language(type, language), _language, useFallback) : null;
    }

    /**
     * @return the text of the code; for a key the set lacks, the key marked as invalid code (see
     *         isValueInvalid); for an unknown set, the key
     */
    public String getText(Type type, String codeSetName, String key, String language) {
        CodeSetEntry set = getCodeSet(codeSetName);
        if (set == null) {
            return key;
        }
        CodeSetEntry.Code code = set.getCode(key);
        language = language(type, language);
        if (code == null) {
            return key + " [" + getInvalidCodeText(language) + "]";
        }
        return CodeSetEntry.getText(code, language, _language, true);
    }

    /**
     * @return the parameter of the code, null if it has none
     */
    public String getEntryParam(SimpleType type, String codeSetName, String key, String language) {
        CodeSetEntry.Code code = getCode(codeSetName, key);
        return (code != null) ? code.param : null;
    }

    /**
     * @return the help text of the code, null if it has none
     */
    public String getEntryHelp(SimpleType type, String codeSetName, String key, String language) {
        CodeSetEntry.Code code = getCode(codeSetName, key);
        return (code != null) ? (String) CodeSetEntry.lookup(code.help, language(type, language), _language, true) : null;
    }

    /**
     * @return the code sets as codes XML; with a language set (setLanguage) only the texts of that
     *         language
     */
    public String toXML() {
        readDefaultCodes();
        StringBuffer sb = new StringBuffer("<" + CODES + ">");
        Iterator sets = _codeSets.values().iterator();
        while (sets.hasNext()) {
            CodeSetEntry set = (CodeSetEntry) sets.next();
            sb.append("<" + CODE_SET + " " + NAME + "=\"").append(escape(set.getName())).append("\">");
            appendTexts(sb, set.getLabels());
            for (Iterator codes = set.codes(); codes.hasNext();) {
                CodeSetEntry.Code code = (CodeSetEntry.Code) codes.next();
                sb.append("<" + CODE + " " + ID + "=\"").append(escape(code.key)).append("\"");
                if (code.param != null) {
                    sb.append(" " + PARAM + "=\"").append(escape(code.param)).append("\"");
                }
                sb.append(">");
                appendTexts(sb, code.texts);
                StringBuffer help = new StringBuffer();
                appendTexts(help, code.help);
                if (help.length() > 0) {
                    sb.append("<" + HELP + ">").append(help).append("</" + HELP + ">");
                }
                sb.append("</" + CODE + ">");
            }
            sb.append("</" + CODE_SET + ">");
        }
        sb.append("</" + CODES + ">");
        return sb.toString();
    }

    private void appendTexts(StringBuffer sb, Map byLanguage) {
        Iterator entries = byLanguage.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            if (_language == null || _language.equals(entry.getKey())) {
                sb.append("<").append(entry.getKey()).append(">").append(escape((String) entry.getValue()))
                  .append("</").append(entry.getKey()).append(">");
            }
        }
    }

    private static String escape(String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private CodeSetEntry getCodeSet(String codeSetName) {
        readDefaultCodes();
        return (codeSetName != null) ? (CodeSetEntry) _codeSets.get(codeSetName) : null;
    }

    private CodeSetEntry.Code getCode(String codeSetName, String key) {
        CodeSetEntry set = getCodeSet(codeSetName);
        return (set != null) ? set.getCode(key) : null;
    }

    /**
     * @return the given language, else the one of the document of the type, else the one set
     */
    private String language(Type type, String language) {
        if (language == null && type != null && type.getDOM() != null) {
            language = type.getDOM().getLanguage();
        }
        return (language != null) ? language : _language;
    }

    private static String[] column(String[][] rows, int column) {
        String[] values = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            values[i] = rows[i][column];
        }
        return values;
    }

    /**
     * Reads the codes file next to the XSD of the schema, once.
     */
    private void readDefaultCodes() {
        if (_defaultCodesRead) {
            return;
        }
        _defaultCodesRead = true;
        URL xsdURL = _schema.getURL();
        if (xsdURL == null) {
            return;
        }
        String name = FileHelper.replaceFileExtension(FileHelper.getFileName(xsdURL.getPath()), CODES_EXTENSION);
        try {
            URL codesURL = new URL(xsdURL, name);
            InputStream is = codesURL.openStream();
            is.close();
            read(codesURL);
        } catch (java.io.IOException e) {
            // the schema has no codes file
        }
    }

    private boolean read(URL url) {
        if (url == null) {
            return false;
        }
        try {
            initialize(DOMHelper.createDocument(url));
            return true;
        } catch (Exception e) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(getClass(), "can't read the code sets of " + url + ": " + e.getMessage());
            }
            return false;
        }
    }

    private void readCodeSet(Element setElement) {
        CodeSetEntry set = new CodeSetEntry(setElement.getAttribute(NAME));
        for (Node child = setElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            String name = localName(child);
            if (CODE.equals(name)) {
                Element codeElement = (Element) child;
                CodeSetEntry.Code code = set.putCode(codeElement.getAttribute(ID));
                if (codeElement.hasAttribute(PARAM)) {
                    code.param = codeElement.getAttribute(PARAM);
                }
                for (Node text = codeElement.getFirstChild(); text != null; text = text.getNextSibling()) {
                    if (text.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    if (HELP.equals(localName(text))) {
                        readTexts((Element) text, code.help);
                    } else {
                        code.texts.put(localName(text), DOMHelper.getText((Element) text));
                    }
                }
            } else {
                set.putLabel(name, DOMHelper.getText((Element) child));
            }
        }
        _codeSets.put(set.getName(), set);
    }

    private static void readTexts(Element parent, Map byLanguage) {
        for (Node text = parent.getFirstChild(); text != null; text = text.getNextSibling()) {
            if (text.getNodeType() == Node.ELEMENT_NODE) {
                byLanguage.put(localName(text), DOMHelper.getText((Element) text));
            }
        }
    }

    private static String localName(Node node) {
        return (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
    }
}
