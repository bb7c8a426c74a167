/*
 * Callbacks that classPresenter uses to deliver a loaded class list or an error message, plus a
 * callback for a medicine list.
 */
package com.quaritor.teacher.activity.selectClassForStu;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Medicine;
import com.quaritor.core.base.BaseMvpView;

import java.util.List;

public interface selectClassView extends BaseMvpView {
    void onSuccessGetGread(List<Grade> list);
    void onFailed(String errorMessage);
    void onSuccess(List<Medicine> medicineList);
}
