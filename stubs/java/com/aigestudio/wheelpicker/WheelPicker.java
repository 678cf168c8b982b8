package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AigeStudio's WheelPicker (library not served here): a vertical wheel of the data's
 * texts. Dragging, flinging or tapping a row turns it; when it comes to rest on another item the
 * listener hears of it. Cyclic wheels wrap round, atmospheric ones fade rows towards the edges,
 * curved ones flatten them.
 */
public class WheelPicker extends View {

    public static final int ALIGN_CENTER = 0, ALIGN_LEFT = 1, ALIGN_RIGHT = 2;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List mData = new ArrayList();
    private int mSelected;
    /** Wheel position in items: the item index (before wrapping) at the centre. */
    private float mScroll;
    private int mVisibleCount = 7;
    private int mItemSpace;
    private int mTextColor = Color.GRAY;
    private int mSelectedTextColor = Color.BLACK;
    private boolean mCyclic, mAtmospheric, mCurved, mIndicator;
    private int mIndicatorColor = Color.GRAY;
    private int mIndicatorSize = 1;
    private int mAlign = ALIGN_CENTER;
    private OnItemSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mTracker;
    private float mDownY, mLastY;
    private boolean mDragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mItemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    }

    public void setData(List data) {
        mData = data;
        mSelected = Math.max(0, Math.min(mSelected, data.size() - 1));
        mScroll = mSelected;
        mScroller.forceFinished(true);
        requestLayout();
        invalidate();
    }

    public List getData() {
        return mData;
    }

    /** Shows the item at once (kept inside the data), without calling the listener. */
    public void setSelectedItemPosition(int position) {
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        mScroll = mSelected;
        mScroller.forceFinished(true);
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setVisibleItemCount(int count) {
        mVisibleCount = count;
        requestLayout();
    }

    /** Pixels between rows. */
    public void setItemSpace(int space) {
        mItemSpace = space;
        requestLayout();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedTextColor = color;
        invalidate();
    }

    /** One of ALIGN_CENTER, ALIGN_LEFT, ALIGN_RIGHT. */
    public void setItemAlign(int align) {
        mAlign = align;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        mAtmospheric = atmospheric;
        invalidate();
    }

    public void setCurved(boolean curved) {
        mCurved = curved;
        invalidate();
    }

    /** Lines above and below the centre row. */
    public void setIndicator(boolean indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    /** Thickness of the indicator lines in pixels. */
    public void setIndicatorSize(int size) {
        mIndicatorSize = size;
        invalidate();
    }

    private int itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (int) (fm.descent - fm.ascent) + mItemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object item : mData) {
            width = Math.max(width, mPaint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight() * mVisibleCount + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        if (mIndicator) {
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(0, centerY - h / 2f - mIndicatorSize, getWidth(), centerY - h / 2f, mPaint);
            canvas.drawRect(0, centerY + h / 2f, getWidth(), centerY + h / 2f + mIndicatorSize, mPaint);
        }
        int n = mData.size();
        if (n == 0) return;
        float x = mAlign == ALIGN_LEFT ? getPaddingLeft() : mAlign == ALIGN_RIGHT ? getWidth() - getPaddingRight() : getWidth() / 2f;
        mPaint.setTextAlign(mAlign == ALIGN_LEFT ? Paint.Align.LEFT : mAlign == ALIGN_RIGHT ? Paint.Align.RIGHT : Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int reach = getHeight() / h / 2 + 1;
        for (int k = (int) Math.floor(mScroll) - reach; k <= (int) Math.ceil(mScroll) + reach; k++) {
            if (!mCyclic && (k < 0 || k >= n)) continue;
            float dy = (k - mScroll) * h;
            float far = Math.min(1f, Math.abs(dy) / Math.max(centerY, 1));
            mPaint.setColor(Math.abs(dy) < h / 2f ? mSelectedTextColor : mTextColor);
            if (mAtmospheric) mPaint.setAlpha((int) (255 * Math.max(0.15f, 1 - far)));
            int save = canvas.save();
            if (mCurved) canvas.scale(1f, (float) Math.cos(far * Math.PI / 3), x, centerY + dy);
            canvas.drawText(String.valueOf(mData.get(Math.floorMod(k, n))), x, centerY + dy - (fm.ascent + fm.descent) / 2, mPaint);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) return false;
        if (mTracker == null) mTracker = VelocityTracker.obtain();
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragging |= Math.abs(event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mDragging) {
                    mScroll = clamp(mScroll - (event.getY() - mLastY) / itemHeight());
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mTracker.computeCurrentVelocity(1000);
                    int h = itemHeight();
                    int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = mCyclic ? Integer.MAX_VALUE / 2 : (mData.size() - 1) * h;
                    mScroller.fling(0, (int) (mScroll * h), 0, (int) -mTracker.getYVelocity(), 0, 0, min, max);
                } else {
                    scrollToItem(Math.round(mScroll) + Math.round((event.getY() - getHeight() / 2f) / itemHeight()));
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mTracker.recycle();
                mTracker = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float clamp(float scroll) {
        return mCyclic ? scroll : Math.max(0, Math.min(scroll, mData.size() - 1));
    }

    private void scrollToItem(float target) {
        int h = itemHeight();
        int from = (int) (mScroll * h);
        mScroller.startScroll(0, from, 0, (int) (clamp(target) * h) - from, 250);
        invalidate();
    }

    /** Runs the fling or snap, then settles on the nearest item and reports it. */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScroll = mScroller.getCurrY() / (float) itemHeight();
            invalidate();
            return;
        }
        if (mDragging || mData.isEmpty()) return;
        int target = Math.round(mScroll);
        if (Math.abs(mScroll - target) * itemHeight() >= 1) {
            scrollToItem(target);
            return;
        }
        mScroll = target;
        final int position = Math.floorMod(target, mData.size());
        if (position != mSelected) {
            mSelected = position;
            if (mListener != null) post(() -> mListener.onItemSelected(this, mData.get(position), position));
        }
    }
}
