/*
 * ViewPager adapter that shows one school image per page, loaded with ImageUtils from an ImageBean
 * list given through setData. Each page's view also serves as its page key. So isViewFromObject
 * compares by identity, and destroyItem removes that same view from the container.
 */
package com.quaritor.teacher.activity.school;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaritor.android.R;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.core.http.entry.ImageBean;

import java.util.List;

public class SchoolImageAdapter extends PagerAdapter {
    Context context;
    List<ImageBean> images;

    public SchoolImageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ImageBean> imageBeanList) {
        this.images = imageBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no list set yet, one page is reported so the demo placeholder can show. An empty
        // list reports zero pages.
        return images == null ? 1 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View layout = (View) object;
        container.removeView(layout);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = LayoutInflater.from(context).inflate(R.layout.pager_item_edit_school_image, null, false);
        layout.setTag(position);
        ImageView imageView = (ImageView) layout.findViewById(R.id.pager_item_school_image);

        if (images == null || images.size() == 0) {
            ImageUtils.showImage(context, R.mipmap.manageschool_demo, imageView);
        } else {
            ImageUtils.showImage(context, images.get(position).getImageUrl(), imageView);
        }

        container.addView(layout);
        return layout;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page after
        // notifyDataSetChanged, so a new list from setData replaces images already shown.
        return PagerAdapter.POSITION_NONE;
    }
}
