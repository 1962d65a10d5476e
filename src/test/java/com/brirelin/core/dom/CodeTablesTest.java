/*
 * Checks the code tables that the form schema takes from form.codes. It covers the texts of an
 * enumerated field in the document's language, with its keys, label, param, help and selectable
 * entries. It also covers how an unknown code is marked and how a code set read later replaces one
 * of the same name. Each test builds its own document with Forms.build or Forms.buildWithXUI.
 */
package com.brirelin.core.dom;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirelin.core.type.SimpleType;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/**
 * The code sets of form.xsd are in form.codes next to it.
 */
class CodeTablesTest {

    @Test
    void anEnumeratedFieldTakesItsTextsFromTheCodesFileInTheDocumentsLanguage() throws Exception {
        // form.xui gives the country the code set "countries" of form.codes
        Document dom = Forms.buildWithXUI();
        SimpleType country = (SimpleType) dom.getType("/f:order/f:customer/f:country");
        assertEquals("Germany", country.getDisplayValue());
        // After the switch to "de", the same field gives its German text, so the display value
        // follows the language set at the time of the call.
        dom.setLanguage("de");
        assertEquals("Deutschland", country.getDisplayValue());
        assertEquals("Frankreich", country.getStyle().translateToCodeSetValue(country, "FR"));

        CodeTables tables = dom.getSchema().getCodeTables();
        // The keys of "countries" come in the order DE, FR, US.
        assertArrayEquals(new String[] {"DE", "FR", "US"}, tables.getCodeItemKeys(country, "countries"));
        assertEquals("Land", tables.getCodeSetLabel("countries", "de"));
        assertEquals("EU", country.getCodeSetParam());
        assertEquals("Federal Republic of Germany", country.getCodeSetHelp());
        // Of the offered codes US, XX and DE, only US and DE come back with German texts: the
        // unknown XX is dropped and the order of the request is kept.
        assertArrayEquals(new String[][] {{"US", "Vereinigte Staaten"}, {"DE", "Deutschland"}},
                          tables.getCodeSetEntry(true, country, "countries", "de").getSelectableEntries(new String[] {"US", "XX", "DE"}));
    }

    @Test
    void anUnknownCodeIsMarkedInvalid() throws Exception {
        Document dom = Forms.buildWithXUI();
        SimpleType country = (SimpleType) dom.getType("/f:order/f:customer/f:country");
        CodeTables tables = dom.getSchema().getCodeTables();

        // XX is not a code of "countries", so the display value in "en" and the German text are
        // both marked invalid, while US is not. The message argument shows the display value when
        // the check fails.
        country.setValue("XX");
        assertTrue(CodeTables.isValueInvalid(country.getDisplayValue(), "en"), country.getDisplayValue());
        assertTrue(CodeTables.isValueInvalid(tables.getText(country, "countries", "XX", "de"), "de"));
        assertFalse(CodeTables.isValueInvalid(tables.getText(country, "countries", "US", "de"), "de"));
        // a set that is not known cannot tell
        assertEquals("XX", tables.getText(country, "unknown", "XX", "de"));
    }

    @Test
    void codeSetsReadLaterReplaceThoseOfTheSameName() throws Exception {
        Document dom = Forms.build();
        SimpleType status = (SimpleType) dom.getType("/f:order/f:status");
        CodeTables tables = new CodeTables(dom.getSchema());

        // initialize2 reads a codes document for the set "status" from the reader and returns its
        // items as id and text pairs, here with the English text.
        String[][] items = tables.initialize2(status, "status", new StringReader(
                "<codes><codeSet name=\"status\"><code id=\"open\"><en>Still open</en></code></codeSet></codes>"));

        assertArrayEquals(new String[][] {{"open", "Still open"}}, items);
        // The replacing set has no label element, so no label is left for "en".
        assertNull(tables.getCodeSetLabel("status", "en"));
        tables.setLanguage("de");
        // After the switch to "de", toXML still holds the countries set from form.codes with its
        // German label and param, so reading "status" replaced only that one set.
        assertTrue(tables.toXML().contains("<codeSet name=\"countries\"><de>Land</de><code id=\"DE\" param=\"EU\"><de>Deutschland</de></code>"), tables.toXML());
    }
}
