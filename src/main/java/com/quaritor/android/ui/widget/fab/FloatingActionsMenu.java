/*
 * A column of FloatingActionButtons (its children in the layout) under a round "+" button that
 * shows or hides them; the "+" turns into "×" while they show. collapse hides them, and
 * setSelected(index) marks the index-th of them (in layout order) as the selected one.
 */
package com.quaritor.android.ui.widget.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quaritor.android.common.sys.ScreenUtil;

public class FloatingActionsMenu extends LinearLayout {

    private FloatingActionButton toggleButton;
    private boolean expanded;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toggleButton = new FloatingActionButton(getContext());
        toggleButton.setTextSize(24);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                update();
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtil.dip2px(8);
        addView(toggleButton, params);
        update();
    }

    public void collapse() {
        expanded = false;
        update();
    }

    public void setSelected(int index) {
        int actionIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != toggleButton) {
                child.setSelected(actionIndex == index);
                actionIndex++;
            }
        }
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != toggleButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
        toggleButton.setText(expanded ? "×" : "+");
    }
}
