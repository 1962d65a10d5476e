package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.FingerPrint;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The translations of a form: key/text pairs read from the <code>&lt;xui&gt;_&lt;lang&gt;.nls</code> property files
 * next to the XUI (and next to its included XUIs) and from the <code>nls</code> elements embedded in the XUI, which
 * overwrite the files' texts. The languages of the reading sequence
 * are read from the last to the first, so a text of an earlier language overwrites the one of a later language, and
 * a key without a text in the first language falls back along the sequence.
 * <p>
 * Keys of form texts: relative xpath of the type (without list positions), TAG_DELIMITER, context
 * [, TAG_DELIMITER, subId] [, TAG_DELIMITER, classification], e.g. "/order/customer/name%label" or
 * "/order/item%label%%tooltip".
 */
public class NLS extends Properties {

    private static final long serialVersionUID = 1L;

    /** separates the parts of a key */
    public static final String TAG_DELIMITER = "%";

    /** context of the cells of a form layout */
    public static final String PAGE_LAYOUT_CONTEXT = "layout";

    /** client property of the XUI document holding the nls entries added by storeEmbeddedNLS */
    private static final String STORED_EMBEDDED_NLS = "storedEmbeddedNLS";

    /** the language actually loaded first in the sequence, null if nothing was loaded */
    private String _language;

    /** lookups of getTranslation: key -> text, or NO_TEXT when there is none */
    private transient Map _smallCash = new Hashtable();

    private static final Object NO_TEXT = new Object();

    /**
     * An empty table.
     */
    public NLS() {
        super();
    }

    /**
     * Reads the translations of a XUI.
     *
     * @param schemaURL the URL of the data's schema (used when the XUI has no URL: nls files next to the schema)
     * @param uiDoc the typed XUI document (embedded nls elements), may be null
     * @param fp the fingerprint of the XUI (its URL, includes; gets the language loaded), may be null
     * @param language the language wanted first
     * @param langSeq the fallback sequence, null for the sequence of the properties
     * @param useLanguageSequence false reads the given language only
     * @param embeddedOnly true reads no nls files, only the embedded nls elements
     */
    public NLS(URL schemaURL, Document uiDoc, FingerPrint fp, String language, String[] langSeq,
            boolean useLanguageSequence, boolean embeddedOnly) {
        super();
        String[] sequence = createSequence(language, langSeq, useLanguageSequence);
        URL xuiURL = fp != null ? fp.getXUIURL() : null;
        if (xuiURL == null && uiDoc == null) {
            xuiURL = schemaURL;
        }

        for (int i = sequence.length - 1; i >= 0; i--) {
            String lang = sequence[i];
            boolean loaded = false;
            // included XUIs first: the main XUI overwrites their texts
            if (!embeddedOnly && fp != null && fp.hasIncludes() && xuiURL != null) {
                loaded |= loadIncluded(fp.getIncludes(), xuiURL, lang);
            }
            if (!embeddedOnly && xuiURL != null) {
                loaded |= loadFile(URLHelper.createNLSURL(xuiURL, lang));
            }
            // the nls elements embedded in the XUI overwrite the file's texts
            if (uiDoc != null) {
                loaded |= loadEmbedded(uiDoc, lang);
            }
            if (loaded) {
                _language = lang;
            }
        }

        if (fp != null && _language != null) {
            fp.setLastLoadedLanguage(_language);
        }
    }

    private static String[] createSequence(String language, String[] langSeq, boolean useLanguageSequence) {
        if (!useLanguageSequence) {
            return language != null ? new String[] {language} : new String[0];
        }
        if (langSeq == null) {
            langSeq = BrireLinProperties.getInstance().getNLSReadingSequence(language);
        }
        Vector seq = new Vector();
        if (language != null) {
            seq.add(language);
        }
        for (int i = 0; langSeq != null && i < langSeq.length; i++) {
            if (langSeq[i] != null && !seq.contains(langSeq[i])) {
                seq.add(langSeq[i]);
            }
        }
        return (String[]) seq.toArray(new String[seq.size()]);
    }

