/*
 * A LineChart whose drawing swallows any Exception thrown while rendering, so a failure leaves
 * that frame unfinished instead of propagating out of onDraw. Everything else is inherited
 * unchanged.
 */
package com.evletix.fwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;

/**
 * 无异常加强版的line chart。
 */
public class RobustLineChart extends LineChart {

    public RobustLineChart(Context context) {
        super(context);
    }

    public RobustLineChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RobustLineChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only Exception is caught; Errors still propagate.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // 忽略绘制时的异常
        }
    }
}
