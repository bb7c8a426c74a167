/*
 * Feeds a RecyclerView with a mixed list of courses in which some entries act as section headers.
 * getItemViewType marks an entry as a header when its id is -1, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it in. In a grid, the span lookup set on attach
 * makes each header fill a whole row, while each course cell takes one column. Tapping a course
 * cell opens a detail screen chosen by its module_id.
 */
package com.quaritor.teacher.activity.live;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;

import java.util.List;

public class CourseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This list is read on every bind and count, so the caller must notify the adapter after
     * changing it.
     */
    public List<LiveCourse> mdatas;
    private Context mContext;

    /**
     * The ordinals of these constants are the view type values, and both getItemViewType and
     * onCreateViewHolder compare them through ordinal().
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_Theme,
        ITEM_TYPE_Video,
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view = null;

        // Only the two ordinals returned by getItemViewType reach this method, so holder is never
        // left null.
        if (viewType == ITEM_TYPE.ITEM_TYPE_Theme.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_header_item, parent, false);
            holder = new ThemeVideoHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Video.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_detail_item, parent, false);
            holder = new VideoViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LiveCourse liveCourse = mdatas.get(position);
        // Holders are marked not recyclable, so a bound row's holder is not reused for another
        // position.
        holder.setIsRecyclable(false);
        if (holder instanceof ThemeVideoHolder) {
            ((ThemeVideoHolder) holder).themeTitle.setText(liveCourse.title);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).video_title.setText(liveCourse.title);
            ((VideoViewHolder) holder).video_num.setText(liveCourse.play_times);
            ((VideoViewHolder) holder).teacher_name.setText("讲师：" + liveCourse.teacher_name);
            ImageUtils.showCourseLogo(mContext, liveCourse.image_thumb, ((VideoViewHolder) holder).video_pic, R.drawable.no_pic_s);
            ((VideoViewHolder) holder).layout_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A module_id of 'VIDEO' or 'ZZ_STORY' opens the general video detail,
                    // 'ZZ_VIDEO' opens the other detail screen, and any other value ignores the
                    // tap.
                    if (liveCourse.module_id.equals("VIDEO") || liveCourse.module_id.equals("ZZ_STORY")) {
                        UIHelper.showVideoDetail(mContext, liveCourse);
                    } else if (liveCourse.module_id.equals("ZZ_VIDEO")) {
                        UIHelper.showZZVideoDetail(mContext, liveCourse);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an entry with id -1 returns the header ordinal 0, and an entry with id 42
        // returns the video ordinal 1.
        return (mdatas.get(position).id == -1) ? (ITEM_TYPE.ITEM_TYPE_Theme.ordinal()) : ITEM_TYPE.ITEM_TYPE_Video.ordinal();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, a header spans all 3 columns and each video cell
                    // spans 1, which puts three videos on each row under a header.
                    return getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_Theme.ordinal() ?
                            ((GridLayoutManager) manager).getSpanCount() : 1;
                }
            });
        }
    }

    public CourseRecyclerAdapter(Context context, List<LiveCourse> datas) {
        this.mdatas = datas;
        this.mContext = context;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView video_title;
        ImageView video_pic;
        TextView video_num;
        TextView teacher_name;
        View layout_view;

        public VideoViewHolder(View itemView) {
            super(itemView);
            video_title = (TextView) itemView.findViewById(R.id.video_title);
            video_num = (TextView) itemView.findViewById(R.id.video_num);
            video_pic = (ImageView) itemView.findViewById(R.id.video_pic);
            teacher_name = (TextView) itemView.findViewById(R.id.teacher_name);
            layout_view = itemView.findViewById(R.id.layout_view);
        }
    }

    public class ThemeVideoHolder extends RecyclerView.ViewHolder {
        TextView themeTitle;

        public ThemeVideoHolder(View itemView) {
            super(itemView);
            themeTitle = (TextView) itemView.findViewById(R.id.course_name);
        }
    }
}
