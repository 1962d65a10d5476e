package com.brirelin.core.jep;

/**
 * Helper class to manipulate strings.
 */
public class StringReplacerHelper {

    private StringBuffer        value   = null;
    
    public StringReplacerHelper() {
    }
    
    public StringReplacerHelper(String value) {
        setValue(new StringBuffer(value));
    }

    /**
     * The buffer is created empty on first use, so a helper made with the no-argument constructor
     * reads as an empty string.
     */
    private StringBuffer getValue() {
        if (value == null) setValue(new StringBuffer());
        return value;
    }

    /**
     * Replaces every occurrence in the stored value itself. Each search goes on after the text just
     * inserted, so a value that holds the key is not replaced again: "aab" with key "ab" and value
     * "b" becomes "ab". An empty key changes nothing.
     */
    public String replace(String key, String aValue) {
        int start   = 0;
        while (key.length() > 0 && (start = getValue().toString().indexOf(key, start)) != -1) {
            StringBuffer value = getValue();
            value.replace(start,start + key.length(), aValue);
            start += aValue.length();
        }
        return getValue().toString();
    }

    public void setValue(String value) {
        setValue(new StringBuffer(value));
    }

    private void setValue(StringBuffer value) {
        this.value = value;
    }

    public String toString() {
        return getValue().toString();
    }
}
