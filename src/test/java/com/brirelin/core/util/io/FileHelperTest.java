/*
 * Checks FileHelper writing, including creating missing parent directories, reading through a URL
 * or a File, copy and save. It also checks tail, which returns the last n lines newest first, each
 * preceded by a newline. Tail can read the file in chunks of a given size and can HTML-escape its
 * output.
 */
package com.brirelin.core.util.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileHelperTest {

    @TempDir
    Path dir;

    @Test
    void writesReadsAndCopiesThroughTheUrlResolver() throws Exception {
        File target = dir.resolve("sub/dir/a.txt").toFile();
        // sub/dir does not exist yet, so this write must create the parent directories.
        new FileHelper(target, true).writeIntoFile("first line\nzweite Zeile \u00e4\u00f6\u00fc\n").closeFileEntry();
        FileHelper again = new FileHelper(target); // a new entry starts the file anew
        again.writeIntoFile("hello \u00e4".getBytes(StandardCharsets.UTF_8));
        again.closeFileEntry();

        // Only the second write remains, so opening a new entry replaced the file rather than
        // appending to it.
        assertEquals("hello \u00e4", FileHelper.readFileAsString(target.toURL(), "UTF-8"));
        assertArrayEquals("hello \u00e4".getBytes(StandardCharsets.UTF_8), FileHelper.readFile(target));

        File copy = dir.resolve("copy.txt").toFile();
        FileHelper.copy(target, copy);
        assertArrayEquals(Files.readAllBytes(target.toPath()), Files.readAllBytes(copy.toPath()));

        File saved = dir.resolve("saved.txt").toFile();
        FileHelper.save("gespeichert \u00df", saved, "UTF-8");
        assertEquals("gespeichert \u00df", Files.readString(saved.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    void tailGivesTheLastLinesNewestFirst() throws Exception {
        Path small = dir.resolve("small.log");
        Files.writeString(small, "line1\nline2\nline3\nline4\nline5\n");
        // Lines come newest first, each after a newline; the file's final newline adds no empty
        // line.
        assertEquals("\nline5\nline4\nline3", FileHelper.tail(small.toString(), 3));
        // Asking for more lines than exist returns all five.
        assertEquals("\nline5\nline4\nline3\nline2\nline1", FileHelper.tail(small.toString(), 10));

        Files.writeString(small, "only\nlast without end");
        // A last line without a terminating newline still counts as a line.
        assertEquals("\nlast without end\nonly", FileHelper.tail(small.toString(), 5));

        StringBuilder big = new StringBuilder();
        for (int i = 1; i <= 500; i++) big.append("entry number ").append(i).append('\n');
        Path large = dir.resolve("large.log");
        Files.writeString(large, big);
        assertEquals("\nentry number 500\nentry number 499", FileHelper.tail(large.toString(), 2));

        java.io.StringWriter html = new java.io.StringWriter();
        Files.writeString(small, "<b>bold</b>\n");
        // Arguments are the line count, the chunk size of 2000, the target writer and the mode
        // "HTML", which escapes < and >.
        FileHelper.tail(small.toString(), 1, 2000, html, "HTML");
        assertEquals("\n&lt;b&gt;bold&lt;/b&gt;", html.toString());
    }

    @Test
    void tailJoinsLinesAcrossChunks() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 600; i++) rows.append("row-").append(i).append('\n');
        Path log = dir.resolve("rows.log");
        Files.writeString(log, rows);
        java.io.StringWriter four = new java.io.StringWriter(), all = new java.io.StringWriter();
        // Twenty-byte chunks cut many of the rows in two, so tail must join the pieces into whole
        // lines.
        FileHelper.tail(log.toString(), 4, 20, four, null);
        assertEquals("\nrow-600\nrow-599\nrow-598\nrow-597", four.toString());
        // A count of -1 takes every line: 600 rows plus the empty string before the leading
        // newline give 601 parts.
        FileHelper.tail(log.toString(), -1, 20, all, null);
        assertEquals(601, all.toString().split("\n").length);
        assertTrue(all.toString().endsWith("\nrow-2\nrow-1"));
    }
}
