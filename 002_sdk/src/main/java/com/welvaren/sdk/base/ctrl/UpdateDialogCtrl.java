/*
 * Builds the update window in code, with no layout resources: a rounded white vertical panel holds
 * the texts, the progress bar and a row of two buttons. The caller fills in the texts, wires the
 * buttons and shows the Dialog from getDialog. While a download runs, setting progress along with
 * startProgressAnim(true) draws a repeating sweep ahead of the real progress.
 */
package com.welvaren.sdk.base.ctrl;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;

/**
 * The update window UpdateManager fills in: title, version line, description, tips (hidden
 * until set), a 0-100 progress bar, and the cancel and update buttons.
 */
public class UpdateDialogCtrl {
    /**
     * Public so the caller sets texts, progress and click listeners on these views directly.
     */
    public TextView tvTitle;
    public TextView tvVersion;
    public TextView tvDescribe;
    public TextView tvTips;
    public ProgressBar progressBar;
    public Button btnCancel;
    public Button btnUpdate;

    private final Dialog mDialog;
    private ValueAnimator mProgressAnim;

    /** Not cancelable: the buttons are the way out. */
    public UpdateDialogCtrl(Context context) {
        // Config.init runs before every Config.dpiToPx call below, because all sizes here are
        // given in dp and converted to pixels.
        Config.init(context);
        mDialog = SdkDialog.getDialog(context);
        mDialog.setCancelable(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Config.dpiToPx(20);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(Config.dpiToPx(10));
        root.setBackgroundDrawable(bg);

        tvTitle = newText(context, root, 20, 0xff333333);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(BaseLanguageUtils.getValue("版本更新"));
        tvVersion = newText(context, root, 16, 0xff333333);
        tvDescribe = newText(context, root, 15, 0xff8d8d8d);
        tvTips = newText(context, root, 14, 0xffea6e00);
        tvTips.setVisibility(TextView.GONE);

        // The horizontal style is what makes the bar determinate. With max 100, progress is a
        // percentage: 42 fills 42% of the bar.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Config.dpiToPx(10));
        barParams.topMargin = Config.dpiToPx(10);
        root.addView(progressBar, barParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = Config.dpiToPx(20);
        root.addView(buttons, rowParams);
        btnCancel = newButton(context, buttons, 0xff8d8d8d);
        btnCancel.setText(BaseLanguageUtils.getValue("取消"));
        btnUpdate = newButton(context, buttons, 0xffff7800);
        btnUpdate.setText(BaseLanguageUtils.getValue("立即更新"));

        // The panel has a fixed width of 320dp, and its height follows the content.
        mDialog.setContentView(root, new ViewGroup.LayoutParams(Config.dpiToPx(320),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView newText(Context context, LinearLayout parent, int size, int color) {
        TextView tv = new TextView(context);
        // The size is already converted to pixels, so it is set in PX units to avoid a second
        // scaling by the system.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(size));
        tv.setTextColor(color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = Config.dpiToPx(5);
        parent.addView(tv, params);
        return tv;
    }

    private static Button newButton(Context context, LinearLayout parent, int color) {
        Button btn = new Button(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(Config.dpiToPx(5));
        btn.setBackgroundDrawable(bg);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        // Width 0 with weight 1 splits the row equally between the cancel and update buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Config.dpiToPx(40), 1);
        params.leftMargin = Config.dpiToPx(5);
        params.rightMargin = Config.dpiToPx(5);
        parent.addView(btn, params);
        return btn;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * true sweeps the bar's secondary progress from the current progress to 100 over and over,
     * showing the download is under way; false stops it and clears the sweep.
     */
    public void startProgressAnim(boolean start) {
        // Any running sweep is cancelled and its secondary progress cleared first, so calling with
        // true twice never stacks two animators.
        if (mProgressAnim != null) {
            mProgressAnim.cancel();
            mProgressAnim = null;
            progressBar.setSecondaryProgress(0);
        }
        if (start) {
            // Counts from 0 to 100 every 1.5 seconds, without end, until the next call to this
            // method.
            mProgressAnim = ValueAnimator.ofInt(0, 100);
            mProgressAnim.setDuration(1500);
            mProgressAnim.setRepeatCount(ValueAnimator.INFINITE);
            mProgressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    // The sweep is never drawn below the real progress. For example, with progress
                    // 60, an animated 30 shows 60 and an animated 80 shows 80, so the sweep moves
                    // only from 60 to 100.
                    progressBar.setSecondaryProgress(Math.max(progressBar.getProgress(), value));
                }
            });
            mProgressAnim.start();
        }
    }
}
