/*
 * Binds LiveCourse items into grid cells. Each cell shows the course title, its play_times text,
 * the teacher name after a label prefix, and a thumbnail, and a tap on the cell's layout_view
 * opens the course detail through UIHelper.showVideoDetail. Cells are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.quaritor.teacher.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;

import java.util.List;

public class SelectVideoGridViewAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list as is. getCount and getItem read it directly, so an
     * index past its size makes getItem throw IndexOutOfBoundsException.
     */
    private List<LiveCourse> list;
    private Context ctx;

    public SelectVideoGridViewAdapter(Context context, List<LiveCourse> list) {
        ctx = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveCourse getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell view is inflated and has its child views looked up only when convertView is null.
        // A recycled view reuses the holder saved in its tag, so the findViewById calls run once
        // per cell view.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.select_video_gridview_item, null, false);
            holder = new ViewHolder();
            holder.video_title = (TextView) convertView.findViewById(R.id.video_title);
            holder.video_num = (TextView) convertView.findViewById(R.id.video_num);
            holder.video_pic = (ImageView) convertView.findViewById(R.id.video_pic);
            holder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
            holder.layout_view = convertView.findViewById(R.id.layout_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LiveCourse liveCourse = getItem(position);
        holder.video_title.setText(liveCourse.title);
        holder.video_num.setText(liveCourse.play_times);
        holder.teacher_name.setText("讲师：" + liveCourse.teacher_name);
        // The listener is replaced on every bind, so a recycled cell opens the course now bound to
        // it rather than the one it showed before. liveCourse is final so the anonymous listener
        // can capture it.
        holder.layout_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showVideoDetail(ctx, liveCourse);
            }
        });
        ImageUtils.showCourseLogo(ctx, liveCourse.image_thumb, holder.video_pic, R.drawable.no_pic_s);
        return convertView;
    }

    private class ViewHolder {
        View layout_view;
        TextView video_title, teacher_name, video_num;
        ImageView video_pic;
    }
}
