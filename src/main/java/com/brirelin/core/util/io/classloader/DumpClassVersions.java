package com.brirelin.core.util.io.classloader;

/**
 * Tells the class file version of class bytes, e.g. "x.A major 61 minor 0 (Java 17)".
 */
public class DumpClassVersions {

	public static String dump(String className, byte[] classBytes) {
		if (classBytes == null || classBytes.length < 8 || (classBytes[0] & 0xff) != 0xCA || (classBytes[1] & 0xff) != 0xFE
				|| (classBytes[2] & 0xff) != 0xBA || (classBytes[3] & 0xff) != 0xBE) {
			return className + " is no class file";
		}
		int minor = ((classBytes[4] & 0xff) << 8) | (classBytes[5] & 0xff);
		int major = ((classBytes[6] & 0xff) << 8) | (classBytes[7] & 0xff);
		// major 45..48 are Java 1.1..1.4, 49 is Java 5 and each later major one more release
		String java = major >= 49 ? String.valueOf(major - 44) : "1." + (major - 44);
		return className + " major " + major + " minor " + minor + " (Java " + java + ")";
	}
}
