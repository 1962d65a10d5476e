/*
 * Exercises the formula language on the order form from form.xsd and form.xml. Expressions run
 * through the document's math evaluator against the root type, or through FormulaExpression when
 * text is wanted. The tests cover arithmetic, node lookups, string, date and format functions,
 * variables, parser errors and live virtual values. A fresh document is built before each test, so
 * edits made in one test do not reach another.
 */
package com.brirelin.core.rule;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.jep.StringReplacerHelper;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Formulas evaluated on the test order form.
 */
class FormulaTest {

    private Document doc;

    @BeforeEach
    void build() throws Exception {
        doc = DOMBuilder.getInstance().build(null, getClass().getResource("/form.xsd"), getClass().getResource("/form.xml"),
                null, null);
    }

    private Object eval(String formula) throws FormulaException {
        // Evaluation starts at the root type, so relative paths such as "item[1]/price" resolve
        // under the order element.
        return doc.getController().getMathEvaluator().evaluateObject(doc.getRootType(), formula, false);
    }

    private String text(String formula) throws FormulaException {
        // FormulaExpression.evaluate yields text, which lets tests check string concatenation and
        // how a missing node is rendered.
        return new FormulaExpression(doc.getRootType(), formula).evaluate();
    }

    @Test
    void arithmeticComparisonAndLogicOnFieldValues() throws Exception {
        // Numeric and logical results come back as Double: comparisons and && or || give 1.0 or
        // 0.0. Adding a single-quoted literal to a double-quoted one concatenates them.
        assertEquals(7.0, eval("1+2*3"));
        assertEquals(3.0, eval("node(\"item[1]/quantity\") * node(\"item[1]/price\")"));
        assertEquals(1.0, eval("node(\"status\") == \"open\""));
        assertEquals(0.0, eval("node(\"status\") == \"open\" && node(\"item[2]/quantity\") > 1"));
        assertEquals(1.0, eval("hasEmptyContent(node(\"note\")) || 0"));
        assertEquals("ab", eval("'a' + \"b\""));
    }

    @Test
    void ifJudgesTheConditionAlikeOnBothPaths() throws Exception {
        // If treats any non-zero number, here 2, as true, and its condition may also be a string
        // comparison or a function result.
        assertEquals("a", eval("If(2, \"a\", \"b\")"));
        assertEquals("b", eval("If(0, \"a\", \"b\")"));
        assertEquals("y", eval("If(node(\"status\") == \"closed\", \"x\", \"y\")"));
        assertEquals("x", eval("If(startsWith(node(\"customer/name\"), \"Al\"), \"x\", \"y\")"));
    }

    @Test
    void stringFunctions() throws Exception {
        assertEquals(1.0, eval("startsWith(node(\"customer/name\"), \"Al\")"));
        assertEquals(0.0, eval("endsWith(node(\"customer/name\"), \"Al\")"));
        // stringLength returns the Integer 5 for "Alice", while startsWith and endsWith return
        // doubles, so the expected boxed types differ.
        assertEquals(5, eval("stringLength(node(\"customer/name\"))"));
        assertEquals("Alice (DE)", text("node(\"customer/name\") + \" (\" + node(\"customer/country\") + \")\""));
    }

