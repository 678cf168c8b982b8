package com.evletix.fwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.evletix.fwatch.utils.AbViewUtil;

/**
 * Pages side by side, one screen wide each, that the user swipes through; a row of dots (one per
 * page, the current one white) sits where setNavHorizontalGravity puts it. Each added child is a
 * page.
 */
public class SlideViewSub extends ViewGroup {

    private final Scroller mScroller;
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private final int mDotRadius;
    private int mNavGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int mNavItems = -1;
    private int mPage;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public SlideViewSub(Context context) {
        this(context, null);
    }

    public SlideViewSub(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDotRadius = AbViewUtil.dip2px(context, 3);
        setWillNotDraw(false);
    }

    public void setNavHorizontalGravity(int gravity) {
        mNavGravity = gravity;
        invalidate();
    }

    /** The number of items the pages show; with none no dots are drawn. */
    public void setNavPoint(int items) {
        mNavItems = items;
        invalidate();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mPage = 0;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        if (mScroller.isFinished()) {
            scrollTo(mPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                mDragging = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mScroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - ev.getX()))), 0);
                mLastX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A swipe of a quarter page turns the page; a shorter one springs back.
                float moved = mDownX - ev.getX();
                int page = mPage;
                if (Math.abs(moved) > getWidth() / 4f) {
                    page += moved > 0 ? 1 : -1;
                }
                showPage(page);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void showPage(int page) {
        mPage = Math.max(0, Math.min(page, getChildCount() - 1));
        mScroller.startScroll(getScrollX(), 0, mPage * getWidth() - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int pages = getChildCount();
        if (pages < 2 || mNavItems == 0) {
            return;
        }
        int gap = mDotRadius * 4;
        int rowWidth = (pages - 1) * gap;
        float x;
        switch (mNavGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = gap;
                break;
            case Gravity.RIGHT:
                x = getWidth() - gap - rowWidth;
                break;
            default:
                x = (getWidth() - rowWidth) / 2f;
                break;
        }
        float y = (mNavGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? gap : getHeight() - gap;
        for (int i = 0; i < pages; i++) {
            mDotPaint.setColor(i == mPage ? Color.WHITE : 0x80000000);
            canvas.drawCircle(getScrollX() + x + i * gap, y, mDotRadius, mDotPaint);
        }
    }
}
