/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): a RequestCallback that hands every
 * answer to one method. Success comes as code 200 with the result; a refusal as the server's code;
 * an unreachable server as code 1000 with the exception.
 */
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
