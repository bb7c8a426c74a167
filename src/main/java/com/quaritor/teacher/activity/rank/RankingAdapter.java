/*
 * Adapts a list of User objects into ranked rows showing position, name, school and score.
 * Position comes from the row index, and the first row gets an image in place of its number.
 */
package com.quaritor.teacher.activity.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
    private Context ctx;
    private List<User> ranks;

    public RankingAdapter(Context context, List<User> ranks) {
        ctx = context;
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public User getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are not used, so every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.ranking_list_item, null, false);
            holder = new ViewHolder();
            holder.score = (TextView) convertView.findViewById(R.id.score_text);
            holder.name = (TextView) convertView.findViewById(R.id.name_text);
            holder.schoolName = (TextView) convertView.findViewById(R.id.schoolName);
            holder.first_img = (ImageView) convertView.findViewById(R.id.first_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User rank = getItem(position);
        // Labels are 1-based. Position 0 shows "1.", which is replaced by four spaces plus the
        // first-place image. Other rows use GONE, so the image takes no space there.
        String rankText=(position+1)+".";
        if (rankText.equals("1.")){
            rankText="    ";
            holder.first_img.setVisibility(View.VISIBLE);
        }else {
            holder.first_img.setVisibility(View.GONE);
        }
        // The school name comes from the user's nested school object.
        holder.schoolName.setText(rank.getSchool().name);
        holder.score.setText(rank.score + "");
        holder.name.setText(rankText + rank.name);
        return convertView;
    }


    private class ViewHolder {
        TextView name;
        TextView score;
        TextView schoolName;
        ImageView first_img;
    }
}
