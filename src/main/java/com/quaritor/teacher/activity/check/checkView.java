/*
 * Callbacks the check presenter drives: one per list fetch (monthly assessments, yearly
 * assessments, dynamics), one shared success for pass/delete actions, and one failure message.
 */
package com.quaritor.teacher.activity.check;

import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface checkView extends JMvpView {

    void onSuccessGetAssessMonth(List<Assess>  result);

    void onSuccessGetAssessYear(List<Assess> result);

    void onSuccessGetDynamic(List<Dynamic> result);

    void onSuccess();

    void onFailed(String msg);
}
