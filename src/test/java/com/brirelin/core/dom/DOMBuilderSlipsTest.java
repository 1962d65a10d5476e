/*
 * Covers build paths off the usual route. An XUI is given only as string data, with no system id,
 * while the XUI cache is on. An XUI with a higher versionNo is refused. The DOMHelper helpers pick
 * values out of a list of fields by name.
 */
package com.brirelin.core.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinProperties;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Faults on the paths of the build and of the DOMHelper helpers.
 */
class DOMBuilderSlipsTest {

    /**
     * Reads a whole test resource as UTF-8 text.
     */
    private static String read(String name) throws Exception {
        return new String(Forms.url(name).openStream().readAllBytes(), "UTF-8");
    }

    @Test
    void anXUIInputWithoutSystemIdIsAppliedWithTheXUICacheOn() throws Exception {
        BrireLinProperties properties = BrireLinProperties.getInstance();
        // The XUI cache is a shared property, so its old value is kept and put back in the finally
        // block; without that, later tests would run with the cache on.
        boolean wasCached = properties.isUsingXUICache();
        properties.setUsingXUICache(true);
        try {
            BrireLinLSInput xui = new BrireLinLSInput();
            xui.setStringData(read("form.xui"));
            // The schema and the data come as inputs with only a system id, while the XUI has
            // string data and no system id.
            Document dom = DOMBuilder.getInstance().build(null, new BrireLinLSInput(null, Forms.url("form.xsd").toString(), null),
                    new BrireLinLSInput(null, Forms.url("form.xml").toString(), null), xui, "order", null);
            assertEquals("Alice", ((SimpleType) dom.getType("/f:order/f:customer/f:name")).getValue());
            assertFalse(dom.getType("/f:order/f:customer/f:email").getStyle().isVisible());
        } finally {
            properties.setUsingXUICache(wasCached);
        }
    }

    @Test
    void anXUIOfANewerVersionIsRefused() throws Exception {
        org.w3c.dom.Document xui = DOMHelper.createDocument("<XUI xmlns=\"http://www.brirelin.com/xui\" versionNo=\"3.1\"/>");
        FingerPrint fingerPrint = new FingerPrint(null, xui, DOMBuilder.getInstance().getXuiXsdURL(), Forms.url("form.xui"));
        // Checked against the XUI schema URL, versionNo 3.1 throws. The second FingerPrint, built
        // from form.xui with no schema URL, passes without throwing.
        assertThrows(DocumentCreationException.class, fingerPrint::checkVersionNo);
        new FingerPrint(null, DOMHelper.createDocument(Forms.url("form.xui")), null, Forms.url("form.xui")).checkVersionNo();
    }

    @Test
    void valuesAreSelectedByNameFromTheFirstNameOn() throws Exception {
        Document dom = Forms.build();
        List fields = ((com.brirelin.core.type.CompositeType) dom.getType("/f:order/f:customer")).getComposites();

        // The values come in the order of the names asked for: name, then country.
        assertEquals(List.of("Alice", "DE"), DOMHelper.valueToList(fields, new String[] {"name", "country"}));
        assertEquals(List.of("Alice"), DOMHelper.toValueList(fields.subList(0, 1), new String[] {"name"}));
        // Asking only for email still puts its value at index 1 of the returned array.
        assertEquals("alice@example.com", DOMHelper.valueToArray(fields, new String[] {"email"})[1]);
        // The lookups leave the field's own value unchanged.
        assertEquals("Alice", ((SimpleType) fields.get(0)).getValue());
    }
}
