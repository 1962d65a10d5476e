/*
 * Builds the order form with rules.xui before each test and checks what its rules do: change
 * actions, conditional messages, load and save rules, style and serialization switches, global
 * rules, formula cells and the ordering of rules by priority. Each edit is made with setValue(...,
 * false), and its effect is asserted right after, so the rules have already run when setValue
 * returns.
 */
package com.brirelin.core.rule;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.ConditionalError;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.BehaviourDefinition;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.TableCell;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Rules of rules.xui, registered by Document.initUISpecification, on the test order form.
 */
class RuleTest {

    private Document doc;

    @BeforeEach
    void build() throws Exception {
        doc = DOMBuilder.getInstance().build(null, getClass().getResource("/form.xsd"), getClass().getResource("/form.xml"),
                getClass().getResource("/rules.xui"), null);
    }

    private SimpleType field(String xpath) {
        return (SimpleType) doc.getType(xpath);
    }

    @Test
    void changeRuleRunsTheActionOrTheInverseAction() {
        // The status change rule rewrites the customer e-mail in both branches, and each status
        // value leads to its own address.
        field("/order/status").setValue("closed", false);
        assertEquals("closed@example.com", field("/order/customer/email").getValue());
        field("/order/status").setValue("shipped", false);
        assertEquals("shipped@example.com", field("/order/customer/email").getValue());
    }

    @Test
    void conditionMessageRaisesAConditionalErrorUntilItHolds() {
        // A quantity of 60 breaks the item's condition, so a ConditionalError with message "Large
        // quantity" and classification warning is attached to the item, not to the quantity field.
        // Going back to 5 removes it, and the error list may then be null.
        field("/order/item[1]/quantity").setValue("60", false);
        List errors = doc.getController().getErrorController().getErrorsForType(doc.getType("/order/item[1]"));
        ConditionalError error = (ConditionalError) errors.stream().filter(e -> e instanceof ConditionalError).findFirst().orElse(null);
        assertNotNull(error, "errors: " + errors);
        assertEquals("Large quantity", error.getMessage());
        assertEquals("warning", error.getClassification());
        field("/order/item[1]/quantity").setValue("5", false);
        errors = doc.getController().getErrorController().getErrorsForType(doc.getType("/order/item[1]"));
        assertTrue(errors == null || errors.stream().noneMatch(e -> e instanceof ConditionalError), "errors: " + errors);
    }

    @Test
    void loadAndSaveRulesFire() {
        // "Loaded" is already in place right after building, and itemRef holds "i2" once validate
        // has run.
        assertEquals("Loaded", field("/order/item[2]/name").getValue());
        doc.validate();
        assertEquals("i2", field("/order/delivery/itemRef").getValue());
    }

    @Test
    void ruleFormulasChangeVisibilityStyleSerializationAndValues() {
        // Changing the country to US drives several rule formulas at once. Delivery becomes
        // invisible, its CSS and table layout styles gain prefixes, its date stops being
        // serializable, and status turns to shipped.
        field("/order/customer/country").setValue("US", false);
        Type delivery = doc.getType("/order/delivery");
        assertFalse(delivery.getStyle().isVisibleAtRuntime());
        assertTrue(delivery.getStyle().getCSSStyle().startsWith("color:red;"), delivery.getStyle().getCSSStyle());
        assertTrue(delivery.getStyle().getTableLayoutStyle().startsWith("margin:0;"), delivery.getStyle().getTableLayoutStyle());
        assertFalse(doc.getType("/order/delivery/date").isSerializable());
        assertEquals("shipped", field("/order/status").getValue());
    }

    @Test
    void globalRuleIsFoundByIdAndRuns() {
        // A global rule is looked up by id and applied explicitly on the root, and the closing
        // rule is reachable through the controller.
        Rule rule = doc.getGlobalRule("rename");
        assertNotNull(rule);
        rule.apply(doc.getRootType(), null);
        assertEquals("Global", field("/order/customer/name").getValue());
        assertNotNull(doc.getController().getRule("closing"));
    }

    @Test
    void ruleReferencedByAComponentRunsOnIt() {
        // Changing the name fires the rule referenced by the component, which writes "mailed" into
        // note.
        field("/order/customer/name").setValue("Bob", false);
        assertEquals("mailed", field("/order/note").getValue());
    }

    @Test
    void formulaCellFollowsTheReferencedField() {
        // The first cell of the delivery layout has a formula label that shows the day after the
        // delivery date, and it follows the field across a month end.
        FormLayoutInfo layout = (FormLayoutInfo) doc.getType("/order/delivery").getStyle().getLayoutManager();
        TableCell cell = (TableCell) layout.getCells().get(0);
        assertEquals("2026-12-25", cell.getLabel());
        field("/order/delivery/date").setValue("2027-01-31", false);
        assertEquals("2027-02-01", cell.getLabel());
    }

    @Test
    void equalPrioritiesDoNotReplaceEachOther() {
        // Rules of equal priority must not compare as equal, or the TreeMap would keep only one of
        // them. The expected order puts first before second, although second was inserted first,
        // and puts the rule lowered to priority -1 last.
        java.util.TreeMap rules = new java.util.TreeMap(new RulePrioritySorter(false));
        Rule low = new RuleImpl("a", 2L, doc.getRootType(), null, null, true, false, false);
        Rule first = new RuleImpl("b", 2L, doc.getRootType(), null, null, true, false, false);
        Rule second = new RuleImpl("c", 2L, doc.getRootType(), null, null, true, false, false);
        low.setPriority(-1);
        rules.put(second, second);
        rules.put(first, first);
        rules.put(low, low);
        assertEquals(List.of(first, second, low), List.copyOf(rules.values()));
    }

    @Test
    void behaviourDefinitionMainPrintsEventFilterResults() {
        // BehaviourDefinition.main prints to System.out, so its output is captured in a buffer and
        // the original stream is restored in finally even if main throws. Carriage returns are
        // stripped so the expected text matches on any line separator.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            BehaviourDefinition.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("16777216\n16777344\n16777216\n268435456\n 0x10000000;// 268435456\n",
                buffer.toString().replace("\r", ""));
    }
}
