/*
 * Fragment with a presenter, the fragment form of JMvpActivity.
 */
package com.quaritor.android.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

public abstract class JMvpFragment<P extends JPresenter> extends JFragment implements JMvpView {

    protected P mvpPresenter;
    private ProgressDialog loadingModal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the presenter already exists when JFragment.onCreate calls
        // HasOptionsMenu.
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return mvpPresenter;
    }

    @Override
    public void onDestroy() {
        // Tied to onDestroy rather than onDestroyView, so the presenter and its calls outlive a
        // recreated view of the same fragment.
        dismissLoadingModal();
        if (mvpPresenter != null) {
            mvpPresenter.deatchView();
        }
        super.onDestroy();
    }

    @Override
    public void showErrorToast(String message) {
        // Needs the fragment to be attached, as getContext is null otherwise.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingModal() {
        if (loadingModal == null) {
            // The dialog is built on the context of the first call and reused afterwards.
            loadingModal = new ProgressDialog(getContext());
            loadingModal.setCancelable(false);
        }
        loadingModal.show();
    }

    @Override
    public void dismissLoadingModal() {
        if (loadingModal != null && loadingModal.isShowing()) {
            loadingModal.dismiss();
        }
    }
}
