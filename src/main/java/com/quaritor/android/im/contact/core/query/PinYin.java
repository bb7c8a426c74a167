/*
 * Orders Chinese names by their pinyin, with the Chinese collator. init prepares it; validate says
 * whether it is ready.
 */
package com.quaritor.android.im.contact.core.query;

import android.content.Context;

import java.text.Collator;
import java.util.Locale;

public class PinYin {

    private static Collator collator;

    public static void init(Context context) {
        collator = Collator.getInstance(Locale.CHINA);
    }

    public static boolean validate() {
        return collator != null;
    }

    public static int compare(String a, String b) {
        return collator.compare(a, b);
    }
}
