/*
 * Captcha page built on the frame layout: the content column holds the code image, a bordered
 * input row and a submit button, in that order. refreshCode clears the image and the field, then
 * fetches the image on a new thread and posts the bitmap back to the main thread. The keyboard's
 * Done action and the button both go through doSubmit, which passes the trimmed text on only when
 * a listener is set.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.base.ui.Config;

import java.io.InputStream;
import java.net.URL;

/**
 * The captcha page: the code image from the server, a field for the code and a submit button.
 */
public class ViewVerificationCode extends ViewFrame {

    public interface OnViewVerificationCode {
        void onSubmit(String code);
    }

    final InputBar inputBarCode;
    private final ImageView ivCode;
    private OnViewVerificationCode mOnViewVerificationCode = null;

    ViewVerificationCode(Context context) {
        super(context);
        // The back button is shown on this page; its click action is set through
        // setBackOnClickListener.
        btnBack.setVisibility(View.VISIBLE);

        ivCode = new ImageView(context);
        LinearLayout.LayoutParams paramsCode = new LinearLayout.LayoutParams(Config.dpiToPx(120), Config.dpiToPx(40));
        paramsCode.topMargin = Config.dpiToPx(5);
        ivCode.setLayoutParams(paramsCode);
        ivCode.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutContent.addView(ivCode);

        // A plain InputBar that reuses the password icon; its field keeps the default input type,
        // so the typed code stays readable.
        inputBarCode = new InputBar(context, "base_login_icon_psw.png");
        inputBarCode.edtInput.setHint(BaseLanguageUtils.getValue("请输入验证码"));
        inputBarCode.edtInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputBarCode.edtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits and returns true to consume the action; any other action returns
                // false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doSubmit();
                    return true;
                }
                return false;
            }
        });
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(Config.dpiToPx(3));
        gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        inputBarCode.layoutTop.setBackgroundDrawable(gd);
        ((LinearLayout.LayoutParams) inputBarCode.layoutTop.getLayoutParams()).topMargin = Config.dpiToPx(10);
        layoutContent.addView(inputBarCode.layoutTop);

        Button btnSubmit = new Button(context);
        LinearLayout.LayoutParams paramsSubmit = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
        paramsSubmit.topMargin = Config.dpiToPx(10);
        btnSubmit.setLayoutParams(paramsSubmit);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        btnSubmit.setTextColor(Color.WHITE);
        btnSubmit.setText(BaseLanguageUtils.getValue("确定"));
        btnSubmit.setPadding(0, 0, 0, 0);
        GradientDrawable gdNormal = new GradientDrawable();
        gdNormal.setColor(0xFFFF7800);
        gdNormal.setCornerRadius(Config.dpiToPx(3));
        GradientDrawable gdPressed = new GradientDrawable();
        gdPressed.setColor(0xFFEA6E00);
        gdPressed.setCornerRadius(Config.dpiToPx(3));
        btnSubmit.setBackgroundDrawable(Config.getDrawable(gdNormal, gdPressed));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        layoutContent.addView(btnSubmit);
    }

    public void setOnViewVerificationCode(OnViewVerificationCode listener) {
        mOnViewVerificationCode = listener;
    }

    /** Loads the captcha image from the url on a background thread and shows it. */
    public void refreshCode(final String url) {
        // The old image and text are cleared first, so an old code is not shown while a new one
        // loads.
        ivCode.setImageDrawable(null);
        inputBarCode.edtInput.setText("");
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // On any failure, such as a bad url, a network error or a read error, the
                    // exception is printed and bitmap stays null, so the posted
                    // setImageBitmap(null) leaves the image empty.
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                // Views may only be changed on the main thread, so the result is posted to a
                // Handler on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ivCode.setImageBitmap(result);
                    }
                });
            }
        }.start();
    }

    private void doSubmit() {
        if (mOnViewVerificationCode != null) {
            // Only surrounding spaces are trimmed; an empty code is still passed on, and the
            // listener decides what to do with it.
            mOnViewVerificationCode.onSubmit(inputBarCode.edtInput.getText().toString().trim());
        }
    }
}
