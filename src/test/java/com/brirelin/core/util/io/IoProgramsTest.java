/*
 * Starts JTail and FileFinder in their own JVMs and checks what they print. start builds each
 * command from the running JVM's java binary and class path and merges stderr into stdout. The
 * usage and FileFinder cases wait for the process to end and then read all of its output. JTail
 * keeps running after its first output, so that case polls the output with readUntil through one
 * shared buffer and destroys the process at the end.
 */
package com.brirelin.core.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** JTail and FileFinder run as the programs they are. */
class IoProgramsTest {

    @TempDir
    Path dir;

    /**
     * Fills four fixed slots (java binary, -cp, class path, main class name) and copies the args
     * in from index 4, so two args give a six-element command. Merging stderr means usage or error
     * text reaches the one stream the tests read, and the working folder is where any relative
     * lookup of the program starts.
     */
    private static Process start(Class main, File workDir, String... args) throws Exception {
        String[] cmd = new String[4 + args.length];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = main.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).directory(workDir).redirectErrorStream(true).start();
    }

    /** Reads the output until it contains the text or the time is up. */
    private static String readUntil(InputStream in, ByteArrayOutputStream out, String text, long millis) throws Exception {
        // Reads one byte only when one is available, so it never blocks on a process that keeps
        // running, and otherwise sleeps 20 ms. The deadline is checked on every pass, and the text
        // gathered so far is returned even if the wanted text never came, so the caller's
        // assertion can show it. ISO-8859-1 turns each byte into one char.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !out.toString(StandardCharsets.ISO_8859_1).contains(text)) {
            if (in.available() > 0) out.write(in.read());
            else Thread.sleep(20);
        }
        return out.toString(StandardCharsets.ISO_8859_1);
    }

    @Test
    void jtailWithoutArgumentsPrintsUsage() throws Exception {
        Process p = start(JTail.class, dir.toFile());
        // waitFor returns false if the program is still running after 30 s, so a program that does
        // not end on its own fails here.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(out.contains("java com.brirelin.core.util.io.JTail <file_name>"), out);
    }

    @Test
    void jtailPrintsLastLinesThenAppendedLines() throws Exception {
        Path log = dir.resolve("app.log");
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 10; i++) sb.append("line ").append(i).append('\n');
        Files.writeString(log, sb);
        // The assertions below require that with -l3 only the last three of the ten lines are
        // printed.
        Process p = start(JTail.class, dir.toFile(), log.toString(), "-l3", "-t100");
        try {
            p.getOutputStream().close(); // the console input ends at once
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String shown = readUntil(p.getInputStream(), out, "line 10\n", 20000);
            assertTrue(shown.contains("line 8\nline 9\nline 10\n"), shown);
            assertFalse(shown.contains("line 7"), shown);
            Files.writeString(log, "line 11\n", StandardOpenOption.APPEND);
            shown = readUntil(p.getInputStream(), out, "line 11\n", 20000);
            assertTrue(shown.endsWith("line 10\nline 11\n"), shown);
        } finally {
            // JTail does not end on its own, so it is destroyed in finally even when an assertion
            // fails.
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void fileFinderMainListsFilesBySuffixBelowTheParentFolder() throws Exception {
        // The program runs in "work", and the files are placed in its parent folder. Two files
        // must be found: the upper-case a.GIF and x/y/b.jpg, shown by its path relative to that
        // folder. c.txt must not be listed.
        Path work = Files.createDirectories(dir.resolve("work"));
        Files.createDirectories(dir.resolve("x/y"));
        Files.writeString(dir.resolve("a.GIF"), "");
        Files.writeString(dir.resolve("x/y/b.jpg"), "");
        Files.writeString(dir.resolve("x/c.txt"), "");
        Process p = start(FileFinder.class, work.toFile());
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(out.contains("Found 2 files."), out);
        assertTrue(out.contains(dir.resolve("a.GIF").toFile().getCanonicalFile().getName()), out);
        assertTrue(out.contains(new File("x", "y") + File.separator + "b.jpg"), out);
        assertFalse(out.contains("c.txt"), out);
    }
}
