package com.evletix.fwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when a scroll reaches the bottom of its content (to load
 * more).
 */
public class ScrollBottomScrollView extends ScrollView {

    public interface OnScrollBottomListener {
        void srollToBottom();
    }

    private OnScrollBottomListener mListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerOnScrollViewScrollToBottom(OnScrollBottomListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null && t > oldt && getChildCount() > 0
                && t + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight()) {
            mListener.srollToBottom();
        }
    }
}
