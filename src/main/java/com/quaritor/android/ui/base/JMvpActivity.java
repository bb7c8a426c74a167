/*
 * Screen with a presenter: createPresenter runs in onCreate, the presenter is detached in
 * onDestroy. Errors show as a toast, long calls as a modal progress dialog.
 */
package com.quaritor.android.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

public abstract class JMvpActivity<P extends JPresenter> extends JActivity implements JMvpView {

    protected P mvpPresenter;
    private ProgressDialog loadingModal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, so it exists during JActivity's onCreate
        // and in the subclass after its super call, but createPresenter cannot reach any views
        // because setContentView has not run yet.
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return mvpPresenter;
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity goes so its window is not left attached to a
        // finished activity.
        dismissLoadingModal();
        if (mvpPresenter != null) {
            // Detaching clears the presenter's pending calls and its view, so results arriving
            // later do not reach the destroyed screen; the null check covers a createPresenter
            // that returned null.
            mvpPresenter.deatchView();
        }
        super.onDestroy();
    }

    @Override
    public void showErrorToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingModal() {
        if (loadingModal == null) {
            loadingModal = new ProgressDialog(this);
            // Back cannot dismiss the dialog; only dismissLoadingModal closes it, so each
            // showLoadingModal needs a matching dismiss.
            loadingModal.setCancelable(false);
        }
        loadingModal.show();
    }

    @Override
    public void dismissLoadingModal() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingModal != null && loadingModal.isShowing()) {
            loadingModal.dismiss();
        }
    }
}
