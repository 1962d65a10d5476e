/*
 * Builds documents through DOMBuilder from schema, data and optional XUI resources, and checks the
 * typed model of groups, lists and choices. It covers how XML is bound, how edits and list
 * operations behave, how copy and bind move data, and how serialize writes it back. Results are
 * checked either by XPath lookups through TypePathExecuter or by comparing a canonical string of
 * the serialized element tree. That string ignores namespace declarations, schema locations,
 * attribute order and whitespace.
 */
package com.brirelin.core.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The typed model of the group types through Document and DOMBuilder: binding XML, editing,
 * copying and serializing back.
 */
class CompositeTypeTest {

    static Document build(String xsd, String xml, String xui, String root) throws Exception {
        // Every document is built under the name "typeTest". A null resource name becomes a null
        // URL, which is how tests build a form without data or without XUI.
        return DOMBuilder.getInstance().build("typeTest", resource(xsd), resource(xml), resource(xui), root);
    }

    static URL resource(String name) {
        return name == null ? null : CompositeTypeTest.class.getResource("/" + name);
    }

    static Type at(Document doc, String xpath) {
        return TypePathExecuter.getInstance().getTypeForXPath(doc.getRootType(), xpath);
    }

    static String value(Document doc, String xpath) {
        Type type = at(doc, xpath);
        // The path must resolve before the cast, so a missing field fails with the path as its
        // message instead of a NullPointerException.
        assertNotNull(type, xpath);
        return ((SimpleType) type).getValue();
    }

