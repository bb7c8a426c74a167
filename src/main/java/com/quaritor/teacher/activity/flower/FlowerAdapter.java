/*
 * Feeds an expandable list with a child's flowers in up to two groups: group 0 holds
 * allRedFlowerList's today entries and group 1 its history entries, and the today flag decides
 * whether group 1 exists. Today entries become one row per flower with a single red or gold icon
 * chosen by type and a formatted time; history entries become one row per day whose icons are a
 * run of image spans. Both icon drawables are loaded once in the constructor and shared by all
 * rows.
 */
package com.quaritor.teacher.activity.flower;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.common.sys.ScreenUtil;
import com.quaritor.android.net.modal.AllRedFlowerList;
import com.quaritor.android.net.modal.RedFlower;
import com.quaritor.utils.DateUtil;

/**
 * Class：家长红花查看详情
 */
public class FlowerAdapter extends BaseExpandableListAdapter {
    private AllRedFlowerList allRedFlowerList;
    private Context context;
    private Drawable redFlowerIcon;
    private Drawable goldFlowerIcon;

    /**
     * A field initializer runs before the constructor body, so the icon bounds below can already
     * use this size.
     */
    private int imageSize = ScreenUtil.dip2px(20);
    /**
     * True by default, which limits the list to group 0; after setToday the list must be notified
     * for the new group count to apply.
     */
    private boolean today = true;

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public FlowerAdapter(Context context, AllRedFlowerList allRedFlowerList) {
        this.context = context;
        this.allRedFlowerList = allRedFlowerList;

        redFlowerIcon = context.getResources().getDrawable(R.drawable.img_flower);
        // ImageSpan draws a drawable at its bounds, so both icons are fixed here to a square of
        // imageSize pixels.
        redFlowerIcon.setBounds(0, 0, imageSize, imageSize);

        goldFlowerIcon = context.getResources().getDrawable(R.drawable.img_gflower);
        goldFlowerIcon.setBounds(0, 0, imageSize, imageSize);
    }

    @Override
    public int getGroupCount() {
        // Group 0 is always the today list; group 1 is offered only when today is false.
        return this.today ? 1 : 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return (groupPosition == 0 ? allRedFlowerList.getTodayFlower().size() : allRedFlowerList.getHistoryFlower().size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public RedFlower getChild(int groupPosition, int childPosition) {
        return groupPosition == 0 ? allRedFlowerList.getTodayFlower().get(childPosition) : allRedFlowerList.getHistoryFlower().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.flower_group_item, null, false);
        }
        // A recycled header may be either group's, so visibility is set on both branches: GONE for
        // group 0, VISIBLE for history.
        if (groupPosition == 0) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row caches its three TextViews in its tag; a recycled row reads them back instead
        // of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.flower_child_item, null, false);

            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.time_text);
            holder.title = (TextView) convertView.findViewById(R.id.title_text);
            holder.content = (TextView) convertView.findViewById(R.id.flower_child_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RedFlower redFlower = getChild(groupPosition, childPosition);

        if (groupPosition == 0) {
            Log.e("getChildView", "" + groupPosition);
            ImageSpan imageSpan = null;
            // Type 0 uses the red icon and type 1 the gold; any other type creates no icon span.
            if (redFlower.type == 0) {
                imageSpan = new ImageSpan(redFlowerIcon);
                holder.title.setText("表现优异，获得一朵小红花");
            } else if (redFlower.type == 1) {
                imageSpan = new ImageSpan(goldFlowerIcon);
                holder.title.setText("表现优异，获得一朵小金花");
            }
            // The one-character text is a placeholder that the image span draws over, so the row
            // shows an icon rather than the digit.
            SpannableString spannableString = new SpannableString("1");
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText(spannableString);
            // flower_time is multiplied by 1000 before formatting.
            holder.time.setText(DateUtil.getDateByString(redFlower.flower_time * 1000));
        } else {
            // 历史小红花图形：先金花后红花
            SpannableStringBuilder style = new SpannableStringBuilder("");
            int flowerCount = 0;
            for (int i = 0; i < redFlower.gold; i++) {
                style.append("1");
                ImageSpan span = new ImageSpan(goldFlowerIcon);
                flowerCount++;
                style.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int count = redFlower.gold;
            // Red spans start after the gold ones, shifted by count: gold 2 and red 3 build
            // "11111" with gold icons at 0 and 1, red at 2 to 4, and a title of 5 flowers.
            for (int i = 0; i < redFlower.red; i++) {
                style.append("1");
                ImageSpan span = new ImageSpan(redFlowerIcon);
                style.setSpan(span, i + count, i + count + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                flowerCount++;
            }
            holder.content.setText(style);
            holder.time.setText(redFlower.date);
            holder.title.setText("表现优异，获得" + flowerCount + "朵小红花");
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private class ViewHolder {
        TextView time;
        TextView title;
        TextView content;
    }
}
