/*
 * Runs DOMBuilder end to end on the form test resources. An explicit build binds the data, keeps
 * the fingerprint and applies the XUI with its included file. buildImplicit finds the schema and
 * the XUI from the data alone. Missing or broken inputs give a DocumentCreationException. A
 * document saved as a plain file and as a zip builds again into an equal one, and schema, data and
 * XUI given as strings build with a folder as base URL.
 */
package com.brirelin.core.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.TextTools;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DOMBuilderTest {

    @Test
    void buildBindsTheDataKeepsTheFingerPrintAndAppliesTheXUI() throws Exception {
        Document dom = Forms.buildWithXUI();

        assertEquals("order", dom.getRootType().getName());
        assertEquals("Alice", ((SimpleType) dom.getType("/f:order/f:customer/f:name")).getValue());
        // An attribute value is reached with the @ step, here the order number.
        assertEquals("AB-1234", ((SimpleType) dom.getType("/f:order/@number")).getValue());
        // Each repeated item element gives its own type, so the path matches two.
        assertEquals(2, dom.getTypes("/f:order/f:item").size());
        // The fingerprint reads the brirelin processing instruction of form.xml as key and value
        // pairs, so "status" gives "draft".
        assertEquals("draft", dom.getFingerPrint().getProcessingInstruction("status"));
        assertEquals(Forms.url("form.xsd"), dom.getFingerPrint().getXSDURL());
        assertEquals(Forms.url("form.xui"), dom.getFingerPrint().getXUIURL());
        assertTrue(dom.hasXUI());
        assertFalse(dom.getType("/f:order/f:customer/f:email").getStyle().isVisible());
        // from the included form_inc.xui
        assertFalse(dom.getType("/f:order/f:payment/f:invoice").getStyle().isEditable());

        // Status 2 is written into the processing instruction as STATUS=2, after the status and
        // author keys it already had.
        dom.setStatus(2);
        assertTrue(dom.serialize().toString().contains("<?brirelin status=draft;author=tester;STATUS=2?>"));
    }

    @Test
    void buildImplicitFindsTheSchemaAndTheXUIFromTheData(@TempDir Path dir) throws Exception {
        // The data is rewritten so that its only hints are a brirelin PI naming the XUI and an
        // xsi:noNamespaceSchemaLocation attribute put before number. The xsi prefix is already
        // declared in form.xml.
        String xml = new String(Forms.url("form.xml").openStream().readAllBytes(), "UTF-8")
                .replace("<?brirelin status=draft;author=tester?>", "<?brirelin xui=" + Forms.url("form.xui") + "?>")
                .replace("number=", "xsi:noNamespaceSchemaLocation=\"" + Forms.url("form.xsd") + "\" number=");
        Path file = dir.resolve("implicit.xml");
        Files.writeString(file, xml);

        // The file lies in a temp folder, so the schema and the XUI can be found only through the
        // absolute URLs written into it.
        Document dom = DOMBuilder.getInstance().buildImplicit(file.toUri().toURL());

        assertEquals("Book", ((SimpleType) dom.getType("/f:order/f:item[2]/f:name")).getValue());
        assertEquals(Forms.url("form.xsd"), dom.getFingerPrint().getXSDURL());
        assertTrue(dom.hasXUI());
        // the header holds the XML declaration and the brirelin PI only
        String saved = dom.serialize().toString();
        // Splitting at "<?" gives one part more than there are headers. Three parts mean two
        // headers: the XML declaration and the brirelin PI.
        assertEquals(2, saved.split("<\\?").length - 1, saved);
        assertTrue(saved.contains("<?brirelin xui=" + Forms.url("form.xui") + "?>"), saved);
    }

    @Test
    void missingOrBrokenFilesGiveADocumentCreationException(@TempDir Path dir) throws Exception {
        URL missing = dir.resolve("missing.xml").toUri().toURL();
        // This URL points to a file that is never written.
        assertThrows(DocumentCreationException.class, () -> DOMBuilder.getInstance().buildImplicit(missing));
        // the data names no schema
        assertThrows(DocumentCreationException.class, () -> DOMBuilder.getInstance().buildImplicit(Forms.url("form.xml")));
        Path broken = dir.resolve("broken.xsd");
        // The schema text stops inside an attribute, so it cannot be parsed.
        Files.writeString(broken, "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=");
        assertThrows(DocumentCreationException.class, () -> DOMBuilder.getInstance()
                .build(null, broken.toUri().toURL(), Forms.url("form.xml"), null, "order"));
        // data that cannot be read or parsed is no empty form
        assertThrows(DocumentCreationException.class, () -> DOMBuilder.getInstance()
                .build(null, Forms.url("form.xsd"), missing, null, "order"));
    }

    @Test
    void savedFilesBuildAgainIntoAnEqualDocument(@TempDir Path dir) throws Exception {
        Document dom = Forms.build();
        ((SimpleType) dom.getType("/f:order/f:customer/f:name")).setValue("Bob");
        // The serialized text is kept as the reference for both the rebuilt file and the zip.
        String xml = dom.serialize().toString();
        File file = dir.resolve("saved.xml").toFile();
        File zip = dir.resolve("saved.zip").toFile();

        dom.saveAs(file);
        dom.saveAsZip(zip);

        Document again = DOMBuilder.getInstance().build(null, Forms.url("form.xsd"), file.toURI().toURL(), null, "order");
        // Both texts are parsed and compared with isEqualNode, not as strings; the message shows
        // the rebuilt text.
        assertTrue(Forms.parse(xml).isEqualNode(Forms.parse(again.serialize())), again.serialize().toString());
        assertTrue(xml.contains("<f:name>Bob</f:name>"));
        // The zip file holds the serialized text zipped and Base64 encoded, and decodeBase64Ziped
        // turns it back into the same string.
        assertEquals(xml, new String(TextTools.decodeBase64Ziped(Files.readString(zip.toPath()))));
    }

    @Test
    void anXUIStringAppliesWithAFolderAsBaseURL(@TempDir Path dir) throws Exception {
        // A minimal XUI with versionNo 2.77 hides the email field; its xpath uses plain names with
        // no prefix.
        String xui = "<XUI xmlns=\"http://www.brirelin.com/xui\" versionNo=\"2.77\"><component xpath=\"/order/customer/email\">"
                + "<style><mode visible=\"false\"/></style></component></XUI>";
        // The schema and the data are passed as text, so the temp folder given as base URL is the
        // only location the build gets.
        Document dom = DOMBuilder.getInstance().build(dir.toUri().toURL(), Files.readString(Path.of(Forms.url("form.xsd").toURI())),
                Files.readString(Path.of(Forms.url("form.xml").toURI())), xui, "order", null);
        assertEquals("Alice", ((SimpleType) dom.getType("/f:order/f:customer/f:name")).getValue());
        assertFalse(dom.getType("/f:order/f:customer/f:email").getStyle().isVisible());
    }
}
