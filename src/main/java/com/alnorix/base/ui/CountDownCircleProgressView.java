/*
 * Custom view that draws a countdown as a shrinking arc, with the remaining seconds and a
 * double-prime mark centred inside it. A CountDownAnimator supplies both: each update stores the
 * new text and calls invalidate(), and onDraw reads the current angle from the animator. Size,
 * stroke width, color and text size are set through chained cfg methods, but the paints are built
 * from them only in start(). Nothing is drawn before the first start(), and later cfg changes
 * reach the paints only at the next start().
 */
package com.alnorix.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 自定义倒计时圈, 示例
 * 
 */
public class CountDownCircleProgressView extends View {

    /**
     * Canvas angles run clockwise from 3 o'clock, so -90 starts the arc at 12 o'clock.
     */
    private static final float START_SWEEP_VALUE = -90.0f;

    private CountDownAnimator mAnimator = null;
    
    private Paint mProgressPaint;
    private Paint mTextPaint;

    private String mTextDesc = "";

    // 配置参数
    
    private int mCfgCircleRadius;
    private int mCfgCircleWidth;
    private int mCfgColor;
    private float mCfgTextSize;

    public CountDownCircleProgressView(Context context) {
        super(context);

        mAnimator = new CountDownAnimator(new CountDownAnimator.IUpdateListener() {
            @Override
            public void onUpdate(long time) {
                mTextDesc = String.format("%s\u2033", String.valueOf(time));
                invalidate();
            }
        });

    }

    /**
     * Builds both paints from the current cfg values: a round-capped stroke of the configured
     * width for the arc and a fill in the same color for the text.
     */
    private void setPaint() {
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setDither(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mCfgCircleWidth);
        mProgressPaint.setColor(mCfgColor);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mCfgColor);
        mTextPaint.setTextSize(mCfgTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize;
        // Without an exact size from the parent, asks for the diameter plus one stroke width plus
        // padding: radius 50 px and width 10 px with no padding gives 110 px.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = mCfgCircleRadius * 2 + mCfgCircleWidth + getPaddingLeft() + getPaddingRight(); // 圆的直径 + 画笔的宽度 + padding
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        }

        int heightSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = mCfgCircleRadius * 2 + mCfgCircleWidth + getPaddingTop() + getPaddingBottom(); // 圆的直径 + 画笔的宽度 + padding
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paints exist only after start(), so nothing is drawn before it.
        if (mProgressPaint == null || mTextPaint == null) {
            return;
        }

        canvas.save();
        // Shifts the origin so the geometry below can ignore padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        RectF ovalRect = new RectF(mCfgCircleWidth, mCfgCircleWidth, mCfgCircleRadius * 2, mCfgCircleRadius * 2);

        // Sweeps clockwise by the current angle, from 360 for a full ring down to 0 at the end.
        canvas.drawArc(ovalRect, START_SWEEP_VALUE, mAnimator.getCurAngle(), false, mProgressPaint);

        float textLen = mTextPaint.measureText(mTextDesc);
        // ascent is negative, so this is minus half the text height around the baseline;
        // subtracting it from the centre moves the baseline down and centres the glyphs
        // vertically.
        float offsetY = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // The centre is the radius plus half the stroke width, with the halving done in integer
        // arithmetic.
        float textX = (mCfgCircleRadius + mCfgCircleWidth / 2) - textLen / 2;
        float textY = (mCfgCircleRadius + mCfgCircleWidth / 2) - offsetY;

        canvas.drawText(mTextDesc, textX, textY, mTextPaint);
        canvas.restore();

    }

    // 倒计时总时间
    public CountDownCircleProgressView cfgTime(long time) {
        mAnimator.cfgTotalMS(time);
        return this;
    }
    
    // 配置圆半径
    public CountDownCircleProgressView cfgCircleRadius(float radius) {
        // Passed through UIUtils.dp2px and truncated to whole pixels, which onMeasure and onDraw
        // then use.
        mCfgCircleRadius = (int) UIUtils.dp2px(getContext(), radius);
        return this;
    }
    
    // 配置进度条线宽
    public CountDownCircleProgressView cfgCircleWidth(float width) {
        mCfgCircleWidth = (int) UIUtils.dp2px(getContext(), width);
        return this;
    }

    // 配置(进度条、文字颜色)
    public CountDownCircleProgressView cfgColor(int color) {
        mCfgColor = color;
        return this;
    }
    
    // 配置文字大小
    public CountDownCircleProgressView cfgTextSize(float size) {
        mCfgTextSize = UIUtils.dp2px(getContext(), size);
        return this;
    }

    // 开始计时
    public void start() {
        setPaint();
        mAnimator.reset();
        mAnimator.start();
    }

    // 停止计时
    public void stop() {
        mAnimator.stop();
    }

    // 暂停
    public void pause() {
        if (mAnimator.isStarted() == false) {
            return;
        }
        mAnimator.stop();
    }

    // 恢复
    public void resume() {
        if (mAnimator.isStarted() == true) {
            return;
        }
        mAnimator.start();
    }
}
