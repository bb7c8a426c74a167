/*
 * The core module's fragment with a presenter (which may be null); loading shows the loading
 * page, errors a toast.
 */
package com.quaritor.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements BaseMvpView {

    protected P mvpPresenter;

    /**
     * The presenter is assigned before super.onCreate runs, so it is already set during the base
     * class's onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return mvpPresenter;
    }

    @Override
    public void onDestroy() {
        // createPresenter may return null, so the presenter is detached only when one exists;
        // BasePresenter.detachView clears its subscriptions and drops the view.
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // Loading swaps the whole fragment to the loading page, and hiding it brings back the
        // content page.
        showLoadingPage();
    }

    @Override
    public void hideLoading() {
        showContentPage();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