    private boolean loadIncluded(Collection includes, URL xuiURL, String lang) {
        boolean loaded = false;
        Iterator iterator = includes.iterator();
        while (iterator.hasNext()) {
            String include = DOMBuilder.extractIncludeURL((String) iterator.next());
            URL includeURL = URLHelper.getUserURL(xuiURL, include);
            if (includeURL != null) {
                loaded |= loadFile(URLHelper.createNLSURL(includeURL, lang));
            }
        }
        return loaded;
    }

    private boolean loadFile(URL nlsURL) {
        if (nlsURL == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = URLHelper.openStream(nlsURL);
            if (in == null) {
                return false;
            }
            load(new InputStreamReader(in, BrireLinProperties.getDefaultFileEncoding()));
            return true;
        } catch (IOException ex) {
            // no translations in this language
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Reads the entries of the embedded nls elements of the given language.
     *
     * @return true if the XUI has an nls element for the language
     */
    private boolean loadEmbedded(Document uiDoc, String lang) {
        ListType nlsList = getNLSList(uiDoc);
        if (nlsList == null) {
            return false;
        }
        boolean found = false;
        List list = nlsList.getList();
        for (int i = 0; i < list.size(); i++) {
            Type nls = (Type) list.get(i);
            if (lang.equals(nls.getDirectChildValue("language"))) {
                found = true;
                List entries = ((ListType) nls.getDirectChild("entry")).getList();
                for (int e = 0; e < entries.size(); e++) {
                    Type entry = (Type) entries.get(e);
                    String key = entry.getDirectChildValue("key");
                    String value = entry.getDirectChildValue("value");
                    if (key != null) {
                        put(key, value != null ? value : "");
                    }
                }
            }
        }
        return found;
    }

    private static ListType getNLSList(Document uiDoc) {
        if (uiDoc == null || uiDoc.getRootType() == null) {
            return null;
        }
        Type nlsList = uiDoc.getRootType().getDirectChild("nls");
        return (nlsList instanceof ListType) ? (ListType) nlsList : null;
    }

    /**
     * @return the language loaded first in the reading sequence, null if nothing was loaded
     */
    public String getLanguage() {
        return _language;
    }

    /**
     * @return the text for the key, null if there is none.
     */
    public String get(String key) {
        if (key == null) {
            return null;
        }
        Object value = super.get(key);
        return value != null ? value.toString() : null;
    }

    /**
     * The text for the key with its variables %1, %2 ... replaced.
     *
     * @param language not used: the table holds one language
     * @return the text, null if there is none
     */
    public String get(String language, String key, String[] vars) {
        String text = get(key);
        if (text == null) {
            return null;
        }
        return replaceVariables(text, vars);
    }

    /**
     * The text of a type for the context (like "label", "tooltip", "paging"), or null if there is none.
     */
    public String getTranslation(Type type, String language, String context, String subId, String classification) {
        String key = nlsKey(type, context, subId, classification);
        Map cash = getSmallCash();
        Object text = cash.get(key);
        if (text == null) {
            text = get(key);
            cash.put(key, text != null ? text : NO_TEXT);
        } else if (text == NO_TEXT) {
            text = null;
        }
        return (String) text;
    }

    private Map getSmallCash() {
        if (_smallCash == null) {
            _smallCash = new Hashtable();
        }
        return _smallCash;
    }

    /**
     * Drops the lookup cache.
     */
    public void clearSmallCash() {
        getSmallCash().clear();
    }

    public synchronized Object put(Object key, Object value) {
        if (_smallCash != null) {
            _smallCash.clear();
        }
        return super.put(key, value);
    }

    /**
     * The key of a type's text: relative xpath, context, subId and classification joined by TAG_DELIMITER; an
     * absent subId or classification is left out, except a subId before a classification (then empty).
     */
    public static String nlsKey(Type type, String context, String subId, String classification) {
        StringBuffer key = new StringBuffer();
        if (type != null) {
            key.append(DOMHelper.getRelativeXPathLocation(type));
        }
        key.append(TAG_DELIMITER);
        if (context != null) {
            key.append(context);
        }
        if (subId != null || classification != null) {
            key.append(TAG_DELIMITER);
            if (subId != null) {
                key.append(subId);
            }
        }
        if (classification != null) {
            key.append(TAG_DELIMITER);
            key.append(classification);
        }
        return key.toString();
    }

    /**
     * The context of a form layout's cell: "layout" for the cells of the table layout, "layout-" plus the id (or
     * position) of the layout for the others (pages); the cells' keys then take the cell's "x,y" as subId.
     */
    public static String getNLSPageLayoutContext(Type cellType) {
        Type cell = cellType.getParent("cell");
        Type holder = cell != null ? cell.getParent() : null;
        while (holder != null && holder.isList()) {
            holder = holder.getParent();
        }
        if (holder == null || holder.getName().equals("table")) {
            return PAGE_LAYOUT_CONTEXT;
        }
        String id = holder.getDirectChildValue("id");
        if (id == null || id.length() == 0) {
            ListType layouts = holder.getParentList();
            id = String.valueOf(layouts != null ? layouts.getList().indexOf(holder) + 1 : 1);
        }
        return PAGE_LAYOUT_CONTEXT + "-" + id;
    }

    /**
     * Replaces %1, %2, ... in the text by the variables (the first variable replaces %1). Higher numbers are
     * replaced first, so %1 does not eat the start of %10.
     */
    public static String replaceVariables(String text, String[] vars) {
        if (text == null || vars == null) {
            return text;
        }
        for (int i = vars.length; i > 0; i--) {
            String placeholder = "%" + i;
            String value = vars[i - 1] != null ? vars[i - 1] : "";
            int pos = text.indexOf(placeholder);
            while (pos >= 0) {
                text = text.substring(0, pos) + value + text.substring(pos + placeholder.length());
                pos = text.indexOf(placeholder, pos + value.length());
            }
        }
        return text;
    }

    /**
     * @return true if the XUI holds embedded nls elements.
     */
    public static boolean hasIncludedNLS(org.w3c.dom.Document xuiDOM) {
        return xuiDOM != null && xuiDOM.getElementsByTagNameNS("*", "nls").getLength() > 0;
    }

    /**
     * Writes the texts of the NLS as an nls element (language of the NLS) into the XUI, so they travel with it.
     */
    public static void storeEmbeddedNLS(Document xuiDOM, NLS nls) {
        ListType nlsList = getNLSList(xuiDOM);
        if (nlsList == null || nls == null || nls.isEmpty()) {
            return;
        }
        String language = nls.getLanguage() != null ? nls.getLanguage() : xuiDOM.getRootType().getDirectChild("global")
                .getDirectChild("general").getDirectChildValue("language");
        Type nlsType = nlsList.addNewChild();
        nlsType.setDirectChildValue("language", language);
        ListType entries = (ListType) nlsType.getDirectChild("entry");
        Iterator keys = nls.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Type entry = entries.addNewChild();
            entry.setDirectChildValue("key", key);
            entry.setDirectChildValue("value", nls.get(key));
        }
        xuiDOM.getClientProperties().put(STORED_EMBEDDED_NLS, nlsType);
    }

    /**
     * Removes the nls element that storeEmbeddedNLS wrote into the XUI.
     */
    public static void removeStoredEmbeddedNLS(Document xuiDOM) {
        Type nlsType = (Type) xuiDOM.getClientProperties().remove(STORED_EMBEDDED_NLS);
        ListType nlsList = getNLSList(xuiDOM);
        if (nlsType != null && nlsList != null) {
            try {
                nlsList.delete(nlsType);
            } catch (Exception ex) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(NLS.class, "unable to remove the embedded nls: " + ex);
                }
            }
        }
    }
}
