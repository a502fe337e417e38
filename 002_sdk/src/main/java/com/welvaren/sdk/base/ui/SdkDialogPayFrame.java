package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The frame of PayDialogCtrl's full-screen pay dialog: a title bar with a menu button and a close
 * button, a text line (setDivText), a scrolling content area (svContentLayout) and a foot. The
 * menu button's side menu slides over the left edge (slidingHelper), and a dimmed pop-up layer
 * can cover everything (showPop). topLayout is the view to give to setContentView.
 */
public class SdkDialogPayFrame {

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    public final View topLayout;
    public final Button menuBtn;
    public final Button closeBtn;
    public final SlidingHelper slidingHelper;
    public final ScrollView sv;
    public final LinearLayout svContentLayout;
    public final LinearLayout footLayout;

    private final TextView mDivText;
    private final FrameLayout mPopLayout;

    public SdkDialogPayFrame(Context context) {
        Config.init(context);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0xfff4700b);
        menuBtn = new Button(context);
        menuBtn.setText("Menu");
        titleBar.addView(menuBtn, new LinearLayout.LayoutParams(WRAP, WRAP));
        titleBar.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1.0f));
        closeBtn = new Button(context);
        closeBtn.setText("Close");
        titleBar.addView(closeBtn, new LinearLayout.LayoutParams(WRAP, WRAP));
        content.addView(titleBar, new LinearLayout.LayoutParams(MATCH, Config.dpiToPx(50)));

        mDivText = new TextView(context);
        mDivText.setGravity(Gravity.CENTER);
        mDivText.setTextColor(Color.BLACK);
        mDivText.setVisibility(View.GONE);
        content.addView(mDivText, new LinearLayout.LayoutParams(MATCH, WRAP));

        sv = new ScrollView(context);
        svContentLayout = new LinearLayout(context);
        sv.addView(svContentLayout, new FrameLayout.LayoutParams(MATCH, WRAP));
        content.addView(sv, new LinearLayout.LayoutParams(MATCH, 0, 1.0f));

        footLayout = new LinearLayout(context);
        content.addView(footLayout, new LinearLayout.LayoutParams(MATCH, Config.dpiToPx(40)));

        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xff333333);
        slidingHelper = new SlidingHelper(new SlidingHelper.SlidingMenu(context, content, menu,
                Math.min(Config.screenWidth, Config.screenHeight) / 2));

        mPopLayout = new FrameLayout(context);
        mPopLayout.setBackgroundColor(0x99000000);
        mPopLayout.setVisibility(View.GONE);

        FrameLayout top = new FrameLayout(context) {
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                super.onWindowFocusChanged(hasWindowFocus);
                SdkDialogPayFrame.this.onWindowFocusChanged(hasWindowFocus);
            }
        };
        top.addView(slidingHelper.getSlidingMenu(), new FrameLayout.LayoutParams(MATCH, MATCH));
        top.addView(mPopLayout, new FrameLayout.LayoutParams(MATCH, MATCH));
        topLayout = top;
    }

    /** Called on each focus change of the frame's window. */
    protected void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    /** Called when the pop-up layer is hidden. */
    protected void onPopDismiss() {
    }

    /** Shows the non-empty texts, one per line, above the content; all empty hides the line. */
    public void setDivText(String text1, String text2, String text3) {
        StringBuilder sb = new StringBuilder();
        for (String text : new String[] { text1, text2, text3 }) {
            if (text != null && text.length() > 0) {
                sb.append(sb.length() > 0 ? "\n" : "").append(text);
            }
        }
        mDivText.setText(sb);
        mDivText.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public boolean isShowPop() {
        return mPopLayout.getVisibility() == View.VISIBLE;
    }

    public void showPop(boolean show) {
        boolean wasShowing = isShowPop();
        mPopLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (wasShowing && !show) {
            onPopDismiss();
        }
    }
}
