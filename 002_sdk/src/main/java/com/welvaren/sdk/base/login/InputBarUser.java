/*
 * Turns the input row into the account row by adding an arrow image after the clear button. Both
 * arrow drawables are loaded once and kept, so btnDrop's image can be swapped without loading them
 * again; it starts with the down arrow.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.sdk.base.ui.Config;

/**
 * The account row; its drop button (arrow down/up) opens the list of saved accounts.
 */
public class InputBarUser extends InputBar {

    final ImageView btnDrop;
    final Drawable drawableUp;
    final Drawable drawableDown;

    InputBarUser(Context context) {
        super(context, "base_login_icon_user.png");
        drawableUp = Config.getDrawable("base_login_arrow_up.png");
        drawableDown = Config.getDrawable("base_login_arrow_down.png");
        btnDrop = new ImageView(context);
        // Same size as the row's icon, so the arrow at the row's end matches the icon at its
        // start.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Config.dpiToPx(ICON_HEIGHT),
                Config.dpiToPx(ICON_HEIGHT));
        params.leftMargin = Config.dpiToPx(8);
        btnDrop.setLayoutParams(params);
        btnDrop.setImageDrawable(drawableDown);
        layoutTop.addView(btnDrop);
    }
}
