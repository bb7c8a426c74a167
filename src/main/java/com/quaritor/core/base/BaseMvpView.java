/*
 * Loading and error callbacks a view implements and presents itself.
 */
package com.quaritor.core.base;

public interface BaseMvpView {
    void showLoading();
    void hideLoading();
    void onError(String message);
}
