/*
 * Compiles a small class while the test runs, packs it and a text resource into a jar, and stores
 * the jar bytes in an in-memory database under the "classes/T1/" prefix. It then loads that class
 * through the DBClassLoader for key T1. The loader is taken per key with getInstance and must get
 * its connection manager before loadClass. The class it defines must belong to that loader, come
 * back cached on a second load and serve resources from the same jar. Classes on the class path
 * still come from there.
 */
package com.brirelin.core.util.io.classloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirelin.core.util.sql.JdbcConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBClassLoaderTest {

    @TempDir
    Path dir;

    /**
     * getInstance keeps one loader per key, so releasing T1 after each test keeps a loader from
     * carrying over.
     */
    @AfterEach
    void release() {
        DBClassLoader.release("T1");
    }

    /** A jar with a class that is on no class path and a text resource. */
    private byte[] pluginJar() throws Exception {
        // The source sits in dir/demo, and -d dir puts the class file at dir/demo/Hello.class. run
        // returns 0 on success. The class implements Supplier so the test can call it through an
        // interface it already knows, without Hello being on its class path.
        Path src = Files.createDirectories(dir.resolve("demo")).resolve("Hello.java");
        Files.writeString(src, "package demo; public class Hello implements java.util.function.Supplier<String> {"
                + " public String get() { return \"hello from the database\"; } }");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), src.toString()));
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(jar)) {
            // putNextEntry ends the entry before it, and try-with-resources closes the jar so the
            // bytes are complete before toByteArray.
            out.putNextEntry(new JarEntry("demo/"));
            out.putNextEntry(new JarEntry("demo/Hello.class"));
            out.write(Files.readAllBytes(dir.resolve("demo/Hello.class")));
            out.putNextEntry(new JarEntry("demo/msg.txt"));
            out.write("a resource".getBytes(StandardCharsets.UTF_8));
        }
        return jar.toByteArray();
    }

    @Test
    void loadsAClassFromAJarInTheDatabaseAndServesItsResource() throws Exception {
        JdbcConnectionManager conMan = new JdbcConnectionManager("dbclassloader");
        conMan.storeResource("classes/T1/plugin.jar", pluginJar());
        // An empty jar under another key; getLoadedJars must list only the T1 jar.
        conMan.storeResource("classes/T2/other.jar", new byte[0]);

        DBClassLoader loader = DBClassLoader.getInstance("T1");
        assertSame(loader, DBClassLoader.getInstance("T1"));
        loader.setConnectionManager(conMan);

        // The class must be defined by this loader, not a parent. A second loadClass returns the
        // same Class object.
        Class hello = loader.loadClass("demo.Hello");
        assertSame(loader, hello.getClassLoader());
        assertEquals("hello from the database", ((Supplier) hello.getDeclaredConstructor().newInstance()).get());
        assertSame(hello, loader.loadClass("demo.Hello"));
        assertEquals(java.util.List.of("classes/T1/plugin.jar"), loader.getLoadedJars());
        assertTrue(loader.getLoadedDBClasses().contains("demo.Hello"));

        InputStream resource = loader.getResourceAsStream("demo/msg.txt");
        assertNotNull(resource);
        assertEquals("a resource", new String(resource.readAllBytes(), StandardCharsets.UTF_8));
        // classes of the class path still come from there
        assertSame(String.class, loader.loadClass("java.lang.String"));
    }
}
