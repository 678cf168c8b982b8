/*
 * DrawerLayout subclass that seals layout, drawing, measuring, window visibility, touch dispatch
 * and handling, attach and detach and scroll computation as final. Each one calls a matching Safe
 * method inside try/catch and sends any Throwable to SafeUtil.reportException(tr, 2). The Safe
 * methods call the DrawerLayout method by default, so overrides should call super on the Safe
 * version to keep the parent behavior.
 */
package com.alnorix.base.safe;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * 安全的DrawerLayout
 */
public class SafeDrawerLayout extends DrawerLayout {
    public SafeDrawerLayout(Context context) {
        super(context);
    }

    public SafeDrawerLayout(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    public SafeDrawerLayout(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            onLayoutSafe(changed, l, t, r, b);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onLayoutSafe(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            onDrawSafe(canvas);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onDrawSafe(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected final void onMeasure(final int widthSpec, final int heightSpec) {
        try {
            // If onMeasureSafe throws before a measured dimension is set, View.measure throws
            // IllegalStateException after this returns, outside this try.
            onMeasureSafe(widthSpec, heightSpec);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onMeasureSafe(final int widthSpec, final int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        try {
            onWindowVisibilityChangedSafe(visibility);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onWindowVisibilityChangedSafe(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // If this failure happens on ACTION_DOWN, false means the rest of that gesture is not
            // delivered to this layout.
            return dispatchTouchEventSafe(event);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }

        return false;
    }

    protected boolean dispatchTouchEventSafe(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            return onTouchEventSafe(event);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }

        return false;
    }

    protected boolean onTouchEventSafe(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public final void onDetachedFromWindow() {
        try {
            // View declares onAttachedToWindow and onDetachedFromWindow protected; these overrides
            // widen them to public, which Java allows.
            onDetachedFromWindowSafe();
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onDetachedFromWindowSafe() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onAttachedToWindow() {
        try {
            onAttachedToWindowSafe();
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onAttachedToWindowSafe() {
        super.onAttachedToWindow();
    }

    @Override
    public final void computeScroll() {
        try {
            // DrawerLayout uses computeScroll to advance a drawer that is settling open or closed,
            // so overrides of computeScrollSafe should keep the super call.
            computeScrollSafe();
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void computeScrollSafe() {
        super.computeScroll();
    }
}
