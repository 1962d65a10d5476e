/*
 * Runs XPath over the Type tree bound to form.xml. Each parameterized test runs twice, once for
 * each engine, switched through the global BrireLinProperties flag. Every finally block sets that
 * flag back to false, because the singleton is shared with other tests. The class-wide doc is
 * loaded once and only read. Options that belong to a document, such as cached results and XUI
 * namespace mappings, are set on documents built inside the test, so they do not reach the shared
 * one.
 */
package com.brirelin.core.xpath;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinProperties;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * XPath on the Type tree bound to form.xml, through jaxen (DocumentNavigator) and through the node
 * walker; both engines must give the same answers.
 */
class TypeXPathTest {

    static Document doc;

    @BeforeAll
    static void load() throws Exception {
        doc = DOMBuilder.getInstance().build(null, TypeXPathTest.class.getResource("/form.xsd"),
            TypeXPathTest.class.getResource("/form.xml"), null, null);
    }

    static List xp(String xpath, Type context) throws Exception {
        // xp passes the same fixed options on every call, so results differ only by path, context
        // and engine.
        return XPathExecuterImpl.getInstance().processXPath(xpath, context, false, false, false, false);
    }

    static String value(List found) {
        assertEquals(1, found.size(), String.valueOf(found));
        return ((SimpleType) found.get(0)).getValue();
    }

    @ParameterizedTest(name = "walker={0}")
    @ValueSource(booleans = {false, true})
    void pathsOnTheTypedModel(boolean walker) throws Exception {
        BrireLinProperties.getInstance().setUseOptimizedXpathEngine(walker);
        try {
            Type root = doc.getRootType();
            // Absolute and relative "item" both find the two items, so relative steps from the
            // root type start at order.
            assertEquals(2, xp("/order/item", root).size());
            assertEquals(2, xp("item", root).size());
            assertEquals("Book", value(xp("/order/item[2]/name", root)));
            assertEquals("AB-1234", value(xp("/order/@number", root)));
            // "*" returns the child elements in document order; the number attribute is not among
            // them.
            assertEquals(List.of("name", "quantity", "price"), names(xp("/order/item[1]/*", root)));
            assertEquals(2, xp("//price", root).size());
            // The attribute predicate picks the second item, whose price is "12.00".
            assertEquals("12.00", value(xp("item[@id='i2']/price", root)));
            // Prefixed steps find the same two items as unprefixed ones.
            assertEquals(2, xp("/f:order/f:item", root).size());
            Type book = (Type) xp("item[2]", root).get(0);
            assertEquals("1", value(xp("quantity", book)));
            // From the Book item, ".." leads back to order, whose number attribute is read.
            assertEquals("AB-1234", value(xp("../@number", book)));
            assertEquals(List.of("customer"), names(xp("customer/.", root)));
            assertEquals(0, xp("/order/nothing", root).size());
            // A wrong root name gives an empty list, not an error.
            assertEquals(0, xp("/other/item", root).size());
            assertEquals(0, xp("item/nothing/name", root).size());
            // TypePathExecuter resolves this path apart from both engines and finds quantity "2".
            assertEquals("2", ((SimpleType) TypePathExecuter.getInstance().getTypeForXPath(root, "item[1]/quantity")).getValue());
        } finally {
            BrireLinProperties.getInstance().setUseOptimizedXpathEngine(false);
        }
    }

    @ParameterizedTest(name = "walker={0}")
    @ValueSource(booleans = {false, true})
    void pathsIntoAChosenDerivation(boolean walker) throws Exception {
        Document shapes = DOMBuilder.getInstance().build(null, TypeXPathTest.class.getResource("/type_variants.xsd"),
            TypeXPathTest.class.getResource("/type_variants.xml"), null, null);
        BrireLinProperties.getInstance().setUseOptimizedXpathEngine(walker);
        try {
            // The path has to continue below the inner shape, whose derived type is chosen in the
            // instance, for either engine to reach radius "2.5".
            assertEquals("2.5", value(xp("/shapes/shape/shape/radius", shapes.getRootType())));
        } finally {
            BrireLinProperties.getInstance().setUseOptimizedXpathEngine(false);
        }
    }

    @ParameterizedTest(name = "walker={0}")
    @ValueSource(booleans = {false, true})
    void cachedResultsKeepTheirChoiceFilter(boolean walker) throws Exception {
        Document cached = DOMBuilder.getInstance().build(null, TypeXPathTest.class.getResource("/form.xsd"),
            TypeXPathTest.class.getResource("/form.xml"), null, null);
        // Result caching is switched on for this document only.
        cached.setXPathCached(true);
        BrireLinProperties.getInstance().setUseOptimizedXpathEngine(walker);
        try {
            XPathExecuterImpl executer = XPathExecuterImpl.getInstance();
            // The two calls differ only in the last flag: true gives the one chosen payment
            // alternative, false gives both. The second answer shows that the cached result of the
            // first call did not keep its filter.
            assertEquals(1, executer.processXPath("/order/payment/*", cached.getRootType(), false, false, false, false, false, false, true).size());
            assertEquals(2, executer.processXPath("/order/payment/*", cached.getRootType(), false, false, false, false, false, false, false).size());
        } finally {
            BrireLinProperties.getInstance().setUseOptimizedXpathEngine(false);
        }
    }

    @Test
    void theWalkerReadsTheXMLPrefixesWhenAskedForThem() throws Exception {
        Document remapped = DOMBuilder.getInstance().build(null, TypeXPathTest.class.getResource("/form.xsd"),
            TypeXPathTest.class.getResource("/form.xml"), null, null);
        // the XUI names another namespace f
        remapped.setXUINamespaceMappings(new Hashtable<>(Map.of("urn:other", "f")));
        remapped.setXPathCached(true);
        BrireLinProperties.getInstance().setUseOptimizedXpathEngine(true);
        try {
            XPathExecuterImpl executer = XPathExecuterImpl.getInstance();
            // With the last flag true, this call finds no items, while the plain xp call below,
            // without that flag, still finds both.
            assertEquals(0, executer.processXPath("/f:order/f:item", remapped.getRootType(), false, false, false, false, false, false, false, true).size());
            assertEquals(2, xp("/f:order/f:item", remapped.getRootType()).size());
        } finally {
            BrireLinProperties.getInstance().setUseOptimizedXpathEngine(false);
        }
    }

    static List<String> names(List types) {
        List<String> names = new java.util.ArrayList<>();
        for (Object t : types) {
            // Only the element names are compared, so order and count are checked but not values.
            names.add(((Type) t).getName());
        }
        return names;
    }
}
