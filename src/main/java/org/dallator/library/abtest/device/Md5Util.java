/*
 * MD5 helpers that hash bytes, or a string's bytes in the platform default charset, and render the
 * 16-byte digest through HexUtil. A null or empty string gives null; a missing MD5 provider gives
 * "" from the hex methods and null from md5Bytes.
 */
package org.dallator.library.abtest.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Hex(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        byte[] bytes = md5Bytes(s.getBytes());
        if (bytes != null) {
            return HexUtil.toHex(bytes);
        } else {
            return "";
        }
    }

    public static String md5Hex(byte[] bytes) {
        bytes = md5Bytes(bytes);
        if (bytes != null) {
            return HexUtil.toHex(bytes);
        } else {
            return "";
        }
    }

    public static byte[] md5Bytes(byte[] bytes) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            bytes = digest.digest();
            return bytes;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
