/*
 * The class column of the baby picker dialog: the shared Grade-list adapter.
 */
package com.quaritor.teacher.activity.selectClassForStu;

import android.content.Context;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.teacher.activity.grade.classAdapter;

import java.util.List;

public class selectClassAdapter extends classAdapter {

    public selectClassAdapter(Context ctx, List<Grade> gradeList) {
        super(ctx, gradeList);
    }
}
