/*
 * Overlay page that starts hidden and is driven by show and hide. show sets the message on every
 * call, but starts the rotation and makes the layer visible only when it is not already visible,
 * so repeated calls change the text without restarting the spin. hide makes the layer gone and
 * clears the animation.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;

/**
 * The waiting layer: a spinning circle and a message on a dark box, over the whole window.
 * It takes every touch while shown.
 */
public class ViewLoading extends ViewBase {

    private final View viewCircle;
    private final TextView tvMsg;

    ViewLoading(Context context) {
        super(context);
        // Translucent black (alpha 0x33) dims whatever lies under the layer.
        layoutAll.setBackgroundColor(0x33000000);
        layoutAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so views under the layer cannot be tapped
                // while it is shown.
                return true;
            }
        });

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        box.setPadding(dpToPx(15), dpToPx(10), dpToPx(15), dpToPx(10));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(Config.dpiToPx(5));
        box.setBackgroundDrawable(bg);
        layoutAll.addView(box);

        viewCircle = new View(context);
        viewCircle.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20)));
        viewCircle.setBackgroundDrawable(Config.getDrawable("base_login_loading_circle.png"));
        box.addView(viewCircle);

        tvMsg = newTextView(16, Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dpToPx(10);
        tvMsg.setLayoutParams(params);
        box.addView(tvMsg);

        layoutAll.setVisibility(View.GONE);
    }

    public void show(String msg) {
        tvMsg.setText(msg);
        if (layoutAll.getVisibility() != View.VISIBLE) {
            // The pivot is half the circle's own width and height, so it turns in place.
            RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Endless repeats at 1000 ms per turn with a linear interpolator give an even spin of
            // one turn per second until hide clears it.
            ra.setRepeatCount(Animation.INFINITE);
            ra.setDuration(1000);
            ra.setInterpolator(new LinearInterpolator());
            viewCircle.startAnimation(ra);
            layoutAll.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // clearAnimation ends the endless rotation, so the next show starts a fresh one.
        layoutAll.setVisibility(View.GONE);
        viewCircle.clearAnimation();
    }
}
