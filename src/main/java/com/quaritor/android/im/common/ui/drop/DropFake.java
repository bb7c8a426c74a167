/*
 * The unread badge of a list row: a red dot filling the view. Callers show or hide it.
 */
package com.quaritor.android.im.common.ui.drop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DropFake extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DropFake(Context context) {
        this(context, null);
    }

    public DropFake(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#F04040"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
