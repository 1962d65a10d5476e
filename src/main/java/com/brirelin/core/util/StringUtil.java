package com.brirelin.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringEscapeUtils;

import com.brirelin.core.type.Type;

/**
 * Static string helpers: replacing, splitting, number tests and parsing, natural order, escaping.
 */
public class StringUtil {
    public static final String newLine = System.getProperty("line.separator");

    private StringUtil() {
    }

    /**
     * Replaces every occurrence of oldString, left to right, without searching the inserted text
     * again. A null source gives null.
     */
    public static String replace(String source, String oldString, String newString) {
        if ((source == null) || (oldString.length() == 0)) {
            return source;
        }
        int pos = source.indexOf(oldString);
        if (pos < 0) {
            return source;
        }
        StringBuffer result = new StringBuffer();
        int from = 0;
        for (; pos >= 0; pos = source.indexOf(oldString, from)) {
            result.append(source, from, pos).append(newString);
            from = pos + oldString.length();
        }
        return result.append(source.substring(from)).toString();
    }

    /**
     * 0 for null or text that is not an int.
     */
    public static int getInt(String value) {
        return getInt(value, 0);
    }

    public static int getInt(String value, int defaultValue) {
        try {
            return (value != null) ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLong(String value, long defaultValue) {
        try {
            return (value != null) ? Long.parseLong(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * True for one or more digits 0-9 and nothing else (no sign, no spaces).
     */
    public static boolean isNumeric(String value) {
        if ((value == null) || (value.length() == 0)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < '0') || (c > '9')) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for text Integer.parseInt accepts: an optional sign and digits within the int range.
     */
    public static boolean isInteger(String value) {
        if (value == null) {
            return false;
        }
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True for a decimal number such as "1", "-2.5" or ".5" (Float.parseFloat accepts it, and it is
     * not NaN or Infinity).
     */
    public static boolean isFloatString(String value) {
        if (value == null) {
            return false;
        }
        try {
            float f = Float.parseFloat(value);
            return !Float.isNaN(f) && !Float.isInfinite(f);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True for one or more letters and nothing else.
     */
    public static boolean isAlpha(String value) {
        if ((value == null) || (value.length() == 0)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isLetter(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(String value) {
        return (value == null) || (value.length() == 0);
    }

    /**
     * The xs:boolean true forms: "true" in any case, or "1". Null is false.
     */
    public static boolean isTrue(String value) {
        if (value == null) {
            return false;
        }
        value = value.trim();
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    public static int indexOfIgnoreCase(String text, String find, int from) {
        int max = text.length() - find.length();
        for (int i = Math.max(from, 0); i <= max; i++) {
            if (text.regionMatches(true, i, find, 0, find.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Natural order: runs of digits compare by their number ("a2" before "a10"), other runs by
     * their text ignoring case; when all runs are equal, the plain text order decides.
     */
    public static int compareNatural(String a, String b) {
        int i = 0;
        int j = 0;
        while ((i < a.length()) && (j < b.length())) {
            boolean digitA = Character.isDigit(a.charAt(i));
            boolean digitB = Character.isDigit(b.charAt(j));
            int endA = runEnd(a, i, digitA);
            int endB = runEnd(b, j, digitB);
            int res;
            if (digitA && digitB) {
                String numA = stripZeros(a.substring(i, endA));
                String numB = stripZeros(b.substring(j, endB));
                res = (numA.length() != numB.length()) ? (numA.length() - numB.length()) : numA.compareTo(numB);
            } else {
                res = a.substring(i, endA).compareToIgnoreCase(b.substring(j, endB));
            }
            if (res != 0) {
                return res;
            }
            i = endA;
            j = endB;
        }
        if ((i < a.length()) || (j < b.length())) {
            return (i < a.length()) ? 1 : -1;
        }
        return a.compareTo(b);
    }

    private static int runEnd(String s, int start, boolean digits) {
        int end = start;
        while ((end < s.length()) && (Character.isDigit(s.charAt(end)) == digits)) {
            end++;
        }
        return end;
    }

    private static String stripZeros(String digits) {
        int k = 0;
        while ((k < digits.length() - 1) && (digits.charAt(k) == '0')) {
            k++;
        }
        return digits.substring(k);
    }

    /**
     * Compares Types by their tree label (the text the tree shows), in natural order.
     */
    public static Comparator getNaturalTypeTreeLabelComparator() {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                String l1 = ((Type) o1).getStyle().getTreeLabelText();
                String l2 = ((Type) o2).getStyle().getTreeLabelText();
                if ((l1 == null) || (l2 == null)) {
                    return (l1 == l2) ? 0 : ((l1 == null) ? -1 : 1);
                }
                return compareNatural(l1, l2);
            }
        };
    }

    /**
     * Escapes the five XML special chars &amp; &lt; &gt; &quot; &apos;.
     */
    public static String escapeXML(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                buf.append("&amp;");
                break;
            case '<':
                buf.append("&lt;");
                break;
            case '>':
                buf.append("&gt;");
                break;
            case '"':
                buf.append("&quot;");
                break;
            case '\'':
                buf.append("&apos;");
                break;
            default:
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Escapes with the HTML 4 entities.
     */
    public static String escapeHTML(String value) {
        return StringEscapeUtils.escapeHtml(value);
    }

    /**
     * The number of tokens between the delimiters, plus the delimiters themselves when
     * returnDelims is set (as StringTokenizer counts them).
     */
    public static int countTokens(String value, char delim, boolean returnDelims) {
        return new StringTokenizer(value, String.valueOf(delim), returnDelims).countTokens();
    }

    /**
     * Splits at every occurrence of delim (taken literally). Empty fields are kept, also at the
     * end: "a;;b;" gives "a", "", "b", "".
     */
    public static String[] split(String line, String delim) {
        List result = new ArrayList();
        int from = 0;
        int pos;
        while ((pos = line.indexOf(delim, from)) >= 0) {
            result.add(line.substring(from, pos));
            from = pos + delim.length();
        }
        result.add(line.substring(from));
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Splits at delim, but an escapedDelim (e.g. ",," for ",") does not split and stays in the
     * element as it is: "a,,b,c" gives "a,,b" and "c".
     */
    public static String[] splitString(String value, String delim, String escapedDelim) {
        List result = new ArrayList();
        StringBuffer element = new StringBuffer();
        int i = 0;
        while (i < value.length()) {
            if (value.startsWith(escapedDelim, i)) {
                element.append(escapedDelim);
                i += escapedDelim.length();
            } else if (value.startsWith(delim, i)) {
                result.add(element.toString());
                element.setLength(0);
                i += delim.length();
            } else {
                element.append(value.charAt(i++));
            }
        }
        result.add(element.toString());
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * The texts between each open marker and the next close marker after it, added to result (a
     * new list when null): "${a} and ${b}" with "${", "}" gives "a", "b".
     */
    public static List getAllBetween(String text, String open, String close, List result) {
        if (result == null) {
            result = new ArrayList();
        }
        int start = text.indexOf(open);
        while (start >= 0) {
            int end = text.indexOf(close, start + open.length());
            if (end < 0) {
                break;
            }
            result.add(text.substring(start + open.length(), end));
            start = text.indexOf(open, end + close.length());
        }
        return result;
    }

    /**
     * Removes every open...close part, markers included: "a[1]/b[2]" gives "a/b". An open marker
     * without a close one is kept.
     */
    public static String removeAllBetween(String text, String open, String close) {
        StringBuffer result = new StringBuffer();
        int from = 0;
        int start;
        while ((start = text.indexOf(open, from)) >= 0) {
            int end = text.indexOf(close, start + open.length());
            if (end < 0) {
                break;
            }
            result.append(text, from, start);
            from = end + close.length();
        }
        return result.append(text.substring(from)).toString();
    }

    /**
     * Strips first and last when the text starts with the one and ends with the other: "[a,b]"
     * gives "a,b". Otherwise the text is returned as it is.
     */
    public static String removeIfFirstLast(String text, String first, String last) {
        if ((text != null) && (text.length() >= first.length() + last.length()) && text.startsWith(first)
                && text.endsWith(last)) {
            return text.substring(first.length(), text.length() - last.length());
        }
        return text;
    }

    /**
     * Strips suffix from the end; with trim, the text is trimmed first: "select 1; " gives
     * "select 1".
     */
    public static String removeIfLast(String text, String suffix, boolean trim) {
        if (text == null) {
            return null;
        }
        if (trim) {
            text = text.trim();
        }
        if (text.endsWith(suffix)) {
            text = text.substring(0, text.length() - suffix.length());
        }
        return text;
    }

    /**
     * Every letter becomes repl: "HH:mm:ss" with " " gives "  :  :  ".
     */
    public static String replaceLetters(String pattern, String repl) {
        if (pattern == null) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (Character.isLetter(c)) {
                result.append(repl);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
