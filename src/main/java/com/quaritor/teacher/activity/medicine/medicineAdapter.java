/*
 * Binds Medicine records to medicine_item rows that show name, class name, content and time. Each
 * row has a pass button whose clicks go to an optional listener. The list is held by reference
 * from the caller, who changes it and then calls notifyDataSetChanged.
 */
package com.quaritor.teacher.activity.medicine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Medicine;

import java.util.ArrayList;
import java.util.List;

public class medicineAdapter extends BaseAdapter {
    private Context ctx;
    private List<Medicine> medicineList = new ArrayList<>();
    public medicineAdapterListener listener;

    public medicineAdapter(Context cx, List<Medicine> medicineLists) {
        ctx = cx;
        // Keeps the caller's list instance rather than a copy, replacing the empty list created by
        // the field initializer.
        medicineList = medicineLists;
    }

    public medicineAdapterListener getListener() {
        return listener;
    }

    public void setListener(medicineAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return medicineList.size();
    }

    @Override
    public Medicine getItem(int position) {
        return medicineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered, and the holder is stored as
            // the view's tag for reuse.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.medicine_item, null, false);
            holder = new ViewHolder();
            holder.baby_value = (TextView) convertView.findViewById(R.id.baby_value);
            holder.class_value = (TextView) convertView.findViewById(R.id.class_value);
            holder.medicine_value = (TextView) convertView.findViewById(R.id.medicine_value);
            holder.time_value = (TextView) convertView.findViewById(R.id.time_value);
            holder.pass_medicine_view = convertView.findViewById(R.id.pass_medicine_view);
            convertView.setTag(holder);
            // The listener is attached once per inflated row, so it reads the medicine from the
            // button's tag, which is rewritten on every bind. A recycled row therefore reports the
            // medicine it now shows. With no listener set, clicks do nothing.
            holder.pass_medicine_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Medicine medicine = (Medicine) v.getTag();
                    if (listener != null)
                        listener.passMedicine(medicine);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Medicine bean = getItem(position);
        holder.baby_value.setText(bean.name);
        holder.class_value.setText(bean.className);
        holder.medicine_value.setText(bean.content);
        holder.time_value.setText(bean.getTime());
        // This must run on every bind, not only at inflation, so the click handler above sees the
        // current row's item.
        holder.pass_medicine_view.setTag(bean);
        return convertView;
    }

    private class ViewHolder {
        TextView baby_value;
        TextView medicine_value;
        TextView class_value;
        TextView time_value;
        public View pass_medicine_view;
    }

    public interface medicineAdapterListener {
        void passMedicine(Medicine medicine);
    }
}
