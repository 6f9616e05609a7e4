/*
 * Encodes bytes as lowercase hex, high nibble first; HttpLoader formats download digests with it.
 */
package com.dalrito.net;

public class HexEncoder {
    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String toHex(byte[] buf) {
        char[] chars = new char[buf.length * 2];
        for (int i = 0; i < buf.length; i++) {
            // Masking before the shift keeps sign extension out: byte -1 gives (0xFF & 0xF0) >>> 4
            // = 15, so it encodes as "ff".
            chars[i * 2] = HEX_DIGITS[(buf[i] & 0xF0) >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[buf[i] & 0x0F];
        }
        return new String(chars);
    }
}
