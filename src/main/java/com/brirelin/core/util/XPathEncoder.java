package com.brirelin.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each (prefixed) XPath of a document a short element id, e.g. for HTML element ids. Ids
 * are the prefix plus a number. Persistent ids come from the
 * XPath's text (its hash), so the same path gets the same id in every run; otherwise they are
 * counted up in the order of first use.
 */
public class XPathEncoder {
    private final String _idPrefix;
    private final boolean _persistent;
    private final Map _idsByXPath = new HashMap();
    private final Map _xpathsById = new HashMap();
    private int _counter = 0;

    public XPathEncoder(String idPrefix, boolean persistent) {
        _idPrefix = idPrefix;
        _persistent = persistent;
    }

    /**
     * The id of xpath; created on first use.
     */
    public synchronized String encode(String xpath) {
        String id = (String) _idsByXPath.get(xpath);
        if (id == null) {
            if (_persistent) {
                int n = xpath.hashCode() & 0x7FFFFFFF;
                // another path with the same hash takes the next free number
                while (_xpathsById.containsKey(id = _idPrefix + Integer.toString(n, 36))) {
                    n = (n + 1) & 0x7FFFFFFF;
                }
            } else {
                id = _idPrefix + (++_counter);
            }
            _idsByXPath.put(xpath, id);
            _xpathsById.put(id, xpath);
        }
        return id;
    }

    /**
     * Forgets the id of xpath (the element is gone).
     */
    public synchronized void remove(String xpath) {
        Object id = _idsByXPath.remove(xpath);
        if (id != null) {
            _xpathsById.remove(id);
        }
    }

    public synchronized void release() {
        _idsByXPath.clear();
        _xpathsById.clear();
        _counter = 0;
    }
}
