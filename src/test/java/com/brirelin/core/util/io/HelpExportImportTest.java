/*
 * Round-trips help texts between per-language .nls bundles and CSV. HelpExport writes one row per
 * key with a column per language, putting <n.a.> where a language lacks the key. HelpImport writes
 * each language's values into a _copy bundle beside the original. The shared languages are set to
 * de and en before each test and restored after, which makes the file export produce exactly those
 * two columns. Merged CSV and XML exports, missing files reported on System.out and the sample
 * export of main are covered too.
 */
package com.brirelin.core.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirelin.core.util.BrireLinProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelpExportImportTest {

    private static final String DE = "title=Bestellung\nhelp=Hilfe, mit \"Zitat\" und \\u00e4\nonlyde=nur deutsch \n";
    private static final String EN = "title=Order\nhelp=Help, with \"quote\"\n";

    @TempDir
    Path dir;
    private String[] languages;

    @BeforeEach
    void twoLanguages() {
        languages = BrireLinProperties.getInstance().getLanguages();
        BrireLinProperties.getInstance().setLanguages(new String[] { "de", "en" });
    }

    @AfterEach
    void restoreLanguages() {
        BrireLinProperties.getInstance().setLanguages(languages);
    }

    private static Properties load(Path file) throws Exception {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    private static String captureOut(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void exportedBundlesImportBackToTheSameKeysAndTexts() throws Exception {
        Files.writeString(dir.resolve("form_de.nls"), DE);
        Files.writeString(dir.resolve("form_en.nls"), EN);
        File csv = dir.resolve("help.csv").toFile();

        // The bundles are found from the form URL: form.xui leads to form_de.nls and form_en.nls
        // in the same directory.
        HelpExport.export(csv, dir.resolve("form.xui").toUri().toURL(), "de", ',');
        String exported = Files.readString(csv.toPath());
        assertTrue(exported.startsWith("id,de,en"), exported);
        // The value with a trailing space is quoted so the space survives, and English gets <n.a.>
        // for this key.
        assertTrue(exported.contains("onlyde,\"nur deutsch \",<n.a.>"), exported);

        // Importing writes form_de_copy.nls and form_en_copy.nls, which must load equal to the
        // originals.
        HelpImport.importHelp(csv, dir.resolve("form_de.nls").toUri().toURL(), "de", "imported");
        assertEquals(load(dir.resolve("form_de.nls")), load(dir.resolve("form_de_copy.nls")));
        assertEquals(load(dir.resolve("form_en.nls")), load(dir.resolve("form_en_copy.nls")));
        // The escape in the source bundle reads back as ä, and the quotes stay unescaped.
        assertEquals("Hilfe, mit \"Zitat\" und \u00e4", load(dir.resolve("form_de_copy.nls")).getProperty("help"));
    }

    @Test
    void importKeepsNonAsciiValuesTheCsvDoesNotTouch() throws Exception {
        Files.writeString(dir.resolve("form_fr.nls"), "detail=D\u00e9tail\n");
        Path csv = Files.writeString(dir.resolve("help.csv"), "id,fr\nother,x\n");
        // The CSV names only the key "other", so "detail" with its é must reach the copy
        // unchanged.
        HelpImport.importHelp(csv.toFile(), dir.resolve("form.xui").toUri().toURL(), "fr", "h");
        assertEquals("D\u00e9tail", load(dir.resolve("form_fr_copy.nls")).getProperty("detail"));
    }

    @Test
    void mergedExportsHoldTheKeysOfAllLanguages() throws Exception {
        Hashtable content = new Hashtable();
        content.put("de", DE);
        content.put("en", EN + "onlyen=english only\n");
        String[] langs = { "de", "en" };

        StringWriter csv = new StringWriter();
        HelpExport.exportMerged(csv, content, "de", langs, ';');
        assertTrue(csv.toString().contains("onlyen;<n.a.>;english only"), csv.toString());
        // The keys are title, help, onlyde and onlyen, so the header plus four rows gives five
        // lines.
        assertEquals(5, csv.toString().trim().split("\r?\n").length, csv.toString()); // header and four keys

        String xml = HelpExport.exportMergedXML(content, "de", langs).toString();
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><grid><definition><row name=\"help\""), xml);
        // Rows come in key order: help, onlyde, onlyen, title.
        assertTrue(xml.indexOf("name=\"onlyde\"") < xml.indexOf("name=\"onlyen\"")
                && xml.indexOf("name=\"onlyen\"") < xml.indexOf("name=\"title\""), xml);
        // German has no onlyen, so its cell is an empty v element.
        assertTrue(xml.contains("<col id=\"de\" name=\"de\" ><v colID=\"onlyen\" rowID=\"onlyen\" gridID=\"onlyen\" name=\"onlyen\" ></v></col>"), xml);
    }

    @Test
    void missingFilesAreReportedNotThrown() throws Exception {
        String missing = dir.resolve("nothere.csv").toString();
        String out = captureOut(() -> {
            try {
                // The missing CSV must be reported on System.out, with no copy bundle written.
                HelpImport.main(new String[] { missing, dir.resolve("form_de.nls").toString() });
                // The target's directories do not exist, so the export prints "Can't write"
                // instead of throwing.
                HelpExport.main(new String[] { dir.resolve("no/such/dir/out.csv").toString() });
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(out.contains("Can't find the CSV file " + missing), out);
        assertTrue(out.contains("Can't write "), out);
        assertFalse(Files.exists(dir.resolve("form_de_copy.nls")));

        // a bundle that is missing counts as empty
        Files.writeString(dir.resolve("form_de.nls"), DE);
        File csv = dir.resolve("help.csv").toFile();
        HelpExport.export(csv, dir.resolve("form.xui").toUri().toURL(), "de", ',');
        // form_en.nls is absent here, so every English cell reads <n.a.>.
        assertTrue(Files.readString(csv.toPath()).contains("title,Bestellung,<n.a.>"));
    }

    @Test
    void mainWritesTheSampleExport() throws Exception {
        Path target = dir.resolve("test.csv");
        // With only a target path, main writes a sample with columns de, fr, en, it and br.
        HelpExport.main(new String[] { target.toString() });
        String csv = Files.readString(target);
        assertTrue(csv.startsWith("id;de;fr;en;it;br"), csv);
        assertTrue(csv.contains("key1;de;fr;en;<n.a.>;<n.a.>"), csv);
    }
}
