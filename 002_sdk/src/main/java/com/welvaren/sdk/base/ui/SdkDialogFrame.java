/*
 * Builds the view tree for a centred, white, round-cornered dialog box: an outer full-screen
 * FrameLayout holds a vertical LinearLayout whose three children are the title, content and foot
 * areas, each as wide as the box. The constructor fixes their starting heights, and the setters
 * later overwrite those heights on the same LayoutParams objects. setTitleHeight also keeps
 * titleHeightPx in step with the title's height.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A centred white dialog frame with three stacked areas: title, content and foot. Heights are
 * given in design units (Config.dpiToPx). topLayout is the view to give to setContentView.
 */
public class SdkDialogFrame {

    public final View topLayout;
    public final FrameLayout titleLayout;
    public final LinearLayout contentLayout;
    /** Its LayoutParams carry the frame width in px. */
    public final LinearLayout footLayout;
    public int titleHeightPx;
    /** Size factor for the frame's own drawings; images from Config are already screen-scaled. */
    public float scale = 1.0f;

    public SdkDialogFrame(Context context) {
        // Must run first, because the width and every dpiToPx call below read the screen size and
        // density that Config.init stores.
        Config.init(context);
        // The box is 90% of the shorter screen side, multiplied before dividing so integer
        // division loses less: a 1080x1920 screen gives 1080*9/10 = 972 px.
        int width = Math.min(Config.screenWidth, Config.screenHeight) * 9 / 10;

        FrameLayout top = new FrameLayout(context);
        top.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        frame.setLayoutParams(frameParams);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // With density 2.0 this is (int)(5*2+0.5) = 10 px of corner rounding.
        bg.setCornerRadius(Config.dpiToPx(5));
        frame.setBackgroundDrawable(bg);
        top.addView(frame);

        titleLayout = new FrameLayout(context);
        // The default title height is 40 design units, for example 80 px at density 2.0.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(width, Config.dpiToPx(40)));
        frame.addView(titleLayout);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, Config.dpiToPx(80)));
        frame.addView(contentLayout);

        footLayout = new LinearLayout(context);
        footLayout.setLayoutParams(new LinearLayout.LayoutParams(width, Config.dpiToPx(40)));
        frame.addView(footLayout);

        // Read back from the params so the field holds exactly the pixel value that was set, not a
        // second rounding of 40 units.
        titleHeightPx = titleLayout.getLayoutParams().height;
        topLayout = top;
    }

    public void setTitleHeight(int heightDpi) {
        titleHeightPx = Config.dpiToPx(heightDpi);
        // Edits the params object the title already holds, so the new height is used at the
        // title's next layout.
        titleLayout.getLayoutParams().height = titleHeightPx;
    }

    public void setContentHeight(int heightDpi) {
        contentLayout.getLayoutParams().height = Config.dpiToPx(heightDpi);
    }

    public void setFootHeight(int heightDpi) {
        footLayout.getLayoutParams().height = Config.dpiToPx(heightDpi);
    }
}
