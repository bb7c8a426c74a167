/*
 * The pictures being attached to a post, three to a row: each shows a "×", and a "+" tile follows
 * them while there are fewer than nine. Taps on "+", on a "×" and on a picture go to the Delegate
 * with the layout's list (the delegate changes the list and sets it back with setData). When
 * sortable, a long press picks a picture up and dragging it moves it in the list. init gives the
 * activity whose life the picture loads follow.
 */
package com.quaritor.core.common.media.picker.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritor.android.common.sys.ScreenUtil;
import com.quaritor.core.common.media.picker.model.IPhoto;

import java.util.ArrayList;
import java.util.Collections;

public class BGASortableNinePhotoLayout extends RecyclerView {

    /**
     * Each callback gets the layout's own list, the one getData returns.
     */
    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<IPhoto> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, IPhoto model, ArrayList<IPhoto> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, IPhoto model, ArrayList<IPhoto> models);
    }

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    /**
     * setData stores the list it is given, not a copy, so changes the delegate makes to that list
     * show after the next notify.
     */
    private ArrayList<IPhoto> data = new ArrayList<>();
    /**
     * Sorting is on by default.
     */
    private boolean sortable = true;
    private Activity activity;
    private Delegate delegate;
    private final PhotoAdapter adapter = new PhotoAdapter();

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(adapter);
        // The helper is attached once; it reads sortable at every long press.
        new ItemTouchHelper(new SortCallback()).attachToRecyclerView(this);
    }

    public void setIsSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ArrayList<IPhoto> getData() {
        return data;
    }

    public void setData(ArrayList<IPhoto> photos) {
        // A null list becomes an empty one, leaving only the "+" tile.
        data = photos != null ? photos : new ArrayList<IPhoto>();
        adapter.notifyDataSetChanged();
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // Four pictures give five items, with "+" last; nine give nine, with no "+".
            return data.size() < MAX_COUNT ? data.size() + 1 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only position data.size() can be the "+" tile.
            return position < data.size() ? TYPE_PHOTO : TYPE_ADD;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_PHOTO ? new PhotoHolder(parent.getContext()) : new AddHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The "+" tile has nothing to bind.
            if (holder instanceof PhotoHolder) {
                ((PhotoHolder) holder).bind(data.get(position));
            }
        }
    }

    /** A square tile with a little space around it. */
    private static class SquareTile extends FrameLayout {
        SquareTile(Context context) {
            super(context);
            int padding = ScreenUtil.dip2px(2);
            setPadding(padding, padding, padding, padding);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is reused as the height, so the tile is square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class PhotoHolder extends ViewHolder {
        final ImageView image;

        PhotoHolder(Context context) {
            super(new SquareTile(context));
            FrameLayout tile = (FrameLayout) itemView;
            // Fills the grid cell's width, and the square measure sets the height.
            tile.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFEEEEEE);
            tile.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView delete = new TextView(context);
            delete.setText("×");
            delete.setTextColor(0xFFFFFFFF);
            delete.setGravity(Gravity.CENTER);
            delete.setBackgroundColor(0x99000000);
            int size = ScreenUtil.dip2px(22);
            tile.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition follows drags; NO_POSITION during a pending update makes
                    // the tap do nothing.
                    int position = getAdapterPosition();
                    if (delegate != null && position != NO_POSITION) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (delegate != null && position != NO_POSITION) {
                        delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
        }

        void bind(IPhoto photo) {
            if (activity != null) {
                Glide.with(activity).load(photo.getImageUrl()).centerCrop().into(image);
            } else {
                // Without init, loads follow the layout's own context.
                Glide.with(getContext()).load(photo.getImageUrl()).centerCrop().into(image);
            }
        }
    }

    private class AddHolder extends ViewHolder {
        AddHolder(Context context) {
            super(new SquareTile(context));
            FrameLayout tile = (FrameLayout) itemView;
            tile.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            TextView plus = new TextView(context);
            plus.setText("+");
            plus.setTextSize(36);
            plus.setTextColor(0xFF999999);
            plus.setGravity(Gravity.CENTER);
            plus.setBackgroundColor(0xFFEEEEEE);
            tile.addView(plus, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            plus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        // The position passed is the "+" tile's, which equals the number of
                        // pictures.
                        delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, getAdapterPosition(), data);
                    }
                }
            });
        }
    }

    /** Drags pictures (never the "+" tile) to new places in the list while sortable. */
    private class SortCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            // Read at each long press, so setIsSortable applies at once.
            return sortable;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swiping is off, so onSwiped is never reached.
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Zero flags mean the "+" tile can never be picked up.
            if (!(viewHolder instanceof PhotoHolder)) {
                return 0;
            }
            // All four directions are allowed because pictures move across rows and columns in the
            // grid.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
            // Refusing the "+" tile as a target keeps it after the last picture.
            if (!(to instanceof PhotoHolder)) {
                return false;
            }
            // The list is swapped before the notify, so the adapter rebinds from the new order.
            Collections.swap(data, from.getAdapterPosition(), to.getAdapterPosition());
            adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        /**
         * Required by the callback and left empty, since swiping is disabled.
         */
        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }
    }
}
