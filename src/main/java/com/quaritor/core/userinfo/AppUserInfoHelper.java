/*
 * Gives core code one static accessor for the logged-in user held by the HttpCache singleton.
 */
package com.quaritor.core.userinfo;

import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;

public class AppUserInfoHelper {

    public static User getLoginUser() {
        return HttpCache.getInstance().getLoginUser();
    }
}
