/*
 * A grid of pictures, three to a row, loaded with Glide from addresses or local paths. Tapping a
 * picture reports its position, the list and its Uri; a long press reports its position. Put
 * android:editable="true" on it in a layout to let the user change the pictures: each picture
 * then gets a "×" that removes it (and reports the position), and a "+" tile follows the pictures
 * while there are fewer than nine; tapping "+" reports isPlus with the position after the last
 * picture and no Uri.
 */
package com.quaritor.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritor.android.common.sys.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures and lays out its own children as a grid; the children are rebuilt from data on every
 * change, so data is the only state to keep in sync.
 */
public class MultiImageView extends ViewGroup {

    public interface MultiImageItemClickListener {
        void OnItemClick(int position, ArrayList<String> assets, Uri imageUri, boolean isPlus);
    }

    public interface MultiImageItemDeleteListener {
        void OnItemDelete(int position);
    }

    public interface MultiImageLongChickListener {
        void OnLongClick(int position);
    }

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * getData and the click listeners get this same list, so changes made through them reach the
     * grid only at the next setImages or delete.
     */
    private final ArrayList<String> data = new ArrayList<>();
    private final boolean editable;
    /**
     * The same gap separates tiles across and down.
     */
    private final int spacing = ScreenUtil.dip2px(4);
    private MultiImageItemClickListener clickListener;
    private MultiImageItemDeleteListener deleteListener;
    private MultiImageLongChickListener longClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.editable});
        // Read once at construction, so editable cannot change afterwards.
        editable = a.getBoolean(0, false);
        a.recycle();
    }

    public void setImages(List<String> images) {
        // Copies the given list's elements into data, so later changes to the caller's list do not
        // reach the grid.
        data.clear();
        data.addAll(images);
        rebuild();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setItemClickListener(MultiImageItemClickListener listener) {
        clickListener = listener;
    }

    public void setItemDeleteListener(MultiImageItemDeleteListener listener) {
        deleteListener = listener;
    }

    public void setItemOnLongChickListener(MultiImageLongChickListener listener) {
        longClickListener = listener;
    }

    private void rebuild() {
        // Every change drops all tiles and builds new ones, so each tile's captured position
        // always matches its index in data.
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            addView(createPictureTile(i));
        }
        // The "+" tile shows only with fewer than 9 pictures; at 9 the grid is full.
        if (editable && data.size() < MAX_COUNT) {
            addView(createPlusTile());
        }
    }

    private View createPictureTile(final int position) {
        FrameLayout tile = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFEEEEEE);
        // The grey background shows until Glide has the picture.
        Glide.with(getContext()).load(data.get(position)).centerCrop().into(image);
        tile.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.OnItemClick(position, data, uriOf(data.get(position)), false);
                }
            }
        });
        image.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.OnLongClick(position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        if (editable) {
            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setTextColor(0xFFFFFFFF);
            delete.setGravity(Gravity.CENTER);
            delete.setBackgroundColor(0x99000000);
            int size = ScreenUtil.dip2px(22);
            tile.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes first, rebuilds, then reports the removed index: deleting position 1
                    // of [a, b, c] leaves [a, c] and reports 1.
                    data.remove(position);
                    rebuild();
                    if (deleteListener != null) {
                        deleteListener.OnItemDelete(position);
                    }
                }
            });
        }
        return tile;
    }

    private View createPlusTile() {
        TextView plus = new TextView(getContext());
        plus.setText("+");
        plus.setTextSize(36);
        plus.setTextColor(0xFF999999);
        plus.setGravity(Gravity.CENTER);
        plus.setBackgroundColor(0xFFEEEEEE);
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // data.size() is the position a new picture would take, 3 when there are three
                    // pictures.
                    clickListener.OnItemClick(data.size(), data, null, true);
                }
            }
        });
        return plus;
    }

    private static Uri uriOf(String image) {
        // A path starting with "/" becomes a file Uri; anything else, such as an http address, is
        // parsed as given.
        return image.startsWith("/") ? Uri.fromFile(new File(image)) : Uri.parse(image);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is taken as given, padding included; tileSize subtracts the padding and the
        // gaps.
        int tile = tileSize(width);
        int count = getChildCount();
        // Rounds up, so 4 tiles in 3 columns need 2 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        // With width 330px, no padding and a 12px gap, tile = (330 - 24) / 3 = 102; 4 tiles give 2
        // rows and height 2 * 102 + 12 = 216. No children give height 0 plus padding.
        int height = rows == 0 ? 0 : rows * tile + (rows - 1) * spacing;
        int tileSpec = MeasureSpec.makeMeasureSpec(tile, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(tileSpec, tileSpec);
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int tile = tileSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Tile i goes to column i % 3 and row i / 3, so tile 4 sits in column 1 of row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (tile + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (tile + spacing);
            getChildAt(i).layout(left, top, left + tile, top + tile);
        }
    }

    private int tileSize(int width) {
        // Integer division can leave a pixel or two unused at the right edge.
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
    }
}
