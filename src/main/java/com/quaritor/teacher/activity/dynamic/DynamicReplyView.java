/*
 * Callback through which the reply screen receives the server's result once a reply is posted.
 */
package com.quaritor.teacher.activity.dynamic;

import com.quaritor.android.net.modal.ReturnObject;
import com.quaritor.android.ui.base.JMvpView;

public interface DynamicReplyView extends JMvpView {
    void onPostSuccess(ReturnObject returnObject);
}
