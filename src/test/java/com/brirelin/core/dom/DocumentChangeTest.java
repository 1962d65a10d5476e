/*
 * Checks the events a Document raises and its change log. DOM change, dirty and property listeners
 * must hear edits, added and removed list entries, serialize and variable mappings. Each of many
 * quick edits must show in the next serialize. History mode must log each edit with its old and
 * new value, either in full or only for listed fingerprint keys.
 */
package com.brirelin.core.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class DocumentChangeTest {

    @Test
    void listenersHearValueChangesAddedAndRemovedEntriesAndTheSave() throws Exception {
        Document dom = Forms.build();
        List<DOMChangeEvent> domEvents = new ArrayList<>();
        List<Boolean> dirtyEvents = new ArrayList<>();
        List<PropertyChangeEvent> valueEvents = new ArrayList<>();
        // Three kinds of listener are registered: DOM changes, the dirty state and property
        // changes on the controller.
        dom.addDOMChangeListener(domEvents::add);
        dom.addDirtyChangeListener(e -> dirtyEvents.add(e.hasChanged()));
        dom.getController().addPropertyChangeListener(valueEvents::add);
        assertFalse(dom.hasChanged());

        SimpleType name = (SimpleType) dom.getType("/f:order/f:customer/f:name");
        name.setValue("Bob");
        // The first edit makes the document dirty and fires the dirty event once.
        assertEquals(List.of(true), dirtyEvents);
        assertSame(name, valueEvents.get(0).getSource());
        assertEquals("Bob", valueEvents.get(0).getNewValue());

        // getParentList on one item gives the list that holds all items, where entries are added
        // and deleted.
        ListType items = dom.getType("/f:order/f:item").getParentList();
        Type added = items.addNewChild();
        items.delete(added);
        // Adding and then deleting the same entry still leaves the document changed.
        assertTrue(dom.hasChanged());
        assertTrue(domEvents.get(0).isAddingNode());
        assertSame(added, domEvents.get(0).getSource());
        assertTrue(domEvents.get(1).isRemovingNode());
        assertSame(added, domEvents.get(1).getSource());

        dom.serialize();
        // serialize clears the dirty state: the dirty listener hears false, and the last DOM event
        // comes from the document itself.
        assertFalse(dom.hasChanged());
        assertEquals(List.of(true, false), dirtyEvents);
        assertSame(dom, domEvents.get(domEvents.size() - 1).getSource());

        domEvents.clear();
        dom.addVarToTypeMapping("who", name);
        dom.removeVarToTypeMapping("who");
        assertEquals("typeVarChanged", domEvents.get(0).getChangeName());
        // Adding the mapping raises a typeVarChanged event with sub code 1, and removing it raises
        // a second event with sub code 2.
        assertEquals(List.of(1, 2), List.of(domEvents.get(0).getSubCode(), domEvents.get(1).getSubCode()));
    }

    @Test
    void everyQuickChangeShowsInTheNextSerialize() throws Exception {
        Document dom = Forms.build();
        SimpleType note = (SimpleType) dom.getType("/f:order/f:note");
        ListType items = dom.getType("/f:order/f:item").getParentList();
        // Forty rounds clear and refill the note and add an item; each serialize must show the
        // latest values, so no edit may be lost between two serializations.
        for (int i = 0; i < 40; i++) {
            note.setValue("");
            // An empty note is left out of the output entirely.
            assertFalse(dom.serialize().toString().contains("<f:note>"), "round " + i);
            note.setValue("n" + i);
            ((SimpleType) items.addNewChild().getChild("name")).setValue("x" + i);
            String xml = dom.serialize().toString();
            assertTrue(xml.contains("<f:note>n" + i + "</f:note>") && xml.contains("<f:name>x" + i + "</f:name>"), "round " + i);
        }
    }

    @Test
    void historyModeLogsEachEditWithOldAndNewValue() throws Exception {
        Document dom = Forms.build();
        // History mode with both flags true; the test then expects both value edits and status
        // changes in the log.
        dom.setHistoryMode(null, true, true, null);
        SimpleType name = (SimpleType) dom.getType("/f:order/f:customer/f:name");
        SimpleType status = (SimpleType) dom.getType("/f:order/f:status");

        name.setValue("Carl");
        name.setValue("Bob");
        status.setValue("closed");
        dom.setStatus(3);

        List log = dom.getController().getLoggedChanges();
        assertEquals(3, log.size());
        // Two edits of name give one entry, running from the first old value Alice to the last new
        // value Bob.
        assertEntry((LogEntry) log.get(0), name, "Alice", "Bob");
        assertEntry((LogEntry) log.get(1), status, "open", "closed");
        // setStatus is logged on the root type with a null old value, because no status was set
        // before, and "3" as the new value.
        assertEntry((LogEntry) log.get(2), dom.getRootType(), null, "3");

        // an edit back to the old value cancels the entry
        name.setValue("Alice");
        // After the edit back, the sources read status, root, name: name is no longer first but
        // last.
        assertEquals(List.of(status, dom.getRootType(), name), sources(dom.getController().getLoggedChanges()));
    }

    @Test
    void historyModeForMetaDataOnlyLogsTheListedFingerPrintKeys() throws Exception {
        Document dom = Forms.build();
        // Mode "info" with the second flag false and the key list OTHER: neither the name edit nor
        // setStatus is logged, since STATUS is not in the list.
        dom.setHistoryMode("info", true, false, new Vector(List.of("OTHER")));

        ((SimpleType) dom.getType("/f:order/f:customer/f:name")).setValue("Bob");
        dom.setStatus(1);
        assertTrue(dom.getController().getLoggedChanges().isEmpty());

        dom.setHistoryMode("info", true, false, null);
        dom.setStatus(2);
        // With no key list, setStatus is logged again. The old value "1" shows that the earlier,
        // unlogged status was still applied.
        assertEquals(1, dom.getController().getLoggedChanges().size());
        assertEntry((LogEntry) dom.getController().getLoggedChanges().get(0), dom.getRootType(), "1", "2");
    }

    /**
     * Compares an entry's source by identity and its old and new values with equals.
     */
    private static void assertEntry(LogEntry entry, Type source, String oldValue, String newValue) {
        assertSame(source, entry.getSource());
        assertEquals(oldValue, entry.getOldValue());
        assertEquals(newValue, entry.getNewValue());
    }

    /**
     * Maps log entries to their sources and keeps their order.
     */
    private static List<Type> sources(List entries) {
        List<Type> result = new ArrayList<>();
        for (Object entry : entries) {
            result.add(((LogEntry) entry).getSource());
        }
        return result;
    }
}
