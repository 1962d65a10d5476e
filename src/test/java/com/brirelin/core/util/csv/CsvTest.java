/*
 * Writes records with CsvWriter and reads them back with CsvReader. With text qualifiers on,
 * quotes, commas, spaces at either end and embedded newlines must survive the round trip. A second
 * test writes to a file with every field forced into qualifiers and escape mode 2, and expects
 * quotes escaped with a backslash.
 */
package com.brirelin.core.util.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvTest {

    @Test
    void writtenRecordsReadBackTheSame() throws Exception {
        StringWriter out = new StringWriter();
        // The header is written before qualifiers are switched on.
        CsvWriter writer = new CsvWriter(out, ',');
        writer.writeRecord(new String[] { "key", "de", "en" });
        writer.setTextQualifier('"');
        writer.setUseTextQualifier(true);
        String[] texts = { "k1", "Text mit \"Zitat\", Komma", " spaces kept ", "two\nlines" };
        writer.writeRecord(texts);
        writer.writeRecord(new String[] { "k2", null }); // a null field is written empty
        // No flush or close has happened yet, so the writer must pass each record straight to the
        // StringWriter; both line endings are accepted.
        assertTrue(out.toString().endsWith("k2,\r\n") || out.toString().endsWith("k2,\n"), out.toString()); // written through

        CsvReader reader = new CsvReader(new StringReader(out.toString()), ',');
        assertTrue(reader.readHeaders());
        assertArrayEquals(new String[] { "key", "de", "en" }, reader.getHeaders());
        assertTrue(reader.readRecord());
        assertArrayEquals(texts, reader.getValues());
        assertTrue(reader.readRecord());
        // The reader returns only the fields present, without padding the record to the header's
        // width.
        assertArrayEquals(new String[] { "k2", "" }, reader.getValues()); // shorter than the header
        assertFalse(reader.readRecord());
    }

    @Test
    void fileWriterForcesQualifiersAndBackslashEscapes(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("out.csv");
        CsvWriter writer = new CsvWriter(file.toString());
        writer.setForceQualifier(true);
        // In escape mode 2 a quote inside a field is written as backslash-quote rather than
        // doubled, as the expected line shows.
        writer.setEscapeMode(2);
        writer.writeRecord(new String[] { "a", "say \"\u00e4\"" });
        writer.close();
        // The file is read as ISO-8859-1, so the match requires the path constructor to have
        // written ä as that single byte.
        assertEquals("\"a\",\"say \\\"\u00e4\\\"\"", Files.readString(file, StandardCharsets.ISO_8859_1).trim());
    }
}
