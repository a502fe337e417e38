/*
 * Builds one horizontal input row in code and keeps its views in package-visible fields, so login
 * pages and subclasses can adjust them directly. The constructor adds the icon, the weighted text
 * field and the clear button in that order; a subclass adds its controls after super returns, so
 * they land at the row's end. One TextWatcher first offers each change to the optional listener
 * and otherwise shows the clear button only while the field has text.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.sdk.base.ui.Config;

/**
 * One input row of the login pages: icon, text field and a clear button that shows while the
 * field has text. Subclasses add their own controls at the end of the row (layoutTop).
 */
public class InputBar {

    /**
     * Border colour for rows that draw an outline, as the captcha page does with a stroked
     * background.
     */
    public static int COLOR_LINE = 0xFFDADADA;
    /** Row height in design units. */
    public static int BAR_HEIGHT = 46;
    /** Icon size in design units. */
    public static int ICON_HEIGHT = 24;

    /** Told of every text change; returns true when it has just replaced the text itself. */
    public interface OnTextChangeListener {
        boolean onTextChange(InputBar bar, CharSequence s);
    }

    final LinearLayout layoutTop;
    final ImageView ivIcon;
    final EditText edtInput;
    final ImageView btnClear;
    /** False while the row shows a saved value that the user has not edited. */
    boolean hasChangeText = true;
    private OnTextChangeListener mOnTextChangeListener = null;

    InputBar(Context context, String iconName) {
        Config.init(context);
        layoutTop = new LinearLayout(context);
        layoutTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Config.dpiToPx(BAR_HEIGHT)));
        layoutTop.setOrientation(LinearLayout.HORIZONTAL);
        layoutTop.setGravity(Gravity.CENTER_VERTICAL);
        layoutTop.setPadding(Config.dpiToPx(10), 0, Config.dpiToPx(10), 0);

        ivIcon = new ImageView(context);
        ivIcon.setLayoutParams(new LinearLayout.LayoutParams(Config.dpiToPx(ICON_HEIGHT), Config.dpiToPx(ICON_HEIGHT)));
        ivIcon.setImageDrawable(Config.getDrawable(iconName));
        layoutTop.addView(ivIcon);

        edtInput = new EditText(context);
        // Width 0 with weight 1 makes the field take whatever width is left after the icon, the
        // clear button and any controls a subclass appends.
        LinearLayout.LayoutParams paramsEdt = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsEdt.weight = 1;
        paramsEdt.leftMargin = Config.dpiToPx(8);
        edtInput.setLayoutParams(paramsEdt);
        // Removing the default EditText background also removes its underline; any border is drawn
        // on layoutTop instead.
        edtInput.setBackgroundDrawable(null);
        edtInput.setPadding(0, 0, 0, 0);
        edtInput.setSingleLine(true);
        // The size is given in px because dpiToPx has already scaled it; passing it as sp would
        // scale it a second time.
        edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        edtInput.setTextColor(0xFF1F1F1F);
        edtInput.setHintTextColor(0xFFA5A5A5);
        layoutTop.addView(edtInput);

        btnClear = new ImageView(context);
        LinearLayout.LayoutParams paramsClear = new LinearLayout.LayoutParams(Config.dpiToPx(16), Config.dpiToPx(16));
        paramsClear.leftMargin = Config.dpiToPx(8);
        btnClear.setLayoutParams(paramsClear);
        btnClear.setImageDrawable(Config.getDrawable("base_login_btn_del.png", "base_login_btn_del_pressed.png"));
        // Hidden at first because the field starts empty; the watcher below shows it once text
        // appears.
        btnClear.setVisibility(View.GONE);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged with length 0, which hides this button
                // again unless the listener claims the change.
                edtInput.setText("");
            }
        });
        layoutTop.addView(btnClear);

        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A true return means the listener replaced the text itself, so the visibility
                // update is skipped here; a replacement made through the field fires this watcher
                // again and is handled in that nested call.
                if (mOnTextChangeListener != null && mOnTextChangeListener.onTextChange(InputBar.this, s)) {
                    return;
                }
                btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }
}
