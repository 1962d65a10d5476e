/*
 * Stores a form's XSD and XML under resources/M1/F1/ through a JdbcConnectionManager and attaches
 * that manager to the DBClassLoader of mandant M1. It then checks that ResourceInfo serves those
 * files as DBDOMInput objects and that DOMBuilder builds a document from them. The M1 loader is
 * released after each test so the next one starts without the stored manager. A second test checks
 * that the base path of a form names its mandant.
 */
package com.brirelin.core.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirelin.core.dom.DBDOMInput;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.io.classloader.DBClassLoader;
import com.brirelin.core.util.sql.JdbcConnectionManager;

import java.io.InputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.ls.LSInput;

/** ResourceInfo's inputs of a form whose files are stored in the database. */
class DBDOMInputTest {

    @AfterEach
    void release() {
        DBClassLoader.release("M1");
    }

    /**
     * getResourceAsStream gives null for a missing classpath resource, so readAllBytes would then
     * throw a NullPointerException.
     */
    private static byte[] resource(String name) throws Exception {
        try (InputStream in = DBDOMInputTest.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    void xsdAndXmlStoredInTheDatabaseBuildADocument() throws Exception {
        JdbcConnectionManager conMan = new JdbcConnectionManager("dbdominput");
        conMan.storeResource("resources/M1/F1/form.xsd", resource("form.xsd"));
        conMan.storeResource("resources/M1/F1/form.xml", resource("form.xml"));
        // The ResourceInfo below names mandant M1, so it looks up the rows stored through this
        // manager.
        DBClassLoader.getInstance("M1").setConnectionManager(conMan);

        // Only file names are given; the system id checked below shows them resolved under
        // resources/M1/F1/.
        ResourceInfo info = new ResourceInfo(null, "F1", null, null, "form.xsd", "form.xml", null, null, null);
        info.setResourceMandant("M1");
        info.setResourceMandantID("1");
        LSInput xsd = info.getXsdInput();
        assertTrue(xsd instanceof DBDOMInput);
        assertEquals("resources/M1/F1/form.xsd", xsd.getSystemId());
        assertEquals(new String(resource("form.xsd"), "UTF-8"), info.getXSDData());
        // getXSDData has already read this input, so passing here shows that every read fetches
        // the data again.
        assertTrue(ResourceInfo.inputExist(xsd)); // each read gets the data anew

        // The document is built from the stored XSD and XML with "order" as the root element name.
        Document doc = DOMBuilder.getInstance().build(null, xsd, info.getXmlInput(), null, "order", null);
        assertNotNull(doc);
        assertEquals("Alice", ((SimpleType) doc.getType("/order/customer/name")).getValue());
        String xml = doc.serialize().toString();
        // The serialized form carries the f: prefix and the price in the text form expected here,
        // 12.00.
        assertTrue(xml.contains("<f:price>12.00</f:price>"), xml);

        // a resource the table does not hold has no data
        assertFalse(ResourceInfo.inputExist(ResourceInfo.getDBDOMInput("resources/M1/F1/none.xsd", null, "1", "M1", null, null, null)));
    }

    @Test
    void theBasePathOfAFormBuiltFromInputsNamesItsMandant() {
        ResourceInfo info = new ResourceInfo(null, "F1", null, null, null, null, null, null, null, false);
        info.setResourceMandant("M1");
        // The base path is "resources/", the mandant, the form id and a closing slash.
        assertEquals("resources/M1/F1/", info.getBasePath());
    }
}
