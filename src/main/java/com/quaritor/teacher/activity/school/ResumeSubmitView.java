/*
 * Callbacks from ResumeSubmitPresenter: a loaded resume, a submit success, and one failure path
 * carrying the error message for both requests.
 */
package com.quaritor.teacher.activity.school;

import com.quaritor.android.net.modal.Resume;
import com.quaritor.android.ui.base.JMvpView;

public interface ResumeSubmitView extends JMvpView {
    void onGetResumeSuccess(Resume resume);
    void onPostResumeSuccess();
    void onFailed(String message);
}
