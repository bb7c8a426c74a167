/*
 * The class list of the syllabus and medicine class pickers: the shared Grade-list adapter.
 */
package com.quaritor.teacher.activity.syllabus;

import android.content.Context;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.teacher.activity.grade.classAdapter;

import java.util.List;

public class syllabusClassAdapter extends classAdapter {

    public syllabusClassAdapter(Context ctx, List<Grade> gradeList) {
        super(ctx, gradeList);
    }
}
