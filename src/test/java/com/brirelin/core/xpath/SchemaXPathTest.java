/*
 * Runs XPath over the schema tree of form.xsd rather than over a document, starting from the root
 * element order. name() asserts exactly one hit, with the list as the failure message, and returns
 * that hit's name. The paths cover absolute, relative, prefixed, attribute and parent steps, and
 * the [list] filter.
 */
package com.brirelin.core.xpath;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.impl.XMLSchemaBuilderImpl;
import com.brirelin.core.xpath.schema.SchemaXPathExecuterImpl;

import java.util.List;

import org.junit.jupiter.api.Test;

class SchemaXPathTest {

    static List xp(String xpath, SchemaNode context) throws Exception {
        return SchemaXPathExecuterImpl.getInstance().processXPath(xpath, null, context, true);
    }

    static String name(List found) {
        assertEquals(1, found.size(), String.valueOf(found));
        return ((SchemaNode) found.get(0)).getName();
    }

    @Test
    void pathsOnTheSchemaTree() throws Exception {
        XMLSchema schema = XMLSchemaBuilderImpl.getInstance().build(null, SchemaXPathTest.class.getResource("/form.xsd"), null, null);
        SchemaNode order = schema.getRootElement();
        assertEquals("item", name(xp("/order/item", order)));
        assertEquals("name", name(xp("customer/name", order)));
        // The f-prefixed step matches item as the plain step does, and "@id" selects the attribute
        // declaration.
        assertEquals("id", name(xp("f:item/@id", order)));
        SchemaNode item = (SchemaNode) xp("item", order).get(0);
        assertEquals("customer", name(xp("../customer", item)));
        // ".." from item gives exactly one node, its parent.
        assertEquals(1, xp("..", item).size());
        // [list] keeps only nodes that may repeat; unbounded counts
        assertEquals("item", name(xp("item[list]", order)));
        // customer cannot repeat, so [list] removes it and nothing is left.
        assertEquals(0, xp("customer[list]", order).size());
    }
}
