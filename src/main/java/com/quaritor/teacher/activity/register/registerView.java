/*
 * Callbacks that registerPresenter uses to report the result of registering.
 */
package com.quaritor.teacher.activity.register;

import com.quaritor.android.ui.base.JMvpView;

public interface registerView extends JMvpView {

    void onSuccess();

    void onFailed(String message);
}
