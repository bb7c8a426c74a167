/*
 * Callbacks the presenter uses to deliver one page of books or an error message.
 */
package com.quaritor.teacher.activity.teacherBook;

import com.quaritor.android.net.modal.TeacherBook;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

/**
 * 教案列表
 */
public interface teacherBookView extends JMvpView {

    void onSuccess(List<TeacherBook> data);

    void onFailed(String err);
}
