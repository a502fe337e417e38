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
    private int mCorner = 0;

    public TopLineView(Context context) {
        super(context);
    }

    /** Corner radius of the frame, in px. */
    public void setCorner(int corner) {
        mCorner = corner;
        invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // a rounded rectangle taller than the view: only its top edge shows
        canvas.drawRoundRect(0, 0, getWidth(), Math.max(getHeight(), mCorner * 2), mCorner, mCorner, mPaint);
    }
}
