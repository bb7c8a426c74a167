/*
 * Callback through which PaylogPresenter delivers one fetched page of payment log entries.
 */
package com.quaritor.teacher.activity.live;

import com.quaritor.android.net.modal.PayLog;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface PaylogView extends JMvpView{
    void onGetPayLog(List<PayLog> data);
}
