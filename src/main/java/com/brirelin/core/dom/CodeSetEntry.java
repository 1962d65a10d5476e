package com.brirelin.core.dom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One code set of the CodeTables: its name, its label per language and its codes, each with a
 * text per language, an optional parameter and an optional help text per language. A view for
 * one language (CodeTables.getCodeSetEntry) shares the codes and reads their texts in that
 * language.
 */
public class CodeSetEntry {

    private String _name;

    /** language to label */
    private Map _labels;

    /** key to Code, in the order of the file */
    private Map _codes;

    private String _language;

    private String _defaultLanguage;

    private boolean _useFallback;

    CodeSetEntry(String name) {
        _name = name;
        _labels = new LinkedHashMap();
        _codes = new LinkedHashMap();
    }

    /**
     * A view of base for the language.
     */
    CodeSetEntry(CodeSetEntry base, String language, String defaultLanguage, boolean useFallback) {
        _name = base._name;
        _labels = base._labels;
        _codes = base._codes;
        _language = language;
        _defaultLanguage = defaultLanguage;
        _useFallback = useFallback;
    }

    public String getName() {
        return _name;
    }

    /**
     * @param codes the keys of the codes to offer
     * @return {key, text} of each given key that is a code of this set, in the given order
     */
    public String[][] getSelectableEntries(String[] codes) {
        List rows = new ArrayList();
        for (int i = 0; i < codes.length; i++) {
            Code code = (Code) _codes.get(codes[i]);
            if (code != null) {
                rows.add(new String[] {code.key, getText(code, _language, _defaultLanguage, _useFallback)});
            }
        }
        return (String[][]) rows.toArray(new String[rows.size()][]);
    }

    void putLabel(String language, String label) {
        _labels.put(language, label);
    }

    String getLabel(String language, String defaultLanguage) {
        return (String) lookup(_labels, language, defaultLanguage, true);
    }

    Map getLabels() {
        return _labels;
    }

    Code putCode(String key) {
        Code code = new Code(key);
        _codes.put(key, code);
        return code;
    }

    Code getCode(String key) {
        return (Code) _codes.get(key);
    }

    Iterator codes() {
        return _codes.values().iterator();
    }

    int size() {
        return _codes.size();
    }

    /**
     * @return the text of the code in the language; with useFallback a missing text is taken
     *         from the default language, another language or else the key
     */
    static String getText(Code code, String language, String defaultLanguage, boolean useFallback) {
        String text = (String) lookup(code.texts, language, defaultLanguage, useFallback);
        if (text == null && useFallback) {
            text = code.key;
        }
        return text;
    }

    static Object lookup(Map byLanguage, String language, String defaultLanguage, boolean useFallback) {
        Object value = (language != null) ? byLanguage.get(language) : null;
        if (value == null && useFallback) {
            if (defaultLanguage != null) {
                value = byLanguage.get(defaultLanguage);
            }
            if (value == null && !byLanguage.isEmpty()) {
                value = byLanguage.values().iterator().next();
            }
        }
        return value;
    }

    /**
     * One code of a set.
     */
    static class Code {

        final String key;

        /** language to text */
        final Map texts = new LinkedHashMap();

        /** language to help text */
        final Map help = new LinkedHashMap();

        String param;

        Code(String key) {
            this.key = key;
        }
    }
}
