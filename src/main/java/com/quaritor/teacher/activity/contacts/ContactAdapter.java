/*
 * Binds sorted Contact rows to item_list_contact and lets a list jump by first letter. Each row
 * shows name, title and avatar. A letter header and divider appear only when the row's first
 * character differs from the row above. The SectionIndexer methods map positions to first
 * characters and back by scanning the same sorted list.
 */
package com.quaritor.teacher.activity.contacts;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Contact;
import com.quaritor.core.common.util.image.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ContactAdapter extends KJAdapter<Contact> implements
        SectionIndexer {
    private KJBitmap kjb = new KJBitmap();
    private ArrayList<Contact> datas;
    private Context ctx;

    public ContactAdapter(Context context, AbsListView view, ArrayList<Contact> mDatas) {
        super(view, mDatas, R.layout.item_list_contact);
        datas = mDatas;
        ctx = context;
        // A null list is replaced with an empty one so the index lookups below have a list to
        // read.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Sorted in place; the header logic and getPositionForSection compare first characters in
        // list order, so they depend on this sorting.
        Collections.sort(datas);
    }

    @Override
    public void convert(AdapterHolder helper, Contact item, boolean isScrolling) {
    }

    @Override
    public void convert(AdapterHolder holder, Contact item, boolean isScrolling, int position) {
        holder.setText(R.id.contact_name, item.getName());
        holder.setText(R.id.contact_title,item.getTitle());
        ImageView headImg = (ImageView) holder.getView(R.id.contact_head);
        ImageUtils.showAvatar(ctx, item.getUrl(),headImg);
        TextView tvLetter = (TextView) holder.getView(R.id.contact_catalog);
        TextView tvLine = (TextView) holder.getView(R.id.contact_line);
        // Example: first characters A, A, B give a visible A header at 0, none at 1, and a B
        // header at 2.
        if (position == 0) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(item.getFirstChar()+"");
            tvLine.setVisibility(View.VISIBLE);
        } else {
            Contact prevData = datas.get(position - 1);
            if (item.getFirstChar() != prevData.getFirstChar()) {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText(item.getFirstChar() + "");
                tvLine.setVisibility(View.VISIBLE);
            } else {
                tvLetter.setVisibility(View.GONE);
                tvLine.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 根据位置获取英文首字母
     */

    @Override
    public int getSectionForPosition(int position) {
        Contact item = datas.get(position);
        return item.getFirstChar();
    }

    /**
     * 返回英文首字母相对应的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan returning the first index whose first character equals the section, or -1
        // when no contact starts with it; with sorted data that is the top of the letter group.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = datas.get(i).getFirstChar();
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
