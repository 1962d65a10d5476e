/*
 * Checks the Swing table models over the item list of form.xml, where rows are entries and columns
 * are fields unless a model is flipped. Each test starts from load, which rebuilds the document
 * and takes the list from item[1]'s parent; some tests rebuild it with an XUI file that replaces
 * the columns with a name and a formula column. Writes through a model are read back by XPath,
 * list changes are read back through the model, and the wrappers are also checked over plain
 * DefaultTableModels, including their events and a change of delegate.
 */
package com.brirelin.core.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.tableModel.FilterableTableModel;
import com.brirelin.core.ui.tableModel.FlippableTableModel;
import com.brirelin.core.ui.tableModel.ListTypeTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The table models over the item list of form.xml: one row per entry, one column per field.
 */
class TableModelTest {

    Document doc;
    ListType items;

    @BeforeEach
    void load() throws Exception {
        doc = DOMBuilder.getInstance().build(null, TableModelTest.class.getResource("/form.xsd"),
            TableModelTest.class.getResource("/form.xml"), null, null);
        // The list itself has no XPath here, so it is reached as the parent list of its first
        // entry.
        items = type("item[1]").getParentList();
    }

    Type type(String xpath) {
        return TypePathExecuter.getInstance().getTypeForXPath(doc.getRootType(), xpath);
    }

    String value(String xpath) {
        return ((SimpleType) type(xpath)).getValue();
    }

    static List<String> columnNames(javax.swing.table.TableModel model) {
        List<String> names = new ArrayList<>();
        for (int c = 0; c < model.getColumnCount(); c++) {
            names.add(model.getColumnName(c));
        }
        return names;
    }

    @Test
    void listTableReadsWritesAndFollowsTheList() throws Exception {
        ListTypeTableModel model = new ListTypeTableModel(items);
        assertEquals(List.of("id", "name", "quantity", "price"), columnNames(model));
        assertEquals(2, model.getRowCount());
        assertEquals("Book", model.getValueAt(1, 1));
        // Every cell is followed by a tab and every row by a newline, so each row ends in a tab
        // before its line break.
        assertEquals("i1\tPen\t2\t1.50\t\ni2\tBook\t1\t12.00\t\n", model.getExcelTableData());

        // Setting a cell writes into the field's SimpleType, so the document itself changes.
        model.setValueAt("Ink", 0, 1);
        assertEquals("Ink", value("item[1]/name"));

        // The model follows the list: a new entry becomes row 2 and its later value shows there;
        // after deleting item[2], Map moves up to row 1.
        Type added = items.addNewChild();
        assertEquals(3, model.getRowCount());
        ((SimpleType) ((CompositeType) added).getDirectChild("name")).setValue("Map");
        assertEquals("Map", model.getValueAt(2, 1));
        items.delete(type("item[2]"));
        assertEquals(2, model.getRowCount());
        assertEquals("Map", model.getValueAt(1, 1));
        model.release();
    }

    @Test
    void formulaColumnsOfTheXUITable() throws Exception {
        doc = DOMBuilder.getInstance().build(null, TableModelTest.class.getResource("/form.xsd"),
            TableModelTest.class.getResource("/form.xml"), TableModelTest.class.getResource("/item_list_views.xui"), null);
        items = type("item[1]").getParentList();
        ListTypeTableModel model = new ListTypeTableModel(items);
        // With the XUI view only two columns remain: the name field and a formula column.
        assertEquals(2, model.getColumnCount());
        // The name column returns the Type itself, not its string value.
        assertSame(type("item[2]/name"), model.getValueAt(1, 0));
        // The formula values match quantity times price: 2 × 1.50 = 3.0, 1 × 12.00 = 12.0, and
        // after quantity 4 it reads 4 × 1.50 = 6.0.
        assertEquals(12.0, model.getValueAt(1, 1));
        assertEquals("Pen\t3.0\t\nBook\t12.0\t\n", model.getExcelTableData());

        model.setValueAt("Ink", 0, 0);
        assertEquals("Ink", value("item[1]/name"));
        ((SimpleType) type("item[1]/quantity")).setValue("4");
        assertEquals(6.0, model.getValueAt(0, 1));

        FlipOrientationTableModel flip = new FlipOrientationTableModel(items);
        // The CSV row puts the separator after every cell, the last one included.
        assertEquals("Book;12.0;", flip.rowToCSV(1, ";").toString());
        assertEquals("Ink\t6.0\t\nBook\t12.0\t\n", flip.getExcelTableData());
    }

