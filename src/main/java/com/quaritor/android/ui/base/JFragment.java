/*
 * Base of the app's fragments: inflates getLayoutId into a frame with loading and empty pages
 * (as JActivity does), asks HasOptionsMenu, and calls findViews once the view exists.
 */
package com.quaritor.android.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class JFragment extends Fragment {

    private View contentPage;
    private View loadingPage;
    private View emptyPage;

    /**
     * Read once, in onCreate, to set whether the fragment adds options menu items.
     */
    protected abstract boolean HasOptionsMenu();

    protected abstract int getLayoutId();

    protected abstract void findViews();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(HasOptionsMenu());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The frame is passed as parent with attachToRoot false, so the layout's root layout
        // params are built for a FrameLayout and kept by the addView below.
        contentPage = inflater.inflate(getLayoutId(), frame, false);
        frame.addView(contentPage);
        loadingPage = new ProgressBar(inflater.getContext());
        frame.addView(loadingPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView empty = new TextView(inflater.getContext());
        empty.setText("暂无数据");
        emptyPage = empty;
        frame.addView(emptyPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // As in JActivity, the fragment opens on the spinner until a subclass switches to the
        // content or the empty page.
        showLoadingPage();
        return frame;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews runs after onCreateView has returned the frame, so getView is set and findView
        // works inside it.
        findViews();
    }

    public void showContentPage() {
        showPage(contentPage);
    }

    public void showLoadingPage() {
        showPage(loadingPage);
    }

    public void showEmptyPage() {
        showPage(emptyPage);
    }

    private void showPage(View page) {
        // Before onCreateView has run, the page calls are ignored instead of failing.
        if (contentPage == null) {
            return;
        }
        contentPage.setVisibility(page == contentPage ? View.VISIBLE : View.GONE);
        loadingPage.setVisibility(page == loadingPage ? View.VISIBLE : View.GONE);
        emptyPage.setVisibility(page == emptyPage ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // getView is null before onCreateView and after the view is destroyed, so calling this
        // then throws a NullPointerException.
        return (T) getView().findViewById(id);
    }
}
