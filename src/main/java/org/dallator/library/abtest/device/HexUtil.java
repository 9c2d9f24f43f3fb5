/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte, high
 * nibble first.
 */
package org.dallator.library.abtest.device;

public class HexUtil {

    private static final String HEX_STRING = "0123456789ABCDEF";
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};


    private static byte hexValue(char charVal) {
        return (byte) HEX_STRING.indexOf(charVal);
    }

    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder(buffer.length * 2);
        for (byte b : buffer) {
            // Masking before the shift keeps negative bytes in range: (byte) -1 gives indexes 15
            // and 15, so "FF".
            sb.append(HEX_CHARS[(b & 0xF0) >>> 4])
                    .append(HEX_CHARS[b & 0x0F]);
        }
        return sb.toString().toUpperCase();
    }

    public static byte[] fromHex(String hexString) {
        hexString = hexString.toUpperCase();
        // Input is read in pairs, so an odd trailing character is ignored. The toUpperCase above
        // lets lowercase digits match.
        int length = hexString.length() / 2;
        char[] charArray = hexString.toCharArray();
        byte[] buffer = new byte[length];

        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) ((hexValue(charArray[i * 2]) << 4) | hexValue(charArray[i * 2 + 1]));
        }

        return buffer;
    }
}
