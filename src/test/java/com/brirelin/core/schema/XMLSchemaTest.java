/*
 * Loads form.xsd through XMLSchemaBuilderImpl and checks the resulting XMLSchema: namespace
 * handling, caching by URL compared with fresh builds from strings, parser errors, derived types,
 * the type tree from createDocument, key and keyref wiring, and facet checks. The static helpers
 * load, names, child and assertValid are shared by the tests and find types among direct children
 * or global type definitions.
 */
package com.brirelin.core.schema;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.impl.SchemaSimpleTypeImpl;
import com.brirelin.core.schema.impl.XMLSchemaBuilderImpl;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xs.XSConstants;
import org.junit.jupiter.api.Test;

/**
 * Loads src/test/resources/form.xsd (target namespace TNS, prefix "f") through the builder.
 */
class XMLSchemaTest {

    static final String TNS = "http://www.brirelin.com/test/form";

    static URL xsd() {
        return XMLSchemaTest.class.getResource("/form.xsd");
    }

    static XMLSchema load() {
        // Building from a URL goes through the builder's cache, so repeated loads return the same
        // XMLSchema instance.
        return XMLSchemaBuilderImpl.getInstance().build(null, xsd(), null, null);
    }

    static List<String> names(List types) {
        List<String> names = new ArrayList<>();
        for (Object t : types) {
            names.add(((Type) t).getName());
        }
        return names;
    }

    /**
     * Linear search of the direct children by name, returning null when no child has that name.
     */
    static Type child(Type parent, String name) {
        for (Object t : parent.getDirectChildren()) {
            if (name.equals(((Type) t).getName())) {
                return (Type) t;
            }
        }
        return null;
    }

    @Test
    void loadsSchemaByUrlAndServesItFromTheCache() {
        XMLSchema schema = load();
        assertEquals("order", schema.getRootElement().getName());
        // interned: callers compare the target namespace with ==
        assertSame(schema.getRootElement().getNode().getNamespace(), schema.getTargetNamespace());
        assertEquals(TNS, schema.getTargetNamespace());
        assertEquals("f", schema.getNamespacePrefix(TNS));
        // Global elements and entities are keyed as "namespace:name". ItemType is a type
        // definition, while order is an element, so looking order up as a type definition gives
        // null.
        assertNotNull(schema.getGlobalElements().get(TNS + ":order"));
        assertTrue(schema.isGlobalEntity(XSConstants.TYPE_DEFINITION, TNS + ":ItemType"));
        assertNull(schema.getGlobalEntity(XSConstants.TYPE_DEFINITION, TNS + ":order"));
        assertSame(schema, load());
    }

    @Test
    void loadsSchemaFromAStringWithoutCaching() throws Exception {
        // The schema text is read as UTF-8 and built with root name order. Schemas built from
        // strings are not cached, so two builds give distinct instances.
        String content = new String(Files.readAllBytes(Paths.get(xsd().toURI())), "UTF-8");
        XMLSchema first = XMLSchemaBuilderImpl.getInstance().build(content, "order");
        assertEquals("order", first.getRootElement().getName());
        assertEquals(TNS, first.getTargetNamespace());
        assertNotSame(first, XMLSchemaBuilderImpl.getInstance().build(content, "order"));
    }

    @Test
    void brokenSchemaRaisesTheParserText() {
        // The element is never closed, so the parser fails, and its message naming xs:element
        // reaches the caller through SchemaCreationException.
        SchemaCreationException ex = assertThrows(SchemaCreationException.class, () -> XMLSchemaBuilderImpl.getInstance()
            .build("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='a'></xs:schema>", null));
        assertTrue(ex.getMessage().contains("xs:element"), ex.getMessage());
    }

    @Test
    void derivedTypesCarryTheirOwnContent() {
        XMLSchema schema = load();
        // getDerivedTypeNames lists types derived from the given one and is empty for ItemType.
        // The derived customer type holds the base's three children followed by its own vatId.
        assertArrayEquals(new String[] {"BusinessCustomerType"}, schema.getDerivedTypeNames(TNS + ":CustomerType"));
        assertEquals(0, schema.getDerivedTypeNames(TNS + ":ItemType").length);
        Type derived = (Type) schema.getDerivedTypes(TNS + ":CustomerType", null).iterator().next();
        assertEquals(List.of("name", "email", "country", "vatId"), names(derived.getDirectChildren()));
    }

