/*
 * Checks DOMHelper's static helpers on form.xml and on small inline documents. It parses from a
 * URL, a string and a reader to equal results and reads namespaces and brirelin
 * processing-instruction values. It builds and reads schema locations, pretty-prints, and merges
 * an XSD with includes nested through folders into one document.
 */
package com.brirelin.core.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class DOMHelperTest {

    private static final String FORM_NS = "http://www.brirelin.com/test/form";
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    @Test
    void createsTheSameDocumentFromUrlStringAndReader() throws Exception {
        URL url = DOMHelperTest.class.getResource("/form.xml");
        String text = new String(url.openStream().readAllBytes(), "UTF-8");
        // The same text is parsed three ways, and each result must pass the same checks.
        Document[] docs = {DOMHelper.createDocument(url), DOMHelper.createDocument(text),
                           DOMHelper.createDocument(new StringReader(text))};
        for (Document doc : docs) {
            assertEquals("order", doc.getDocumentElement().getLocalName());
            assertEquals(FORM_NS, DOMHelper.getDefaultNameSpace(doc));
            assertEquals("http://www.w3.org/2001/XMLSchema-instance", DOMHelper.getNameSpaces(doc).get("xsi"));
            // Without a key the whole data of the PI is returned; with a key, only that key's
            // value.
            assertEquals("status=draft;author=tester", DOMHelper.getProcessingInstructionValue(doc, "brirelin"));
            assertEquals("tester", DOMHelper.getProcessingInstructionValue(doc, "brirelin", "author"));
        }
    }

    @Test
    void schemaLocationWithAndWithoutNamespace() throws Exception {
        // With a namespace the result is xsi:schemaLocation, holding the namespace and the URL
        // separated by a space.
        assertEquals("xsi:schemaLocation=\"" + FORM_NS + " file:/x/form.xsd\"",
                     DOMHelper.extractSchemaLocation(new URL("file:/x/form.xsd"), null, FORM_NS));
        Document doc = DOMHelper.createDocument("<a xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xsi:noNamespaceSchemaLocation=\"a.xsd\"/>");
        assertEquals("a.xsd", DOMHelper.getNoNameSpaceSchemaLocation(doc));
        // The document has only a no-namespace location, so the lookup with a namespace gives
        // null.
        assertNull(DOMHelper.getNameSpaceSchemaLocation(doc));
    }

    @Test
    void prettyPrintIndentsNestedElements() {
        String pretty = DOMHelper.prettyPrint("<a><b><c>x</c></b></a>", 65, true, 2);
        // In the expected text each nesting level is indented two spaces more, and the innermost
        // element stays on one line with its text.
        assertTrue(pretty.contains("\n  <b>\n    <c>x</c>\n  </b>"), pretty);
    }

    /**
     * The including schema has the XMLSchema namespace as default namespace (no prefix), the
     * included ones use the prefix "xs".
     */
    @Test
    void mergesAnXsdWithItsNestedIncludes(@TempDir Path dir) throws Exception {
        // main.xsd includes part.xsd, which includes sub/deep.xsd by a path relative to its own
        // folder, giving a chain two levels deep.
        Files.writeString(dir.resolve("main.xsd"), "<schema xmlns=\"" + XSD_NS + "\">"
                + "<include schemaLocation=\"part.xsd\"/><element name=\"main\" type=\"string\"/></schema>");
        Files.writeString(dir.resolve("part.xsd"), "<xs:schema xmlns:xs=\"" + XSD_NS + "\">"
                + "<xs:include schemaLocation=\"sub/deep.xsd\"/><xs:element name=\"part\" type=\"xs:string\"/></xs:schema>");
        Files.createDirectory(dir.resolve("sub"));
        Files.writeString(dir.resolve("sub/deep.xsd"), "<xs:schema xmlns:xs=\"" + XSD_NS + "\">"
                + "<xs:element name=\"deep\" type=\"xs:string\"/></xs:schema>");
        URL main = dir.resolve("main.xsd").toUri().toURL();
        Document base = DOMHelper.createDocument(main);

        // The merge works on base in place; the declarations of the included files are added to
        // it.
        DOMHelper.mergeSchemaWithIncludedSchemas(main, base, true, null);

        NodeList elements = base.getDocumentElement().getElementsByTagNameNS(XSD_NS, "element");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < elements.getLength(); i++) {
            names.append(((org.w3c.dom.Element) elements.item(i)).getAttribute("name")).append(' ');
        }
        // The order main, part, deep shows the including schema's own elements first, then those
        // of each included schema in nesting order.
        assertEquals("main part deep ", names.toString());
        // No include element is left after the merge, nested ones included.
        assertEquals(0, base.getDocumentElement().getElementsByTagNameNS(XSD_NS, "include").getLength());
    }
}
