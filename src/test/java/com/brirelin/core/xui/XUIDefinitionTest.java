/*
 * Tests how a XUI definition shapes the document built from form.xsd and form.xml. It covers field
 * styles, locking, table and form layout, global settings, translations and their fallback, merged
 * includes and custom overlays, and code sets read from XML. Each test builds its own document
 * through build(); passing null gives the schema defaults only. Tests that change the
 * BrireLinProperties singleton reset it in finally, because other tests read the same instance.
 */
package com.brirelin.core.xui;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.dom.BrireLinLSInput;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.GUIComponentNLS;

import java.io.StringWriter;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The form definition form.xui (with form_inc.xui, form_custom.xui, form_en/de.nls) applied to form.xml.
 */
class XUIDefinitionTest {

    static URL res(String name) {
        // Resources are looked up from the classpath root.
        return XUIDefinitionTest.class.getResource("/" + name);
    }

    static Document build(URL xui) throws Exception {
        // Only the XUI varies between tests, while schema and instance stay the same.
        return DOMBuilder.getInstance().build(null, res("form.xsd"), res("form.xml"), xui, null);
    }

    static StyleDefinition style(Document doc, String xpath) {
        // A style is read from the Type that the document resolves for the path.
        return doc.getType(xpath).getStyle();
    }

    @Test
    void fieldStylesFollowTheXUI() throws Exception {
        Document doc = build(res("form.xui"));
        StyleDefinition name = style(doc, "/order/customer/name");
        assertEquals("Customer name", name.getLabelText());
        assertTrue(name.isApplicationRequired());
        assertEquals(90f, name.getLabelColumnWidth());
        // getXUIDefinition(false) reaches raw XUI properties such as "hint", which the style does
        // not expose.
        assertEquals("family name first", doc.getType("/order/customer/name").getXUIDefinition(false).getProperty("hint"));
        assertFalse(style(doc, "/order/customer/email").isVisible());
        assertFalse(style(doc, "/order/@number").isEditable());
        assertTrue(style(doc, "/order/customer/country").isEditable());
        // a selection list, sorted descending; a code set from form.codes
        assertEquals(List.of("open", "closed"), Arrays.asList(style(doc, "/order/status").getEnumeration()));
        // The countries come from the code set in this order, which is not alphabetical.
        assertEquals(List.of("Germany", "France", "United States"),
                Arrays.asList(style(doc, "/order/customer/country").getEnumeration()));
    }

    @Test
    void lockMakesTheWholeFormReadOnly() throws Exception {
        Document doc = build(res("form.xui"));
        // Setting editable to true first shows that lock turned it off, rather than it being off
        // already.
        doc.getGlobalDefinition().setEditable(true);
        doc.lock(new String[0]);
        assertFalse(doc.getGlobalDefinition().isEditable());
    }

    @Test
    void listTableAndFormLayout() throws Exception {
        Document doc = build(res("form.xui"));
        ListType items = doc.getType("/order/item").getParentList();
        TableInfo table = items.getStyle().getTableInfo();
        assertNotNull(table);
        // The table settings come from the list's style, not from the item entries.
        assertEquals(3, table.getTableSize());
        assertFalse(table.isShowingHeader());
        assertTrue(table.isShowingCopyButton());
        assertFalse(table.isShowingDeleteButton());
        assertTrue(table.isShowingNewButton());
        assertEquals(2, table.getLineInfos().size());
        // Lines run as columns, and editing happens in a dialog 400 wide.
        assertEquals(TableInfo.ASCOLUMN, table.getLineDirection());
        assertTrue(table.isDialogEditMode());
        assertEquals(400, table.getDialogSize().width);

        FormLayoutInfo layout = (FormLayoutInfo) style(doc, "/order/delivery").getLayoutManager();
        // Two row heights and two column widths are read from the layout.
        assertEquals(List.of(25.0, 30.0), layout.getRows());
        // an empty column takes the default width
        assertEquals(List.of(120.0, -1.0), layout.getColumns());
        List cells = layout.getCells();
        assertEquals(3, cells.size());
        TableCell label = (TableCell) cells.get(0);
        assertEquals("Delivery date", label.getLabel());
        TableCell field = (TableCell) cells.get(1);
        assertEquals("date", field.getText());
        // The cell's path resolves to the same Type object that the document returns for that
        // path.
        assertSame(doc.getType("/order/delivery/date"), field.getXPathReferencedType());
        TableCell button = (TableCell) cells.get(2);
        assertTrue(button.isButton());
        // The button spans both of the layout's two columns.
        assertEquals(2, button.getColSpan());
    }

    @Test
    void withoutXUITheSchemaDefaultsApply() throws Exception {
        Document doc = build(null);
        GlobalDefinition global = doc.getGlobalDefinition();
        // Without a XUI: language "en", label width 150, string length 40, saving with errors
        // allowed, and 5 visible rows.
        assertEquals("en", global.getLanguage());
        assertEquals(150f, global.getLabelColumnWidth());
        assertEquals(40, global.getComponentMaxLengthString());
        assertTrue(global.isAllowingSavingWithErrors());
        assertEquals(5, global.getGlobalVisibleRowCount());
        StyleDefinition name = style(doc, "/order/customer/name");
        // With no label text defined, the element name is used.
        assertEquals("name", name.getLabelText());
        assertTrue(name.isVisible());
        assertTrue(name.isEditable());
        assertNull(name.getEnumeration());
    }

