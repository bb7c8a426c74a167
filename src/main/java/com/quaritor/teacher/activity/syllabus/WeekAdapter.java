/*
 * The weekday column of the syllabus: Monday to Sunday, in the order DateUtil.getWeekOfDate
 * counts (0 is Monday), so a row's position is the day CourseAdapter.setWeek takes. The list
 * marks the chosen day (single choice) by activating its row.
 */
package com.quaritor.teacher.activity.syllabus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;

public class WeekAdapter extends BaseAdapter {

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private Context mContext;

    public WeekAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return WEEK.length;
    }

    @Override
    public String getItem(int position) {
        return WEEK[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.week_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.week_name);
        name.setText(getItem(position));
        return convertView;
    }
}
