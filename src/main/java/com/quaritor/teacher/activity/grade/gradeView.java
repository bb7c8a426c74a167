/*
 * Callbacks that gradePresenter uses to hand a screen grade lists, baby lists or an error message.
 */
package com.quaritor.teacher.activity.grade;

import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface gradeView extends JMvpView {
    void onSuccessGetGread(List<Grade> gradeList);

    void onFailed(String s);

    void onSuccessGetBaby(List<Baby> babyList);
}
