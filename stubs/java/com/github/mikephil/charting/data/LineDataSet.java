package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet (library not served here): entries with their label and
 * look; draws itself as a straight or smoothed line, with circles, values and fill as set.
 */
public class LineDataSet {

    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private static final ValueFormatter VALUES = new ValueFormatter() {
    };

    private final List<Entry> mEntries;
    private final String mLabel;
    private Mode mMode = Mode.LINEAR;
    private int mColor = Color.rgb(140, 234, 255);
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private boolean mDrawValues = true;
    private boolean mDrawFilled;
    private Drawable mFillDrawable;
    private int mFillAlpha = 85;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private float mHighlightLineWidth = 0.5f;
    private boolean mDrawHorizontalHighlight = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    /** Width in dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    /** Radius in dp. */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        mDrawFilled = enabled;
    }

    /** Drawn under the line instead of the line colour when filled. */
    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    /** Alpha (0-255) of the line colour when filled without a drawable. */
    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    /** Width in dp. */
    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlight = enabled;
    }

    /** Draws the entries at the chart's pixel positions. */
    public void draw(Canvas canvas, LineChart chart, float density) {
        if (mEntries.isEmpty()) return;
        Path path = new Path();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < mEntries.size(); i++) {
            float x = chart.getPixelX(mEntries.get(i).getX());
            float y = chart.getPixelY(mEntries.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (mMode == Mode.HORIZONTAL_BEZIER) {
                float mid = (prevX + x) / 2;
                path.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        RectF content = chart.getContentRect();
        if (mDrawFilled) {
            Path fill = new Path(path);
            fill.lineTo(prevX, content.bottom);
            fill.lineTo(chart.getPixelX(mEntries.get(0).getX()), content.bottom);
            fill.close();
            if (mFillDrawable != null) {
                int save = canvas.save();
                canvas.clipPath(fill);
                mFillDrawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                mFillDrawable.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor((mFillAlpha << 24) | (mColor & 0xFFFFFF));
                canvas.drawPath(fill, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth * density);
        mPaint.setColor(mColor);
        canvas.drawPath(path, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(9 * density);
        for (Entry e : mEntries) {
            float x = chart.getPixelX(e.getX());
            float y = chart.getPixelY(e.getY());
            if (mDrawCircles) {
                mPaint.setColor(mCircleColor);
                canvas.drawCircle(x, y, mCircleRadius * density, mPaint);
                if (mDrawCircleHole) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, mCircleRadius * density / 2, mPaint);
                }
            }
            if (mDrawValues) {
                mPaint.setColor(mColor);
                canvas.drawText(VALUES.getFormattedValue(e.getY()), x, y - (mCircleRadius + 3) * density, mPaint);
            }
        }
    }

    /** Draws the highlight lines through the selected point. */
    public void drawHighlight(Canvas canvas, LineChart chart, Highlight h, float density) {
        RectF content = chart.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mHighlightLineWidth * density);
        mPaint.setColor(mHighLightColor);
        canvas.drawLine(h.getXPx(), content.top, h.getXPx(), content.bottom, mPaint);
        if (mDrawHorizontalHighlight) {
            canvas.drawLine(content.left, h.getYPx(), content.right, h.getYPx(), mPaint);
        }
    }
}
