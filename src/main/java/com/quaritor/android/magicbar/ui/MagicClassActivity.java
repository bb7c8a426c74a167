/*
 * The magic-bar classroom: every baby of the class (MagicClassManager's list, filled when the
 * wand connects) with the flowers the wand has given it in this class. MagicBarService counts
 * each flower and sends BLUETOOTH_DATA_BROADCAST_ACTION; while the screen is shown it redraws on
 * each of them.
 */
package com.quaritor.android.magicbar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.framework.R;
import com.quaritor.android.magicbar.AsyncImageLoader;
import com.quaritor.android.magicbar.MagicBarService;
import com.quaritor.android.magicbar.MagicClassItem;
import com.quaritor.android.magicbar.MagicClassManager;
import com.quaritor.android.ui.base.JActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class MagicClassActivity extends JActivity {

    private ClassAdapter adapter;

    /**
     * The intent's extras are never read. The receiver only makes the grid re-read the names and
     * flower counts from the list the adapter holds.
     */
    private BroadcastReceiver flowerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_class);
        setTitle("魔法课堂");

        GridView gridView = (GridView) findViewById(R.id.magic_class_grid);
        // The adapter keeps the list it is given and reads it again on every redraw.
        adapter = new ClassAdapter(MagicClassManager.getList());
        gridView.setAdapter(adapter);
        showContentPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so it is live only while
        // the screen is in front. Broadcasts sent while paused are lost.
        IntentFilter filter = new IntentFilter(MagicBarService.BLUETOOTH_DATA_BROADCAST_ACTION);
        // The broadcast comes from the app's own service; Android 13 and later want that said.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(flowerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(flowerReceiver, filter);
        }
        // This catches up on flowers counted while the screen was paused, because their broadcasts
        // were missed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // This must stay paired with the registration in onResume. Unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(flowerReceiver);
        super.onPause();
    }

    private class ClassAdapter extends BaseAdapter {
        private List<MagicClassItem> items;

        ClassAdapter(List<MagicClassItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MagicClassItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The baby id serves as the stable row id.
            return getItem(i).getBabyId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row view is inflated only when no recycled one is offered. Its views are
            // looked up once and kept in the tag.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.magic_class_item, viewGroup, false);
                holder = new ViewHolder();
                holder.imgAvatar = (ImageView) view.findViewById(R.id.magic_class_avatar);
                holder.tvName = (TextView) view.findViewById(R.id.magic_class_name);
                holder.tvCount = (TextView) view.findViewById(R.id.magic_class_flower_count);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            MagicClassItem item = getItem(i);
            holder.tvName.setText(item.getName());
            holder.tvCount.setText(String.valueOf(item.getFlowerCount()));

            // The row may be recycled while its avatar loads, so the loaded bitmap is set only if
            // the view still shows that position.
            holder.imgAvatar.setTag(i);
            // The cached avatar is held weakly and may have been collected. In that case the
            // default image is shown and the avatar is downloaded again.
            if (item.getAvatarBitmap() != null && item.getAvatarBitmap().get() != null) {
                holder.imgAvatar.setImageBitmap(item.getAvatarBitmap().get());
            } else {
                holder.imgAvatar.setImageResource(R.drawable.default_avatar);
                new AsyncImageLoader(item.getAvatar(), holder.imgAvatar, i, new AsyncImageLoader.LoadCallback() {
                    @Override
                    public void onLoadComplated(ImageView imageView, WeakReference<Bitmap> bitmap, int position) {
                        // The list may have shrunk by the time the download finishes, so the
                        // bitmap is cached only if the position still exists.
                        if (position < items.size()) {
                            items.get(position).setAvatarBitmap(bitmap);
                        }
                        // The tag was set to the position this row shows now. Example: a row asked
                        // for position 2 and was then reused for position 9, so its tag is 9. When
                        // the image for 2 arrives, 9 does not equal 2 and the row is left alone,
                        // yet item 2 still caches the bitmap.
                        if (Integer.valueOf(position).equals(imageView.getTag())) {
                            // The caller's runnable still holds the bitmap strongly here, so get()
                            // returns it rather than null.
                            imageView.setImageBitmap(bitmap.get());
                        }
                    }
                }).load();
            }
            return view;
        }

        class ViewHolder {
            ImageView imgAvatar;
            TextView tvName;
            TextView tvCount;
        }
    }
}