    ListType xuiItems() throws Exception {
        doc = DOMBuilder.getInstance().build(null, TableModelTest.class.getResource("/form.xsd"),
            TableModelTest.class.getResource("/form.xml"), TableModelTest.class.getResource("/item_list_views.xui"), null);
        return type("item[1]").getParentList();
    }

    @Test
    void xuiTableWithoutEditModeEditsItsFields() throws Exception {
        items = xuiItems();
        FlipOrientationTableModel flip = new FlipOrientationTableModel(items);
        // In the flip model the name column is editable and the formula column is not, while the
        // list model reports that same formula cell as editable.
        assertTrue(flip.isCellEditable(0, 0));
        assertFalse(flip.isCellEditable(0, 1));
        assertTrue(new ListTypeTableModel(items).isCellEditable(0, 1));
    }

    @Test
    void xuiTableRowsFollowAnInsertedEntry() throws Exception {
        items = xuiItems();
        ListTypeTableModel list = new ListTypeTableModel(items);
        FlipOrientationTableModel flip = new FlipOrientationTableModel(items);
        // Inserting at index 1 shifts the old second entry to item[3]; both models then show the
        // new entry in row 1 and the shifted one in row 2.
        items.addNewChild(1);
        assertSame(type("item[2]/name"), list.getValueAt(1, 0));
        assertSame(type("item[2]/name"), flip.getValueAt(1, 0));
        assertSame(type("item[3]/name"), flip.getValueAt(2, 0));
    }

    @Test
    void filtersCellsOfAFormulaColumn() throws Exception {
        FilterableTableModel filterable = new FilterableTableModel(new ListTypeTableModel(xuiItems()));
        // One pattern set per column, all of which must match: only Book's row has a name matching
        // B.* and a formula value matching 12.*, so the single view row maps to model row 1.
        filterable.setFilter(new String[][] {{"B.*"}, {"12.*"}});
        assertEquals(1, filterable.getRowCount());
        assertEquals(1, filterable.getViewToModel(0));
    }

    @Test
    void swappedRowsKeepTheirIcons() throws Exception {
        doc = DOMBuilder.getInstance().build(null, TableModelTest.class.getResource("/form.xsd"),
            TableModelTest.class.getResource("/form.xml"), TableModelTest.class.getResource("/icon_list.xui"), null);
        ListTypeTableModel model = new ListTypeTableModel(type("item[1]").getParentList());
        // After the swap row 0 holds item[2]'s fields; with icon_list.xui a cell is an array
        // carrying quantity at index 1 and name at index 2.
        model.swapFormula(0, 1);
        Object[] first = (Object[]) model.getValueAt(0, 0);
        assertSame(type("item[2]/name"), first[2]);
        assertSame(type("item[2]/quantity"), first[1]);
        // a target past the last row changes nothing
        model.swapFormula(0, 2);
        assertSame(type("item[1]/name"), ((Object[]) model.getValueAt(1, 0))[2]);
    }

    @Test
    void flipOrientationTableExports() {
        FlipOrientationTableModel model = new FlipOrientationTableModel(items);
        assertFalse(model.isFlipped());
        assertEquals(4, model.getColumnCount());
        assertEquals("i2;Book;1;12.00;", model.rowToCSV(1, ";").toString());
        assertArrayEquals(new String[][] {{"i1", "Pen", "2", "1.50"}, {"i2", "Book", "1", "12.00"}}, model.getData());

        // Row 1, column 2 is item[2]'s quantity, so the write reaches the document.
        model.setValueAt("3", 1, 2);
        assertEquals("3", value("item[2]/quantity"));

        // Flipped, the four fields become rows with their names in column 0, and getData returns
        // one row per field, so row 1 lists the names across the entries.
        model.setFlipped(true);
        assertEquals(4, model.getRowCount());
        assertEquals("quantity", model.getValueAt(2, 0));
        assertArrayEquals(new String[] {"Pen", "Book"}, model.getData()[1]);
        model.release();
    }

