/*
 * Subscriber of a backend call: the result goes to onSuccess, any failure to onApiError as an
 * ApiException with the server's message.
 */
package com.quaritor.android.net.subscriber;

import android.util.Log;

import com.quaritor.android.net.exception.ApiException;

import rx.Subscriber;

public abstract class HttpSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ApiException exception = com.quaritor.core.http.exception.ApiException.exception(e);
        Log.e("httpError", exception.getMessage(), exception);
        onApiError(exception);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    protected abstract void onSuccess(T t);

    protected abstract void onApiError(ApiException e);
}
