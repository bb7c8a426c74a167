/*
 * Bottom-anchored popup with a seek bar for jumping to a page of a document. showPopup toggles it:
 * a call while it is visible dismisses it, otherwise it shows the popup and sets the seek bar to
 * the range 0..total at the current one-based page. While the thumb is dragged, the label tracks
 * it and shows 0 as page 1. On release, the one-based value becomes a zero-based index and goes to
 * SetPageNumberCallback. The listener reads mTotalCount, which showPopup stores, so the count in
 * the label always comes from the latest showPopup call.
 */
package com.quaritor.teacher.activity.teacherBook.pdf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.quaritor.android.R;
import com.quaritor.android.common.sys.ScreenUtil;

public class PDFGoPagePopupWindow extends PopupWindow {

    private static final String TAG = "PDFGoPagePopupWindow";
    private View mView;
    private TextView tv_page;
    private SeekBarCompat seekbar;
    private SeekBarListener mSeekBarListener;
    /**
     * Page count from the latest showPopup call, used by the drag label.
     */
    private int mTotalCount;
    private SetPageNumberCallback mSetPageNumberCallback;
    private Activity activity;

    public interface SetPageNumberCallback {
        void setPageNumberSuccess(int pageNumber);
    }

    /**
     * Inflates the layout once and fixes the popup's size, animation and background; the seek bar
     * listener is attached later, in showSeekBar.
     */
    public PDFGoPagePopupWindow(Activity context, SetPageNumberCallback setPageNumberCallback) {
        super(context);
        activity = context;
        mSetPageNumberCallback = setPageNumberCallback;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pdf_popupwindow, null);
        tv_page = mView.findViewById(R.id.page_text);
        seekbar = mView.findViewById(R.id.seekbar);
        mSeekBarListener = new SeekBarListener();
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ScreenUtil.dip2px(100f));
        // Focusable so the popup takes key and touch focus while it is shown.
        this.setFocusable(true);

        this.setAnimationStyle(R.style.Animation);
        // ARGB colour: partly transparent black behind the seek bar.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }

    /**
     * currentpos is one-based, as PDFReadActivity passes getCurrentItem()+1; mTotalCount is stored
     * even when the call only dismisses.
     */
    public void showPopup(View view, int currentpos, int totalCout) {
        mTotalCount = totalCout;
        // Does nothing once the host activity is finishing, so no window is attached to a closing
        // screen.
        if (activity != null && !activity.isFinishing()) {
            if (this.isShowing()) {
                this.dismiss();
            } else {
                this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        0);
                showSeekBar(currentpos, totalCout);
            }
        }
    }

    /**
     * Thumb range is 0..total: with 10 pages and current page 3, the label shows 3/10 and the
     * thumb sits at 3.
     */
    private void showSeekBar(int currentpos, int totalCout) {

        tv_page.setText("第" + currentpos + "/" + totalCout + "页");
        seekbar.setMax(totalCout);
        seekbar.setProgress(currentpos);
        seekbar.setOnSeekBarChangeListener(mSeekBarListener);
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The thumb can reach 0, which the label shows as page 1 so it never reads page 0; the
            // seek bar value itself is left at 0.
            if (progress == 0) {
                progress = 1;
            }
            tv_page.setText("第" + progress + "/" + mTotalCount + "页");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Only the release reports a page, so dragging updates the label without moving the pager.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int position;
            if (mSetPageNumberCallback != null) {
                // One-based to zero-based: progress 5 becomes index 4 and 0 stays 0, so both 0 and
                // 1 land on the first page.
                if (seekBar.getProgress() > 0) {
                    position = seekBar.getProgress() - 1;
                } else {
                    position = seekBar.getProgress();
                }
                mSetPageNumberCallback.setPageNumberSuccess(position);
            }
        }
    }
}
