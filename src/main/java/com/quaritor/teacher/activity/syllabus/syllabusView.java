/*
 * Callbacks shared by both syllabus screens for the class list, a class's timetable tree, a
 * finished lesson edit and errors; each screen implements all four.
 */
package com.quaritor.teacher.activity.syllabus;

import android.util.SparseArray;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Syllabus;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface syllabusView extends JMvpView {
    void onSuccess(List<Grade> list);
    void onFailed(String errorMessage);
    void onGetSyllabusSuccess(SparseArray<SparseArray<SparseArray<Syllabus>>> courseList);
    void onSuccessEdit(Syllabus cousrse);
}
