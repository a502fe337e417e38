/*
 * Turns the input row into a password row: the field takes a password input type and a Done
 * keyboard action, and a ToggleButton added after the clear button switches the field between
 * masked and plain text.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvaren.sdk.base.ui.Config;

/**
 * The password row: a hidden-text field (keyboard action Done) and a toggle that shows the
 * password while checked.
 */
public class InputBarPsw extends InputBar {

    final CompoundButton tgbPsw;

    InputBarPsw(Context context) {
        super(context, "base_login_icon_psw.png");
        // The password variation masks the text at first, which matches the toggle's initial
        // unchecked state.
        edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edtInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        ToggleButton tgb = new ToggleButton(context);
        // Empty on and off texts leave the toggle showing only its background images, with no
        // default labels.
        tgb.setTextOn("");
        tgb.setTextOff("");
        tgb.setText("");
        StateListDrawable bg = new StateListDrawable();
        // A state list uses the first entry whose states all match, so the checked entry must come
        // before the empty catch-all entry.
        bg.addState(new int[] { android.R.attr.state_checked }, Config.getDrawable("base_login_psw_hide.png"));
        bg.addState(new int[] {}, Config.getDrawable("base_login_psw_show.png"));
        tgb.setBackgroundDrawable(bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Config.dpiToPx(40), Config.dpiToPx(20));
        params.leftMargin = Config.dpiToPx(8);
        tgb.setLayoutParams(params);
        tgb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edtInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Moves the cursor to the end of the text after the switch, so typing continues
                // after the last character.
                edtInput.setSelection(edtInput.length());
            }
        });
        tgbPsw = tgb;
        layoutTop.addView(tgbPsw);
    }
}
