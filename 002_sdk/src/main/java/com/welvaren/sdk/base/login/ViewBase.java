package com.welvaren.sdk.base.login;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;

/**
 * Base of every page of the login window. The page's root view (layoutAll) carries the page
 * itself as its view tag; the page's own tag (setTag/getTag) is a separate value.
 */
public class ViewBase {

    private final Context mContext;
    final FrameLayout layoutAll;
    private ViewBase mFrom = null;
    private Object mTag = null;

    protected ViewBase(Context context) {
        mContext = context;
        Config.init(context);
        layoutAll = new FrameLayout(context);
        layoutAll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layoutAll.setTag(this);
    }

    public View getView() {
        return layoutAll;
    }

    /** The page shown before this one (for back). */
    public ViewBase getFrom() {
        return mFrom;
    }

    public void setFrom(ViewBase from) {
        mFrom = from;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public Context getContext() {
        return mContext;
    }

    protected int dpToPx(int dp) {
        return Config.dpiToPx(dp);
    }

    protected TextView newTextView(int textSizeDp, int color) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(textSizeDp));
        tv.setTextColor(color);
        return tv;
    }

    protected void hideImm(EditText edt) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }
}
