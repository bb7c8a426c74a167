/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the answer of one call, on the main
 * thread. onSuccess with the result; onFailed with the code the IM server refused the call with;
 * onException when the server could not be reached.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
