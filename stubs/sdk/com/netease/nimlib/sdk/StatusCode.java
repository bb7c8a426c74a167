/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the client's online status, reported
 * to AuthServiceObserver.observeOnlineStatus. KICKOUT is reported when the IM server no longer
 * knows the session; after it and after a refused token the client does not log in again by
 * itself.
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED,
    KICKOUT,
    PWD_ERROR;

    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }
}
