/*
 * Checks DoubleKeyHashtable through its unsynced implementation. It covers values stored under a
 * primary and a secondary key, lookups that need both keys, removal by the pair or by one key
 * alone, and the entry view with removal through its iterator. It also checks that a clone has its
 * own chains and that an iterator fails fast after the table changes.
 */
package com.brirelin.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DoubleKeyHashtableTest {

    @Test
    void putGetRemoveByTwoKeys() {
        DoubleKeyHashtable table = new DoubleKeyHashtableUnsynced();
        // i % 4 spreads the 40 entries over primary keys k0 to k3, ten each, while every secondary
        // key s0 to s39 is unique.
        for (int i = 0; i < 40; i++) { // past several rehashes
            table.put("k" + (i % 4), "s" + i, "v" + i);
        }
        assertEquals(40, table.size());
        assertEquals("v13", table.get("k1", "s13"));
        assertNull(table.get("k2", "s13"), "both keys must match");
        // Putting to an existing pair returns the old value and replaces it, so the size stays 40.
        assertEquals("v13", table.put("k1", "s13", "new"));
        assertEquals(40, table.size());

        assertEquals("new", table.remove("k1", "s13"));
        assertNull(table.remove("k1", "s13"));
        // k2 holds the entries for i = 2, 6, …, 38, which is ten.
        assertEquals(10, table.getPrimary("k2").size());
        // s14 occurs once, so one entry goes; with s13 removed before, 40 - 2 = 38 remain.
        assertEquals(1, table.removeSecondary("s14"));
        assertEquals(38, table.size());

        // the entry view yields Entry objects (KeyKeyRefManager) and removes through its iterator
        Set<Object> values = new HashSet<>();
        for (Iterator<?> it = table.entrySet().iterator(); it.hasNext();) {
            DoubleKeyHashtable.Entry e = (DoubleKeyHashtable.Entry) it.next();
            values.add(e.getValue());
            if (e.getKey().equals("k0")) {
                it.remove();
            }
        }
        assertEquals(38, values.size());
        // k0 held ten entries (i = 0, 4, …, 36), none removed before, so 38 - 10 = 28 are left.
        assertEquals(28, table.size());
        assertTrue(table.getPrimary("k0").isEmpty());

        table.clear();
        assertEquals(0, table.size());
    }

    @Test
    void subclassViewsAndFailFast() {
        DoubleKeyHashtableUnsynced table = new DoubleKeyHashtableUnsynced();
        table.put("a", "x", "1");
        table.put("a", "y", "2");
        table.put("b", "x", "3");
        // removePrimary returns how many entries it dropped: the two stored under a.
        assertEquals(2, table.removePrimary("a"));
        table.put("a", "z", "4");
        // With a's entries gone, only the value of b/x is left under secondary key x.
        List<?> secondary = table.getSecondary("x");
        assertEquals(List.of("3"), secondary);
        assertEquals(List.of("z"), table.secondaryKeys("a"));
        assertEquals(2, table.values().size());
        DoubleKeyHashtableUnsynced copy = (DoubleKeyHashtableUnsynced) table.clone();
        copy.remove("a", "z");
        // Removing from the copy must leave the original's entry in place.
        assertEquals("4", table.get("a", "z"), "the clone has its own chains");

        Iterator<?> it = table.entrySet().iterator();
        it.next();
        // Adding an entry after the iterator was made makes its next call throw.
        table.put("c", "c", "5");
        assertThrows(ConcurrentModificationException.class, it::next);
    }
}
