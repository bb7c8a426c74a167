/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): a call to the IM server under way; the
 * callback set here gets its answer on the main thread, also when the answer came first.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
