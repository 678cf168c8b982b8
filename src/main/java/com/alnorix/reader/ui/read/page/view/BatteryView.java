/*
 * Draws a battery icon whose fill width follows the device battery level. While attached to a
 * window it listens for battery broadcasts, accepts a new level at most once a minute and redraws.
 * Nothing is drawn until both a level has arrived and initPaint has created the paint. The icon is
 * scaled from the bounds given to onSizeChanged.
 */
package com.alnorix.reader.ui.read.page.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnorix.base.safe.SafeBroadcastReceiver;
import com.alnorix.base.system.ScreenUtils;
import com.alnorix.base.util.WrapperUtils;

public class BatteryView extends View {

    // battery polar sizes
    private static final int POLAR_WIDTH = 2; // dp
    private static final int POLAR_HEIGHT = 6; // dp

    private BroadcastReceiver mBroadcastReceiver;
    private Paint mBatteryPaint;
    /**
     * -1 means no level has been received yet; onDraw skips drawing until a broadcast sets a
     * value.
     */
    private int mBatteryLevel = -1;

    private int mWidth;
    private int mHeight;

    private Context mContext;

    public BatteryView(Context context) {
        super(context);
        mContext = context;
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @TargetApi(21)
    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * Must run before setColor or any drawing, because until then mBatteryPaint is null. The
     * default colour is black.
     */
    protected void initPaint() {
        mBatteryPaint = new Paint();
        mBatteryPaint.setAntiAlias(true);
        mBatteryPaint.setDither(true);
        mBatteryPaint.setColor(Color.BLACK);
    }

    private void registerBroadcast() {
        mBroadcastReceiver = new BatteryBroadcast();
        IntentFilter batteryFilter = new IntentFilter();
        String action = "android.intent.action.BATTERY_CHANGED";
        batteryFilter.addAction(action);
        // A receiver registered for this sticky broadcast gets the current battery state straight
        // away, so a level is usually known soon after attach.
        mContext.registerReceiver(mBroadcastReceiver, batteryFilter);
    }

    private void unregisterBroadcast() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void drawBattery(Canvas canvas) {
        int save = canvas.save();
        canvas.clipRect(0, 0, mWidth, mHeight);
        canvas.restoreToCount(save);

        // Worked example: take a 40x20 px view where these four sizes come out as 12, 4, 2 and 2
        // px. The terminal is (36,4)-(40,16) and the frame is (2,2)-(36,18), width 34. The fill
        // area is 34-4-2=28 wide, so level 50 fills (4,4)-(18,16).
        int polarHeight = ScreenUtils.dip2px(mContext, POLAR_HEIGHT);
        int polarWidth = ScreenUtils.dip2px(mContext, POLAR_WIDTH);
        int border = ScreenUtils.dip2px(mContext, 1);
        int offset = ScreenUtils.dip2px(mContext, 1);

        int polarLeft = mWidth - polarWidth;
        int polarTop = (mHeight - polarHeight) / 2;
        Rect polarRect = new Rect(polarLeft, polarTop, mWidth, polarTop
                + polarHeight);
        mBatteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(polarRect, mBatteryPaint);

        Rect frameRect = new Rect(border, border, polarLeft, mHeight - border);
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        mBatteryPaint.setStrokeWidth(border);
        canvas.drawRect(frameRect, mBatteryPaint);

        // Removes the inner offset on both sides plus one border width, leaving the width the fill
        // covers at 100 percent.
        float batteryWidth = (frameRect.width() - offset * 2 - border);
        // The level is treated as a 0 to 100 percentage.
        float percent = mBatteryLevel / 100F;
        float w = batteryWidth * percent;
        RectF content = new RectF(border + offset, border + offset, border
                + offset + w, mHeight - border - offset);
        mBatteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(content, mBatteryPaint);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBroadcast();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so the receiver is tied to the window
        // attachment.
        unregisterBroadcast();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBatteryPaint != null && mBatteryLevel >= 0) {
            drawBattery(canvas);
        }

    }

    public void setColor(int color){
        mBatteryPaint.setColor(color);
    }

    private class BatteryBroadcast extends SafeBroadcastReceiver {

        private long curTime = 0;
        private static final long LISTENER_INTERVAL = 60 * 1000;

        @Override
        public void onReceiveSafe(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 100);
                // Updates within a minute of the last accepted one are dropped, so a level change
                // can show up to a minute late. curTime starts at 0, so the first broadcast always
                // passes.
                if (WrapperUtils.currentTimeMillis() - curTime > LISTENER_INTERVAL) {
                    curTime = WrapperUtils.currentTimeMillis();
                    mBatteryLevel = level;
                    invalidate();
                }
            }
        }

    }

}
