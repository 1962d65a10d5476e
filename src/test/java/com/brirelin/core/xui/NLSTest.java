/*
 * Tests the rules that translations and enumeration sorting rest on. These are NLS variable
 * replacement, loading key=value texts, looking keys up, and TreeSort ordering of code rows by one
 * column.
 */
package com.brirelin.core.xui;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.util.TreeSort;

import java.io.StringReader;
import java.util.List;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The rules the translations and enumeration sorting rest on.
 */
class NLSTest {

    @Test
    void variablesAreReplacedWithoutEatingLongerNumbers() {
        String[] vars = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};
        // %10 is replaced whole by the tenth value "j", not as %1 followed by "0".
        assertEquals("j/a/b", NLS.replaceVariables("%10/%1/%2", vars));
        assertEquals("The list (x) may have 2 items", NLS.replaceVariables("The list (%1) may have %2 items", new String[] {"x", "2"}));
        // With a null array, the text is returned unchanged.
        assertEquals("%1 stays", NLS.replaceVariables("%1 stays", null));
    }

    @Test
    void loadedTextsAndMissingKeys() throws Exception {
        NLS nls = new NLS();
        // Each line is one key=value entry, and keys may contain '%' separators.
        nls.load(new StringReader("/a/b%label=Label\n/a/b%label%%tooltip=Tip %1\n"));
        assertEquals("Label", nls.get("/a/b%label"));
        // The %1 in the loaded text is filled from the array, giving "Tip x".
        assertEquals("Tip x", nls.get(null, "/a/b%label%%tooltip", new String[] {"x"}));
        // A missing key gives null from both forms of get.
        assertNull(nls.get("/a/c%label"));
        assertNull(nls.get(null, "/a/c%label", null));
        assertTrue(nls.containsKey("/a/b%label"));
    }

    @Test
    void codeRowsSortByColumnAsNumbers() {
        String[][] rows = {{"10", "ten"}, {"9", "nine"}, {"x", "none"}, {"100", "hundred"}};
        // With the last flag true, "9" < "10" < "100" as numbers and the non-number "x" goes last.
        // With false, the descending order compares strings: "x", "9", "100", "10". Only the sort
        // column comes back.
        assertEquals(List.of("9", "10", "100", "x"), Arrays.asList(TreeSort.sort(rows, TreeSort.SORT_ASC, 0, true)));
        assertEquals(List.of("x", "9", "100", "10"), Arrays.asList(TreeSort.sort(rows, TreeSort.SORT_DESC, 0, false)));
        assertEquals(List.of("b", "a"), Arrays.asList(TreeSort.sort(new String[] {"a", "b"}, TreeSort.SORT_DESC)));
    }
}
