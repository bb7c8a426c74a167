/*
 * The core module's presenter base: holds its view and the subscriptions of its calls.
 */
package com.quaritor.core.base;

import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V extends BaseMvpView> {

    protected CompositeSubscription subscriptions = new CompositeSubscription();
    private V mvpView;

    public BasePresenter(V mvpView) {
        this.mvpView = mvpView;
    }

    public V getMvpView() {
        return mvpView;
    }

    public void detachView() {
        subscriptions.clear();
        mvpView = null;
    }
}