    @Test
    void stringReplacerReplacesEachKeyOnce() {
        // Each call runs under a five-second preemptive timeout, so a replacement that did not
        // terminate fails instead of hanging. "-" becomes "--" exactly once, and an empty key
        // leaves "ab" as it is.
        assertEquals("a--b", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new StringReplacerHelper("a-b").replace("-", "--")));
        assertEquals("ab", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new StringReplacerHelper("ab").replace("", "x")));
    }

    @Test
    void formatUsesTheDocumentLocale() throws Exception {
        // The expected text uses the document's current locale, so the test holds whatever decimal
        // separator that locale uses. For example, "1234.50" rewritten to "0024.00" is what the
        // second item's price of 12 doubled to 24 must format to.
        String expected = new DecimalFormat("0000.00",
                new DecimalFormatSymbols(doc.getGlobalDefinition().getCurrentLocale())).format(1234.5);
        assertEquals(expected, eval("format(1234.5, '0000.00')"));
        assertEquals(expected.replace("1234", "0024").replace("50", "00"), eval("format(node(\"item[2]/price\") * 2, \"0000.00\")"));
    }

    @Test
    void dateFunctions() throws Exception {
        // Without arguments dateTools gives today in yyyy-MM-dd form. With two dates and the "-D"
        // spec it gives the difference in days as a Long, 23 here.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), eval("dateTools()"));
        assertEquals("2026-11-26", eval("dateTools(\"2026-12-24\", \"-1M2D\")"));
        assertEquals(23L, eval("dateTools(\"2026-12-24\", \"-D\", \"2026-12-01\")"));
    }

    @Test
    void captionsTypeNamesAndModelQueries() throws Exception {
        assertNotNull(eval("fullCaption(\"customer/name\")"));
        // fullCaption also accepts a second argument, here the numeric result of a nested
        // function.
        assertNotNull(eval("fullCaption(\"customer/name\", stringLength(\"abcdef\"))"));
        assertEquals(doc.getType("/order/customer/name").getSchemaType().getName(), eval("globalTypeName(\"customer/name\")"));
        assertEquals(Boolean.FALSE, eval("hasEmptyContent(node(\"customer/name\"))"));
        assertEquals(Boolean.FALSE, eval("isChoice(\"nothing/here\")"));
        // nodes returns an ArrayResult of the live list entries, so its second element is the same
        // Type as /order/item[2].
        Object items = eval("nodes(\"item\")");
        assertTrue(items instanceof ArrayResult);
        assertEquals(2, ((ArrayResult) items).size());
        assertSame(doc.getType("/order/item[2]"), ((ArrayResult) items).get(1));
        // A path that resolves to nothing is rendered as the text "NULL".
        assertEquals("NULL", text("node(\"nothing/here\")"));
    }

    @Test
    void functionsUseUpAllTheirArguments() throws Exception {
        // Surplus arguments are consumed by the function: stringLength with two arguments still
        // yields one number, 3, so the sum is 4. In the concatenations only the bare "x" remains.
        // A single-quoted literal may contain double quotes.
        assertEquals(4.0, eval("1 + stringLength(\"ab\", \"cde\")"));
        assertEquals("x", eval("\"x\" + fullCaption(\"customer\", node(\"nothing\"))"));
        assertEquals("x", eval("\"x\" + isChoice(\"payment\", node(\"nothing\"))"));
        assertEquals("x", eval("\"x\" + fingerPrintValue(\"a\", \"b\")"));
        assertEquals("say \"hi\"", eval("'say \"hi\"'"));
    }

    @Test
    void hasErrorsSeesABadValue() throws Exception {
        // The bound form starts without errors. A quantity of 500 lies beyond the QuantityType
        // range, which XMLSchemaTest shows accepts 100 and rejects 101, so hasErrors turns true.
        assertEquals(Boolean.FALSE, eval("hasErrors()"));
        ((SimpleType) doc.getType("/order/item[1]/quantity")).setValue("500", false);
        assertEquals(Boolean.TRUE, eval("hasErrors()"));
    }

    @Test
    void propertiesVariablesAndNLS() throws Exception {
        // An application property is visible through getProperty and also as a bare variable.
        // evaluateExternal replaces ${shop} with the property and $xpath{/order/@number} with
        // AB-1234, giving "Corner/t/AB-1234".
        doc.putApplicationProperty("shop", "Corner");
        assertEquals("Corner", eval("getProperty(\"shop\")"));
        assertEquals("Corner!", eval("shop + \"!\""));
        assertEquals("Corner/t/AB-1234", doc.getController().getMathEvaluator().evaluateExternal(doc.getRootType(),
                "${shop}/t/$xpath{/order/@number}"));
        // XUI_LANGUAGE equals the document language, and an unknown NLS key yields JEP's NULL
        // object rather than a string.
        assertEquals(doc.getLanguage(), eval("XUI_LANGUAGE"));
        Object nls = eval("getNLS(\"no.such.key\")");
        assertEquals(org.nfunk.jep.type.NULL._null, nls);
    }

    @Test
    void syntaxErrorsAndUnknownNamesGiveTheParserText() {
        // A parse failure, an unknown function and If with too few arguments each throw
        // FormulaException, and its message carries the parser's text.
        FormulaException syntax = assertThrows(FormulaException.class, () -> eval("1 +"));
        assertTrue(syntax.getMessage().contains("Unexpected"), syntax.getMessage());
        FormulaException unknown = assertThrows(FormulaException.class, () -> eval("noSuchFunction(1)"));
        assertTrue(unknown.getMessage().contains("noSuchFunction"), unknown.getMessage());
        FormulaException count = assertThrows(FormulaException.class, () -> eval("If(1, 2)"));
        assertTrue(count.getMessage().contains("If"), count.getMessage());
    }

    @Test
    void referencedNodesAreCollected() throws Exception {
        Type price = doc.getType("/order/item[1]/price");
        // evaluateReferencedNodes collects the Types a formula reads, here the first item's price.
        assertTrue(doc.getController().getMathEvaluator()
                .evaluateReferencedNodes(doc.getRootType(), "node(\"item[1]/price\") * 2", false).contains(price));
    }

    @Test
    void liveVirtualTypeFollowsTheField() throws Exception {
        Type item = doc.getType("/order/item[1]");
        // With quantity 2 and price 1.5 the virtual value is "3.0". After quantity becomes 4 it
        // reads "6.0", so the value is recomputed from the current fields. lookupFormula then
        // finds the formula by its owner and text.
        VirtualType virtual = new VirtualType(item);
        virtual.setFormulaExpression(new FormulaExpression(item, "node(\"quantity\") * node(\"price\")", false, true));
        assertEquals("3.0", virtual.getValue());
        ((SimpleType) doc.getType("/order/item[1]/quantity")).setValue("4", false);
        assertEquals("6.0", virtual.getValue());
        assertNotNull(doc.lookupFormula(item, "node(\"quantity\") * node(\"price\")"));
    }
}
