/*
 * A round floating button showing a short word (android:text in the layout). Its colour tells
 * whether it is the selected one (orange) or pressed (dark blue) from the plain state (blue).
 */
package com.quaritor.android.ui.widget.fab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quaritor.android.common.sys.ScreenUtil;

public class FloatingActionButton extends TextView {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setClickable(true);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, oval(0xFFFF9800));
        background.addState(new int[]{android.R.attr.state_pressed}, oval(0xFF1565C0));
        background.addState(new int[]{}, oval(0xFF2196F3));
        setBackgroundDrawable(background);
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.makeMeasureSpec(ScreenUtil.dip2px(56), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }
}
