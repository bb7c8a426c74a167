/*
 * Callbacks that medicinePresenter uses to report class lists, medicine lists, a successful create
 * or pass, and error messages.
 */
package com.quaritor.teacher.activity.medicine;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Medicine;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface medicineView extends JMvpView {
    void onSuccessGetGread(List<Grade> list);

    void onSuccess(List<Medicine> list);

    void onSuccessMedicine();

    void onFailed(String errorMessage);
}
