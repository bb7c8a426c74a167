/*
 * Renders payment log entries as rows of amount, time and title, reading from the list passed to
 * the constructor. That list is the caller's own instance, so entries the caller adds appear after
 * notifyDataSetChanged.
 */
package com.quaritor.teacher.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.PayLog;
import com.quaritor.utils.DateUtil;

import java.util.List;

public class PayLogAdapter extends BaseAdapter {

    private Context ctx;
    private List<PayLog> list;

    public PayLogAdapter(Context ctx, List<PayLog> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PayLog getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // New rows are inflated once and their views are cached in a ViewHolder stored as the
        // row's tag. Recycled rows reuse the tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.paylog_item, null, false);
            holder = new ViewHolder();
            holder.video_money = (TextView) convertView.findViewById(R.id.video_money);
            holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder.title_name = (TextView) convertView.findViewById(R.id.title_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayLog payLog = getItem(position);
        // Amounts are shown as spends, e.g. 30 becomes "-30".
        holder.video_money.setText("-" + payLog.money);
        // Appending "000" scales the timestamp string by 1000 before DateUtil.getTime receives it,
        // e.g. 1600000000 becomes 1600000000000.
        holder.time_text.setText(DateUtil.getTime(payLog.create_time + "000"));
        holder.title_name.setText(payLog.name);
        return convertView;
    }
    class ViewHolder{
        TextView video_money;
        TextView time_text;
        TextView title_name;
    }
}
