/*
 * Callbacks for the baby binding screen: a fresh baby list, and the outcome of a bind.
 */
package com.quaritor.teacher.activity.bluetooth;

import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface BabyBoundView extends JMvpView {
    void updateBabyList(List<Baby> babies);

    void onBindSuccess();
    void onBindError(String error);
}
