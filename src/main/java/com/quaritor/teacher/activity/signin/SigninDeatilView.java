/*
 * Presenter callbacks for sign-in details: a loaded SignDetail list, a completed update, or an
 * error message.
 */
package com.quaritor.teacher.activity.signin;

import com.quaritor.android.net.modal.SignDetail;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface SigninDeatilView extends JMvpView {
    void onSuccess(List<SignDetail> signDetailList);
    void  onSuccessUpdate();
    void onFailed(String error);
}
