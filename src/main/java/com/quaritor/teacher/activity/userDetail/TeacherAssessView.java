/*
 * Callbacks through which TeacherAssessPresenter hands a screen the parents' ratings of a teacher
 * (sums and average), a list of assessments, rating tags, or an error message.
 */
package com.quaritor.teacher.activity.userDetail;

import com.quaritor.android.net.modal.TeacherAssess;
import com.quaritor.android.net.modal.TeacherNewAssess;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface TeacherAssessView extends JMvpView {

    void onSuccess(TeacherAssess teacherAssess);

    void onSuccessAssess(List<TeacherNewAssess> teacherNewAssesses);

    void onSuccessTags(List<String> tags);

    void onFailed(String errorMessage);
}