    @Test
    void globalSettings() throws Exception {
        Document doc = build(res("form.xui"));
        GlobalDefinition global = doc.getGlobalDefinition();
        // form.xui changes the defaults to label width 120 and length 30.
        assertEquals(120f, global.getLabelColumnWidth());
        assertEquals(30, global.getComponentMaxLengthString());
        assertTrue(global.isSerializingDefaults());
        assertEquals("en", global.getCurrentLocale().getLanguage());
        Map props = global.getXUIProperties();
        // Free properties of the XUI are read as a map of strings.
        assertEquals("4711", props.get("mandant"));
        assertEquals("web", props.get("channel"));
        // Switching to "de" changes the locale, the date pattern to dd.MM.yyyy and the decimal
        // separator to ','.
        doc.setLanguage("de");
        assertEquals("de", global.getCurrentLocale().getLanguage());
        assertEquals("dd.MM.yyyy", global.getDateFormatStringPattern(null));
        assertEquals(',', global.getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator());
    }

    @Test
    void translationsSwitchAndFallBack() throws Exception {
        BrireLinProperties properties = BrireLinProperties.getInstance();
        String[] languages = properties.getLanguages();
        // The language sequence becomes de, then en, which is the fallback order; the old sequence
        // is put back in finally.
        properties.setLanguages(new String[] {"de", "en"});
        try {
            Document doc = build(res("form.xui"));
            // English texts are still in force, because the document's language has not been
            // switched yet.
            assertEquals("Order status", style(doc, "/order/status").getLabelText());
            assertEquals("Family name first", style(doc, "/order/customer/name").getLabelToolTip());
            // embedded nls element of the XUI
            assertEquals("Remark", style(doc, "/order/note").getLabelText());
            // "X" fills the placeholder of the message text; "-" is the default that applies when
            // no text exists.
            assertEquals("Please fill in X.",
                    GUIComponentNLS.getInstance().getNLSText(doc, "message_mandatory_field", "-", new String[] {"X"}));

            doc.setLanguage("de");
            // setLanguage on the document also switches its NLS.
            assertEquals("de", doc.getNLS().getLanguage());
            assertEquals("Kundenname", style(doc, "/order/customer/name").getLabelText());
            assertEquals("Positionen", doc.getType("/order/item").getParentList().getStyle().getLabelText());
            // no German text: falls back to the next language of the sequence
            assertEquals("Order status", style(doc, "/order/status").getLabelText());
            // no text at all: the caller's default
            assertEquals("total", style(doc, "/order/total").getLabelText());
            // The default passed in is returned for an unknown key.
            assertEquals("None", GUIComponentNLS.getInstance().getNLSText(doc, "no_such_key", "None"));
        } finally {
            properties.setLanguages(languages);
        }
    }

    @Test
    void includesAndCustomOverlayAreMerged() throws Exception {
        BrireLinProperties properties = BrireLinProperties.getInstance();
        // The cache setting is saved here and restored in finally.
        boolean cache = properties.isUsingXUICache();
        properties.setUsingXUICache(false);
        // Custom XUIs are allowed only for this test; finally sets the permission back to "false".
        properties.setProperty(BrireLinProperties.PROPERTY_UI_ALLOW_CUSTOM_XUI, "true");
        try {
            Document doc = build(res("form.xui"));
            // from form_inc.xui
            assertFalse(style(doc, "/order/payment/invoice").isEditable());
            // form_custom.xui: its global settings merged, its component replaces the main one
            assertTrue(doc.getGlobalDefinition().isErrorSound());
            assertTrue(style(doc, "/order/customer/email").isVisible());
            // the rest of the main XUI stays in force
            assertFalse(style(doc, "/order/@number").isEditable());

            // the same when the XUI comes as an input
            doc = DOMBuilder.getInstance().build(null, new BrireLinLSInput(null, res("form.xsd").toString(), null),
                    new BrireLinLSInput(null, res("form.xml").toString(), null),
                    new BrireLinLSInput(null, res("form.xui").toString(), null), "order", null);
            assertTrue(style(doc, "/order/customer/email").isVisible());
            assertFalse(style(doc, "/order/@number").isEditable());
        } finally {
            properties.setProperty(BrireLinProperties.PROPERTY_UI_ALLOW_CUSTOM_XUI, "false");
            properties.setUsingXUICache(cache);
        }
    }

    @Test
    void codeSetFromAnyXML() throws Exception {
        Document doc = build(res("form.xui"));
        // the XUI's xmlResource: keys are the item names, the texts their prices
        assertEquals(List.of("1.50", "12.00"), Arrays.asList(style(doc, "/order/note").getEnumeration()));

        // The status value becomes the code set's text, each item name becomes a code id, and the
        // quantity found relative to each name becomes that code's text.
        XMLResourceCodeSetCreator creator = new XMLResourceCodeSetCreator(res("form.xml"),
                "/*/*[local-name()='status']", "//*[local-name()='item']/*[local-name()='name']",
                "../*[local-name()='quantity']");
        StringWriter out = new StringWriter();
        creator.getCodeSet(doc.getRootType(), "items", null).transferTo(out);
        // "items" names the code set, and each text sits in an en element: Pen has 2, Book has 1.
        assertEquals("<codes><codeSet name=\"items\"><en>open</en><code id=\"Pen\"><en>2</en></code>"
                + "<code id=\"Book\"><en>1</en></code></codeSet></codes>", out.toString());
    }
}
