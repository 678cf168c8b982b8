package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (library not served here): scales the data sets to the
 * view and draws them with axes, grid, legend and description; a tap or drag selects the nearest
 * entry, draws the highlight and marker there and tells the listener.
 */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription;
    private LineData mData;
    private IMarker mMarker;
    private OnChartValueSelectedListener mListener;
    private Highlight mHighlight;
    private Entry mHighlightEntry;
    private String mNoDataText = "No chart data available.";
    private float[] mOffsets;
    private float mPhaseY = 1f;
    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax, mDataXMin, mDataXMax;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private float mDownX, mDownY;
    private boolean mDragged;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** null draws no description. */
    public void setDescription(Description description) {
        mDescription = description;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        invalidate();
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /** This chart never zooms, so there is nothing to switch. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Fixed pixel offsets of the data area, instead of room computed for labels and legend. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    /** Grows the values from the bottom over the given milliseconds. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Selects the entry of h's data set closest to h's x; null clears the selection. */
    public void highlightValue(Highlight h, boolean callListener) {
        int[] at = null;
        if (h != null && mData != null && h.getDataSetIndex() >= 0 && h.getDataSetIndex() < mData.getDataSets().size()) {
            List<Entry> entries = mData.getDataSets().get(h.getDataSetIndex()).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                if (at == null || Math.abs(entries.get(i).getX() - h.getX()) < Math.abs(entries.get(at[1]).getX() - h.getX())) {
                    at = new int[]{h.getDataSetIndex(), i};
                }
            }
        }
        select(at, callListener);
    }

    public RectF getContentRect() {
        return mContent;
    }

    public float getPixelX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    public float getPixelY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height() * mPhaseY;
    }

    private float axisY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** Works out value ranges and the data area; false when there is nothing to draw. */
    private boolean prepare() {
        if (mData == null) return false;
        boolean any = false;
        float yMin = 0, yMax = 0;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                if (!any) {
                    mDataXMin = mDataXMax = e.getX();
                    yMin = yMax = e.getY();
                    any = true;
                }
                mDataXMin = Math.min(mDataXMin, e.getX());
                mDataXMax = Math.max(mDataXMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (!any) return false;
        float xPad = mDataXMax > mDataXMin ? 0 : 0.5f;
        mXMin = mDataXMin - xPad;
        mXMax = mDataXMax + xPad;
        float yPad = yMax > yMin ? (yMax - yMin) * 0.1f : 1f;
        mYMin = yMin - yPad;
        mYMax = yMax + yPad;
        if (mOffsets != null) {
            mContent.set(mOffsets[0], mOffsets[1], getWidth() - mOffsets[2], getHeight() - mOffsets[3]);
            return true;
        }
        float pad = 8 * mDensity;
        float xLabels = mXAxis.isEnabled() ? textPaint(mXAxis).getTextSize() + 4 * mDensity : 0;
        float legend = mLegend.isEnabled() ? textPaint(mLegend).getTextSize() + 4 * mDensity : 0;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        mContent.set(pad + labelWidth(mAxisLeft), pad + (bottom ? 0 : xLabels),
                getWidth() - pad - labelWidth(mAxisRight), getHeight() - pad - legend - (bottom ? xLabels : 0));
        return true;
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) return 0;
        float width = 0;
        Paint paint = textPaint(axis);
        for (float v : ticks(mYMin, mYMax)) {
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return width + 4 * mDensity;
    }

    private Paint textPaint(ComponentBase component) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(component.getTextColor());
        mPaint.setTextSize(component.getTextSize() * mDensity);
        return mPaint;
    }

    /** Evenly spaced round values (steps of 1, 2 or 5 times a power of ten) from min to max. */
    private static List<Float> ticks(float min, float max) {
        List<Float> out = new ArrayList<>();
        if (max <= min) {
            out.add(min);
            return out;
        }
        double raw = (max - min) / 5.0;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / mag;
        double step = (n < 1.5 ? 1 : n < 3 ? 2 : n < 7 ? 5 : 10) * mag;
        double first = Math.ceil(min / step) * step;
        for (int i = 0; first + i * step <= max + step * 1e-6; i++) {
            out.add((float) (first + i * step));
        }
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepare()) {
            Paint paint = textPaint(mLegend);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        for (LineDataSet set : mData.getDataSets()) {
            set.draw(canvas, this, mDensity);
        }
        if (mHighlight != null) {
            mHighlight.setDraw(getPixelX(mHighlightEntry.getX()), getPixelY(mHighlightEntry.getY()));
            mData.getDataSets().get(mHighlight.getDataSetIndex()).drawHighlight(canvas, this, mHighlight, mDensity);
            if (mMarker != null) {
                mMarker.refreshContent(mHighlightEntry, mHighlight);
                mMarker.draw(canvas, mHighlight.getXPx(), mHighlight.getYPx());
            }
        }
        float pad = 8 * mDensity;
        if (mLegend.isEnabled()) {
            float x = pad;
            for (LineDataSet set : mData.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
                Paint paint = textPaint(mLegend);
                paint.setTextAlign(Paint.Align.LEFT);
                float size = paint.getTextSize();
                if (mLegend.getForm() != Legend.LegendForm.NONE) {
                    paint.setColor(set.getColor());
                    canvas.drawRect(x, getHeight() - pad - size * 0.8f, x + size * 0.8f, getHeight() - pad, paint);
                    x += size;
                    paint.setColor(mLegend.getTextColor());
                }
                canvas.drawText(set.getLabel(), x, getHeight() - pad, paint);
                x += paint.measureText(set.getLabel()) + size;
            }
        }
        if (mDescription != null && mDescription.isEnabled() && mDescription.getText() != null) {
            Paint paint = textPaint(mDescription);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - pad, getHeight() - pad, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float edge = left ? mContent.left : mContent.right;
        for (float v : ticks(mYMin, mYMax)) {
            float y = axisY(v);
            if (axis.isDrawGridLinesEnabled()) drawLine(canvas, Color.LTGRAY, 1f, mContent.left, y, mContent.right, y);
            Paint paint = textPaint(axis);
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v), edge + (left ? -2 : 2) * mDensity,
                    y + paint.getTextSize() / 3, paint);
        }
        if (axis.isDrawAxisLineEnabled()) drawAxisLine(canvas, axis, edge, mContent.top, edge, mContent.bottom);
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float edge = bottom ? mContent.bottom : mContent.top;
        for (float v : ticks(mDataXMin, mDataXMax)) {
            float x = getPixelX(v);
            if (mXAxis.isDrawGridLinesEnabled()) drawLine(canvas, Color.LTGRAY, 1f, x, mContent.top, x, mContent.bottom);
            Paint paint = textPaint(mXAxis);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v), x,
                    bottom ? edge + paint.getTextSize() + 2 * mDensity : edge - 4 * mDensity, paint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) drawAxisLine(canvas, mXAxis, mContent.left, edge, mContent.right, edge);
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        drawLine(canvas, axis.getAxisLineColor(), axis.getAxisLineWidth(), x1, y1, x2, y2);
    }

    private void drawLine(Canvas canvas, int color, float widthDp, float x1, float y1, float x2, float y2) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(widthDp * mDensity);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!prepare()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                mDragged |= Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop;
                int[] near = nearest(event.getX(), event.getY());
                if (mDragged && (mHighlightEntry == null || entryAt(near) != mHighlightEntry)) select(near, true);
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragged) {
                    int[] at = nearest(event.getX(), event.getY());
                    select(entryAt(at) == mHighlightEntry ? null : at, true);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** {data set index, entry index} of the entry closest in x (then in y) to the pixel point. */
    private int[] nearest(float px, float py) {
        int[] best = null;
        float bestDx = 0, bestDy = 0;
        List<LineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            List<Entry> entries = sets.get(s).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                float dx = Math.abs(getPixelX(entries.get(i).getX()) - px);
                float dy = Math.abs(getPixelY(entries.get(i).getY()) - py);
                if (best == null || dx < bestDx - 0.5f || (dx <= bestDx + 0.5f && dy < bestDy)) {
                    best = new int[]{s, i};
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best;
    }

    private Entry entryAt(int[] at) {
        return at == null ? null : mData.getDataSets().get(at[0]).getEntries().get(at[1]);
    }

    private void select(int[] at, boolean callListener) {
        Entry e = entryAt(at);
        mHighlightEntry = e;
        mHighlight = e == null ? null : new Highlight(e.getX(), e.getY(), at[0]);
        if (mHighlight != null && prepare()) {
            mHighlight.setDraw(getPixelX(e.getX()), getPixelY(e.getY()));
        }
        if (callListener && mListener != null) {
            if (mHighlight == null) mListener.onNothingSelected();
            else mListener.onValueSelected(e, mHighlight);
        }
        invalidate();
    }
}
