package com.alnorix.reader.ui.read.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 翻页动画: 持有页面位图, 处理触摸并在宿主view的画布上绘制翻页过程.
 * 宿主(PageView)把内容绘制到 {@link #getNextBitmap()}, 在 onDraw 里调用 {@link #draw(Canvas)},
 * 在 computeScroll 里调用 {@link #scrollAnim()}.
 */
public abstract class PageAnimation {

    public enum Direction {
        NEXT,
        PRE,
        NONE,
    }

    public interface OnPageChangeListener {
        /**
         * 向前翻: 没有前一页时返回false, 有则已把前一页画到下一页位图上
         */
        boolean hasPrev();

        /**
         * 向后翻: 没有下一页时返回false, 有则已把下一页画到下一页位图上
         */
        boolean hasNext();

        /**
         * 翻页被取消, 回到原来的页
         */
        void pageCancel();

        /**
         * 翻页完成
         */
        void pageDone(Direction direction);
    }

    protected View mView;
    protected OnPageChangeListener mListener;
    protected final int mViewWidth;
    protected final int mViewHeight;

    protected PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        mViewWidth = w;
        mViewHeight = h;
        mView = view;
        mListener = listener;
    }

    /**
     * 宿主把页面内容画到这张位图上
     */
    public abstract Bitmap getNextBitmap();

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    /**
     * 推进动画一帧
     */
    public abstract void scrollAnim();

    /**
     * 立即结束正在进行的动画(完成或取消本次翻页)
     */
    public abstract void abortAnim();

    /**
     * 结束动画并释放位图
     */
    public abstract void destroy();

    /**
     * 断开与宿主的联系
     */
    public void clear() {
        mView = null;
        mListener = null;
    }
}
