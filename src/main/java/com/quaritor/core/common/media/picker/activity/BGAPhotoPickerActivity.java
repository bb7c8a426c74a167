/*
 * Picks up to a given number of pictures from a folder on the device (the pictures folder the
 * caller passes). It lists the folder's image files, newest first, three to a row; tapping one
 * ticks or unticks it (with one allowed, a tap moves the tick), pictures handed in as already
 * chosen start ticked, and "完成" (enabled once something is ticked) returns the choice in
 * order of ticking as SimplePhotos whose address is the file path; read it with
 * getSelectedImages. With pauseOnScroll, pictures stop loading while the grid is flung.
 */
package com.quaritor.core.common.media.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaritor.android.core.R;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.common.media.picker.model.SimplePhoto;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BGAPhotoPickerActivity extends BaseActivity {

    /**
     * The same key carries the pre-chosen pictures in and the chosen pictures back out.
     */
    private static final String EXTRA_IMAGE_DIR = "EXTRA_IMAGE_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";

    /**
     * Absolute paths in grid order, so a grid position indexes this list directly.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Paths in the order they were ticked, which is the order of the result.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxChooseCount;
    private Button submitButton;
    private BaseAdapter adapter;

    public static Intent newIntent(Context context, File imageDir, int maxChooseCount,
                                   ArrayList<IPhoto> selectedImages, boolean pauseOnScroll) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        intent.putExtra(EXTRA_IMAGE_DIR, imageDir);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        intent.putExtra(EXTRA_PAUSE_ON_SCROLL, pauseOnScroll);
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<IPhoto> getSelectedImages(Intent intent) {
        // Returns null if the result intent carries no such extra.
        return (ArrayList<IPhoto>) intent.getSerializableExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bga_photo_picker);
        setTitle("选择图片");
        // Without the extra, only one picture may be chosen, and a tap moves the tick.
        maxChooseCount = getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
        ArrayList<IPhoto> preselected = (ArrayList<IPhoto>) getIntent().getSerializableExtra(EXTRA_SELECTED_IMAGES);
        if (preselected != null) {
            for (IPhoto photo : preselected) {
                // A pre-chosen picture shows ticked only if its address equals one of the listed
                // paths exactly.
                selected.add(photo.getImageUrl());
            }
        }
        // The list is filled before the adapter is attached, so the first layout already has every
        // tile.
        listImages((File) getIntent().getSerializableExtra(EXTRA_IMAGE_DIR));

        GridView grid = (GridView) findViewById(R.id.photo_picker_grid);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });
        if (getIntent().getBooleanExtra(EXTRA_PAUSE_ON_SCROLL, false)) {
            grid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads pause only during a fling; idle or finger scrolling resumes them.
                    if (scrollState == SCROLL_STATE_FLING) {
                        Glide.with(BGAPhotoPickerActivity.this).pauseRequests();
                    } else {
                        Glide.with(BGAPhotoPickerActivity.this).resumeRequests();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }

        submitButton = (Button) findViewById(R.id.photo_picker_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each path becomes a SimplePhoto, keeping the order of ticking.
                ArrayList<IPhoto> result = new ArrayList<>();
                for (String path : selected) {
                    result.add(new SimplePhoto(path));
                }
                Intent data = new Intent();
                data.putExtra(EXTRA_SELECTED_IMAGES, result);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Sets the count text and disables the button when nothing is pre-chosen.
        updateSubmit();

        if (images.isEmpty()) {
            showEmptyPage();
        } else {
            showContentPage();
        }
    }

    /** The folder's image files, newest first; none if the folder does not exist. */
    private void listImages(File dir) {
        // Only files whose names end with a known image extension are kept, ignoring case.
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Locale.ROOT keeps the lower-casing independent of the phone's language.
                String name = file.getName().toLowerCase(Locale.ROOT);
                return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp"));
            }
        });
        // listFiles returns null when the path is not a readable folder.
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b before a sorts descending; a file modified at 2000 ms comes before one at 1000
                // ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            images.add(file.getAbsolutePath());
        }
    }

    private void toggle(String path) {
        // Case order: untick if already ticked, replace when only one is allowed, add while below
        // the limit, otherwise refuse.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (maxChooseCount == 1) {
            selected.clear();
            selected.add(path);
        } else if (selected.size() < maxChooseCount) {
            selected.add(path);
        } else {
            // With a limit of 3 and 3 ticked, a fourth tap only shows the toast and changes
            // nothing.
            ToastUtils.showShort(this, "最多只能选择" + maxChooseCount + "张图片");
            return;
        }
        // Every tile is rebound, so ticks follow the new selection.
        adapter.notifyDataSetChanged();
        updateSubmit();
    }

    private void updateSubmit() {
        // Shows, for example, "完成(2/9)".
        submitButton.setText("完成(" + selected.size() + "/" + maxChooseCount + ")");
        submitButton.setEnabled(!selected.isEmpty());
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only PhotoItems are ever returned, so a recycled view can be cast back.
            PhotoItem item = convertView != null ? (PhotoItem) convertView : new PhotoItem(parent.getContext());
            String path = images.get(position);
            // Loads are tied to this activity's life.
            Glide.with(BGAPhotoPickerActivity.this).load(path).centerCrop().into(item.image);
            item.check.setChecked(selected.contains(path));
            return item;
        }
    }

    /** A square tile: the picture and a tick in its corner. */
    private static class PhotoItem extends FrameLayout {
        final ImageView image;
        final CheckBox check;

        PhotoItem(Context context) {
            super(context);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFEEEEEE);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            check = new CheckBox(context);
            // The tick ignores touches, so taps reach the grid's item click and the tick only
            // mirrors the selection.
            check.setClickable(false);
            check.setFocusable(false);
            addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height makes each tile square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
