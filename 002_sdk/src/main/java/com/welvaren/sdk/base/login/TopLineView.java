package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin coloured strip along the frame's top edge, following its rounded corners.
 */
public class TopLineView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mConner = 0;

    public TopLineView(Context context) {
        super(context);
    }

    /** Corner radius of the frame, in px. */
    public void setConner(int conner) {
        mConner = conner;
        invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // a rounded rectangle taller than the view: only its top edge shows
        canvas.drawRoundRect(0, 0, getWidth(), Math.max(getHeight(), mConner * 2), mConner, mConner, mPaint);
    }
}
