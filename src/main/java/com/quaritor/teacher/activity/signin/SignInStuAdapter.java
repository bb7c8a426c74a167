/*
 * Feeds an ExpandableListView from a list of SignGrade.SignList groups, each holding a babyList of
 * Baby children. Group rows show a title with the group's totalNum, and child rows show the baby's
 * name and avatar. Both row kinds reuse recycled views through view tags: a group row stores its
 * TextView directly, and a child row stores a childHolder. The list passed to the constructor is
 * read on every call, so whoever changes it must tell the adapter to refresh.
 */
package com.quaritor.teacher.activity.signin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.SignGrade;
import com.quaritor.android.net.modal.User;
import com.quaritor.core.common.util.image.ImageUtils;

import java.util.List;

public class SignInStuAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;


    private Context ctx;
    private List<SignGrade.SignList> personList;


    public SignInStuAdapter(Context context,
                                  List<SignGrade.SignList> personList) {
        this.ctx = context;
        this.personList = personList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return personList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A group with an empty babyList has no children, and a null babyList throws here.
        return personList.get(i).babyList.size();
    }

    @Override
    public Object getGroup(int i) {
        return personList.get( i);
    }

    @Override
    public Object getChild(int i, int i2) {
        return personList.get(i).babyList.get(i2);
    }

    @Override
    public long getGroupId(int i) {
        // Every group and child reports id 0, and hasStableIds returns false so the list does not
        // rely on these ids.
        return 0;
    }

    @Override
    public long getChildId(int i, int i2) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        TextView tv = null;
        // A new row is inflated only when there is no recycled view, and its TextView is cached in
        // the tag so that reuse skips findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.signin_stu_item_title, null,
                    false);
            tv = (TextView) view.findViewById(R.id.title_name);
            view.setTag(tv);
        } else {
            tv = (TextView) view.getTag();
        }
        // Only the first two groups get a title. Group 0 uses the first label and group 1 the
        // second, each followed by that group's totalNum in parentheses, so a totalNum of 12
        // appends "(12)".
        if(i==0)
            tv.setText("未入园(" + personList.get(i).totalNum + ")");
        else if(i==1)
            tv.setText("已入园(" + personList.get(i).totalNum + ")");
        return view;
    }

    @Override
    public View getChildView(int i, int i2, boolean b, View view, ViewGroup viewGroup) {
        childHolder holder;

        // The same recycling pattern as the group rows, with both child views cached in a
        // childHolder.
        if (view == null) {
            view = inflater.inflate(R.layout.signin_stu_item_child,
                    null, false);
            holder = new childHolder();

            holder.userimg = (ImageView) view.findViewById(R.id.userimg);
            holder.username = (TextView) view
                    .findViewById(R.id.contact_childitem_username);
            view.setTag(holder);
        } else {
            holder = (childHolder) view.getTag();
        }

        Baby baby = personList.get(i).babyList.get(i2);

        holder.username.setText(baby.name);

        // ImageUtils.showAvatar loads baby.getAvatar() into the recycled ImageView, using the
        // context stored at construction.
        ImageUtils.showAvatar(ctx, baby.getAvatar(), holder.userimg);

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    private class childHolder {
        ImageView userimg;
        TextView username;
    }


    /**
     * A callback type that takes the User whose header was clicked.
     */
    public interface ContactHeaderClick {
        void HeaderClick(User mUser);
    }

}
