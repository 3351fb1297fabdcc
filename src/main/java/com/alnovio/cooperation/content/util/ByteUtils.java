/*
 * Byte helpers for MD5 digests and hex text, built on the JDK's MessageDigest. Missing MD5 or
 * UTF-8 support becomes an IllegalStateException.
 */
package com.alnovio.cooperation.content.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ByteUtils {

    /**
     * The raw MD5 digest of the UTF-8 bytes of str.
     */
    public static byte[] generateMD5(String str) {
        try {
            return MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 digest of the UTF-8 bytes of str, as 32 lower-case hex digits.
     */
    public static String generateMD5V2(String str) {
        StringBuilder sb = new StringBuilder();
        for (byte b : generateMD5(str)) {
            // Masking with 0xff maps a negative byte into 0-255, so 0xF3 (-13) prints as f3 and
            // every byte takes exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Hex digits, either case, to bytes, two digits a byte; null for null or empty text.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        String upper = hex.toUpperCase();
        byte[] bytes = new byte[upper.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of digits makes one byte, with the high digit shifted left four: "0aFF"
            // becomes "0AFF", which gives 0x0A and then 0xFF, stored as -1.
            bytes[i] = (byte) ("0123456789ABCDEF".indexOf(upper.charAt(2 * i)) << 4
                    | "0123456789ABCDEF".indexOf(upper.charAt(2 * i + 1)));
        }
        return bytes;
    }
}
