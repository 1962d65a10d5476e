/*
 * Tests two StringSearch implementations and the static getAllOccurences helper. all() collects
 * every match by restarting the search one position past the last hit, so overlapping matches are
 * counted. The "aaaaa"/"aaa" case shows this with hits at 0, 1 and 2. The byte-level calls
 * preprocess a pattern once and reuse it across searches with different start and end bounds.
 */
package com.brirelin.core.util.stringSearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StringSearchTest {

    /**
     * Every occurrence, searching again one past each match.
     */
    static List<Integer> all(StringSearch search, String text, String pattern) {
        List<Integer> found = new ArrayList<>();
        // A negative result ends the loop. Restarting at pos + 1, rather than past the whole
        // match, is what lets overlapping hits be found.
        for (int pos = search.searchString(text, pattern); pos >= 0; pos = search.searchString(text, pos + 1, pattern)) {
            found.add(pos);
        }
        return found;
    }

    @Test
    void boyerMooreHorspoolRaita() {
        StringSearch raita = new BoyerMooreHorspoolRaita();
        // The hit at 9 shares "ab" with the hit at 6 inside "abcabcab"; 17 is the copy after "xx".
        assertEquals(List.of(0, 6, 9, 17), all(raita, "abcab abcabcab xxabcab", "abcab"));
        assertEquals(List.of(0, 1, 2), all(raita, "aaaaa", "aaa"), "overlapping");
        assertEquals(List.of(), all(raita, "hello world", "worlds"));
        assertEquals(List.of(), all(raita, "hello world", "xyz"));

        byte[] text = "one two three two".getBytes();
        byte[] pattern = "two".getBytes();
        // The processed pattern is computed once and handed to every searchBytes call that uses
        // this pattern.
        Object processed = raita.processBytes(pattern);
        assertEquals(4, raita.searchBytes(text, 0, text.length, pattern, processed));
        assertEquals(14, raita.searchBytes(text, 5, text.length, pattern, processed));
        // textEnd is exclusive: the second "two" occupies 14 to 16, so it does not fit before 16
        // and the search returns -1.
        assertEquals(-1, raita.searchBytes(text, 5, 16, pattern, processed), "the match must end before textEnd");
    }

    @Test
    void shiftOrWildcards() {
        StringSearch shiftOr = new ShiftOrWildcards();
        // '?' matches any one character, so "cat", "cot" and "cut" are found at 2, 9 and 16.
        assertEquals(List.of(2, 9, 16), all(shiftOr, "a cat, a cot, a cut", "c?t"));
        assertEquals(List.of(2, 9), all(shiftOr, "a cat, a cot, a cut", "c?t, "));
        assertEquals(List.of(), all(shiftOr, "a cat, a cot", "d?g"));
        // "??" over "aaa" matches only at 0 and 1, because from index 2 one character is left.
        assertEquals(List.of(0, 1), all(shiftOr, "aaa", "??"));

        // patterns longer than the 32 bit state: the rest is compared at each candidate
        String longPattern = "abcdefghijklmnopqrstuvwxyz0123456789";
        String text = "--" + longPattern + "--" + longPattern.replace('8', '_');
        assertEquals(List.of(2), all(shiftOr, text, longPattern));
        // With '8' turned into '?', the pattern also matches the copy where '8' became '_', at 40
        // = 2 + 36 + 2.
        assertEquals(List.of(2, 40), all(shiftOr, text, longPattern.replace('8', '?')));
    }

    @Test
    void allOccurrences() {
        // With the third flag false, "Xa" at 1 matches "xa" too; with true only the lower-case
        // "xa" at 4 does.
        assertEquals(List.of(1, 4), StringSearch.getAllOccurences("aXa xa", "xa", false, false));
        assertEquals(List.of(4), StringSearch.getAllOccurences("aXa xa", "xa", true, false));
        // The fourth flag makes the pattern a regular expression: "[0-9]+" matches "1" at 1 and
        // "22" at 3.
        assertEquals(List.of(1, 3), StringSearch.getAllOccurences("a1b22", "[0-9]+", true, true));
        assertEquals(List.of(), StringSearch.getAllOccurences("abc", "x", true, true));
        // A pattern that does not compile gives null rather than an exception.
        assertNull(StringSearch.getAllOccurences("abc", "(", true, true), "an invalid expression");
    }
}
