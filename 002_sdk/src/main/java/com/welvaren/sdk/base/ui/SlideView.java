package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of one row in an account list (AccountItem.slideView). Nothing builds such a list yet.
 */
public class SlideView extends FrameLayout {

    public SlideView(Context context) {
        super(context);
    }
}
