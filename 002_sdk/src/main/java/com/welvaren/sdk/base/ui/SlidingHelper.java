package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Opens and closes a SlidingMenu: the side menu of SdkDialogPayFrame.
 */
public class SlidingHelper {

    private final SlidingMenu mSlidingMenu;

    public SlidingHelper(SlidingMenu slidingMenu) {
        mSlidingMenu = slidingMenu;
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /** Opens the menu when it is closed, closes it when it is open. */
    public void toggle() {
        mSlidingMenu.showMenu(!mSlidingMenu.isMenuShowing());
    }

    /**
     * A content view with a side menu over its left edge, hidden until shown.
     */
    public static class SlidingMenu extends FrameLayout {

        private final View mMenu;

        public SlidingMenu(Context context, View content, View menu, int menuWidth) {
            super(context);
            mMenu = menu;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(menu, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
            menu.setVisibility(View.GONE);
        }

        public boolean isMenuShowing() {
            return mMenu.getVisibility() == View.VISIBLE;
        }

        public void showMenu(boolean show) {
            mMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
