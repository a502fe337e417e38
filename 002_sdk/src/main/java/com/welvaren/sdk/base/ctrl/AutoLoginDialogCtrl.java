/*
 * Builds and controls an auto-login dialog made of a title line, a row of five indicator points
 * with a status text, and a switch-account button in the footer. The constructor creates the
 * dialog and lays out all views once. Afterwards callers change the title, attach the button
 * listener, show or dismiss it, and call movePoints repeatedly to animate the points. The dialog
 * starts non-cancelable; setCancelable can turn that on later and sets the cancel listener at the
 * same time.
 */
package com.welvaren.sdk.base.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;
import com.welvaren.sdk.base.ui.SdkDialogFrame;

public class AutoLoginDialogCtrl {

    private Dialog mDialog = null;
    /**
     * Mirrors the dialog's cancelable flag; it starts false so a back press does not close the
     * dialog until setCancelable says otherwise.
     */
    private boolean cancelable = false;

    private TextView mTvTitle;

    private LinearLayout mPointLayout;
    private Drawable mPointOn;
    private Drawable mPointOff;
    /**
     * Step counter read modulo 6 by movePoints; it only grows, so the cycle position carries
     * across show and dismiss.
     */
    private int mPointMoveCnt = 0;

    private Button mBtnSwitchUser;

    public AutoLoginDialogCtrl(Context context) {
        Config.init(context);
        mDialog = SdkDialog.getDialog(context);
        cancelable = false;
        mDialog.setCancelable(cancelable);
        // Animation resource 0 makes the window open and close with no animation.
        mDialog.getWindow().setWindowAnimations(0);

        initContentView(context);
    }

    public void setCancelable(boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (mDialog != null) {
            this.cancelable = cancelable;
            mDialog.setCancelable(cancelable);
            mDialog.setOnCancelListener(listener);
        }
    }

    private void initContentView(Context context) {
        Config.init(context);
        SdkDialogFrame dialogFrame = new SdkDialogFrame(context);
        dialogFrame.setTitleHeight(Config.pxToDpi(100));
        dialogFrame.setContentHeight(Config.pxToDpi(220));
        dialogFrame.setFootHeight(Config.pxToDpi(110));

        mTvTitle = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mTvTitle.setLayoutParams(params);
        mTvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTvTitle.setPadding(15, 0, 0, 0);
        // Text size follows the title bar height: with titleHeightPx of 100 the title text is 40
        // px.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogFrame.titleHeightPx * 2 / 5);
        mTvTitle.setTextColor(0xff333333);
        mTvTitle.setText("Hi, 123456789");
        dialogFrame.titleLayout.addView(mTvTitle);

        mBtnSwitchUser = new Button(context);
        Drawable buttonBg = Config.getDrawable("btn_switch_user.9.png", "btn_switch_user_pressed.9.png");
        params = Config.getFrameLayoutParamsFitHeightDpi(buttonBg, 28.0F);
        params.gravity = Gravity.CENTER;
        // The button takes 40% of the footer width, converted to pixels, with a fixed height of 40
        // in the same units.
        params.width = Config.dpiToPx((float) (dialogFrame.footLayout.getLayoutParams().width * 0.4));
        params.height = Config.dpiToPx(40.0F);
        mBtnSwitchUser.setLayoutParams(params);
        mBtnSwitchUser.setBackgroundDrawable(buttonBg);
        mBtnSwitchUser.setText(BaseLanguageUtils.getValue("切换帐号"));
        mBtnSwitchUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18.0F));
        mBtnSwitchUser.setTextColor(Color.WHITE);
        mBtnSwitchUser.setPadding(0, 0, 0, 0);
        dialogFrame.footLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        dialogFrame.footLayout.addView(mBtnSwitchUser);

        mPointOn = Config.getDrawable("point_on.png");
        mPointOff = Config.getDrawable("point_off.png");
        mPointLayout = new LinearLayout(context);

        mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        mPointLayout.setGravity(Gravity.CENTER);

        // Both sides are taken from the intrinsic width, so each point is a square twice the
        // drawable's width after scaling.
        int width = (int) (dialogFrame.scale * mPointOn.getIntrinsicWidth() * 2.0F);
        int height = (int) (dialogFrame.scale * mPointOn.getIntrinsicWidth() * 2.0F);
        // Half the point width goes on each side, so neighbouring points sit one point width
        // apart: with scale 1 and an 8 px drawable, points are 16 px with 8 px margins and 16 px
        // gaps.
        int padding = width / 2;
        for (int i = 0; i < 5; i++) {
            View point = new View(context);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(width, height);
            pointParams.leftMargin = padding;
            pointParams.rightMargin = padding;
            point.setLayoutParams(pointParams);
            // All five points start off; only movePoints turns them on.
            point.setBackgroundDrawable(mPointOff);
            mPointLayout.addView(point);
        }

        dialogFrame.contentLayout.addView(mPointLayout);

        TextView tvContent = new TextView(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        tvContent.setPadding(0, height / 2, 0, 0);
        tvContent.setLayoutParams(contentParams);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogFrame.titleHeightPx * 2 / 6);
        tvContent.setTextColor(0xff333333);
        tvContent.setText(BaseLanguageUtils.getValue("4399手游账号正在登录"));
        dialogFrame.contentLayout.addView(tvContent);

        mDialog.setContentView(dialogFrame.topLayout);
    }

    // lights the points one by one, and every sixth step turns them all off again
    public void movePoints() {
        // Example: counts 0 to 4 light points 0 to 4 in turn and leave the earlier ones lit, count
        // 5 clears the row, and count 6 gives mod 0 and lights point 0 again, so one full cycle
        // takes six calls.
        int mod = mPointMoveCnt % 6;
        if (mod == 5) {
            for (int i = 0; i < 5; i++) {
                mPointLayout.getChildAt(i).setBackgroundDrawable(mPointOff);
            }
        } else {
            mPointLayout.getChildAt(mPointMoveCnt % 6).setBackgroundDrawable(mPointOn);
        }
        mPointMoveCnt++;
    }

    public void setTitle(CharSequence title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setButtonOnClickListener(View.OnClickListener listener) {
        if (mBtnSwitchUser != null) {
            mBtnSwitchUser.setOnClickListener(listener);
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
