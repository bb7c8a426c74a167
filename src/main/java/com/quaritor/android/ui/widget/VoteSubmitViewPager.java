/*
 * A ViewPager whose pages are turned only by the screen (setCurrentItem, e.g. after an answer or
 * with next/previous buttons), never by a swipe, so the screen's idea of the current question
 * stays right. Touches still reach the page's own views.
 */
package com.quaritor.android.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VoteSubmitViewPager extends ViewPager {

    public VoteSubmitViewPager(Context context) {
        super(context);
    }

    public VoteSubmitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
