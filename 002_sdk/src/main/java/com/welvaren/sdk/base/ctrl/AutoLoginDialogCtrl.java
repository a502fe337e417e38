package com.welvaren.sdk.base.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
    private boolean cancelable = false;

    private TextView mTvTitle;

    private LinearLayout mPointLayout;
    private Drawable mPointOn;
    private Drawable mPointOff;
    private int mPointMoveCnt = 0;

    private Button mBtnSwitchUser;

    /**
     * The dialog starts not cancelable and with window animations off (0).
     */
    public AutoLoginDialogCtrl(Context content) {
        Config.init(content);
        mDialog = SdkDialog.getDialog(content);
        cancelable = false;
        mDialog.setCancelable(cancelable);
        mDialog.getWindow().setWindowAnimations(0);

        initContentView(content);
    }

    /**
     * Applies only when the dialog exists; a null listener removes any cancel listener.
     */
    public void setCancelable(boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (mDialog != null) {
            this.cancelable = cancelable;
            mDialog.setCancelable(cancelable);
            mDialog.setOnCancelListener(listener);
        }
    }

    private void initContentView(Context content) {
        Config.init(content);
        SdkDialogFrame dialogFrameCtrl = new SdkDialogFrame(content);
        dialogFrameCtrl.setTitleHeight(Config.pxToDpi(100));
        dialogFrameCtrl.setContentHeight(Config.pxToDpi(220));
        dialogFrameCtrl.setFootHeight(Config.pxToDpi(110));

        mTvTitle = new TextView(content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mTvTitle.setLayoutParams(params);
        mTvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTvTitle.setPadding(15, 0, 0, 0);
        // Text size follows the title height: a 100px title gives 40px text.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogFrameCtrl.titleHeightPx * 2 / 5);
        mTvTitle.setTextColor(0xff333333);
        // Placeholder shown until setTitle replaces it.
        mTvTitle.setText("Hi, 123456789");
        dialogFrameCtrl.titleLayout.addView(mTvTitle);

        mBtnSwitchUser = new Button(content);
        Drawable button = Config.getDrawable("btn_switch_user.9.png", "btn_switch_user_pressed.9.png");
        params = Config.getFrameLayoutParamsFitHeightDpi(button, 28.0F);
        params.gravity = Gravity.CENTER;
        // Button width is 40% of the foot layout's width, passed through dpiToPx.
        params.width = Config.dpiToPx((float) (dialogFrameCtrl.footLayout.getLayoutParams().width * 0.4));
        params.height = Config.dpiToPx(40.0F);
        mBtnSwitchUser.setLayoutParams(params);
        mBtnSwitchUser.setBackgroundDrawable(button);
        mBtnSwitchUser.setText(BaseLanguageUtils.getValue("切换帐号"));
        mBtnSwitchUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18.0F));
        mBtnSwitchUser.setTextColor(0xffffffff);
        mBtnSwitchUser.setPadding(0, 0, 0, 0);
        dialogFrameCtrl.footLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        dialogFrameCtrl.footLayout.addView(mBtnSwitchUser);

        mPointOn = Config.getDrawable("point_on.png");
        mPointOff = Config.getDrawable("point_off.png");
        mPointLayout = new LinearLayout(content);

        mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        mPointLayout.setGravity(Gravity.CENTER);

        // Both sides use the intrinsic width, so points are square: at scale 1 with a 10px image
        // each point is 20x20 with 10px margins on each side, 40px per point.
        int width = (int) (dialogFrameCtrl.scale * mPointOn.getIntrinsicWidth() * 2.0F);
        int height = (int) (dialogFrameCtrl.scale * mPointOn.getIntrinsicWidth() * 2.0F);
        int padding = width / 2;
        // movePoints expects exactly these five children at indices 0 to 4.
        for (int i = 0; i < 5; i++) {
            View point = new View(content);
            LinearLayout.LayoutParams pIbParams = new LinearLayout.LayoutParams(width, height);
            pIbParams.leftMargin = padding;
            pIbParams.rightMargin = padding;
            point.setLayoutParams(pIbParams);
            point.setBackgroundDrawable(mPointOff);
            mPointLayout.addView(point);
        }

        dialogFrameCtrl.contentLayout.addView(mPointLayout);

        TextView content1 = new TextView(content);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Top padding of half a point height keeps the text off the row of points.
        content1.setPadding(0, height / 2, 0, 0);
        content1.setLayoutParams(contentParams);
        // Slightly smaller than the title: a 100px title height gives about 33px text.
        content1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogFrameCtrl.titleHeightPx * 2 / 6);
        content1.setTextColor(0xff333333);
        content1.setText(BaseLanguageUtils.getValue("4399手游账号正在登录"));
        dialogFrameCtrl.contentLayout.addView(content1);

        mDialog.setContentView(dialogFrameCtrl.topLayout);
    }

    // lights the points one by one, and every sixth step turns them all off again
    public void movePoints() {
        // Earlier points stay on, so counts 0 to 4 fill the row one point at a time, count 5
        // clears it and count 6 starts again at point 0. Must run on the UI thread since it
        // changes views.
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
