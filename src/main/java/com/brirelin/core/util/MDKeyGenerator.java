/*
 * Hashes a string's bytes with a named MessageDigest algorithm, MD5 by default, and returns the
 * digest as space-separated hex values.
 */
package com.brirelin.core.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MDKeyGenerator
{
  public static void main(String args[]) throws Exception
  {
    System.out.println(MDKeyGenerator.createKey("das ist ein test"));
    System.out.println(MDKeyGenerator.createKey("das ist ein test"));
  }

  /**
   * Returns null when the algorithm name is unknown.
   */
  public static byte[] getKeyedDigest(byte[] buffer, String algo) {
    try
    {
        MessageDigest md5 = MessageDigest.getInstance(algo);
        md5.update(buffer);
        return md5.digest();
    }
    catch (NoSuchAlgorithmException e)
    {
      return null;
    }
  }

  public static String createKey(String from) {
    return createKey(from,"MD5");
  }

  public static String createKey(String from,String algo) {
    StringBuffer key = new StringBuffer();
    // getBytes() uses the platform default charset.
    byte d[] = getKeyedDigest(from.getBytes(),algo);
    for (int i=0;i<d.length;i++) {
      // Masking gives 0..255 with no zero padding: byte -1 becomes "ff ", and 5 becomes "5 ". The
      // result ends with a space.
      key.append(Integer.toHexString(d[i] & 0xff)+" ");
    }
    return key.toString();
  }

}
