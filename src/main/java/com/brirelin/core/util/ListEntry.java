package com.brirelin.core.util;

import com.brirelin.core.xui.NLS;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list entry consisting of a key and one or more values.
 */


public class ListEntry implements IListeEntry {

    /**
     * Compares to ListEntries by the value.
     *
     */
    public class ListEntryValueComparator implements Comparator {

        /**
         * Ascending by default. Setting this false reverses every result, including where nulls
         * sort.
         */
        boolean _asc = true;

        protected int appyDir(int result) {
            if (_asc) {
                return result;
            } else {
                return result * -1;
            }
        }

        public int compare(Object o1, Object o2) {

            // In ascending order, null entries sort before non-null ones.
            if (o1 == null && o2 == null) {
                return appyDir(0);
            }

            if (o1 == null) {
                return appyDir(-1);
            }
            if (o2 == null) {
                return appyDir(1);
            }

            int res = 0;
            int pos = 0;

            pos++;
            String val1 = ( (ListEntry) o1).getValue();
            String val2 = ( (ListEntry) o2).getValue();

            // The reference check also covers both values being null. A null value sorts before a
            // non-null one.
            if (val1 == val2) {
                res = 0;
            } else {
                if (val1 == null) {
                    res = -1;
                } else if (val2 == null) {
                    res = 1;
                } else {

                    res = StringUtil.compareNatural(val1, val2);
                }
            }

            return appyDir(res);
        }

    }

    /**
     * The comparator is an inner class and needs an enclosing entry, so a throwaway entry with an
     * empty key provides it. The shared instance sorts ascending.
     */
    public final static Comparator VALUE_COMPARATOR = new ListEntry("").new ListEntryValueComparator();
    /**
     * Where the result information is synchronized with the values.
     */
    private String _resultInfo[] = null;
    private Object _key;
    private Object _value[];

    /**
     * Creates a list item
     * @param key result proposal
     * @param value result value
     */
    public ListEntry(Object key, Object value) {
        this(key, value, (String[]) null);
    }
    /**
     * Creates a list item
     * @param key result proposal
     * @param value result value
     * @param resultInfo information of the result location
     */
    public ListEntry(Object key, Object value, String resultInfo[]) {
        _key = key;
        _value = new Object[1];
        // The single value is wrapped in a one-element array, so getValue returns it directly. It
        // must be a String or null for getValue to work.
        _value[0] = value;
        _resultInfo = resultInfo;
    }
    /**
     * Creates a list item
     * @param key result proposal
     * @param value result value
     */
    public ListEntry(Object key, Object[] value) {
        this(key, value, (String[]) null);
    }
    /**
     * Creates a list item
     * @param key result proposal
     * @param value result value
     * @param resultInfo information of the result location
     */
    public ListEntry(Object key, Object[] value, String resultInfo[]) {
        _key = key;
        // Stores the caller's array itself, so later changes to that array show through.
        _value = value;
        _resultInfo = resultInfo;
    }

    /**
     * Creates a list entry
     * @param values key followed by the result values
     */
    public ListEntry(String[] values) {
        // {"k","a","b"} gives key "k" and values {"a","b"}. A single element leaves the values
        // null, so getValue returns the key. An empty array sets nothing.
        if (values.length == 1) {
            _key = values[0];
        } else if (values.length > 1) {
            _key = values[0];
            _value = new Object[values.length - 1];
            for (int i = 1; i < values.length; i++) {
                _value[i - 1] = (Object) values[i];
            }
        }
    }

    /**
     * Creates a list item
     * @param key result proposal
     * @param values result values array
     * @param resultInfo information of the result location
     */
    public ListEntry(String key, String[] values, String resultInfo[]) {
        _resultInfo = resultInfo;
        _key = key;
        // An empty array leaves the values null, so getValue falls back to the key.
        if (values.length > 0) {
            _value = new Object[values.length];
            for (int i = 0; i < values.length; i++) {
                _value[i] = (Object) values[i];
            }
        }
    }

