/*
 * Wraps one list (its only child in the layout) with a pull-down header and a pull-up footer.
 * Pulling the list down at its top past the header's height and letting go refreshes
 * (onPullDownToRefresh); pulling it up at its end past the footer's height loads more
 * (onPullUpToRefresh). The header or footer stays shown until stopLoading. initLoadingView turns
 * the two directions on, setPullUpEnable turns loading more on and off (no more pages), and
 * autoRefresh / setRefreshing(true) show the header and refresh without a pull.
 */
package com.quaritor.android.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaritor.android.common.sys.ScreenUtil;

/**
 * Lays the header out just above its top and the footer just below its bottom, outside its own
 * bounds, and shows them by scrolling the whole layout: a negative scrollY brings the header down
 * into view, a positive one lifts the footer up.
 */
public class PullToRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    /**
     * A drag moves state from IDLE to PULLING_DOWN or PULLING_UP; a release past the threshold
     * moves it to REFRESHING or LOADING, and a short one moves it back to IDLE. Only stopLoading
     * leaves REFRESHING and LOADING.
     */
    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    /**
     * Created here but added as children only after the inflated list, in onFinishInflate, so
     * child 0 stays the list.
     */
    private final LoadingView header;
    private final LoadingView footer;
    private final int touchSlop;
    private View content;
    private boolean pullDownEnable;
    private boolean pullUpEnable;
    private int state = IDLE;
    private float downY;
    private OnRefreshListener listener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system's minimum drag distance before a move counts as a pull, so taps and small
        // jitters still reach the list.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingView(context, "下拉刷新", "释放立即刷新", "正在刷新...");
        footer = new LoadingView(context, "上拉加载更多", "释放立即加载", "正在加载...");
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be read before header and footer are added, or child 0 would not be the list.
        content = getChildAt(0);
        addView(header);
        addView(footer);
    }

    /**
     * Turning a direction off hides its view too, and while it is off startPull never starts that
     * pull.
     */
    public void initLoadingView(boolean pullDown, boolean pullUp) {
        pullDownEnable = pullDown;
        pullUpEnable = pullUp;
        header.setVisibility(pullDown ? VISIBLE : GONE);
        footer.setVisibility(pullUp ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Uses the header's measured height, so the header only shows fully after a measure pass; the
     * listener must be set before this is called.
     */
    public void autoRefresh() {
        state = REFRESHING;
        header.setVisibility(VISIBLE);
        header.showWorking();
        scrollTo(0, -header.getMeasuredHeight());
        listener.onPullDownToRefresh();
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            autoRefresh();
        } else {
            stopLoading();
        }
    }

    public void stopLoading() {
        state = IDLE;
        // Scrolling back to 0 hides header and footer again, and both texts return to the pull
        // prompt.
        scrollTo(0, 0);
        header.showPull(false);
        footer.showPull(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The list fills the layout exactly; header and footer get an UNSPECIFIED height, so they
        // measure to their natural height, which becomes the pull threshold.
        content.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(exactWidth, free);
        footer.measure(exactWidth, free);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        content.layout(0, 0, width, height);
        // The header spans -h to 0 and the footer spans height to height + h, both outside the
        // visible area until scrolled in.
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the list; later moves arrive
                // at onTouchEvent, still measured from the same downY.
                return startPull(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A gesture that reached the layout directly, with no child taking it, may not
                // have started a pull yet, so it is tried here too.
                if (state == IDLE) {
                    startPull(dy);
                }
                if (state == PULLING_DOWN) {
                    // The layout follows the finger at half speed, and min stops a pull-down from
                    // scrolling the other way. With a 48px header and a finger 120px down, dy/2 is
                    // 60, scrollY becomes -60, and 60 >= 48 switches the header to the release
                    // text.
                    scrollTo(0, (int) Math.min(0, -dy / 2));
                    header.showPull(-getScrollY() >= header.getMeasuredHeight());
                } else if (state == PULLING_UP) {
                    // Mirror of the pull-down: scrollY is -dy/2 clamped at 0, so a finger 120px up
                    // gives scrollY 60.
                    scrollTo(0, (int) Math.max(0, -dy / 2));
                    footer.showPull(getScrollY() >= footer.getMeasuredHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like a release, so a cancelled pull past the threshold still
                // refreshes.
                release();
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the list can go no further in the pulled direction. */
    private boolean startPull(float dy) {
        // Pulls start only from IDLE, so none starts during a refresh or load, and the list keeps
        // its touches meanwhile.
        if (state != IDLE || Math.abs(dy) < touchSlop) {
            return false;
        }
        // canScrollVertically(-1) being false means the list is at its top; dy > 0 means the
        // finger moved down.
        if (dy > 0 && pullDownEnable && !content.canScrollVertically(-1)) {
            state = PULLING_DOWN;
            return true;
        }
        if (dy < 0 && pullUpEnable && !content.canScrollVertically(1)) {
            state = PULLING_UP;
            return true;
        }
        return false;
    }

    private void release() {
        // -scrollY is how far the header has been pulled in, and at its full height or more the
        // pull counts; the scroll is then parked at exactly the header height, so the header stays
        // fully shown while working.
        if (state == PULLING_DOWN && -getScrollY() >= header.getMeasuredHeight()) {
            state = REFRESHING;
            scrollTo(0, -header.getMeasuredHeight());
            header.showWorking();
            listener.onPullDownToRefresh();
        } else if (state == PULLING_UP && getScrollY() >= footer.getMeasuredHeight()) {
            state = LOADING;
            scrollTo(0, footer.getMeasuredHeight());
            footer.showWorking();
            listener.onPullUpToRefresh();
        } else if (state == PULLING_DOWN || state == PULLING_UP) {
            stopLoading();
        }
    }

    /** A spinner and a line of text: what to do, what letting go does, or that work is running. */
    private static class LoadingView extends LinearLayout {
        private final ProgressBar progress;
        private final TextView text;
        private final String pullText;
        private final String releaseText;
        private final String workingText;

        LoadingView(Context context, String pullText, String releaseText, String workingText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.workingText = workingText;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // dip2px turns dp into pixels for this screen, so padding and sizes look alike across
            // densities.
            int padding = ScreenUtil.dip2px(12);
            setPadding(padding, padding, padding, padding);
            progress = new ProgressBar(context);
            int size = ScreenUtil.dip2px(20);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = ScreenUtil.dip2px(8);
            addView(progress, params);
            text = new TextView(context);
            text.setTextColor(0xFF666666);
            addView(text);
            showPull(false);
        }

        /**
         * The spinner shows only while working; farEnough picks between the pull prompt and the
         * release prompt.
         */
        void showPull(boolean farEnough) {
            progress.setVisibility(GONE);
            text.setText(farEnough ? releaseText : pullText);
        }

        void showWorking() {
            progress.setVisibility(VISIBLE);
            text.setText(workingText);
        }
    }
}
