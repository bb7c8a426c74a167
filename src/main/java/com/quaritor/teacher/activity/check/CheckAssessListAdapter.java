/*
 * Binds each Assess in a list owned by the caller to a reusable row that shows the comment, the
 * date, the author name and the baby name. Row views are inflated once and kept in a Holder stored
 * as the view's tag. The three button listeners are attached at inflation, read their item from
 * the button's tag at click time, and forward it to the CheckAssessListener the activity
 * registers.
 */
package com.quaritor.teacher.activity.check;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Assess;
import com.quaritor.utils.DateUtil;

import java.util.List;

public class CheckAssessListAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * This is the same list object the activity fills. The adapter never copies it, so getCount
     * and getItem reflect the activity's latest changes.
     */
    private List<Assess> data;
    private LayoutInflater inflater;
    private CheckAssessListener listener;

    public interface CheckAssessListener{
        void onPass(int assessId);
        void onDelete(int assessId);
        void onView(Assess assess);
    }
    public void setListener(CheckAssessListener listener) {
        this.listener = listener;
    }

    public CheckAssessListAdapter(Context context, List<Assess> list)
    {
        this.mContext=context;
        this.data=list;
        inflater= LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Assess getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the identity of an item is carried in the button tags instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder=null;
        // A row is inflated and wired only when no recycled view is offered. Recycled rows reuse
        // their Holder and the listeners already attached to them.
        if (convertView==null)
        {
            convertView=inflater.inflate(R.layout.check_assess_list_item,null);
            holder=new Holder();

            holder.content= (TextView) convertView.findViewById(R.id.check_ass_item_content);
            holder.date= (TextView) convertView.findViewById(R.id.check_ass_item_date);
            holder.DelBtn= (TextView) convertView.findViewById(R.id.check_ass_item_delete);
            holder.teacher= (TextView) convertView.findViewById(R.id.check_ass_item_teacher);
            holder.title= (TextView) convertView.findViewById(R.id.check_ass_item_name);
            holder.viewBtn= (TextView) convertView.findViewById(R.id.check_ass_item_view);
            holder.yesBtn= (TextView) convertView.findViewById(R.id.check_ass_item_pass);
            holder.user_logo=(ImageView)convertView.findViewById(R.id.user_logo);
            holder.yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener!=null)
                    {
                        // The tag is the Integer id set during binding, unboxed here. Because it
                        // is read at click time, a recycled row reports the item it currently
                        // shows; with no listener set, the click does nothing.
                        int id=(int)v.getTag();
                        listener.onPass(id);
                    }
                }
            });

            holder.DelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener!=null)
                    {
                        int id=(int)v.getTag();
                        listener.onDelete(id);
                    }
                }
            });

            holder.viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null)
                    {
                        // The view button's tag holds the whole Assess object rather than an id,
                        // so this cast differs from the pass and delete handlers.
                        Assess assess= (Assess) v.getTag();
                        listener.onView(assess);
                    }
                }
            });
            convertView.setTag(holder);
        }else
        {
            holder= (Holder) convertView.getTag();
        }

        Assess assess=getItem(position);

        holder.content.setText(assess.comment);
        holder.date.setText(DateUtil.getDateByString(assess.getCreateTime()));
        holder.teacher.setText(assess.getAuthor().name);
        holder.title.setText(assess.getBaby().name);

        // Tags are rewritten on every bind, so a recycled row never keeps the previous item's id.
        holder.DelBtn.setTag(assess.id);
        holder.yesBtn.setTag(assess.id);
        holder.viewBtn.setTag(assess);

        return convertView;
    }


    private class Holder
    {
        private TextView title;
        private TextView content;
        private TextView teacher;
        private TextView date;
        private TextView DelBtn;
        private TextView viewBtn;
        private TextView yesBtn;
        private ImageView user_logo;
    }

}
