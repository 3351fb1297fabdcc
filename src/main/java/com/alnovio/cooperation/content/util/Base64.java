/*
 * Wraps Android's decoder with DEFAULT flags; malformed input makes it throw
 * IllegalArgumentException.
 */
package com.alnovio.cooperation.content.util;

/**
 * Standard-alphabet Base64, line breaks and padding tolerated.
 */
public class Base64 {
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
