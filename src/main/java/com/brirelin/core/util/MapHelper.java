package com.brirelin.core.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static Map helpers.
 */
public class MapHelper {

    private MapHelper() {
    }

    /**
     * Reads "key=value" pairs separated by ',', optionally in braces as Hashtable.toString writes
     * them: "{a=1, b=2}" and "a=1,b=2" both give a=1, b=2. Keys and values are trimmed; a pair
     * without '=' maps the key to "".
     */
    public static Hashtable createFromString(String value) {
        Hashtable result = new Hashtable();
        String s = value.trim();
        if (s.startsWith("{") && s.endsWith("}")) {
            s = s.substring(1, s.length() - 1);
        }
        StringTokenizer pairs = new StringTokenizer(s, ",");
        while (pairs.hasMoreTokens()) {
            String pair = pairs.nextToken();
            int eq = pair.indexOf('=');
            String key = ((eq >= 0) ? pair.substring(0, eq) : pair).trim();
            if (key.length() > 0) {
                result.put(key, (eq >= 0) ? pair.substring(eq + 1).trim() : "");
            }
        }
        return result;
    }

    /**
     * The keys as Strings, in the map's order.
     */
    public static String[] toStringArrayForKey(Map map) {
        String[] result = new String[map.size()];
        int i = 0;
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            result[i++] = String.valueOf(it.next());
        }
        return result;
    }

    /**
     * A map of each element to itself, in the order of the enumeration.
     */
    public static Map toMap(Enumeration elements) {
        Map result = new LinkedHashMap();
        while (elements.hasMoreElements()) {
            Object o = elements.nextElement();
            result.put(o, o);
        }
        return result;
    }

    /**
     * One "key=value" line per entry.
     */
    public static String toString(Map map) {
        return toString(map, true, true);
    }

    /**
     * One line per entry with the key, the value or both ("key=value").
     */
    public static String toString(Map map, boolean withKeys, boolean withValues) {
        StringBuffer buf = new StringBuffer();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (withKeys) {
                buf.append(e.getKey());
            }
            if (withKeys && withValues) {
                buf.append('=');
            }
            if (withValues) {
                buf.append(e.getValue());
            }
            buf.append(StringUtil.newLine);
        }
        return buf.toString();
    }

    /**
     * Whether args holds true under key: a Boolean or the text "true" (any case). dflt when args
     * is null or the key is absent.
     */
    public static boolean istTrue(Map args, String key, boolean dflt) {
        Object value = (args == null) ? null : args.get(key);
        if (value == null) {
            return dflt;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return "true".equalsIgnoreCase(value.toString().trim());
    }
}
