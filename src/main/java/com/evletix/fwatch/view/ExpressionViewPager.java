package com.evletix.fwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the expression pages. While an expression is long-pressed (its preview follows the
 * finger) the pager does not take the drag as a swipe.
 */
public class ExpressionViewPager extends ViewPager {

    private boolean mIsItemLongPress;

    public ExpressionViewPager(Context context) {
        super(context);
    }

    public ExpressionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsItemLongPress(boolean isItemLongPress) {
        mIsItemLongPress = isItemLongPress;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mIsItemLongPress && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mIsItemLongPress && super.onTouchEvent(ev);
    }
}
