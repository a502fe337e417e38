package com.welvaren.sdk.base.login;

import android.content.Context;
import android.view.View;

/**
 * The switch-account layer of the pop-up layer. Nothing shows it, so it stays an empty page
 * that starts hidden (it shares the layer with the loading view).
 */
public class ViewSwitchUser extends ViewBase {

    ViewSwitchUser(Context context) {
        super(context);
        layoutAll.setVisibility(View.GONE);
    }
}
