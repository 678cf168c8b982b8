/*
 * A WebView that passes the new vertical offset of each scroll change to an optional listener
 * after the base class has handled it.
 */
package com.evletix.fwatch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class ScrollWebView extends WebView {
    /** 监听webview 滚动事件 */
    private IScrollListener mScrollListener;

    public void setOnScrollListener(IScrollListener listener){
        this.mScrollListener = listener;
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the top offset t is passed on. Horizontal and previous positions are dropped, and
        // nothing is sent while no listener is set.
        if(null != mScrollListener) mScrollListener.onScrollChanged(t);
    }

    /**
     * 滚动监听
     */
    public interface IScrollListener {
        void onScrollChanged(int h);
    }
}
