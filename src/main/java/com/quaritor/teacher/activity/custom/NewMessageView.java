package com.quaritor.teacher.activity.custom;

import com.quaritor.android.ui.base.JMvpView;

/**
 * Release Message Activity View
 */
public interface NewMessageView extends JMvpView {
    void onPostSuccess();
}
