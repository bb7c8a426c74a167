/*
 * Callbacks that LoginPresenter uses to report the result of logging in.
 */
package com.quaritor.teacher.activity.login;

import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpView;

public interface LoginView extends JMvpView {

    void onLoginSuccess(User user);

    void onFailed(String message);
}
