package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.xui.NLS;

/**
 * Texts of the GUI components (buttons, messages): from the form's own translations, else from xui_&lt;lang&gt;.nls
 * on the class path, else the default text the caller passes (the DEFAULT_ texts of NLSKey).
 */
public class GUIComponentNLS {

    private static GUIComponentNLS _instance;

    private GUIComponentNLS() {
    }

    public static synchronized GUIComponentNLS getInstance() {
        if (_instance == null) {
            _instance = new GUIComponentNLS();
        }
        return _instance;
    }

    public String getNLSText(Document dom, String key, String defaultText) {
        return getNLSText(dom, key, defaultText, null);
    }

    /**
     * @param vars replace %1, %2 ... of the text, may be null
     */
    public String getNLSText(Document dom, String key, String defaultText, String[] vars) {
        String text = null;
        String language = null;
        if (dom != null) {
            text = dom.getNLS().get(key);
            language = dom.getLanguage();
        }
        if (text == null) {
            BrireLinProperties properties = dom != null ? BrireLinProperties.getInstance(dom.getAppContext())
                    : BrireLinProperties.getInstance();
            text = properties.getNLS(language).get(key);
        }
        if (text == null) {
            text = defaultText;
        }
        return NLS.replaceVariables(text, vars);
    }
}
