/*
 * Lists the videos of one course, one per row, showing the name, the duration in whole minutes
 * and, on the first row only, a trial note. getView recycles rows through a ViewHolder held in the
 * view tag and formats each duration with formatDuring. The list passed to the constructor is
 * shown directly, so changes to it appear after notifyDataSetChanged.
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

import java.util.List;

public class ZZCourseVideoListViewAdapter extends BaseAdapter {


    private Context ctx;
    private List<LiveCourse> list;
    GoExamCallBack mGoExamCallBack ;

    public ZZCourseVideoListViewAdapter(Context ctx, List<LiveCourse> list) {
        super();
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.course_video_listview_item_zz, null, false);
            holder = new ViewHolder();
            holder.course_video_name = (TextView) view.findViewById(R.id.course_video_name);
            holder.course_video_duration = (TextView) view.findViewById(R.id.course_video_duration);
            holder.course_video_trysee = (TextView) view.findViewById(R.id.course_video_preview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LiveCourse bean = this.list.get(position);
        holder.course_video_name.setText(bean.video_name);
        holder.course_video_duration.setText(formatDuring(Integer.valueOf(bean.video_duration)*1000));

        // The trial note, with try_minutes inserted, shows only on row 0 when try_and_see is 2.
        // Every other case sets GONE, so a recycled row that once showed the note is hidden again.
        if (bean.try_and_see == 2 && position == 0){ //只有第一个视频显示试看提示
            holder.course_video_trysee.setVisibility(View.VISIBLE);
            holder.course_video_trysee.setText("(可试看"+bean.try_minutes+"分钟)");
        } else if (bean.try_and_see == 3 && position == 0){

            holder.course_video_trysee.setVisibility(View.GONE);
        } else { //纯粹给空，防止项目重用的时候出错
            holder.course_video_trysee.setVisibility(View.GONE);
        }

        return view;
    }

    /*** 时间格式转换*/
    public String formatDuring(long mss) {
        // Truncates to whole minutes and pads values below 10 with one zero. 540000 ms gives "09",
        // 59000 ms gives "00", and 3600000 ms gives "60", since there is no hour part.
        long newMinutes = mss/(1000*60);
        String s;
        String paddedMinutes;
        if (newMinutes < 10){
            paddedMinutes = "0"+newMinutes;
            s = "时长: "+paddedMinutes+"分钟";
        }else {
            s = "时长: "+newMinutes+"分钟";
        }
        return s;
    }

    /*** 去考试回调*/
    public interface  GoExamCallBack{
        void goExamByExamId(String examId);

    }

    class ViewHolder {
        TextView course_video_name;
        TextView course_video_duration;
        TextView course_video_trysee;
        ImageView course_exam_img;
    }

}
