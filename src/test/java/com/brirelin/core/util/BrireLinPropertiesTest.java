/*
 * Exercises BrireLinProperties end to end. Two system properties point a fresh instance at a
 * settings file and a user file in a temp dir, and the typed getters are checked against both.
 * Mutable changes are then saved into the user file, and a second fresh instance reads them back.
 * The user file is named relative to user.home, because the class resolves that property there. A
 * last test checks that zip and unZip invert each other.
 */
package com.brirelin.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads a settings file (system property brirelin.properties) and a user file (brirelin.propertyFile,
 * resolved under user.home), reads the typed getters, saves and loads again.
 */
class BrireLinPropertiesTest {
    @TempDir
    Path dir;

    /**
     * System properties are JVM-wide, so both are cleared after each test; otherwise later
     * instances in the same run would still load the temp files.
     */
    @AfterEach
    void clearSystemProperties() {
        System.clearProperty(BrireLinProperties.BRIRELIN_PROPERTY_LOCATION);
        System.clearProperty(BrireLinProperties.PROPERTY_PROPERTY_FILE);
    }

    @Test
    void loadGettersSaveRoundTrip() throws Exception {
        // the shared default instance is loaded before the system properties below are set
        BrireLinProperties.getInstance().getLanguages();

        // The settings file holds a list key (two value elements give a two-element array), a key
        // with values per language and one key marked mutable.
        Path settings = dir.resolve("settings.xml");
        Files.writeString(settings, "<properties>"
                + "<property><key>brirelin.languages</key><value>de</value><value>fr</value></property>"
                + "<property><key>brirelin.ui.tooltipMaxLength</key><value>120</value></property>"
                + "<property><key>brirelin.mail.smtpServer</key><value>mail.example.org</value></property>"
                + "<property><key>brirelin.date.pattern</key><value language=\"de\">dd.MM.yyyy</value>"
                + "<value language=\"en\">MM/dd/yyyy</value></property>"
                + "<property mutable=\"true\"><key>brirelin.language</key><value>de</value></property>"
                + "</properties>");
        // The user file overrides only the tooltip length, 80 against 120 in the settings file, so
        // the getter shows which file wins.
        Path user = dir.resolve("user.xml");
        Files.writeString(user, "<properties><property mutable=\"true\"><key>brirelin.ui.tooltipMaxLength</key>"
                + "<value>80</value></property></properties>");
        // The settings location is passed as a file URI string, not a plain path.
        System.setProperty(BrireLinProperties.BRIRELIN_PROPERTY_LOCATION, settings.toUri().toString());
        // relativize builds a path from user.home to the temp file, which may contain ".."
        // segments; resolved under user.home it leads back to the same file.
        System.setProperty(BrireLinProperties.PROPERTY_PROPERTY_FILE,
                Paths.get(System.getProperty("user.home")).relativize(user).toString());

        // Constructed after the properties are set so it reads the temp files; the shared instance
        // was already loaded before.
        BrireLinProperties props = new BrireLinProperties();
        assertArrayEquals(new String[] {"de", "fr"}, props.getLanguages());
        assertEquals(80, props.getToolTipMaxLength(), "the user file wins over the settings file");
        assertEquals("mail.example.org", props.getSMTPServer());
        // Of the two language-tagged date patterns, the one tagged en is chosen.
        assertEquals("MM/dd/yyyy", props.getLocalizedProperties().get(BrireLinProperties.PROPERTY_PATTERN_DATE, "en"));
        // The last-file counter is in neither file, so the getter falls back to its default of 5.
        assertEquals(5, props.getLastFileCounter(), "default where absent");
        assertFalse(props.allowCustomXUI());
        // Canonical files are compared because the resolved path may still hold ".." segments.
        assertEquals(user.toFile().getCanonicalFile(), props.getLocalPropertyLocation().getCanonicalFile());

        // Only setMutableProperty marks a key for saving; the setProperty call next is the
        // negative case checked after the reload.
        props.setMutableProperty(BrireLinProperties.PROPERTY_SMTP_SERVER, "smtp.example.org");
        props.setProperty(BrireLinProperties.PROPERTY_HTML_SERVER, "not-saved");
        props.save();

        // A second new instance rereads both files, so its values come from what save wrote.
        BrireLinProperties reloaded = new BrireLinProperties();
        assertEquals("smtp.example.org", reloaded.getSMTPServer());
        assertEquals(80, reloaded.getToolTipMaxLength());
        assertEquals("de", reloaded.getLanguage());
        // The HTML server keeps its default ending in html-renderer, because the value set with
        // setProperty was not written.
        assertTrue(reloaded.getHTMLServerLocation().endsWith("html-renderer"), "a key that is not mutable is not saved");
    }

    @Test
    void saveEscapesXml() throws Exception {
        // Only the user file is configured here; the settings location stays unset.
        Path user = dir.resolve("user.xml");
        Files.writeString(user, "<properties/>");
        System.setProperty(BrireLinProperties.PROPERTY_PROPERTY_FILE,
                Paths.get(System.getProperty("user.home")).relativize(user).toString());
        BrireLinProperties props = new BrireLinProperties();
        // Key and value both hold XML special characters; reading them back unchanged from a new
        // instance shows that save escapes them.
        props.setMutableProperty("a&<b", "fish & chips <x>");
        props.save();
        assertEquals("fish & chips <x>", new BrireLinProperties().getStringProperty("a&<b"));
    }

    @Test
    void zipRoundTrip() throws Exception {
        // Three hundred repeats of four characters compress well, so the zipped array must be
        // shorter than the input.
        byte[] data = "äöü ".repeat(300).getBytes("UTF-8");
        byte[] zipped = BrireLinProperties.zip(data);
        assertTrue(zipped.length < data.length);
        assertArrayEquals(data, BrireLinProperties.unZip(zipped));
    }
}
