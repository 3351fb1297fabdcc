/*
 * Whitespace here means what String.trim strips: every character at or below a space.
 */
package com.alnovio.cooperation.content.util;

public class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
