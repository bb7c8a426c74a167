/*
 * MD5 digest of a string's UTF-8 bytes as 32 lowercase hex digits (used to name cached files).
 */
package com.quaritor.android.common.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Each of the 16 digest bytes becomes two hex digits, high nibble first.
     */
    public static String getStringMD5(String value) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this is not expected; it is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
        byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask undoes sign extension: byte 0xFF is -1, -1 >> 4 is still -1, and & 0xf
            // gives 15, so the output is "ff"; byte 0x0A gives "0a".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16));
            hex.append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
