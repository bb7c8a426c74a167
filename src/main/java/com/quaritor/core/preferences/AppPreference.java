/*
 * Static accessors for two stored values, an account-initialised flag and an image domain, kept
 * under the preference name set in the static block.
 */
package com.quaritor.core.preferences;

public class AppPreference extends BasePreference {

    private static final String KEY_ACCOUNT_INIT = "app_account_init";

    private static final String KEY_APP_IMAGE_DOMAIN = "appImageDomain";

    static {
        // Set when this class first loads, so the name is in place before any accessor here runs.
        name = "appCache";
    }

    public static void setAccountInit(boolean init) {
        saveBoolean(KEY_ACCOUNT_INIT, init);
    }


    public static boolean getAccountInit() {
        return getBoolean(KEY_ACCOUNT_INIT);
    }

    public static void setImageDomain(String domain) {
        saveString(KEY_APP_IMAGE_DOMAIN, domain);
    }

    public static String getImageDomain() {
        return getString(KEY_APP_IMAGE_DOMAIN);
    }
}
