package com.evletix.fwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

/**
 * Line chart of the walk history that marks the chosen day (x = position) with a light column in
 * the colour of the line.
 */
public class MyLineChart extends LineChart {

    private final Paint mColumnPaint = new Paint();
    private LineData mData;
    private int mPosition = -1;

    public MyLineChart(Context context) {
        super(context);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(LineData data) {
        mData = data;
        super.setData(data);
    }

    public void setPosition(int position) {
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPosition < 0 || mData == null || mData.getDataSets().isEmpty()
                || mData.getDataSets().get(0).getEntries().isEmpty()) {
            return;
        }
        RectF content = getContentRect();
        float x = getPixelX(mPosition);
        // Half the distance to the next x value on each side, so neighbouring days' columns touch.
        float half = Math.abs(getPixelX(mPosition + 1) - x) / 2;
        int color = mData.getDataSets().get(0).getColor();
        mColumnPaint.setColor(Color.argb(40, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawRect(Math.max(content.left, x - half), content.top, Math.min(content.right, x + half),
                content.bottom, mColumnPaint);
    }
}
