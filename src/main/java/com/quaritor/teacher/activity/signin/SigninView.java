/*
 * Presenter callbacks that deliver either a loaded SignGrade or an error message.
 */
package com.quaritor.teacher.activity.signin;

import com.quaritor.android.net.modal.SignGrade;
import com.quaritor.android.ui.base.JMvpView;

public interface SigninView extends JMvpView {
    void onSuccess(SignGrade signGrade);
    void onFailed(String error);
}
