/*
 * Binds each Dynamic from a list owned by the caller to a recycled row that shows the author name,
 * the comment, a formatted date, a photo grid of its image URLs and the author's avatar. Views are
 * looked up once for each inflated row and kept in a ViewHolder tag. The pass and delete listeners
 * are attached at inflation, read the dynamic id from the button tag set on each bind, and forward
 * it to the CheckDynamicListener the activity registers.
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
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.core.common.media.picker.widget.BGANinePhotoLayout;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.DateUtil;

import java.util.List;

public class CheckDynamicAdapter extends BaseAdapter {

    private Context ctx;
    private List<Dynamic> list;
    private String type;
    private CheckDynamicListener listener;

    public void setListener(CheckDynamicListener listener) {
        this.listener = listener;
    }

    public interface CheckDynamicListener{
        void onPass(int id);
        void onDelete(int id);
    }

    public CheckDynamicAdapter( Context context, List<Dynamic> list)
    {
        this.ctx=context;
        this.list=list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Dynamic getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the dynamic id is carried in the pass and delete button tags.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder=null;
        // A row is created and wired only when no recycled view is supplied. Recycled rows come
        // back with their ViewHolder and listeners.
        if (convertView==null)
        {
            convertView=LayoutInflater.from(ctx).inflate(R.layout.check_dynamic_item,null,false);
            viewHolder=new ViewHolder();

            viewHolder.dynamic_author= (TextView) convertView.findViewById(R.id.dynamic_author);
            viewHolder.dynamic_content= (TextView) convertView.findViewById(R.id.dynamic_content);
            viewHolder.dynamic_time= (TextView) convertView.findViewById(R.id.dynamic_time);
            viewHolder.dynamic_pass= (TextView) convertView.findViewById(R.id.dynamic_pass);
            viewHolder.dynamic_detlete= (TextView) convertView.findViewById(R.id.dynamic_detlete);
            viewHolder.photoLayout= (BGANinePhotoLayout) convertView.findViewById(R.id.item_dynamic_images);
            // The photo grid is initialised once for each inflated row with a null argument; each
            // bind then only calls setData.
            viewHolder.photoLayout.init(null);
            viewHolder.user_logo=(ImageView)convertView.findViewById(R.id.user_logo);
            viewHolder.dynamic_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener!=null)
                    {
                        // The id tag is read at click time, so a recycled row passes the id of the
                        // dynamic it currently shows. With no listener set, the click does
                        // nothing.
                        int id=(int) v.getTag();
                        listener.onPass(id);
                    }
                }
            });

            viewHolder.dynamic_detlete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null)
                    {
                        int id=(int) v.getTag();
                        listener.onDelete(id);
                    }
                }
            });
            convertView.setTag(viewHolder);


        }else
        {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The text, photos, tags and avatar are all set again on each bind, because the row may
        // have shown another dynamic before.
        final Dynamic dynamic=getItem(position);
        viewHolder.dynamic_author.setText(dynamic.getAuthor().name);
        viewHolder.dynamic_content.setText(dynamic.comment);
        viewHolder.dynamic_time.setText(DateUtil.getDateByString(dynamic.getCreateTime()));
        viewHolder.photoLayout.setData(dynamic.getImageUrls());

        viewHolder.dynamic_pass.setTag(dynamic.id);
        viewHolder.dynamic_detlete.setTag(dynamic.id);

        ImageUtils.showAvatar(ctx,dynamic.getAuthor().getAvatar(),viewHolder.user_logo);
        return convertView;
    }

    private class ViewHolder
    {
        BGANinePhotoLayout photoLayout;
        TextView dynamic_author;
        TextView dynamic_time;
        TextView dynamic_detlete;
        TextView dynamic_content;
        TextView dynamic_pass;
        ImageView user_logo;

    }
}
