/*
 * Callbacks an ActivePresenter uses to hand results back; each activity in this package implements
 * all four and leaves the ones it does not use empty.
 */
package com.quaritor.teacher.activity.live.active;

import com.quaritor.android.net.modal.Active;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface ActiveView extends JMvpView {
    void onSuccess();

    void onErrors(String errorString);

    void onGetActiveList(List<Active> activeList);

    void onSuccessSigin(Active active);
}
