/*
 * One day's card on the today's-star screen: a heading for the day (setIndex: 0 today, 1
 * yesterday, older otherwise), the date (setTitle) and a card that shows its back ("?") until
 * turnBack turns it over to the star's picture and name, flipping it when asked to animate.
 */
package com.quaritor.android.ui.starView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritor.android.common.sys.ScreenUtil;

/**
 * Builds its whole view tree in code: heading, date, then a fixed 220×280dp card holding two faces
 * stacked in a FrameLayout, only one of them visible at a time.
 */
public class StartView extends LinearLayout {

    private final TextView headingText;
    private final TextView titleText;
    private final FrameLayout card;
    private final TextView backFace;
    private final LinearLayout frontFace;
    private final ImageView avatarImage;
    private final TextView nameText;

    public StartView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ScreenUtil.dip2px(24);
        setPadding(padding, padding, padding, padding);

        headingText = new TextView(context);
        headingText.setTextSize(22);
        headingText.setTextColor(0xFFFF6F00);
        addView(headingText);

        titleText = new TextView(context);
        titleText.setTextSize(14);
        titleText.setTextColor(0xFF666666);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ScreenUtil.dip2px(6);
        addView(titleText, titleParams);

        // One GradientDrawable gives the card its fill, a 2dp border and rounded corners.
        card = new FrameLayout(context);
        GradientDrawable cardShape = new GradientDrawable();
        cardShape.setColor(0xFFFFF3E0);
        cardShape.setStroke(ScreenUtil.dip2px(2), 0xFFFFB74D);
        cardShape.setCornerRadius(ScreenUtil.dip2px(12));
        card.setBackgroundDrawable(cardShape);
        LayoutParams cardParams = new LayoutParams(ScreenUtil.dip2px(220), ScreenUtil.dip2px(280));
        cardParams.topMargin = ScreenUtil.dip2px(20);
        addView(card, cardParams);

        // Back and front both fill the card, so swapping their visibility swaps what the card
        // shows.
        backFace = new TextView(context);
        backFace.setText("?");
        backFace.setTextSize(96);
        backFace.setTextColor(0xFFFFB74D);
        backFace.setGravity(Gravity.CENTER);
        card.addView(backFace, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        frontFace = new LinearLayout(context);
        frontFace.setOrientation(VERTICAL);
        frontFace.setGravity(Gravity.CENTER);
        avatarImage = new ImageView(context);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frontFace.addView(avatarImage, new LayoutParams(ScreenUtil.dip2px(160), ScreenUtil.dip2px(160)));
        nameText = new TextView(context);
        nameText.setTextSize(20);
        nameText.setTextColor(0xFF333333);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = ScreenUtil.dip2px(12);
        frontFace.addView(nameText, nameParams);
        // Starts hidden and only showFront reveals it; nothing here hides it again, so a turned
        // card stays turned.
        frontFace.setVisibility(GONE);
        card.addView(frontFace, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndex(int index) {
        // Any index other than 0 or 1, negative ones included, gets the older heading.
        headingText.setText(index == 0 ? "今日之星" : index == 1 ? "昨日之星" : "往日之星");
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void turnBack(String name, String avatar, boolean animate) {
        nameText.setText(name);
        // Loading starts before the flip, so the picture can arrive while the card turns;
        // centerCrop fills the square image view.
        Glide.with(getContext()).load(avatar).centerCrop().into(avatarImage);
        // Without animation the faces swap at once.
        if (!animate) {
            showFront();
            return;
        }
        // The flip runs in two halves of 200ms each; at 90 degrees the card is edge-on and unseen,
        // which is when the faces are swapped.
        card.animate().rotationY(90).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                showFront();
                // Jumping to -90 and turning back to 0 continues the same turning direction, so
                // the front seems to come round from behind; the whole flip takes 400ms.
                card.setRotationY(-90);
                card.animate().rotationY(0).setDuration(200).start();
            }
        }).start();
    }

    private void showFront() {
        backFace.setVisibility(View.GONE);
        frontFace.setVisibility(View.VISIBLE);
    }
}
