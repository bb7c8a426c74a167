/*
 * Callbacks through which the exam presenter hands fetched questions and submission results to the
 * screen, alongside the loading-modal methods inherited from JMvpView.
 */
package com.quaritor.teacher.activity.live.exam;

import com.quaritor.android.net.modal.ExamInfo;
import com.quaritor.android.net.modal.ExamResult;
import com.quaritor.android.ui.base.JMvpView;

public interface ExamView extends JMvpView{
    void onSuccess();

    void onErrors(String errorString);
    /**
     * 获取试题
     * @param examInfo
     */
   void onGetExamInfo(ExamInfo examInfo);


    /**
     * 提交答案后获取结果
     * @param examResult
     */
   void onGetExamResult(ExamResult examResult);
}
