/*
 * The contract a screen implements so that presenters can show errors and loading states.
 */
package com.quaritor.android.ui.base;

public interface JMvpView {

    void showErrorToast(String message);

    void showLoadingModal();

    void dismissLoadingModal();

    /**
     * show loading page
     */
    void showLoadingPage();

}
