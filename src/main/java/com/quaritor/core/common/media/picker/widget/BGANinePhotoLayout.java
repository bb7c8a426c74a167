/*
 * Shows up to nine pictures (addresses) three to a row, square, for reading only. init gives the
 * activity whose life the picture loads follow (null: the view's own context).
 */
package com.quaritor.core.common.media.picker.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaritor.android.common.sys.ScreenUtil;

import java.util.ArrayList;

public class BGANinePhotoLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * The gap in pixels between tiles, both across and down.
     */
    private final int spacing = ScreenUtil.dip2px(4);
    private Activity activity;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<String> photos) {
        removeAllViews();
        // Pictures past the ninth are ignored, and the old tiles are removed first.
        for (int i = 0; i < photos.size() && i < MAX_COUNT; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFEEEEEE);
            // Without init, loads follow the view's own context.
            if (activity != null) {
                Glide.with(activity).load(photos.get(i)).centerCrop().into(image);
            } else {
                Glide.with(getContext()).load(photos.get(i)).centerCrop().into(image);
            }
            addView(image);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int tile = tileSize(width);
        // Rounds up: four pictures give (4 + 2) / 3 = 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // Gaps fall only between rows; two rows of 100 px tiles with 8 px spacing give 208, and no
        // pictures give 0.
        int height = rows == 0 ? 0 : rows * tile + (rows - 1) * spacing;
        int tileSpec = MeasureSpec.makeMeasureSpec(tile, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(tileSpec, tileSpec);
        }
        // The width is taken from the spec's size whatever its mode.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed from the laid-out width so that positions match the measured tiles.
        int tile = tileSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (tile + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (tile + spacing);
            getChildAt(i).layout(left, top, left + tile, top + tile);
        }
    }

    private int tileSize(int width) {
        // Integer division drops the remainder; a width of 320 with no padding and 8 px spacing
        // gives (320 - 16) / 3 = 101.
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
    }
}