    @Test
    void flippableAndFilterableWrappers() {
        ListTypeTableModel list = new ListTypeTableModel(items);
        FlippableTableModel flippable = new FlippableTableModel(list);
        // The wrapper turns the 2 × 4 list into 4 rows by 2 columns: cell (1, 1) is the second
        // entry's name and row 3 is named price.
        flippable.setFlipped(true);
        assertEquals(4, flippable.getRowCount());
        assertEquals(2, flippable.getColumnCount());
        assertEquals("Book", flippable.getValueAt(1, 1));
        assertEquals("price", flippable.getRowName(3));

        FilterableTableModel filterable = new FilterableTableModel(list);
        // Patterns within a column are alternatives and columns must all match: i1 and i2 pass the
        // first column, but only Book matches B.* or X.*, leaving view row 0 on model row 1.
        filterable.setFilter(new String[][] {{"i.*"}, {"B.*", "X.*"}});
        assertEquals(1, filterable.getRowCount());
        assertEquals("i2", filterable.getValueAt(0, 0));
        assertEquals(1, filterable.getViewToModel(0));

        // rows deleted through the flippable wrapper reach the model below it
        DefaultTableModel rows = new DefaultTableModel(new Object[][] {{"a"}, {"b"}}, new Object[] {"c"});
        // deleteRow on an unflipped wrapper removes row 0 of the DefaultTableModel below it,
        // leaving b.
        new FlippableTableModel(rows).deleteRow(0);
        assertEquals(1, rows.getRowCount());
        assertEquals("b", rows.getValueAt(0, 0));
    }

    @Test
    void filterableRowsFollowTheDelegateInViewRows() {
        DefaultTableModel rows = new DefaultTableModel(new Object[][] {{"a"}, {null}, {"b"}, {"ab"}}, new Object[] {"c"});
        FilterableTableModel filterable = new FilterableTableModel(rows);
        filterable.resetFilters();
        // A single pattern array filters the only column: a and ab match, while b and the null
        // cell do not, so two view rows remain.
        filterable.setFilter(new String[] {"a.*"});
        assertEquals(2, filterable.getRowCount());
        List<TableModelEvent> events = new ArrayList<>();
        filterable.addTableModelListener(events::add);
        // Changing model row 3 to x drops it from the view; the event's last row is
        // Integer.MAX_VALUE, the TableModelEvent mark for the end of the table.
        rows.setValueAt("x", 3, 0);
        assertEquals(1, filterable.getRowCount());
        assertEquals(Integer.MAX_VALUE, events.get(0).getLastRow(), "the model row 3 is no view row");

        DefaultTableModel other = new DefaultTableModel(new Object[][] {{"a"}, {"ax"}, {"a"}}, new Object[] {"c"});
        // After the switch the filter is kept and all three rows of the new delegate match a.*;
        // its removal fires the second event, while the old delegate's new row fires none.
        filterable.setDelegateTableModel(other);
        assertEquals(3, filterable.getRowCount());
        other.removeRow(0);
        assertEquals(2, filterable.getRowCount());
        assertEquals(2, events.size());
        rows.addRow(new Object[] {"a"});
        assertEquals(2, events.size());
    }

    @Test
    void flippedViewColumnsFollowTheDelegateRows() {
        DefaultTableModel rows = new DefaultTableModel(new Object[][] {{"a", 1}, {"b", 2}, {"c", 3}}, new Object[] {"s", "n"}) {
            public Class<?> getColumnClass(int column) {
                return column == 0 ? String.class : Integer.class;
            }
        };
        FlippableTableModel flippable = new FlippableTableModel(rows);
        flippable.setFlipped(true);
        // View column 2 is delegate row 2, whose cells have different classes, so the column class
        // falls back to Object.
        assertEquals(Object.class, flippable.getColumnClass(2));
        List<TableModelEvent> events = new ArrayList<>();
        flippable.addTableModelListener(events::add);
        rows.addRow(new Object[] {"d", 4});
        // A delegate row added while flipped becomes a new view column, reported as a header-row
        // event.
        assertEquals(TableModelEvent.HEADER_ROW, events.get(0).getFirstRow(), "a new view column");

        DefaultTableModel other = new DefaultTableModel(new Object[][] {{"x", 9}}, new Object[] {"s", "n"});
        // Only the new delegate's rows reach the listener: its added row makes the second event,
        // while the old delegate's row adds none.
        flippable.setDelegateTableModel(other);
        other.addRow(new Object[] {"y", 8});
        assertEquals(2, events.size());
        rows.addRow(new Object[] {"e", 5});
        assertEquals(2, events.size());
    }

    @Test
    void choiceNamesListTheOptions() {
        // The options of the payment choice come back in order, card then invoice.
        ChoiceName[] options = ChoiceName.get((CompositeType) type("payment"));
        List<String> names = new ArrayList<>();
        for (ChoiceName option : options) {
            names.add(option.getTypeName());
        }
        assertEquals(List.of("card", "invoice"), names);
    }
}