    @Test
    void createDocumentBuildsTheTypeTree() {
        // In the created document, number is an attribute, item and delivery/itemRef are lists,
        // payment is a choice and status is a simple field. Customer has exactly name, email and
        // country in schema order.
        Document doc = load().createDocument();
        Type root = doc.getRootType();
        assertEquals("order", root.getName());
        assertTrue(child(root, "number").isAttribute());
        assertTrue(child(root, "item").isList());
        assertTrue(child(root, "payment").isChoice());
        assertTrue(child(root, "status").isSimple());
        assertTrue(child(child(root, "delivery"), "itemRef").isList());
        assertEquals(List.of("name", "email", "country"), names(child(root, "customer").getDirectChildren()));
    }

    @Test
    void keysAreWiredOnceOnTheirFieldNodes() {
        XMLSchema schema = load();
        // createDocument runs twice so the test can check that key wiring is not duplicated on the
        // shared schema nodes; itemRef must still hold exactly one keyref.
        schema.createDocument();
        schema.createDocument();
        SchemaNode order = schema.getRootElement();
        SchemaNode item = order.getSubElement("item");
        // The id attribute is the first entry of the item type's attribute set and carries
        // itemKey, whose only selector is the order element itself.
        SchemaNode id = ((SchemaComplexType) item.getSchemaType()).getAttributeSet()[0];
        assertEquals("id", id.getName());
        assertTrue(id.hasSchemaKeys());
        assertTrue(id.getSchemaKeys().containsKey("itemKey"));
        SchemaKey key = schema.getKey("itemKey");
        assertEquals(1, key.getSelectors().length);
        assertSame(order, key.getSelectors()[0]);
        SchemaNode itemRef = order.getSubElement("delivery").getSubElement("itemRef");
        assertTrue(itemRef.hasSchemaKeyRefs());
        assertEquals(1, itemRef.getSchemaKeyRefs().size());
        assertSame(key, schema.getKeyRef("itemRef").getKey());
    }

    /**
     * Looks up the named global simple type and checks whether validate accepts or rejects the
     * value. Every case passes the status field as the source.
     */
    static void assertValid(XMLSchema schema, SimpleType source, String type, String value, boolean valid) {
        SchemaSimpleTypeImpl simple = (SchemaSimpleTypeImpl) schema.getGlobalEntity(XSConstants.TYPE_DEFINITION, TNS + ":" + type).getSchemaType();
        if (valid) {
            assertDoesNotThrow(() -> simple.validate(source, value), type + " " + value);
        } else {
            assertThrows(ValidationException.class, () -> simple.validate(source, value), type + " " + value);
        }
    }

    @Test
    void facetsAcceptGoodAndRejectBadValues() {
        XMLSchema schema = load();
        SimpleType source = (SimpleType) child(schema.createDocument().getRootType(), "status");
        // The bounds shown here: QuantityType accepts 100 and rejects 0, 101 and non-numbers.
        // NameType rejects an empty value and a 21-character one. CardNumber accepts 16 digits but
        // not 3, and OrderNumber accepts AB-1234 but not A-12.
        assertValid(schema, source, "StatusType", "open", true);
        assertValid(schema, source, "StatusType", "pending", false);
        assertValid(schema, source, "OrderNumber", "AB-1234", true);
        assertValid(schema, source, "OrderNumber", "A-12", false);
        assertValid(schema, source, "CardNumber", "1234567890123456", true);
        assertValid(schema, source, "CardNumber", "123", false);
        assertValid(schema, source, "NameType", "", false);
        assertValid(schema, source, "NameType", "123456789012345678901", false);
        assertValid(schema, source, "QuantityType", "100", true);
        assertValid(schema, source, "QuantityType", "0", false);
        assertValid(schema, source, "QuantityType", "101", false);
        assertValid(schema, source, "QuantityType", "x", false);
    }

    @Test
    void decimalFacetBoundsReadAsNumbers() {
        // The inline schema restricts xs:decimal with minExclusive 0 and maxInclusive 99.5, and
        // the getters must return these bounds as the Doubles 0.0 and 99.5.
        XMLSchema schema = XMLSchemaBuilderImpl.getInstance().build("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " xmlns:f='" + TNS + "' targetNamespace='" + TNS + "'><xs:element name='a' type='f:Amount'/>"
            + "<xs:simpleType name='Amount'><xs:restriction base='xs:decimal'><xs:minExclusive value='0'/>"
            + "<xs:maxInclusive value='99.5'/></xs:restriction></xs:simpleType></xs:schema>", "a");
        SchemaSimpleTypeImpl amount = (SchemaSimpleTypeImpl) schema.getGlobalEntity(XSConstants.TYPE_DEFINITION, TNS + ":Amount").getSchemaType();
        assertEquals(0.0, amount.getMinExclValue());
        assertEquals(99.5, amount.getMaxInclValue());
    }
}
