package com.quaritor.teacher.activity.dynamic.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaritor.android.net.modal.BaseComment;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
    public static final int COMMENTTYPE = 1;
    private static final int REPLYTYPE = 0;

    private final List<BaseComment> comments = new ArrayList<>();
    private List<Dynamic> dynamics = new ArrayList<>();

    private DynamicViewHolder.DynamicListener listener;
    private DynamicReplyViewHolder.DynamicReplyListener replyListener;
    private static final String TAG = "DynamicAdapter";

    public DynamicAdapter(Context mContext) {
    }

    public void setDynamicListener(DynamicViewHolder.DynamicListener listener) {
        this.listener = listener;
    }

    public void setReplyListener(DynamicReplyViewHolder.DynamicReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public BaseComment getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == COMMENTTYPE) {
            DynamicViewHolder holder;
            if (convertView == null) {
                holder = new DynamicViewHolder(parent, listener);
                convertView = holder.itemView;
                convertView.setTag(holder);
            } else {
                holder = (DynamicViewHolder) convertView.getTag();
            }
            holder.bindViewHolder(holder, getDynamic(position));
        } else {
            DynamicReplyViewHolder holder;
            if (convertView == null) {
                holder = new DynamicReplyViewHolder(parent, replyListener);
                convertView = holder.itemView;
                convertView.setTag(holder);
            } else {
                holder = (DynamicReplyViewHolder) convertView.getTag();
            }
            holder.bindViewHolder(holder, getReply(position), getDynamic(position));
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return comments.get(position) instanceof Dynamic ? COMMENTTYPE : REPLYTYPE;
    }

    // 回复项向前查找其所属的Dynamic
    private Dynamic getDynamic(int position) {
        BaseComment comment = comments.get(position);
        if (comment instanceof Dynamic) {
            return (Dynamic) comment;
        } else {
            List<BaseComment> sub = comments.subList(0, position);
            Collections.reverse(sub);
            for (BaseComment temp : sub) {
                if (temp instanceof Dynamic) {
                    Collections.reverse(sub);
                    return (Dynamic) temp;
                }
            }
        }
        Log.e(TAG, "getDynamic: position:" + position + ";comments:" + Arrays.deepToString(comments.toArray(new BaseComment[0])));
        return null;
    }

    private <T extends BaseComment> T getComment(int position) {
        return (T) comments.get(position);
    }

    private Reply getReply(int position) {
        return (Reply) comments.get(position);
    }

    public void loadReply(Dynamic dynamic) {
        processData();
    }

    /**
     * 刷新数据.
     *
     * @param data 如果data为null，不处理
     */
    public void refreshData(final List<Dynamic> data) {
        if (data != null) {
            dynamics.clear();
            dynamics.addAll(data);
            processData();
        }
    }

    /**
     * 添加数据
     */
    public void addData(List<Dynamic> data) {
        if (data != null) {
            dynamics.addAll(data);
            processData();
        }
    }

    public void processData() {
        comments.clear();
        for (Dynamic dynamic : dynamics) {
            comments.add(dynamic);
            for (Reply reply : dynamic.replyList) {
                comments.add(reply);
            }
        }

        notifyDataSetChanged();
    }

    public void deleteDynamic(Dynamic dynamic) {
        dynamics.remove(dynamic);
        processData();
    }
}
