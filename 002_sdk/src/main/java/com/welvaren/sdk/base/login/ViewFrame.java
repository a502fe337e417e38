/*
 * Builds a page skeleton in code: a RelativeLayout fills layoutAll and holds a title strip
 * TITLE_HEIGHT tall and a vertical content column below it. Subclasses fill layoutContent. The
 * title image and the back action are set after construction through setTitleImage and
 * setBackOnClickListener. All sizes are in design units and are turned into px with
 * Config.dpiToPx.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.sdk.base.ui.Config;

/**
 * A page with a title bar (back button and title image) above a vertical content area. Sizes
 * are in design units (Config.dpiToPx). LoginManager draws the white frame around it.
 */
public class ViewFrame extends ViewBase {

    /**
     * Frame size in design units for each orientation; the portrait pair is the landscape pair
     * swapped.
     */
    static final int FRAME_WIDTH_LANDSCAPE = 400;
    static final int FRAME_HEIGHT_LANDSCAPE = 300;
    static final int FRAME_WIDTH_PORTRAIT = 300;
    static final int FRAME_HEIGHT_PORTRAIT = 400;
    /**
     * Side margins of the content column; in the 300-unit portrait frame this leaves 300 - 20 - 20
     * = 260 units for content.
     */
    static final int FRAME_PADDING_LEFT = 20;
    static final int FRAME_PADDING_RIGHT = 20;
    static final int TITLE_HEIGHT = 44;

    final RelativeLayout layoutFrame;
    final ImageView ivTitle;
    final ImageView btnBack;
    final LinearLayout layoutContent;

    protected ViewFrame(Context context) {
        super(context);
        int titleHeight = Config.dpiToPx(TITLE_HEIGHT);

        layoutFrame = new RelativeLayout(context);
        layoutFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layoutAll.addView(layoutFrame);

        FrameLayout layoutTitle = new FrameLayout(context);
        layoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
        layoutFrame.addView(layoutTitle);

        ivTitle = new ImageView(context);
        FrameLayout.LayoutParams paramsTitle = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ivTitle.setLayoutParams(paramsTitle);
        layoutTitle.addView(ivTitle);

        btnBack = new ImageView(context);
        FrameLayout.LayoutParams paramsBack = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        paramsBack.leftMargin = Config.dpiToPx(10);
        btnBack.setLayoutParams(paramsBack);
        btnBack.setImageDrawable(Config.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png"));
        layoutTitle.addView(btnBack);

        layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No RelativeLayout rule is set, so the column would start at the top; a top margin equal
        // to the title height (44 units) puts it just below the title strip.
        paramsContent.topMargin = titleHeight;
        paramsContent.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
        paramsContent.rightMargin = Config.dpiToPx(FRAME_PADDING_RIGHT);
        layoutContent.setLayoutParams(paramsContent);
        layoutFrame.addView(layoutContent);
    }

    public void setTitleImage(String assetName) {
        ivTitle.setImageDrawable(Config.getDrawable(assetName));
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        btnBack.setOnClickListener(listener);
    }
}
