/*
 * Loads form.xml against form.xsd once and searches its type tree with DefaultTypeSearcher under
 * different comparators. TypeComparator(true, false) matches names and (false, true) matches
 * values. With setCompareLabel it matches the labels from form.xui, and a TypeFilter holds a set
 * of names. TypeNameComparator matches against name and value text. DefaultSearchFilter sends add
 * and remove events to the listeners that are registered when it fires them.
 */
package com.brirelin.core.util.search;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Finding types of form.xml by name, value and label.
 */
class TypeSearchTest {

    static Document doc;

    /**
     * Built once and shared by every test, which only read it.
     */
    @BeforeAll
    static void load() throws Exception {
        doc = DOMBuilder.getInstance().build(null, TypeSearchTest.class.getResource("/form.xsd"),
            TypeSearchTest.class.getResource("/form.xml"), null, null);
    }

    /**
     * The path is resolved from the root type, and the same path gives the same Type instance,
     * which is what assertSame below relies on.
     */
    static Type type(String xpath) {
        return TypePathExecuter.getInstance().getTypeForXPath(doc.getRootType(), xpath);
    }

    static List<String> xpaths(List found) {
        List<String> paths = new ArrayList<>();
        for (Object t : found) {
            paths.add(((Type) t).getXPathLocation());
        }
        return paths;
    }

    static DefaultTypeSearcher searcher(SearchComparator comparator) {
        // The searcher starts at item[2] with the ALL flag.
        DefaultTypeSearcher searcher = DefaultTypeSearcher.getDefault(type("item[2]"), DefaultTypeSearcher.ALL);
        searcher.setInclEdType(false);
        searcher.setComparator(comparator);
        return searcher;
    }

    @Test
    void byNameAndByValue() {
        DefaultTypeSearcher byName = searcher(new TypeComparator(true, false));
        assertTrue(byName.search("quantity"));
        // Even though the search starts at item[2], item[1]'s quantity comes first in the results
        // and is what getNext returns.
        assertEquals(List.of(type("item[1]/quantity"), type("item[2]/quantity")), byName.getAll());
        assertSame(type("item[1]/quantity"), byName.getNext());

        DefaultTypeSearcher byValue = searcher(new TypeComparator(false, true));
        // Matching ignores case by default, so "book" finds "Book"; after matchCase(true) nothing
        // matches.
        assertTrue(byValue.search("book"));
        assertEquals(List.of(type("item[2]/name")), byValue.getAll());
        byValue.matchCase(true);
        assertFalse(byValue.search("book"));
    }

    @Test
    void byLabelWithAFilter() throws Exception {
        // form.xui labels the status "Order status" and the customer's name "Customer name"
        Document labelled = DOMBuilder.getInstance().build(null, TypeSearchTest.class.getResource("/form.xsd"),
            TypeSearchTest.class.getResource("/form.xml"), TypeSearchTest.class.getResource("/form.xui"), null);
        TypeComparator byLabel = new TypeComparator(true, false);
        byLabel.setCompareLabel(true);
        DefaultTypeSearcher searcher = new DefaultTypeSearcher(labelled.getRootType());
        searcher.setInclEdType(false);
        searcher.setComparator(byLabel);
        // Label matching ignores case and accepts part of a label, so "order st" finds the label
        // "Order status".
        assertTrue(searcher.search("order st"));
        assertEquals(List.of("/order/status"), xpaths(searcher.getAll()));

        assertTrue(searcher.search("name"));
        assertTrue(xpaths(searcher.getAll()).contains("/order/customer/name"));
        // The filter holds the names "name" and "status", and the label search for "customer" must
        // then return only the customer's name.
        byLabel.setFilter(new TypeFilter("name"));
        byLabel.getFilter().addFilterValue("status");
        assertTrue(searcher.search("customer"));
        assertEquals(List.of("/order/customer/name"), xpaths(searcher.getAll()));
    }

    @Test
    void comparatorsTakeTheTextOnEitherSide() {
        Type book = type("item[2]/name");
        TypeComparator byValue = new TypeComparator(false, true);
        // A match gives 1 whichever side the Type is on, and "Boo" matches the value "Book" in
        // part.
        assertEquals(1, byValue.compare(book, "Boo"));
        assertEquals(1, byValue.compare("Boo", book));

        TypeNameComparator nameValue = new TypeNameComparator();
        assertEquals(1, nameValue.compare(book, "name book"));
        // With a filter naming "name", the book's name type matches "name". With a filter naming
        // "price", the same comparison gives -1.
        nameValue.setFilter(new TypeFilter("name"));
        assertEquals(1, nameValue.compare(book, "name"));
        nameValue.setFilter(new TypeFilter("price"));
        assertEquals(-1, nameValue.compare(book, "name"));
    }

    @Test
    void filterListenersAreCalled() {
        List<Object> heard = new ArrayList<>();
        DefaultSearchFilter filter = new DefaultSearchFilter();
        SearchFilterListener listener = new SearchFilterListener() {
            public void filterAdded(Object value) { heard.add("+" + value); }
            public void filterRemoved(Object value) { heard.add("-" + value); }
        };
        filter.addFilterListener(listener);
        // Each fire call reaches every registered listener. After removeFilterListener, "c" is no
        // longer heard.
        filter.fireFilterAdded("a");
        filter.fireFilterRemoved("b");
        filter.removeFilterListener(listener);
        filter.fireFilterAdded("c");
        assertEquals(List.of("+a", "-b"), heard);
    }
}
