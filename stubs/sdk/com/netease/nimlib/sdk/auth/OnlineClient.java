/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): another client logged in with the same
 * account. The stub server tells of none, so there is never one; the type is here for
 * AuthServiceObserver.observeOtherClients.
 */
package com.netease.nimlib.sdk.auth;

public class OnlineClient {
}
