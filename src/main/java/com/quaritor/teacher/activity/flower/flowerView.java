/*
 * Callbacks through which flowerPresenter hands the flower and assessment screens their data: the
 * flowers of a month's days (or the teachers' counts of a day), a baby's flower total, assessment
 * lists, one assessment and its replies, a new assessment, a finished action, or an error message.
 */
package com.quaritor.teacher.activity.flower;

import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.RedFlower;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface flowerView extends JMvpView {

    void onSuccessGetTodayFlower(List<RedFlower> flowerList);

    void onSuccessGetHistoryFlower(List<RedFlower> flowerList);

    void onSuccessGetFolwerNum(RedFlower flowerNum);

    void onSuccessGetAssessList(List<Assess> newAssessList);

    void onSuccessNewAssess(Assess newAssess);

    void onSuccessGetAssessReply(List<Reply> replies);

    void onSuccessGetAssess(Assess assess);

    void onSuccess();

    void onFailed(String errorMessage);
}
