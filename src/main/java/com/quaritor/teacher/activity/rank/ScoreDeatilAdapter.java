/*
 * Adapts RankDetail records into score-detail rows showing time, score, reason and content. Rows
 * reuse a ViewHolder held in the view's tag.
 */
package com.quaritor.teacher.activity.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.RankDetail;

import java.util.List;

public class ScoreDeatilAdapter extends BaseAdapter {
    private Context ctx;
    private List<RankDetail> ranks;
    private String type;

    public ScoreDeatilAdapter(Context context, List<RankDetail> ranks,String type) {
        ctx = context;
        this.ranks = ranks;
        this.type=type;
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public RankDetail getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.score_detail_item, null, false);
            holder = new ViewHolder();
            holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder.scorenum = (TextView) convertView.findViewById(R.id.scorenum);
            holder.cause_text = (TextView) convertView.findViewById(R.id.cause_text);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RankDetail rank = getItem(position);
        // The content view keeps its row's RankDetail as a tag, so code reading the view can get
        // the record back.
        holder.content.setTag(rank);
        holder.time_text.setText(rank.getTime());
        // Concatenating with "" turns the reason into its text form before display.
        holder.cause_text.setText(""+rank.getReason());
        holder.content.setText(rank.content);
        // The score always shows with a leading plus, so 5 appears as "+5".
        holder.scorenum.setText("+" + rank.score);
        return convertView;
    }


    private class ViewHolder {
        TextView time_text;
        TextView scorenum;
        TextView cause_text;
        TextView content;
    }
}
