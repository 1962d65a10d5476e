/*
 * Round-trips data through ZIPCompressor and ZIPDeCompressor. A folder tree is zipped into memory
 * and unpacked into another folder, and the files must match one for one. A nested entry is then
 * looked up by its joined path, and the static gzip helpers must restore bytes exactly. Entries
 * nest: addZipEntry opens one, and closeZipEntry closes the most recent one, so a folder entry
 * left open gives its name as a prefix to the entries added inside it.
 */
package com.brirelin.core.util.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZIPTest {

    @TempDir
    Path dir;

    /** Zips a folder the way a caller nests entries: a folder entry stays open while its content is added. */
    private static void zipFolder(ZIPCompressor zip, File folder) throws IOException {
        // Each addZipEntry is paired with one closeZipEntry. For a folder the close comes only
        // after the recursion, so the folder entry stays open while its children are added. The
        // trailing slash marks a folder entry.
        for (File f : folder.listFiles()) {
            if (f.isDirectory()) {
                zip.addZipEntry(f.getName() + "/");
                zipFolder(zip, f);
            } else {
                zip.addZipEntry(f.getName());
                try (InputStream in = new FileInputStream(f)) {
                    zip.write(in);
                }
            }
            zip.closeZipEntry();
        }
    }

    /**
     * Keys are paths relative to the root with '/' separators, so both trees compare the same on
     * any OS. The TreeMap sorts them, so the order of the walk does not matter. Only regular files
     * are kept, so empty folders are not compared.
     */
    private static TreeMap<String, String> contents(Path root) throws IOException {
        TreeMap<String, String> result = new TreeMap<>();
        try (var files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator)
                if (Files.isRegularFile(p))
                    result.put(root.relativize(p).toString().replace(File.separatorChar, '/'), Files.readString(p));
        }
        return result;
    }

    @Test
    void folderZippedAndUnzippedBackIsTheSame() throws IOException {
        Path src = dir.resolve("src");
        Files.createDirectories(src.resolve("a/b"));
        Files.writeString(src.resolve("top.txt"), "top");
        Files.writeString(src.resolve("a/one.txt"), "one\n");
        Files.writeString(src.resolve("a/b/two.txt"), "two\n".repeat(3));

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        ZIPCompressor zip = new ZIPCompressor(zipped);
        zipFolder(zip, src.toFile());
        zip.close();

        Path dest = dir.resolve("dest");
        ZIPDeCompressor unzip = new ZIPDeCompressor(new ByteArrayInputStream(zipped.toByteArray()));
        ZipEntry entry;
        // getFirstZipEntry gives the next entry and returns null when none are left. A file's
        // parent folder is created before the file is opened so that the file can be written even
        // if no folder entry has made that folder.
        while ((entry = unzip.getFirstZipEntry()) != null) {
            Path target = dest.resolve(entry.getName());
            if (entry.isDirectory()) {
                Files.createDirectories(target);
            } else {
                Files.createDirectories(target.getParent());
                try (OutputStream out = new FileOutputStream(target.toFile())) {
                    unzip.write(out);
                }
            }
        }
        unzip.close();

        assertEquals(contents(src), contents(dest));
    }

    @Test
    void namedEntryIsFoundAndAMissingOneReported() throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        ZIPCompressor zip = new ZIPCompressor(zipped);
        // "d/" is still open when x.txt is added, so the two closes end x.txt first and then d/,
        // and the entry is found under "d/x.txt".
        zip.addZipEntry("d/");
        zip.addZipEntry("x.txt");
        zip.write("ex".getBytes(StandardCharsets.UTF_8));
        zip.closeZipEntry();
        zip.closeZipEntry();
        zip.close();

        ZIPDeCompressor unzip = new ZIPDeCompressor(new ByteArrayInputStream(zipped.toByteArray()));
        unzip.getZipEntry("d/x.txt");
        assertEquals("ex", unzip.write().toString(StandardCharsets.UTF_8));
        // Looking up the same name a second time in the same decompressor must throw IOException.
        assertThrows(IOException.class, () -> unzip.getZipEntry("d/x.txt"));
    }

    @Test
    void gzipBytesRoundTrip() throws IOException {
        // The text is repeated so that it compresses. The first two bytes must be the gzip magic
        // number, and an empty array must come back empty.
        byte[] data = "gzip me, gzip me again, gzip me again and again".repeat(100).getBytes(StandardCharsets.UTF_8);
        byte[] packed = ZIPCompressor.zip(data);
        assertEquals(0x1f, packed[0] & 0xff); // gzip magic
        assertEquals(0x8b, packed[1] & 0xff);
        assertArrayEquals(data, ZIPDeCompressor.unzip(packed));
        assertArrayEquals(new byte[0], ZIPDeCompressor.unzip(ZIPCompressor.zip(new byte[0])));
    }
}
