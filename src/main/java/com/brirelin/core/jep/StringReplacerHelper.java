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
     * Replaces every occurrence in the stored value itself and searches again from the start each
     * time, so replaced text can form new matches: "aab" with key "ab" and value "b" becomes "ab",
     * then "b".
     */
    public String replace(String key, String aValue) {
        int start   = -1;
        while ((start = getValue().toString().indexOf(key)) != -1) {
            StringBuffer value = getValue();
            value.replace(start,start + key.length(), aValue);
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
