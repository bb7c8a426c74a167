/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): logging in to the IM server (the stub
 * server's "im/login", which checks the account's token) and out. While logged in the client polls
 * the server for new messages and custom notifications; logout stops that.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {

    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