    /**
     * Creates a list item
     * @param keyCol colum index to search for key
     * @param values entry values
     * @param resultInfo information of the result location
     */
    public ListEntry(int keyCol, String[] values, String resultInfo[]) {
        _resultInfo = resultInfo;
        int cols = values.length;
        // A keyCol out of range keeps every column as a value and leaves the key null.
        if (keyCol >= 0 && keyCol < values.length) {
            cols--;
        }

        if (values.length > 0) {
            _value = new Object[cols];
            int c = 0;
            // For example, keyCol 1 with {"a","k","b"} gives key "k" and values {"a","b"}.
            for (int i = 0; i < values.length; i++) {
                if (keyCol != i) {
                    _value[c] = values[i];
                    c++;
                } else {
                    _key = values[i];
                }
            }
        }
    }

    /**
     * Creates a list item
     * @param key result proposal
     */
    public ListEntry(Object key) {
        _key = key;
    }

    /**
     * Returns the key for this list entry.
     * @return The list key.
     */
    public String getKey() {
        if (_key != null) {
            return _key.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns the value for this list entry.
     * If multiple value are given, the value fields are joined with the given separator.
     *
     * @param sep Separator for multiple values.
     * @return The list value.
     */
    public String getValue(String sep) {
        // With no value array the key text is returned. An empty array returns "".
        if (_value == null) {
            return getKey();
        }
        if (_value.length == 0) {
            return "";
        }
        if (_value.length == 1) {
            // A single value must be a String or null, otherwise the cast throws
            // ClassCastException.
            return (String)_value[0];
        } else {
            StringBuffer result = new StringBuffer();
            for (int i=0;i<_value.length; i++) {
                // Null fields become empty text, so {"a", null, "c"} joined with ", " gives "a, ,
                // c".
                result.append(_value[i] != null?_value[i]:"");
                if (i+1 < _value.length) {
                    result.append(sep);
                }
            }
            return result.toString();
        }
    }

    /**
     * Returns the value for this list entry.
     * If multiple value are given, the value fields are joined with ", "
     * @return The list value.
     */
    public String getValue() {
        return getValue(", ");
    }

    /**
     * Retruns the object at the first column.
     * @return The object wrapped by this List Entry.
     */
    public Object getValueObject() {
        if (_value != null && _value.length > 0) {
            return _value[0];
        }

        return null;
    }

    /**
     * Retruns the object at the given index.
     * @param index The index to look up.
     * @return The object wrapped by this List Entry.
     */
    public Object getValue(int index) {
        // The index must not be negative. Indexes past the end return null.
        if (_value != null && index < _value.length) {
            return _value[index];
        }
        return null;
    }

    /**
     * Returns the value for this list entry.
     * @return The list value array.
     */
    public String[] getValues() {
        if (_value != null) {
            return ArrayUtil.toStringArray(_value);
        }
        return null;
    }

    public String getValueForInfo(String info) {
        int col = getIndexForInfo(info);
        if (_resultInfo != null && _value != null) {
            if (_resultInfo.length > _value.length) {
                // The result info may list more names than there are values, and the surplus is
                // taken off the front. With 3 names and 2 values, a match at index 2 reads value
                // 1. A match at index 0 gives -1 and returns null.
                col = col - (_resultInfo.length - _value.length);
            }
        }
        if (col >= 0 && _value != null) {
            return (String)_value[col];
        }

        return null;
    }

    private int getIndexForInfo(String info) {
        int col = -1;
        for (int i = 0; _resultInfo != null && i < _resultInfo.length; i++) {
            // The match is case-insensitive and the first one wins. info must not be null when
            // result info names are present.
            if (info.equalsIgnoreCase(_resultInfo[i])) {
                col = i;
                break;
            }
        }
        return col;

    }

    public boolean equals(Object obj) {
        // Equal when obj is this entry's key object itself, or a ListEntry whose key is a String
        // equal to this key's text.
        if (_key == obj) {
            return true;
        }
        if (obj instanceof ListEntry) {
            if (_key != null && _key.toString().equals( ( (ListEntry) obj)._key)) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return this.getKey();
    }

    public static ListEntry[] toArray(List entries) {
        ListEntry res[] = new ListEntry[entries.size()];

        for (int e = 0; e < res.length; e++) {
            res[e] = (ListEntry) entries.get(e);
        }
        return res;
    }

    public String toInfo() {
        return this.getKey() + " " + this.getValue();
    }

    /**
     * Returns the ResultInfo.
     * @return Where the result information is synchronized with the values.
     */
    public String[] getResultInfo() {
        return _resultInfo;
    }

    /**
     * Sets the ResultInfo.
     * @param info Where the result information is synchronized with the values.
     */
    public void setResultInfo(String[] info) {
        _resultInfo = info;
    }

    public static String getValue(ListEntry columes[], String name) {
        for (int i = 0; i < columes.length; i++) {
            ListEntry entry = columes[i];
            // Entries with a null key are skipped, and the first key equal to name wins.
            if (entry.getKey() != null) {
                if (entry.getKey().equals(name)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    public static int getIndex(ListEntry columes[], String name) {
        for (int i = 0; i < columes.length; i++) {
            ListEntry entry = columes[i];
            if (entry.getKey() != null) {
                if (entry.getKey().equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Copies the given entries into a new Hastable.
     * @param entries List entries implementing IListEntries.
     * @param idIsKey If true the entrie id/keys are used for the keys.
     * @returns The created Hashtable.
     */
    public static Hashtable toHashtable(List entries, boolean idIsKey) {
        // Hashtable rejects null keys and values, so every entry needs both here. With duplicates,
        // the later entry overwrites the earlier one.
        Hashtable result = new java.util.Hashtable(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            ListEntry le = (ListEntry)entries.get(i);
            if (idIsKey) {
                result.put(le.getKey(), le.getValue());
            } else {
                result.put(le.getValue(), le.getKey());
            }
        }
        return result;
    }

    /**
     * Adds all the given entries into the given Map.
     * @param entries List entries to add.
     * @param idIsKey If true the entrie id/keys are used for the keys.
     * @param aMap Map to feed.
     * @returns The given Map.
     */
    public static Map addAll(Map aMap, List entries, boolean idIsKey) {
        for (int i = 0; i < entries.size(); i++) {
            IListeEntry le = (IListeEntry) entries.get(i);
            if (idIsKey) {
                // Unlike toHashtable, entries with a null key or value are skipped here.
                if (le.getKey() != null && le.getValue() != null) {
                    aMap.put(le.getKey(), le.getValue());
                }
            } else {
                if (le.getKey() != null && le.getValue() != null) {
                    aMap.put(le.getValue(), le.getKey());
                }
            }
        }
        return aMap;
    }

    /**
     * Copies the given entries into a new Hastable
     * @param entries List entries.
     * @param idIsKey If true the entrie id/keys are used for the keys.
     * @returns The created Hashtable.
     */
    public static Hashtable toHashtable(ListEntry entries[], boolean idIsKey) {
        Hashtable result = new java.util.Hashtable(entries.length);
        for (int i = 0; i < entries.length; i++) {
            ListEntry le = entries[i];
            if (idIsKey) {
                result.put(le.getKey(), le.getValue());
            } else {
                result.put(le.getValue(), le.getKey());
            }
        }
        return result;
    }

    /**
     * Copies the given entries into a new Map
     * @param entries List entries.
     * @param idIsKey If true the entrie id/keys are used for the keys.
     * @param keepSequence Keep sequence by using LinkedHashMap otherwise
     * 						HashTable.
     * @returns The created Map.
     */
    public static Map toMap(ListEntry entries[], boolean idIsKey, boolean keepSequence) {
        Map result = null;
        // LinkedHashMap keeps entry order. Hashtable does not, and it rejects null keys and
        // values.
        if (keepSequence) {
            result = new java.util.LinkedHashMap(entries.length);
        } else {
            result = new java.util.Hashtable(entries.length);
        }

        for (int i = 0; i < entries.length; i++) {
            ListEntry le = entries[i];
            if (idIsKey) {
                result.put(le.getKey(), le.getValue());
            } else {
                result.put(le.getValue(), le.getKey());
            }
        }
        return result;
    }

    /**
     * Returns the String array of all given entries.
     * @param entries Duh.
     * @param useValue Use Value for resulting string otherwise key will be used.
     * @return The String array.
     */
    public static String[] toStringArray(ListEntry[] entries, final boolean useValue) {
        return toStringArray(entries, useValue, null, null);
    }

    /**
     * Returns the String array of all given entries. If a translator is given
     * the entry values are translated.
     * @param entries Duh.
     * @param useValue Use Value for resulting string otherwise key will be used.
     * @param translations Translator to use.
     * @param valPrefix The prefix to use like "val."
     * @return The String array.
     */
    public static String[] toStringArray(ListEntry[] entries, final boolean useValue, NLS translations, String valPrefix) {
        String viStrings[] = new String[entries.length];
        // The lookup key is prefix plus text, e.g. prefix "val." and value "red" looks up
        // "val.red". Texts without a translation are kept as they are.
        if (valPrefix == null ) {
            valPrefix = "";
        }
        String val = null;
        for (int v = 0; v < entries.length; v++) {
            if (useValue) {
                val = entries[v].getValue();
                if (translations != null && translations.containsKey(valPrefix+val)) {
                    val = translations.get(valPrefix+val);
                }
                viStrings[v] = val;
            } else {
                val = entries[v].getKey();
                if (translations != null && translations.containsKey(valPrefix+val)) {
                    val = translations.get(valPrefix+val);
                }
                viStrings[v] = val;
            }
        }
        return viStrings;
    }

    /**
     * Returns the String of all given entries. The passed delim is seperated
     * between the entries.
     * @param entries Duh.
     * @param useValue Use Value for resulting string otherwise key will be used.
     * @return The joined String.
     */
    public static String toString(List entries, boolean useValue, String delim) {
        StringBuffer viStrings = new StringBuffer();
        String val = null;
        for (int v = 0; v < entries.size(); v++) {
            if (useValue) {
                val = ( (ListEntry) entries.get(v)).getValue();
                // A null text is appended as "null". The delimiter goes only between entries.
                viStrings.append(val);
            } else {
                val = ( (ListEntry) entries.get(v)).getKey();
                viStrings.append(val);
            }
            if (v + 1 < entries.size()) {
                viStrings.append(delim);
            }
        }
        return viStrings.toString();
    }

    /**
     * Returns the String of all given entries. The passed delim is seperated
     * between the entries.
     * @param entries Duh.
     * @param useValue Use Value for resulting string otherwise key will be used.
     * @return The joined String.
     */
    public static String toString(ListEntry[] entries, boolean useValue, String delim) {
        StringBuffer viStrings = new StringBuffer();
        String val = null;
        for (int v = 0; v < entries.length; v++) {
            if (useValue) {
                val = ( entries[v]).getValue();
                viStrings.append(val);
            } else {
                val = ( entries[v]).getKey();
                viStrings.append(val);
            }
            if (v + 1 < entries.length) {
                viStrings.append(delim);
            }
        }
        return viStrings.toString();
    }


    /**
     * 	 Searches in the available search values the value belonging to the given search field name.
     * @param name Name of search value
     * @param searchValues Entries with the search field name at value index 1 and its value at index 0
     * @return Value of search field.
     */
    public static String getSearchValue(String name, ListEntry[] searchValues) {
        for (int i = 0; i < searchValues.length; i++) {
        	ListEntry entry = searchValues[i];
            // Each entry holds the field name at value index 1 and the field value at index 0. The
            // first matching name wins.
            if (entry.getValue() != null && entry.getValue(1) != null) {
                if (entry.getValue(1).equals(name)) {
                    return (String) entry.getValue(0);
                }
            }
        }
        return null;
    }
}
