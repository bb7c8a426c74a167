/*
 * Lists the videos of a course. Each row shows the name and a duration in minutes, and only the
 * first row can also show a trial-viewing note. getView reuses row views through a tagged holder,
 * and formatDuring turns the millisecond value into the duration label.
 */
package com.quaritor.teacher.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.LiveCourse;

import java.util.List;

public class CourseVideoListViewAdapter extends BaseAdapter {

    private Context ctx;
    private List<LiveCourse> list;

    public CourseVideoListViewAdapter(Context ctx, List<LiveCourse> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when there is no view to reuse. The holder stored as its tag
        // saves the id lookups each time the row is reused later.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.course_video_listview_item, null, false);
            holder = new ViewHolder();
            holder.course_video_name = (TextView) convertView.findViewById(R.id.course_video_name);
            holder.course_video_duration = (TextView) convertView.findViewById(R.id.course_video_duration);
            holder.course_video_trysee = (TextView) convertView.findViewById(R.id.course_video_preview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveCourse course = list.get(position);
        holder.course_video_name.setText(course.video_name);
        // video_duration is treated as seconds and multiplied into milliseconds for formatDuring.
        holder.course_video_duration.setText(formatDuring(Integer.valueOf(course.video_duration) * 1000));
        // The note shows only at position 0 with try_and_see 2; for example, try_minutes 5 gives
        // '(可试看5分钟)'. Every other case hides it, which also clears a note left on a reused row.
        if (course.try_and_see == 2 && position == 0) {
            holder.course_video_trysee.setVisibility(View.VISIBLE);
            holder.course_video_trysee.setText("(可试看" + course.try_minutes + "分钟)");
        } else if (course.try_and_see == 3 && position == 0) {
            holder.course_video_trysee.setVisibility(View.GONE);
        } else {
            holder.course_video_trysee.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * 毫秒转分钟
     */
    public String formatDuring(long mss) {
        // Integer division drops the remainder. For example, 125000 ms gives 2, shown as '时长:
        // 02分钟', while 720000 ms gives 12, shown without padding.
        long minutes = mss / (1000 * 60);
        return minutes < 10 ? ("时长: 0" + minutes + "分钟") : ("时长: " + minutes + "分钟");
    }

    class ViewHolder {
        TextView course_video_name;
        TextView course_video_duration;
        TextView course_video_trysee;
    }
}
