/*
 * Subclasses FrameLayout so that throws while measuring, laying out, drawing, scrolling, handling
 * touch or changing window state are reported instead of propagating out of the view callback.
 * Each of these framework methods is final and calls a protected ...Safe method inside a try that
 * catches any Throwable and hands it to SafeUtil.reportException with 2. The ...Safe defaults call
 * FrameLayout's own version, so subclasses extend behavior by overriding those. After a catch the
 * void methods return as if they had finished and the two touch methods return false.
 */
package com.alnorix.base.safe;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SafeFrameLayout extends FrameLayout {

    public SafeFrameLayout(Context context) {
        super(context);
    }

    public SafeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SafeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * If onLayoutSafe throws partway through, the children not yet positioned keep their previous
     * bounds until the next layout pass.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            onLayoutSafe(changed, left, top, right, bottom);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    protected void onLayoutSafe(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * A ViewGroup skips onDraw unless it has a background or setWillNotDraw(false) was called, so
     * onDrawSafe may never run; children are drawn by dispatchDraw, which is not wrapped here.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        try {
            onDrawSafe(canvas);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    protected void onDrawSafe(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * An override of onMeasureSafe must still end by setting the measured size, normally through
     * super; View checks this after onMeasure returns, and that check lies outside this try.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            onMeasureSafe(widthMeasureSpec, heightMeasureSpec);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    protected void onMeasureSafe(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        try {
            onWindowVisibilityChangedSafe(visibility);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    protected void onWindowVisibilityChangedSafe(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Returning false after a throw tells the parent the event was not consumed; for an
     * ACTION_DOWN this layout then receives no further events of that gesture.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return dispatchTouchEventSafe(ev);
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
            return false;
        }
    }

    protected boolean dispatchTouchEventSafe(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reached for events no child consumed; false after a throw leaves the event unconsumed.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            return onTouchEventSafe(event);
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
            return false;
        }
    }

    protected boolean onTouchEventSafe(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public final void onDetachedFromWindow() {
        try {
            onDetachedFromWindowSafe();
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onDetachedFromWindowSafe() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onAttachedToWindow() {
        try {
            onAttachedToWindowSafe();
        } catch (Throwable throwable) {
            SafeUtil.reportException(throwable, 2);
        }
    }

    protected void onAttachedToWindowSafe() {
        super.onAttachedToWindow();
    }

    @Override
    public final void computeScroll() {
        try {
            computeScrollSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, 2);
        }
    }

    protected void computeScrollSafe() {
        super.computeScroll();
    }
}
