/*
 * Renders Rank entries as ranking rows that show name, class, and today, yesterday, week and total
 * scores, and reports score taps to an optional listener. getView inflates a row once, wires its
 * four score click handlers and caches the views in a holder. On every bind it writes the row's
 * one-based position into the Rank and tags each score view with that Rank. The click handlers
 * read the tag at tap time, so a recycled row reports the item it currently shows.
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
import com.quaritor.android.net.modal.Rank;

import java.util.List;

public class kindergartenAdapter extends BaseAdapter {
    private Context ctx;
    private List<Rank> ranks;
    /**
     * Selects the row format in getView; only parent and teacher fill the name and class fields,
     * and a null value throws on the first bind.
     */
    private String type;
    /**
     * Optional; while it is null, score taps are ignored.
     */
    public KindergartenListener listener;

    public KindergartenListener getListener() {
        return listener;
    }

    public void setListener(KindergartenListener listener) {
        this.listener = listener;
    }

    public kindergartenAdapter(Context context, List<Rank> ranks, String type) {
        this.ctx = context;
        this.ranks = ranks;
        this.type = type;
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public Rank getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.kindergarten_ranking_list_item, null, false);
            holder = new ViewHolder();
            holder.today_score = (TextView) convertView.findViewById(R.id.today_score);
            holder.name = (TextView) convertView.findViewById(R.id.name_text);
            holder.className = (TextView) convertView.findViewById(R.id.className);
            holder.first_img = (ImageView) convertView.findViewById(R.id.first_img);
            holder.yesterday_score = (TextView) convertView.findViewById(R.id.yesterday_score);
            holder.week_score = (TextView) convertView.findViewById(R.id.week_score);
            holder.count_score = (TextView) convertView.findViewById(R.id.count_score);
            // Attached only when a row is inflated; the handler reads the Rank from the tapped
            // view's tag, which getView resets on each bind.
            holder.today_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rank tag = (Rank) v.getTag();
                    if (listener != null) {
                        // Each callback passes the user's total score, not the tapped column's
                        // value; which column was tapped is known only from the method called.
                        listener.onToday(tag.getUser().logicId, tag.getUser().score, tag.getUser().name, tag.getUser().getGrade().name, tag.rank);
                    }
                }
            });
            holder.yesterday_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rank tag = (Rank) v.getTag();
                    if (listener != null) {
                        listener.onYeserday(tag.getUser().logicId, tag.getUser().score, tag.getUser().name, tag.getUser().getGrade().name, tag.rank);
                    }
                }
            });
            holder.week_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rank tag = (Rank) v.getTag();
                    if (listener != null) {
                        listener.onWeek(tag.getUser().logicId, tag.getUser().score, tag.getUser().name, tag.getUser().getGrade().name, tag.rank);
                    }
                }
            });
            holder.count_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rank tag = (Rank) v.getTag();
                    if (listener != null) {
                        listener.onCount(tag.getUser().logicId, tag.getUser().score, tag.getUser().name, tag.getUser().getGrade().name, tag.rank);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Rank rank = getItem(position);
        // Stores the one-based position in the item, and the click handlers later pass it as the
        // rank, so the list's order is taken as the ranking order.
        rank.rank = position + 1;
        String rankText = ((position + 1) + ".");
        // First place shows an image instead of a number. Position 0 gives "1.", which is replaced
        // by four spaces and makes first_img visible. Position 4 puts "5." before the name and
        // hides the image with INVISIBLE, which keeps the image's space so names stay aligned.
        if (rankText.equals("1.")) {
            rankText = "    ";
            holder.first_img.setVisibility(View.VISIBLE);
        } else {
            holder.first_img.setVisibility(View.INVISIBLE);
        }
        if (type.equals("parent")) {
            holder.className.setText(rank.getUser().getGrade().name);
            holder.name.setText(rankText + rank.getUser().name);
        } else if (type.equals("teacher")) {
            // A teacher with no class name shows 无班级; the parent branch sets the grade name
            // without this check.
            if (rank.getUser().getGrade().name == null) {
                holder.className.setText("无班级");
            } else {
                holder.className.setText(rank.getUser().getGrade().name);
            }
            holder.name.setText(rankText + rank.getUser().name);
        }
        // Re-tagging on every bind keeps a recycled row pointing at the item it now shows.
        holder.today_score.setTag(rank);
        holder.yesterday_score.setTag(rank);
        holder.week_score.setTag(rank);
        holder.count_score.setTag(rank);
        holder.today_score.setText(rank.today + "");
        holder.yesterday_score.setText(rank.yesterday + "");
        holder.week_score.setText(rank.week + "");
        // The total column shows the user's score, the same value every callback reports.
        holder.count_score.setText(rank.getUser().score + "");
        return convertView;
    }

    private class ViewHolder {
        TextView today_score;
        ImageView first_img;
        TextView name, className, yesterday_score, week_score, count_score;

    }

    /**
     * Receives taps on the four score columns, with the tapped row's user id, total score, name,
     * class name and one-based rank.
     */
    public interface KindergartenListener {
        void onToday(int userId, int score, String name, String className, int rank);

        void onYeserday(int userId, int score, String name, String className, int rank);

        void onWeek(int userId, int score, String name, String className, int rank);

        void onCount(int userId, int score, String name, String className, int rank);
    }
}
