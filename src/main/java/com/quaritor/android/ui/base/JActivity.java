/*
 * Base of every screen. setContentView puts the layout in a frame that also holds a loading
 * spinner and an empty-page text; showContentPage, showLoadingPage and showEmptyPage switch
 * between the three. hasActionBar lets a screen hide the action bar.
 */
package com.quaritor.android.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class JActivity extends AppCompatActivity {

    /**
     * The three pages stay null until setContentView runs; showPage checks contentPage to skip
     * switching before then.
     */
    private View contentPage;
    private View loadingPage;
    private View emptyPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before super.onCreate adds any content, so
        // hasActionBar is called before a subclass's own onCreate body runs and must not depend on
        // fields set there.
        if (!hasActionBar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // With a null root, the layout's own root layout params are dropped, so the frame below
        // gives it MATCH_PARENT in both directions.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        FrameLayout frame = new FrameLayout(this);
        contentPage = view;
        // The order of addView is the drawing order, so the spinner and the empty text sit above
        // the content.
        frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loadingPage = new ProgressBar(this);
        frame.addView(loadingPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView empty = new TextView(this);
        empty.setText("暂无数据");
        emptyPage = empty;
        frame.addView(emptyPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        super.setContentView(frame);
        // Every screen starts on the spinner with its content hidden, so a subclass must call
        // showContentPage or showEmptyPage once its data arrives.
        showLoadingPage();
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
        if (contentPage == null) {
            return;
        }
        // Exactly one of the three pages is VISIBLE; GONE rather than INVISIBLE means the hidden
        // ones neither take space nor get touches.
        contentPage.setVisibility(page == contentPage ? View.VISIBLE : View.GONE);
        loadingPage.setVisibility(page == loadingPage ? View.VISIBLE : View.GONE);
        emptyPage.setVisibility(page == emptyPage ? View.VISIBLE : View.GONE);
    }

    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is assigned, not here.
        return (T) findViewById(id);
    }
}
