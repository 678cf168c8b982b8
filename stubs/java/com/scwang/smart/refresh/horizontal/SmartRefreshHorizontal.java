package com.scwang.smart.refresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Stand-in for SmartRefreshHorizontal (its artifact is not served here): the served
 * SmartRefreshLayout, which also loads more when its content is swiped left past its right end.
 */
public class SmartRefreshHorizontal extends SmartRefreshLayout {

    private float mDownX, mDownY;

    public SmartRefreshHorizontal(Context context) {
        super(context);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && mRefreshContent != null) {
            float dx = e.getX() - mDownX;
            View content = mRefreshContent.getScrollableView();
            if (-dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && -dx > Math.abs(e.getY() - mDownY)
                    && !content.canScrollHorizontally(1) && mEnableLoadMore && !mFooterNoMoreData && !isLoading()) {
                autoLoadMore();
            }
        }
        return super.dispatchTouchEvent(e);
    }
}
