/*
 * MD5 of a string as 32 lowercase hex digits, the same digest as com.quaritor.android.common
 * .string.MD5 (the PDF screens name one cached file with both).
 */
package com.quaritor.android.im.common.util.string;

public class MD5 {

    public static String getStringMD5(String value) {
        return com.quaritor.android.common.string.MD5.getStringMD5(value);
    }
}
