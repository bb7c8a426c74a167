/*
 * Shows one class's timetable with a day list, a radio group that picks a section of the day, and
 * the lessons for the chosen day and section. The class id comes from the "class_id" intent extra
 * and goes to the presenter, which calls onGetSyllabusSuccess with a day-section-lesson tree; each
 * load builds a new CourseAdapter. The week and section fields remember the current choice. The
 * type field records whether the latest load is the first one or follows an edit, and that decides
 * how the choice is restored. Tapping a lesson opens an editor whose saved text is sent through
 * editSyllabus, and a successful edit triggers a reload.
 */
package com.quaritor.teacher.activity.syllabus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Syllabus;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.DateUtil;
import com.quaritor.utils.UIHelper;

import java.util.List;

public class CourseActivity extends JMvpActivity<syllabusPresenter> implements syllabusView {
    private WeekAdapter weekAdapter;
    private CourseAdapter courseAdapter;
    private ListView weekLv;
    private RadioGroup radioGroup;
    private ListView courseLv;

    /**
     * Holds "select" for the first load and "edit" once a lesson change has been submitted;
     * onGetSyllabusSuccess reads it.
     */
    private String type;
    private int class_id;
    /**
     * The section index, 0 to 2, set by the radio group; it is also the second index into the
     * course tree.
     */
    private int section;
    /**
     * The position of the selected day row, used as the first index into the course tree.
     */
    private int week;

    @Override
    protected syllabusPresenter createPresenter() {
        return new syllabusPresenter(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        setTitle("课程表");
        showContentPage();

        weekLv = (ListView) findViewById(R.id.course_week_list);
        radioGroup = (RadioGroup) findViewById(R.id.radioButton);
        weekAdapter = new WeekAdapter(this);
        weekLv.setAdapter(weekAdapter);

        courseLv = (ListView) findViewById(R.id.course_course_list);

        class_id = getIntent().getIntExtra("class_id",0);

        // Day clicks, including the ones simulated by performItemClick after a load, are the only
        // way week reaches the adapter.
        weekLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // When called from the UI thread, runOnUiThread runs the Runnable at once, so week
                // is already updated when performItemClick returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        week = position;

                        // The adapter is null until the first syllabus load has arrived.
                        if (courseAdapter != null) {
                            courseAdapter.setWeek(position);
                        }
                    }
                });
            }
        });

        courseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Syllabus course = (Syllabus) parent.getAdapter().getItem(position);

                EditDialog(course);

            }
        });

        // Set before the request so that the first result selects the current day.
        type = "select";
        getPresenter().getClassSyllabus(class_id);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a section: up is 0, down is 1 and sex is 2, and any
                // other id leaves section unchanged. For example, checking down while week is 3
                // makes the list show courseList.valueAt(3).valueAt(1).
                switch (checkedId) {
                    case R.id.up:
                        section =0;
                        break;
                    case R.id.down:
                        section =1;
                        break;
                    case R.id.sex:
                        section =2;
                        break;
                    default:
                        return;
                }
                // The syllabus may not have been loaded yet
                if (courseAdapter != null) {
                    courseAdapter.setSection(section);
                }
            }
        });
    }
    /**
     * Pre-fills the editor with the lesson's current text and edits that same Syllabus object in
     * place.
     */
    private void EditDialog(final Syllabus course) {
        final View view = LayoutInflater.from(this).inflate(R.layout.course_dialog, null);
        final EditText editText = (EditText) view.findViewById(R.id.course_dialog_edit);
        if (course.text != null) {
            editText.setText(course.text);
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        course.text = editText.getText().toString();
                        // Only non-empty text is sent. Setting type to "edit" makes the reload
                        // that follows restore the current day and section.
                        if (course.text.length() > 0)
                        {
                            type = "edit";
                            getPresenter().editSyllabus(course);
                        }else {
                            UIHelper.ToastMessage(getContext(), "课程名称不能为空");
                        }
                    }
                })
                .setPositiveButton("取消", null)
                .create();
        dialog.show();
    }

    /**
     * Class lists are not used on this screen, so these callbacks do nothing.
     */
    @Override
    public void onSuccess(List<Grade> list) {

    }

    @Override
    public void onFailed(String errorMessage) {

    }

    @Override
    public void onGetSyllabusSuccess(final SparseArray<SparseArray<SparseArray<Syllabus>>> courseList) {
        // Posted to the UI thread so that the adapter swap and list changes happen there,
        // whichever thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh adapter starts at day 0 and section 0, so the current choice must be
                // reapplied below.
                courseAdapter = new CourseAdapter(CourseActivity.this, courseList);
                courseLv.setAdapter(courseAdapter);
                // On the first load, the index from DateUtil.getWeekOfDate becomes week and is
                // also the day row clicked, which pushes that index into the new adapter.
                if (type.equals("select")) {
                    week = DateUtil.getWeekOfDate();
                    weekLv.performItemClick(weekLv, DateUtil.getWeekOfDate(), 0);
                } else if (type.equals("edit")) {
                    // Restore the day and section shown before the edit
                    weekLv.performItemClick(weekLv, week, 0);
                    // The section is pushed directly because the radio group has not changed and
                    // so fires no listener.
                    courseAdapter.setSection(section);

                }
            }
        });

    }

    @Override
    public void onSuccessEdit(Syllabus syllabus) {
        // Reloads only when the returned lesson has a non-zero id; type is already "edit" at this
        // point, so the reload keeps the current day and section.
        if (syllabus.id != 0)
        {
            getPresenter().getClassSyllabus(class_id);
            UIHelper.ToastMessage(getContext(), "课程修改成功");
        }

    }
}
