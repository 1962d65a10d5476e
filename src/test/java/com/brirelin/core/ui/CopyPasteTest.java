/*
 * Copies a list entry of form.xml onto the document's clipboard, reads it back as a
 * CopyTypeWrapper and pastes it in two ways: inserted as a new entry, or bound over an existing
 * one. Each test reloads the document in load and takes its undo manager, which must record each
 * paste so undo and redo restore the list size and field values.
 */
package com.brirelin.core.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.clipboard.CopyTypeWrapper;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.undo.BrireLinUndoManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Copy a list entry to the document's clipboard and paste it, as a new entry and over another
 * entry; both pastes are undone and redone.
 */
class CopyPasteTest {

    Document doc;
    BrireLinUndoManager um;

    @BeforeEach
    void load() throws Exception {
        doc = DOMBuilder.getInstance().build(null, CopyPasteTest.class.getResource("/form.xsd"),
            CopyPasteTest.class.getResource("/form.xml"), null, null);
        um = doc.getUndoManager();
    }

    Type type(String xpath) {
        return TypePathExecuter.getInstance().getTypeForXPath(doc.getRootType(), xpath);
    }

    String value(String xpath) {
        return ((SimpleType) type(xpath)).getValue();
    }

    /**
     * Wraps the entry, places it on the document's clipboard and reads it back through
     * CopyTypeFlavor, so the returned type is what a paste would receive.
     */
    Type copyAndRead(Type entry) throws Exception {
        CopyTypeSelection copied = new CopyTypeSelection(new CopyTypeWrapper(entry));
        // The selection is passed as its own clipboard owner.
        doc.getClipBoard().setContents(copied, copied);
        CopyTypeWrapper pasted = (CopyTypeWrapper) doc.getClipBoard().getContents(this)
            .getTransferData(CopyTypeSelection.CopyTypeFlavor);
        return pasted.getType();
    }

    @Test
    void pasteAsNewEntry() throws Exception {
        Type book = copyAndRead(type("item[2]"));
        ListType items = book.getParentList();
        // Inserting at index 0 makes the copy item[1], so the list grows from 2 to 3 and the first
        // name reads Book.
        items.copyAndPasteChild(book, 0);
        assertEquals(3, items.size());
        assertEquals("Book", value("item[1]/name"));

        um.undo();
        assertEquals(2, items.size());
        assertEquals("Pen", value("item[1]/name"));
        um.redo();
        assertEquals(3, items.size());
        assertEquals("Book", value("item[1]/name"));
        assertEquals("12.00", value("item[1]/price"));
    }

    @Test
    void pasteOverAnEntry() throws Exception {
        Type book = copyAndRead(type("item[2]"));
        Type pen = type("item[1]");
        String before = pen.serialize().toString();
        // the front end pastes in paste mode, and records the paste as one step
        um.blockInput(true);
        doc.setPasteMode(true);
        // Binding copies the Book entry's values onto the Pen entry; quantity changes from 2 to 1.
        pen.bind(book);
        doc.setPasteMode(false);
        um.blockInput(false);
        // The paste is recorded with the entry's serialized state after the bind and the one taken
        // before it, so undo brings back Pen with quantity 2 and redo returns Book with quantity
        // 1.
        um.addPasteUndoableEditEvent(null, pen, pen.serialize().toString(), before, false);
        assertEquals("Book", value("item[1]/name"));

        um.undo();
        assertEquals("Pen", value("item[1]/name"));
        assertEquals("2", value("item[1]/quantity"));
        um.redo();
        assertEquals("Book", value("item[1]/name"));
        assertEquals("1", value("item[1]/quantity"));
    }
}
