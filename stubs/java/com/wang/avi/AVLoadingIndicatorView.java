package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for AVLoadingIndicatorView (library not served here): a spinning arc shown while
 * something loads; show() makes it visible and spinning, hide() stops it and hides it.
 */
public class AVLoadingIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mSpinning = true;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void show() {
        mSpinning = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        mSpinning = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, start, 270, false, mPaint);
        if (mSpinning && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
