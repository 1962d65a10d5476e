/*
 * Tests three pieces: building an XPathTree over components, the path tokenizer, and
 * URLHelper.canonicalize. component() creates a dynamic proxy of Type that answers
 * getDirectChildValue with the given path, whatever child is asked for. It uses identity for
 * equals and hashCode, and returns null from every other method. Two components with the same path
 * therefore stay distinct.
 */
package com.brirelin.core.xpath;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.URLHelper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class XPathTreeTest {

    /** A component whose "xpath" child holds the given path. */
    static Type component(String xpath) {
        return (Type) Proxy.newProxyInstance(Type.class.getClassLoader(), new Class[] {Type.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getDirectChildValue": return xpath;
                    // Identity equality makes item and sameItem count as two components, and both
                    // appear in the sequence.
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    case "toString": return xpath;
                    default: return null;
                }
            });
    }

    @Test
    void createTreeOrdersParentsBeforeChildren() throws Exception {
        Type deep = component("/order/item/name");
        Type item = component("/order/item");
        Type status = component("/order/status");
        Type sameItem = component("/order/item");
        Vector components = new Vector(List.of(deep, item, status, sameItem));
        Vector sequence = new Vector();
        // The tree is built from the components, and its user nodes are then collected into
        // sequence.
        XPathTree.createTree(components, false).getRootNode().extractUserNodesAsSequence(sequence);
        // The two "/order/item" components come first, in input order, then the deeper item/name,
        // then status. The parent path comes before its child even though deep was given first.
        assertEquals(List.of(item, sameItem, deep, status), sequence);
    }

    @Test
    void tokenizerSplitsSteps() throws Exception {
        // Four tokens: order with prefix f, the step from "//", item with index 2, and the
        // attribute id.
        List nodes = XPathNodeExtractor.tokenize("/f:order//item[2]/@id", false);
        assertEquals(4, nodes.size());
        XPNode order = (XPNode) nodes.get(0);
        assertEquals("order", order.getNodeName());
        assertEquals("f", order.getNodeNSPrefix());
        assertEquals(8, ((XPNode) nodes.get(1)).getNodeType());
        XPNode item = (XPNode) nodes.get(2);
        assertEquals(7, item.getNodeType());
        assertEquals(2, item.getNodeIDX());
        assertTrue(((XPNode) nodes.get(3)).isAttr());
        // With the second argument true, a '/' inside a quoted predicate value raises XPathError;
        // with false the whole string stays one token.
        assertThrows(XPathError.class, () -> XPathNodeExtractor.tokenize("item[@id='a/b']", true));
        assertEquals(1, XPathNodeExtractor.tokenize("item[@id='a/b']", false).size());
    }

    @Test
    void canonicalizeResolvesDotSegments() {
        // Each ".." removes the segment before it, so the two remove both directories and only the
        // file name is left.
        assertEquals("eform_base_search.xui", URLHelper.canonicalize("resources/AUDIOHUB/../../eform_base_search.xui"));
        assertEquals("a/c", URLHelper.canonicalize("a/./b/../c"));
        // Backslashes are turned into slashes before the dot segments are resolved.
        assertEquals("a/c.xsd", URLHelper.canonicalize("a\\b\\..\\c.xsd"));
        assertEquals("a/b", URLHelper.canonicalize("a/b"));
    }
}
