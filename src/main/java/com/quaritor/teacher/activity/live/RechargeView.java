/*
 * Callbacks RechargePresenter uses to report a finished request and a fetched balance.
 */
package com.quaritor.teacher.activity.live;

import com.quaritor.android.net.modal.Balance;
import com.quaritor.android.ui.base.JMvpView;

public interface RechargeView extends JMvpView {
    void onSuccess();

    void onErrors(String errorString);

    void getBalance(Balance data);
}
