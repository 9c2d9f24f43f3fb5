package org.dallator.countrylocation.util;

import java.security.MessageDigest;

/**
 * Signature of the request token: its MD5 digest as 32 lower-case hex characters.
 */
public class SignUtil {

  public static String sign(String token) {
    if (token == null) {
      return null;
    }
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(token.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest) {
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
