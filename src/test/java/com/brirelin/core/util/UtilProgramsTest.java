/*
 * Runs the util programs' main methods with System.out captured and checks the lines they print.
 * It then calls the same helpers directly: TextTools text, Base64 and compression, ArrayUtil,
 * TypeMatcher, IntroSpectionHelper reflection, URLHelper, the date converter and the digest key
 * generator. The output helper swaps in a UTF-8 buffer and restores the old stream in finally, so
 * a main that throws does not leave System.out redirected.
 */
package com.brirelin.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The util programs (mains) and the behaviour they demonstrate.
 */
class UtilProgramsTest {

    /**
     * Unlike Runnable, this lets a lambda that calls a main throw checked exceptions.
     */
    interface Main {
        void run() throws Exception;
    }

    /**
     * Runs a main and returns the lines it printed.
     */
    static List<String> output(Main main) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        // \R matches any line break, so output ending lines with \r\n or \n splits the same; split
        // drops trailing empty strings, so a final newline adds no empty line.
        return Arrays.asList(buf.toString("UTF-8").split("\\R"));
    }

    @Test
    void textTools() throws Exception {
        List<String> out = output(() -> TextTools.main(new String[0]));
        assertTrue(out.contains("a ist a ein test a"), out.toString());
        assertTrue(out.contains("das ist ein test test"), out.toString());

        Map<String, String> vars = new HashMap<>();
        vars.put("name", "World");
        assertEquals("Hello World!", TextTools.translateVar("Hello ${name}!", vars));
        assertEquals("a+b+c", TextTools.replace("a-b-c", "-", "+"));
        assertArrayEquals(new String[] {"a", "b", "c"}, TextTools.tokenize("a;b;c", ";"));

        // Twenty repeats yield far more than 76 Base64 characters, so the MIME encoding must break
        // lines.
        byte[] data = "Grüße, 1234567890".repeat(20).getBytes("UTF-8");
        String base64 = TextTools.encodeBase64(data);
        assertTrue(base64.contains("\r\n"), "MIME form: lines of 76 chars");
        assertArrayEquals(data, TextTools.decodeBase64(base64));
        assertArrayEquals(data, TextTools.decodeBase64Ziped(TextTools.encodeBase64Ziped(data)));
        byte[] packed = TextTools.compress(data, java.util.zip.Deflater.BEST_COMPRESSION);
        assertArrayEquals(data, TextTools.decompress(packed));
        // cut-off data ends the inflating instead of looping forever
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> TextTools.decompress(Arrays.copyOf(packed, packed.length / 2)));
    }

    @Test
    void arrayUtil() throws Exception {
        List<String> out = output(() -> ArrayUtil.main(new String[0]));
        // The first printed line is checked exactly; later lines only by membership.
        assertEquals("2,4,6,8,10,12", out.get(0));
        assertTrue(out.contains("0,1,-1,2,3,4,-1,12"), "no trailing delimiter: " + out);

        List<Object> list = new java.util.ArrayList<>(List.of("a"));
        ArrayUtil.addToVector(list, new Object[] {"a", "b"}, true);
        assertEquals(List.of("a", "b"), list);
        // Each inner array becomes one entry, its first element as key and its second as value.
        assertEquals(Map.of("k1", "v1", "k2", "v2", "k3", "v3"),
                ArrayUtil.toHashTable(new String[][] {{"k1", "v1"}, {"k2", "v2"}, {"k3", "v3"}}));
        assertEquals("1,2", ArrayUtil.toString(new byte[] {1, 2}, ","));
        // The short overload without a delimiter still joins with a comma.
        assertEquals("1,2", ArrayUtil.toString(new short[] {1, 2}));
    }

    @Test
    void typeMatcherRatesEveryCapturingGroup() {
        // Both candidates match, since the y group may occur zero times; "xy" is expected because
        // it fills the second capturing group as well.
        assertEquals("xy", com.brirelin.core.type.TypeMatcher.bestMatch("(x){1}(y){0,1}", new String[] {"xy", "x"}));
        // For "xy" the first pattern fills all three of its groups, while the second leaves (z)
        // empty, so index 0 wins.
        assertEquals(0, com.brirelin.core.type.TypeMatcher.bestMatch(new String[] {"((x)(y))", "(x)(y)?(z)?"}, "xy"));
    }

    @Test
    void introSpectionHelper() throws Exception {
        output(() -> IntroSpectionHelper.main(new String[0]));
        // The argument is a class name followed by constructor arguments in parentheses, written
        // as type=value pairs joined by semicolons.
        Object sb = IntroSpectionHelper.createObject("java.lang.StringBuffer(java.lang.String=abc)");
        assertInstanceOf(StringBuffer.class, sb);
        IntroSpectionHelper.callFunktion(sb, "append", new Object[] {"xyz"});
        assertEquals("abcxyz", sb.toString());
        Object list = IntroSpectionHelper.createObject("java.util.Vector(int=3;int=2)");
        // Vector(int, int) takes the initial capacity and then the increment, so the capacity is
        // 3.
        assertEquals(3, ((java.util.Vector<?>) list).capacity());
    }

    @Test
    void urlHelper() throws Exception {
        List<String> out = output(() -> URLHelper.main(new String[0]));
        // Only the even-numbered output lines are asserted.
        assertEquals("eform_base_search.xui", out.get(0));
        assertEquals("test1/test/eform_base_search.xui", out.get(2));
        assertEquals("/test1/test/eform_base_search.xui", out.get(4));
    }

    @Test
    void dateConverter() throws Exception {
        List<String> out = output(() -> BrireLinDateConverter.main(new String[0]));
        assertEquals("%02-10 ", out.get(0));
        assertEquals("yyyy/MM/dd'T'HH.mm.ss z->1234/12/21T0.00.00 ", out.get(2));
        assertTrue(out.get(4).contains("Feb 21") && out.get(4).contains("1979"), out.get(4));

        BrireLinDateConverter c = BrireLinDateConverter.getInstance();
        assertEquals("1979-12-21", c.create("dd.MM.yyyy", "yyyy-MM-dd", "21.12.1979"));
        // Converting 12-hour to 24-hour time: 12 AM becomes hour 00 and 12 PM stays 12; the
        // reverse direction turns 00:05 into 12:05 AM.
        assertEquals("21:30", c.create("hh:mm a", "HH:mm", "09:30 PM"));
        assertEquals("09:30", c.create("hh:mm a", "HH:mm", "09:30 AM"));
        assertEquals("00:15", c.create("hh:mm a", "HH:mm", "12:15 AM"));
        assertEquals("12:15", c.create("hh:mm a", "HH:mm", "12:15 PM"));
        assertEquals("09:30 PM", c.create("HH:mm", "hh:mm a", "21:30"));
        assertEquals("12:05 AM", c.create("HH:mm", "hh:mm a", "00:05"));
        // The one-digit month 9 comes out padded as 09 in the ISO form.
        assertEquals("1999-09-12", BrireLinDateTools.hardCoreIsoConverter("yyyy/MM/dd", "1999/9/12"));
    }

    @Test
    void smallPrograms() throws Exception {
        // Builds the line the main is expected to print: each digest byte as unpadded hex followed
        // by a space, so 0x0a appears as "a".
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest("das ist ein test".getBytes())) {
            md5.append(Integer.toHexString(b & 0xff)).append(' ');
        }
        List<String> out = output(() -> MDKeyGenerator.main(new String[0]));
        assertEquals(List.of(md5.toString(), md5.toString()), out);
        // An SHA-1 digest is 20 bytes, giving 20 space-separated hex tokens.
        assertEquals(20, MDKeyGenerator.createKey("das ist ein test", "SHA-1").split(" ").length);
        assertEquals(List.of("1000"), output(() -> MathAlgorithm.main(new String[0])));
        List<String> bench = output(() -> DoubleKeyHashtableUnsynced.main(new String[0]));
        // Timings vary, so only the ht: and dt: prefixes of the two benchmark lines are checked.
        assertTrue(bench.get(0).startsWith("ht:") && bench.get(1).startsWith("dt:"), bench.toString());
    }
}
