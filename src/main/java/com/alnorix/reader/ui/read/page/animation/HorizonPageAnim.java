package com.alnorix.reader.ui.read.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 左右翻页: 拖动或点击左右两侧翻页, 松手后由Scroller把页面滑到终点.
 * 翻页开始时交换两张位图, 离开的页留在 mCurBitmap, 新页画到 mNextBitmap; 静止时显示 mNextBitmap.
 */
public abstract class HorizonPageAnim extends PageAnimation {
    /**
     * 滑过一整页宽度的时长(ms)
     */
    private static final int FULL_PAGE_DURATION = 400;
    private static final int SHADOW_WIDTH = 30;

    protected Bitmap mCurBitmap;
    protected Bitmap mNextBitmap;
    protected Direction mDirection = Direction.NONE;
    protected boolean isRunning;
    protected boolean isCancel;

    private final Scroller mScroller;
    private final GradientDrawable mShadow = new GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x66000000, 0x00000000});
    private int mStartX;
    private int mTouchX;
    private int mLastX;
    // 收到过移动 / 已横向移动(方向已定)
    private boolean isDrag;
    private boolean isMove;
    // 本次手势方向上没有页可翻
    private boolean noNext;

    public HorizonPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        mScroller = new Scroller(view.getContext());
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
    }

    /**
     * 交换当前页与下一页位图
     */
    public void changePage() {
        Bitmap bitmap = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = bitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return mNextBitmap;
    }

    /**
     * 翻动中的页相对起点的位移: 向后翻在[-宽, 0], 向前翻在[0, 宽]
     */
    protected int offset() {
        int dis = mTouchX - mStartX;
        return mDirection == Direction.NEXT
                ? Math.max(-mViewWidth, Math.min(0, dis))
                : Math.max(0, Math.min(mViewWidth, dis));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                mStartX = mTouchX = mLastX = x;
                isDrag = false;
                isMove = false;
                isCancel = false;
                noNext = false;
                mDirection = Direction.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                isDrag = true;
                if (noNext) {
                    return true;
                }
                if (!isMove) {
                    // 方向由第一次横向移动决定
                    if (x == mStartX) {
                        return true;
                    }
                    isMove = true;
                    if (!turnTo(x < mStartX)) {
                        noNext = true;
                        return true;
                    }
                } else if (x != mLastX) {
                    // 最后一次移动与翻页方向相反时, 松手取消翻页
                    isCancel = mDirection == Direction.NEXT ? x > mLastX : x < mLastX;
                }
                mLastX = mTouchX = x;
                isRunning = true;
                mView.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // 手势被父视图拦截: 已开始的翻页滑回起点
                if (isMove && !noNext) {
                    isCancel = true;
                    mListener.pageCancel();
                    startAnim();
                    mView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // 点击: 右半边翻到下一页, 左半边翻到上一页; 只有竖向的拖动不翻页
                    mStartX = mTouchX = x;
                    if (isDrag || !turnTo(x >= mViewWidth / 2)) {
                        return true;
                    }
                }
                if (noNext) {
                    return true;
                }
                if (isCancel) {
                    mListener.pageCancel();
                }
                startAnim();
                mView.invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean turnTo(boolean next) {
        mDirection = next ? Direction.NEXT : Direction.PRE;
        boolean has = next ? mListener.hasNext() : mListener.hasPrev();
        if (!has) {
            mDirection = Direction.NONE;
        }
        return has;
    }

    /**
     * 从当前位置滑到终点: 取消时回到起点, 否则滑出一整页
     */
    protected void startAnim() {
        int target = isCancel ? 0 : (mDirection == Direction.NEXT ? -mViewWidth : mViewWidth);
        int dx = mStartX + target - mTouchX;
        isRunning = true;
        mScroller.startScroll(mTouchX, 0, dx, 0, FULL_PAGE_DURATION * Math.abs(dx) / mViewWidth);
    }

    /**
     * 翻页结束: 未取消时通知完成
     */
    protected void finishAnim() {
        isRunning = false;
        if (!isCancel && mDirection != Direction.NONE && mListener != null) {
            mListener.pageDone(mDirection);
        }
        mDirection = Direction.NONE;
        if (mView != null) {
            mView.postInvalidate();
        }
    }

    @Override
    public void scrollAnim() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        mTouchX = mScroller.getCurrX();
        if (mScroller.isFinished()) {
            finishAnim();
        } else {
            mView.postInvalidate();
        }
    }

    @Override
    public void abortAnim() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mTouchX = mScroller.getFinalX();
            finishAnim();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mNextBitmap.isRecycled()) {
            return;
        }
        if (isRunning && mDirection != Direction.NONE) {
            drawMove(canvas);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
        }
    }

    /**
     * 画翻页过程中的一帧
     */
    protected abstract void drawMove(Canvas canvas);

    /**
     * 在x处画一条向右淡出的阴影
     */
    protected void drawShadow(Canvas canvas, int x) {
        if (x <= 0 || x >= mViewWidth) {
            return;
        }
        mShadow.setBounds(x, 0, x + SHADOW_WIDTH, mViewHeight);
        mShadow.draw(canvas);
    }

    @Override
    public void destroy() {
        abortAnim();
        mCurBitmap.recycle();
        mNextBitmap.recycle();
    }
}
