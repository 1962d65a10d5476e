package com.brirelin.core.xpath;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Splits an XPath into its steps. It keeps no state: each XPNode remembers where it ends, so the
 * previous node is the read position for the next call.
 */
public class XPathNodeExtractor {

    public XPathNodeExtractor() {
    }

    /**
     * All steps of the path, in order. A leading "/" gives no step of its own; "//" gives a step of
     * type 8.
     */
    public static List tokenize(String path, boolean check) throws XPathError {
        List nodes = new Vector();
        XPNode node = null;
        while ((node = tokenizeNext(path, node, check, null, true)) != null) {
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Like the five-argument form, with the prefix mapping taken over from prev.
     */
    public static XPNode tokenizeNext(String xpath, XPNode prev, boolean checkExp, boolean consume) throws XPathError {
        return tokenizeNext(xpath, prev, checkExp, prev == null ? null : prev._prefixToUri, consume);
    }

    /**
     * Reads the step that follows prev (the first step when prev is null) and returns null at the
     * end of the path.
     *
     * @param checkExp throw XPathError for steps a node walker cannot follow (predicates other than
     *            [n], functions other than text(), axes)
     * @param prefixToUri prefix -> namespace uri used for getNodeNSpace; may be null
     * @param consume true moves prev's read position past the returned step; false only peeks
     */
    public static XPNode tokenizeNext(String xpath, XPNode prev, boolean checkExp, Map prefixToUri, boolean consume) throws XPathError {
        if (xpath == null) {
            return null;
        }
        int pos = prev == null ? 0 : prev._nextPos;
        int len = xpath.length();
        if (pos >= len) {
            return null;
        }
        XPNode node = null;
        int end;
        if (xpath.startsWith("//", pos)) {
            end = pos + 2;
            node = new XPNode("//", false);
        } else {
            if (xpath.charAt(pos) == '/') {
                pos++;
            }
            if (pos >= len) {
                return null;
            }
            end = endOfStep(xpath, pos);
            String step = xpath.substring(pos, end);
            if (step.trim().length() == 0) {
                throw new XPathError("empty step in " + xpath);
            }
            node = new XPNode(step, checkExp);
        }
        node._nextPos = end;
        node.setPrefixMapping(prefixToUri);
        if (consume && prev != null) {
            prev._nextPos = end;
        }
        return node;
    }

    /**
     * First "/" at or after start that is not inside brackets, parentheses or quotes.
     */
    private static int endOfStep(String xpath, int start) throws XPathError {
        int depth = 0;
        char quote = 0;
        int i = start;
        for (; i < xpath.length(); i++) {
            char c = xpath.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '[' || c == '(') {
                depth++;
            } else if (c == ']' || c == ')') {
                depth--;
            } else if (c == '/' && depth <= 0) {
                break;
            }
        }
        if (quote != 0 || depth > 0) {
            throw new XPathError("unbalanced expression: " + xpath);
        }
        return i;
    }
}