    static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed because canonical reads getNamespaceURI and getLocalName,
        // which a non-aware parser leaves null.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    /**
     * The element tree as text: namespace and local names, attributes (no namespace
     * declarations, no schema location), trimmed text, children in order.
     */
    static String canonical(Node node) {
        StringBuilder sb = new StringBuilder();
        sb.append('{').append(node.getNamespaceURI()).append('}').append(node.getLocalName());
        NamedNodeMap attributes = node.getAttributes();
        // Attributes are collected in a TreeSet, so they appear in alphabetical order whatever
        // order the parser or serializer used. Namespace declarations and schemaLocation are
        // skipped.
        java.util.TreeSet<String> attrs = new java.util.TreeSet<>();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attr = attributes.item(i);
            if (!"http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI()) && !"schemaLocation".equals(attr.getLocalName())) {
                attrs.add("@" + attr.getLocalName() + "=" + attr.getNodeValue());
            }
        }
        // The set prints through its toString, so an element without attributes shows "[]". That
        // is why tests search for text such as label[]("Physics").
        sb.append(attrs);
        sb.append('(');
        // Whitespace-only text is dropped and other text is trimmed and quoted, so indentation
        // does not matter. Comments and other node types are ignored.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                sb.append(canonical(child));
            } else if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0) {
                sb.append('"').append(child.getNodeValue().trim()).append('"');
            }
        }
        return sb.append(')').toString();
    }

    static Element serialized(Document doc) throws Exception {
        // The output of serialize(true) is parsed again, so it goes through the same canonical
        // form as the expected files.
        return parse(doc.serialize(true).toString());
    }

    // ---------------------------------------------------------------- bind

    @Test
    void bindsAttributesListsAndTheChosenOption() throws Exception {
        Document doc = build("form.xsd", "form.xml", null, "order");

        assertEquals("AB-1234", value(doc, "/order/@number"));
        // The currency attribute is absent from the data, yet the schema default EUR is bound.
        assertEquals("EUR", value(doc, "/order/@currency"), "schema default of an absent attribute");
        assertEquals("Alice", value(doc, "/order/customer/name"));
        ListType items = (ListType) doc.getRootType().getDirectChild("item");
        assertEquals(2, items.size());
        assertEquals("i2", value(doc, "/order/item[2]/@id"));
        assertEquals("Book", value(doc, "/order/item[2]/name"));
        assertEquals("i1", value(doc, "/order/delivery/itemRef[1]"));

        CompositeType payment = (CompositeType) doc.getRootType().getDirectChild("payment");
        assertTrue(payment.isChoice());
        assertEquals("invoice", payment.getChoosenType().getName());
        assertEquals("Main Street 1", value(doc, "/order/payment/invoice"));
        // Both options stay known in schema order while only invoice is chosen, and a required
        // choice offers no empty type.
        assertEquals(List.of("card", "invoice"), List.of(payment.getRelevantChoiceNames()));
        assertNull(payment.getEmptyType(), "a required choice has no None entry");
    }

    @Test
    void bindsSimpleContentDerivationAndAnonymousChoice() throws Exception {
        Document doc = build("type_variants.xsd", "type_variants.xml", null, "shapes");

        // The label has simple content plus an attribute. Its text is reached through text() and
        // also as the composite's content type.
        assertEquals("Round things", value(doc, "/shapes/label/text()"));
        assertEquals("en", value(doc, "/shapes/label/@lang"));
        CompositeType label = (CompositeType) doc.getRootType().getDirectChild("label");
        assertEquals("Round things", label.getContentType().getValue());
        assertEquals(1, label.getAttributes().size());

        Type shape = doc.getRootType().getDirectChild("shape");
        assertTrue(shape.isAbstract());
        // The abstract shape is bound to the derivation that xsi:type names in the data, and its
        // fields sit under that chosen type.
        assertEquals("Circle", shape.getChoosenType().getName(), "the derivation named by xsi:type");
        assertEquals("2.5", value(doc, "//radius"));
        assertEquals("c1", ((SimpleType) shape.getChoosenType().getDirectChild("name")).getValue());

        // The anonymous choice gets the generated name UNNAMED1. Its chosen option is the unnamed
        // sequence holding red, while the color option keeps a null value.
        CompositeType colors = (CompositeType) doc.getRootType().getDirectChild("UNNAMED1");
        assertTrue(colors.isChoice() && colors.isAnonymous());
        assertTrue(colors.getChoosenType().isAnonymous(), "the unnamed sequence option");
        assertEquals("1", value(doc, "//red"));
        assertNull(((SimpleType) colors.getDirectChild("color")).getValue());
    }

    @Test
    void bindsAndWritesBackRecursiveData() throws Exception {
        Document doc = build("shelf.xsd", "shelf.xml", null, "shelf");
        assertEquals("Physics", value(doc, "/shelf/topic/sub/label"));
        // The nested data is reached through sub, and serialization writes the nested label back.
        assertTrue(canonical(serialized(doc)).contains("label[](\"Physics\")"));
    }

    @Test
    void listItemsCreateTheirChoiceOptionsOnDemand() throws Exception {
        Document doc = build("form.xsd", "form.xml", null, "order");
        CompositeType payment = (CompositeType) doc.getRootType().getDirectChild("payment");

        // the list's template keeps all options; a copy made without choices has none
        CompositeType lazy = (CompositeType) payment.deepClone(doc, false, false);
        // A copy made with both flags false has no options. createChoiceType builds one on demand,
        // returns the same instance on a second call and makes the group its parent. It returns
        // null for a name the choice lacks, and createChoices then adds the rest in schema order.
        assertEquals(0, lazy.getRelevantChoiceTypes().size());
        Type card = lazy.createChoiceType("card");
        assertNotNull(card);
        assertSame(card, lazy.createChoiceType("card"));
        assertSame(lazy, card.getParent());
        assertNull(lazy.createChoiceType("cheque"));
        lazy.createChoices();
        assertEquals(List.of(card, lazy.getDirectChild("invoice")), lazy.getRelevantChoiceTypes());

        // "None" removes the options again and never shows up among the children
        lazy.setChoosenType(card, true);
        // After card has been chosen, removeChoices drops the selection and every option, leaving
        // no direct children.
        lazy.removeChoices();
        assertNull(lazy.getChoosenType());
        assertEquals(0, lazy.getDirectChildrenSize());
    }

    // ---------------------------------------------------------------- edit

    @Test
    void editsValuesListEntriesAndTheChoice() throws Exception {
        Document doc = build("form.xsd", "form.xml", null, "order");
        Type root = doc.getRootType();

        ((SimpleType) at(doc, "/order/customer/name")).setValue("Bob");
        assertEquals("Bob", value(doc, "/order/customer/name"));

        ListType items = (ListType) root.getDirectChild("item");
        Type added = items.addNewChild();
        ((SimpleType) added.getDirectChild("name")).setValue("Apple");
        ((SimpleType) added.getDirectChild("@id")).setValue("i3");
        assertEquals(3, items.size());
        // addNewChild appends Apple as the third entry, and swap(2, 0) moves it to the front while
        // the others shift down, giving Apple, Pen, Book. The serialized order check below
        // confirms this.
        items.swap(2, 0);
        assertEquals("Apple", value(doc, "/order/item[1]/name"));
        assertEquals("Pen", value(doc, "/order/item[2]/name"));

        CompositeType payment = (CompositeType) root.getDirectChild("payment");
        Type card = payment.createChoiceType("card");
        // Choosing card replaces invoice, so the serialized text holds card with the new number
        // and no invoice element.
        payment.setChoosenType(card);
        ((SimpleType) card).setValue("1234567812345678");
        assertSame(card, payment.getChoosenType());

        Element xml = serialized(doc);
        String text = canonical(xml);
        assertTrue(text.contains("form}card[](\"1234567812345678\")"), text);
        assertFalse(text.contains("invoice"), text);
        assertTrue(text.indexOf("\"Apple\"") < text.indexOf("\"Pen\"") && text.indexOf("\"Pen\"") < text.indexOf("\"Book\""), text);
        assertTrue(text.contains("@id=i3"), text);
    }

    @Test
    void listCardinalityIsKept() throws Exception {
        Document doc = build("form.xsd", "form.xml", null, "order");
        ListType refs = (ListType) doc.getRootType().getDirectChild("delivery").getDirectChild("itemRef");
        // itemRef starts with one entry and allows three, so two more additions succeed and a
        // third returns null. The new entries then leave errors on the list.
        assertNotNull(refs.addNewChild());
        assertNotNull(refs.addNewChild());
        assertNull(refs.addNewChild(), "maxOccurs 3");
        assertEquals(3, refs.size());
        assertTrue(doc.getController().getErrorController().getErrorsForType(refs, 1).size() > 0);

        // no delete below minOccurs 1 (i1 must first lose its key reference)
        refs.removeAll(false, false);
        ListType items = (ListType) doc.getRootType().getDirectChild("item");
        // Deleting the second of two items succeeds. Deleting the last one would go below
        // minOccurs 1, so delete returns null, the size stays 1 and a cardinality error is
        // recorded.
        items.delete((Type) items.get(1));
        assertEquals(1, items.size());
        assertNull(items.delete((Type) items.get(0)));
        assertEquals(1, items.size());
        com.brirelin.core.error.Error error = (com.brirelin.core.error.Error) doc.getController().getErrorController()
                .getErrorsForType(items, 1).get(0);
        assertTrue(error.isCardinalityError());
    }

    @Test
    void sortsListEntriesByTheirTreeLabel() throws Exception {
        Document doc = build("form.xsd", "form.xml", "item_list_views.xui", "order");
        AbstractListType items = (AbstractListType) doc.getRootType().getDirectChild("item");
        // Sorting uses the tree labels from item_list_views.xui: ascending puts Book first, and
        // descending puts Pen first.
        items.sort(1);
        assertEquals("Book", value(doc, "/order/item[1]/name"));
        items.sort(-1);
        assertEquals("Pen", value(doc, "/order/item[1]/name"));
    }

    // ---------------------------------------------------------------- copy

    @Test
    void copyWithValuesMirrorsTheDocumentAndLeavesTheSourceAlone() throws Exception {
        Document doc = build("form.xsd", "form.xml", null, "order");
        ((CompositeType) doc.getRootType().getDirectChild("payment")).createChoiceType("card");
        Document copy = doc.copy(true, false, false);

        assertEquals(canonical(serialized(doc)), canonical(serialized(copy)));
        assertEquals("invoice", copy.getRootType().getDirectChild("payment").getChoosenType().getName());

        // the source's list entries still belong to the source document
        SimpleType quantity = (SimpleType) at(doc, "/order/item[1]/quantity");
        assertSame(doc, quantity.getDOM());
        // Setting 7 in the source leaves the copy at the bound value 2.
        quantity.setValue("7");
        assertEquals("2", value(copy, "/order/item[1]/quantity"));

        // a copy without data leaves the source's value alone
        SimpleType name = (SimpleType) at(doc, "/order/customer/name");
        // A deep clone with a null document and false flags carries no value, and the original
        // field keeps Alice.
        assertNull(((SimpleType) name.deepClone(null, false, false, null, null)).getValue());
        assertEquals("Alice", name.getValue());
    }

    @Test
    void bindTypeCopiesValuesListSizesAndTheChoice() throws Exception {
        Document source = build("form.xsd", "form.xml", null, "order");
        Document target = build("form.xsd", null, null, "order");
        ((ListType) source.getRootType().getDirectChild("item")).addNewChild();

        // The target is built without data. bind copies the values, grows the item list to the
        // source's three entries and carries the chosen option over.
        target.getRootType().bind(source.getRootType());

        assertEquals(3, ((ListType) target.getRootType().getDirectChild("item")).size());
        assertEquals("Book", value(target, "/order/item[2]/name"));
        assertEquals("Main Street 1", value(target, "/order/payment/invoice"));
        assertEquals("invoice", target.getRootType().getDirectChild("payment").getChoosenType().getName());

        // fewer entries in the source remove the surplus ones
        ListType sourceItems = (ListType) source.getRootType().getDirectChild("item");
        // Once the source drops its third entry, a second bind shrinks the target list back to
        // two.
        sourceItems.delete((Type) sourceItems.get(2));
        target.getRootType().bind(source.getRootType());
        assertEquals(2, ((ListType) target.getRootType().getDirectChild("item")).size());
    }

    // ---------------------------------------------------------------- serialize

    @Test
    void serializesWhatWasBound() throws Exception {
        Document doc = build("type_variants.xsd", "type_variants.xml", null, "shapes");
        // The round trip must be exact: the canonical serialized output equals the canonical form
        // of the input file.
        assertEquals(canonical(parse(new String(resource("type_variants.xml").openStream().readAllBytes(), StandardCharsets.UTF_8))),
                canonical(serialized(doc)));
    }

    @Test
    void serializesTheFormWithNamespacesAttributesAndListOrder() throws Exception {
        Document doc = build("form.xsd", "form.xml", null, "order");
        Element expected = parse(new String(resource("form.xml").openStream().readAllBytes(), StandardCharsets.UTF_8));

        assertEquals(canonical(expected), canonical(serialized(doc)));
    }

    @Test
    void optionalEmptyGroupsAreLeftOutAndRequiredOnesWritten() throws Exception {
        // Without data, the optional delivery group is left out entirely, while the required
        // customer element is still written.
        Document doc = build("form.xsd", null, null, "order");
        String text = canonical(serialized(doc));
        assertFalse(text.contains("delivery"), text);
        assertTrue(text.contains("}customer[]("), text);
    }
}
