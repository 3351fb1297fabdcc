/*
 * Stand-in for the Yezixi game SDK's MD5 helper (the SDK is not part of this build): the MD5 of
 * the text's UTF-8 bytes as 32 lower-case hex digits.
 */
package com.yzx.platfrom.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {
    public static String getStringMD5String(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
