/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the IM account and token the backend
 * gave the user (the user's imInfo), which the stub server checks on login.
 */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {

    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
