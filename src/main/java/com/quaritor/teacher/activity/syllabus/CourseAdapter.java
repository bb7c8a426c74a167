/*
 * Lists the lessons of one day and one section from a three-level SparseArray tree, chosen by week
 * and section. setWeek and setSection change the choice and call notifyDataSetChanged, so the list
 * asks again for the count and the rows. Every lookup uses valueAt, so the indices are positions
 * within each SparseArray, not its keys.
 */
package com.quaritor.teacher.activity.syllabus;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Syllabus;

public class CourseAdapter extends BaseAdapter {
    private static final String TAG = "CourseAdapter";
    /**
     * Row labels are taken by position, so a section must hold at most four lessons.
     */
    private final String[] childLabel = {"第一节", "第二节", "第三节", "第四节"};
    // Indexed by day, then section of the day, then lesson
    private SparseArray<SparseArray<SparseArray<Syllabus>>> courseList;
    private int week;
    private int section;
    private Context mContext;

    public CourseAdapter(Context mContext, SparseArray<SparseArray<SparseArray<Syllabus>>> courseList) {
        this.mContext = mContext;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        // For example, week 2 and section 1 give the size of courseList.valueAt(2).valueAt(1);
        // both positions must be in range for the tree.
        return getCourseCount(week, section);
    }
    public void setSection(int section) {
        this.section = section;
        notifyDataSetChanged();
    }

    @Override
    public Syllabus getItem(int position) {

        // Takes the lesson at this row position within the current day and section.
        return courseList.valueAt(week).valueAt(section).valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_child_item, parent, false);
            childHolder = new ChildHolder();
            childHolder.label = (TextView) convertView.findViewById(R.id.course_child_item_index);
            childHolder.name = (TextView) convertView.findViewById(R.id.course_child_item_name);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        Syllabus course = getItem(position);
        // Position 0 gets the first label and position 3 the fourth.
        childHolder.label.setText(childLabel[position]);

        // A null entry shows an empty row instead of text.
        if (course == null) {
            childHolder.name.setText("");
        } else {
            childHolder.name.setText(course.text);
        }

        return convertView;
    }


    public void setWeek(int week) {
        this.week = week;
        notifyDataSetChanged();
    }


    /**
     * Counts the lessons at the given day and section positions; getCount calls it with the
     * current choice.
     */
    public int getCourseCount(int day, int section) {
        return courseList.valueAt(day).valueAt(section).size();
    }

    private class ChildHolder {
        TextView label;
        TextView name;
    }
}
