/*
 * Adapts an RxJava subscriber for HTTP calls. Each emitted value goes to onSuccess. Any error is
 * wrapped as an ApiException, shown as a short toast, logged, and then passed to onApiError.
 */
package com.quaritor.core.http.subscribers;

import android.util.Log;
import android.widget.Toast;

import com.quaritor.core.AppCache;
import com.quaritor.core.http.exception.ApiException;

import rx.Subscriber;

public abstract class HttpSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        // The toast needs AppCache to already hold a context. The subclass hook runs last, after
        // the toast and the log.
        ApiException exception = ApiException.exception(e);
        Toast.makeText(AppCache.getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        Log.e("httpError", exception.getMessage(), exception);
        onApiError(exception);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * 应用错误信息处理
     */
    protected abstract void onApiError(ApiException e);

    /**
     * 应用正确信息处理
     */
    protected abstract void onSuccess(T t);

}
