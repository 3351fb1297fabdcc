/*
 * Stand-in for the host container's file helper: lower-case hex of a digest.
 */
package com.alnovio.cooperation.container.util;

public class FileUtils {
    public static String bufferToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
