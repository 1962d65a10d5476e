/*
 * Tests BrireLinUndoManager on a document built anew for each test from form.xsd, form.xml and a
 * XUI, so the history starts empty. Edits made through the model are recorded by the manager:
 * value sets, added, swapped and deleted entries, and choice changes. The sort and serialization
 * tests record their step with an explicit add call instead. Each test makes an edit, then checks
 * that undo and redo move the model back and forth. The history test writes the steps to XML,
 * reads them into a second manager on the same document, and steps back through them by index.
 */
package com.brirelin.core.util.undo;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Undo and redo of the model's edits through the document's undo manager, on form.xml.
 */
class UndoTest {

    Document doc;
    BrireLinUndoManager um;
    ListType items;

    @BeforeEach
    void load() throws Exception {
        // the XUI labels the entries by their name, which the list sorts by
        doc = DOMBuilder.getInstance().build(null, UndoTest.class.getResource("/form.xsd"),
            UndoTest.class.getResource("/form.xml"), UndoTest.class.getResource("/item_list_views.xui"), null);
        um = doc.getUndoManager();
        // items is the list that holds item[1], so its entries are the item elements, loaded in
        // the order "Pen", "Book".
        items = type("item[1]").getParentList();
    }

    Type type(String xpath) {
        return TypePathExecuter.getInstance().getTypeForXPath(doc.getRootType(), xpath);
    }

    String value(String xpath) {
        // The cast assumes the path ends at a leaf value.
        return ((SimpleType) type(xpath)).getValue();
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            // Each entry's name child is read directly, giving the list's current order.
            names.add(((SimpleType) ((Type) item).getDirectChild("name")).getValue());
        }
        return names;
    }

    @Test
    void valueChange() {
        ((SimpleType) type("item[1]/name")).setValue("Ink");
        // One undo brings the name back to the loaded "Pen".
        um.undo();
        assertEquals("Pen", value("item[1]/name"));
        um.redo();
        assertEquals("Ink", value("item[1]/name"));
    }

    @Test
    void addedEntry() {
        // The list starts with two entries, so the new child makes three.
        items.addNewChild();
        assertEquals(3, items.size());
        um.undo();
        assertEquals(List.of("Pen", "Book"), names());
        um.redo();
        assertEquals(3, items.size());
    }

    @Test
    void movedEntry() {
        items.swap(0, 1);
        assertEquals(List.of("Book", "Pen"), names());
        um.undo();
        assertEquals(List.of("Pen", "Book"), names());
        um.redo();
        assertEquals(List.of("Book", "Pen"), names());
    }

    @Test
    void sortedList() {
        // the list sorts itself; the front end records the sort
        ((AbstractListType) items).sort(1);
        // Undo reverses this recorded step and restores "Pen", "Book"; redo sorts again.
        um.addListSortEvent(null, items, 1, -1, "sort");
        assertEquals(List.of("Book", "Pen"), names());
        um.undo();
        assertEquals(List.of("Pen", "Book"), names());
        um.redo();
        assertEquals(List.of("Book", "Pen"), names());
    }

    @Test
    void serializationChange() {
        // the front end switches the optional delivery off and records it
        Type delivery = type("delivery");
        delivery.setSerializable(false);
        // Undo brings back true and redo brings back false, matching the two flags passed here.
        um.addChangeSerializationUndoableEditEvent(null, delivery, false, true);
        um.undo();
        assertTrue(delivery.isSerializable());
        um.redo();
        assertFalse(delivery.isSerializable());
    }

    @Test
    void deletedEntryComesBackWithItsContent() throws Exception {
        // Deletes "Book", the second entry; undo must restore its children and attribute (quantity
        // "1", id "i2"), not only its name.
        items.delete((Type) items.get(1));
        assertEquals(List.of("Pen"), names());
        um.undo();
        assertEquals(List.of("Pen", "Book"), names());
        assertEquals("1", value("item[2]/quantity"));
        assertEquals("i2", value("item[2]/@id"));
        um.redo();
        assertEquals(List.of("Pen"), names());
    }

    @Test
    void historyIsWrittenAndReadBack() throws Exception {
        ((SimpleType) type("note")).setValue("a < b & c");
        items.swap(0, 1);
        // After the swap the order is "Book", "Pen", so index 0 removes "Book".
        items.delete((Type) items.get(0));
        CompositeType payment = (CompositeType) type("payment");
        // Switching the choice from invoice to card puts both alternatives in the XML as paths.
        payment.setChoosenType(payment.createChoiceType("card"));
        String xml = um.serializeUndoManager();
        // The whole XML is passed as the failure message.
        assertTrue(xml.contains("<oldValue>/order/payment/invoice</oldValue><newValue>/order/payment/card</newValue>"), xml);

        // A second manager on the same document parses the XML into steps that act on that
        // document's types.
        BrireLinUndoManager read = new BrireLinUndoManager(doc);
        read.createFromSerialize(DOMHelper.createDocument(xml));
        // read back, the steps have the manager as their source
        assertEquals(xml, read.serializeUndoManager().replace("<sourceType>" + BrireLinUndoManager.class.getName() + "</sourceType>", ""));
        // Comparing class names checks that each step comes back as the same kind of edit, in the
        // same order.
        assertEquals(classes(um.getEditSteps()), classes(read.getEditSteps()));

        // the steps read back undo the model: choice, delete, move, then the value change
        read.macroUndo(4);
        assertSame(type("payment/invoice"), payment.getChoosenType());
        read.macroUndo(3);
        // With the delete undone, "Book" is back in front, as it was right after the swap.
        assertEquals(List.of("Book", "Pen"), names());
        read.macroUndo(2);
        assertEquals(List.of("Pen", "Book"), names());
        read.macroUndo(1);
        // note had no value before the edit, so getValue gives null.
        assertNull(value("note"));
        // macroRedo(0) brings the value change back.
        read.macroRedo(0);
        assertEquals("a < b & c", value("note"));
    }

    static List<String> classes(List edits) {
        List<String> names = new ArrayList<>();
        for (Object edit : edits) {
            names.add(edit.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    void lastEditStepFollowsUndoAndRedo() {
        // A freshly loaded document has no edit step.
        assertNull(um.getLastEditStep());
        ((SimpleType) type("item[1]/name")).setValue("Ink");
        ((SimpleType) type("item[2]/name")).setValue("Map");
        List steps = um.getEditSteps();
        assertSame(steps.get(1), um.getLastEditStep());
        // undo(true) moves the last step back to the first edit, and redo moves it forward again.
        um.undo(true);
        assertSame(steps.get(0), um.getLastEditStep());
        um.redo();
        assertSame(steps.get(1), um.getLastEditStep());
    }
}
