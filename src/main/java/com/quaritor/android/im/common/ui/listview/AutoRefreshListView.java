/*
 * A ListView that asks its OnRefreshListener for more rows. Mode START: refresh from the start,
 * when the user pulls the list down while it is at the top, or when a scroll by the user brings
 * the first row into view. Mode END: load at the end, when the last row comes into view (once per
 * row count, so a load that adds nothing does not ask again). BOTH: either. While a refresh is
 * under way a "加载中…" row shows at that end and nothing else is asked; onRefreshComplete ends it.
 * The list is its own OnScrollListener, so onScrollStateChanged/onScroll (called by the list as it
 * scrolls) trigger both.
 */
package com.quaritor.android.im.common.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AutoRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public enum Mode {
        START,
        END,
        BOTH
    }

    public interface OnRefreshListener {

        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    private Mode mode = Mode.START;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private View startLoading;
    private View endLoading;

    private boolean userScrolling;
    // One refresh from the start per touch or scroll, even if the listener completes at once.
    private boolean startAsked;
    private int lastFirst;
    private int lastTop;
    private int endAskedAt = -1;
    private float downY;
    private final float pullDistance;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pullDistance = 40 * getResources().getDisplayMetrics().density;
        FrameLayout header = new FrameLayout(context);
        startLoading = loadingRow(context);
        header.addView(startLoading);
        addHeaderView(header, null, false);
        FrameLayout footer = new FrameLayout(context);
        endLoading = loadingRow(context);
        footer.addView(endLoading);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private static View loadingRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        row.addView(progress);
        TextView text = new TextView(context);
        text.setText("加载中…");
        text.setPadding(padding, 0, 0, 0);
        row.addView(text);
        row.setVisibility(GONE);
        return row;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        startLoading.setVisibility(GONE);
        endLoading.setVisibility(GONE);
    }

    /** Watches every touch, also those a row takes first, for a pull down at the top. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                startAsked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!startAsked && event.getY() - downY > pullDistance && atTop()) {
                    startAsked = true;
                    refreshFromStart();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!userScrolling && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            startAsked = false;
        }
        userScrolling = scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int top = getChildCount() > 0 ? getChildAt(0).getTop() : 0;
        boolean towardStart = firstVisibleItem < lastFirst || (firstVisibleItem == lastFirst && top > lastTop);
        lastFirst = firstVisibleItem;
        lastTop = top;
        if (userScrolling && !startAsked && towardStart && firstVisibleItem == 0) {
            startAsked = true;
            refreshFromStart();
        }
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (hasRows && firstVisibleItem + visibleItemCount >= totalItemCount && endAskedAt != totalItemCount) {
            refreshFromEnd(totalItemCount);
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void refreshFromStart() {
        if (refreshing || refreshListener == null || mode == Mode.END) {
            return;
        }
        refreshing = true;
        // Rows from the start may be replaced, so the end may be asked again afterwards.
        endAskedAt = -1;
        startLoading.setVisibility(VISIBLE);
        refreshListener.onRefreshFromStart();
    }

    private void refreshFromEnd(int totalItemCount) {
        if (refreshing || refreshListener == null || mode == Mode.START) {
            return;
        }
        refreshing = true;
        endAskedAt = totalItemCount;
        endLoading.setVisibility(VISIBLE);
        refreshListener.onRefreshFromEnd();
    }
}
