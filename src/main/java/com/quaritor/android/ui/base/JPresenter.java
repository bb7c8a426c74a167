/*
 * Base presenter: holds its view and the subscriptions of the calls it makes; deatchView drops
 * both when the screen goes away.
 */
package com.quaritor.android.ui.base;

import rx.subscriptions.CompositeSubscription;

public class JPresenter<V extends JMvpView> {

    protected CompositeSubscription subscriptions = new CompositeSubscription();
    private V mvpView;

    public JPresenter(V mvpView) {
        this.mvpView = mvpView;
    }

    public V getMvpView() {
        return mvpView;
    }

    public void deatchView() {
        subscriptions.clear();
        mvpView = null;
    }
}
