/*
 * Tests key and keyref validation on the shared order form from Forms.build. Each test edits typed
 * values through SimpleType.setValue, calls Document.validate, and reads the messages back from
 * the error controller. Validation is rerun after every edit because the assertions read the
 * errors of the last validate call.
 */
package com.brirelin.core.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirelin.core.type.SimpleType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class KeyKeyRefTest {

    @Test
    void validateReportsDuplicateKeysAndDanglingKeyRefsUntilTheyAreMended() throws Exception {
        Document dom = Forms.build();
        // Both fields are fetched once with prefixed XPaths and then edited in place, so each
        // later validate sees their new values through the same SimpleType objects.
        SimpleType secondId = (SimpleType) dom.getType("/f:order/f:item[2]/@id");
        SimpleType itemRef = (SimpleType) dom.getType("/f:order/f:delivery/f:itemRef");
        dom.validate();
        assertTrue(errors(dom).isEmpty(), errors(dom).toString());

        // Giving the second item the first item's id "i1" makes both ids collide, and "zz" matches
        // no id. That gives three errors: one Duplicate key for each colliding id path, and one
        // keyref error that quotes the value in parentheses.
        secondId.setValue("i1");
        itemRef.setValue("zz");
        dom.validate();
        List<String> errors = errors(dom);
        assertEquals(3, errors.size(), errors.toString());
        assertTrue(errors.stream().anyMatch(e -> e.contains("/order/item[1]/@id") && e.contains("Duplicate key")), errors.toString());
        assertTrue(errors.stream().anyMatch(e -> e.contains("/order/item[2]/@id") && e.contains("Duplicate key")), errors.toString());
        assertTrue(errors.stream().anyMatch(e -> e.contains("/order/delivery/itemRef") && e.contains("(zz)")), errors.toString());

        secondId.setValue("i2");
        itemRef.setValue("i2");
        dom.validate();
        assertTrue(errors(dom).isEmpty(), errors(dom).toString());
    }

    @Test
    void aKeyRefErrorGoesWhenItsDuplicatedKeyIsRestored() throws Exception {
        Document dom = Forms.build();
        SimpleType firstId = (SimpleType) dom.getType("/f:order/f:item[1]/@id");
        // Renaming the first id to "i2" duplicates the second item's id and also leaves the
        // itemRef value "i1" without a matching key. The assertion only needs some error on the
        // itemRef path, and restoring "i1" must clear every error.
        firstId.setValue("i2");
        dom.validate();
        assertTrue(errors(dom).stream().anyMatch(e -> e.contains("/order/delivery/itemRef")), errors(dom).toString());
        firstId.setValue("i1");
        dom.validate();
        assertTrue(errors(dom).isEmpty(), errors(dom).toString());
    }

    @Test
    void theKeyTypeOfAKeyRefIsTheFieldOfTheFirstSelectedNode() throws Exception {
        Document dom = Forms.build();
        SimpleType itemRef = (SimpleType) dom.getType("/f:order/f:delivery/f:itemRef");
        // assertSame requires that evaluatePossibleKeyType returns the very Type instance of the
        // first item's id field.
        assertSame(dom.getType("/f:order/f:item[1]/@id"), itemRef.evaluatePossibleKeyType());
    }

    private static List<String> errors(Document dom) {
        List<String> result = new ArrayList<>();
        // The controller returns a raw Collection, and each entry's toString is the text the
        // assertions search for paths and messages.
        for (Object error : (Collection) dom.getController().getErrorController().getAllErrors()) {
            result.add(error.toString());
        }
        return result;
    }
}
