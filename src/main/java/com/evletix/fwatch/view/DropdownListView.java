package com.evletix.fwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.evletix.fwatch.utils.AbViewUtil;

/**
 * ListView with pull-down-to-load at its top: pulling the first row down opens a gap with an arc
 * that fills as it is pulled; released past the full arc, the gap stays with a spinning arc and
 * the listener loads, until onRefreshCompleteHeader() closes it. The gap is top padding, so list
 * positions stay those of the adapter.
 */
public class DropdownListView extends ListView {

    public interface OnRefreshListenerHeader {
        void onRefresh();
    }

    private final int mTrigger;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private OnRefreshListenerHeader mListener;
    private float mDownY = -1;
    private int mPull;
    private boolean mRefreshing;

    public DropdownListView(Context context) {
        this(context, null);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrigger = AbViewUtil.dip2px(context, 48);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(AbViewUtil.dip2px(context, 2));
        mPaint.setColor(Color.GRAY);
    }

    public void setOnRefreshListenerHead(OnRefreshListenerHeader listener) {
        mListener = listener;
    }

    public void onRefreshCompleteHeader() {
        mRefreshing = false;
        setPull(0);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setPull(int pull) {
        mPull = pull;
        setPadding(getPaddingLeft(), pull, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener != null && !mRefreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = atTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownY < 0 && atTop()) {
                        mDownY = ev.getY();
                    }
                    if (mDownY >= 0 && ev.getY() > mDownY) {
                        // Half the finger's travel, so the gap trails the finger.
                        setPull((int) Math.min((ev.getY() - mDownY) / 2, mTrigger * 2));
                        return true;
                    }
                    if (mPull > 0) {
                        setPull(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDownY = -1;
                    if (mPull >= mTrigger) {
                        mRefreshing = true;
                        setPull(mTrigger);
                        mListener.onRefresh();
                        return true;
                    }
                    if (mPull > 0) {
                        setPull(0);
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPull <= 0) {
            return;
        }
        float r = mTrigger / 4f;
        float cx = getWidth() / 2f;
        float cy = Math.min(mPull, mTrigger) / 2f;
        mArc.set(cx - r, cy - r, cx + r, cy + r);
        if (mRefreshing) {
            float start = (System.currentTimeMillis() % 1000) * 0.36f;
            canvas.drawArc(mArc, start, 270, false, mPaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(mArc, -90, 360f * Math.min(mPull, mTrigger) / mTrigger, false, mPaint);
        }
    }
}
