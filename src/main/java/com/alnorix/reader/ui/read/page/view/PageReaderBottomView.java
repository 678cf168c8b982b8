/*
 * Footer bar of the reading page, showing the page position, the clock and the battery icon. After
 * the views are bound, the owner must call init with the page loader. init shows the time at once,
 * and while the view is attached a time-tick receiver refreshes the clock each minute.
 * updatePageIndex reads the loader's current page, and updateColor recolours all three parts.
 */
package com.alnorix.reader.ui.read.page.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.base.safe.SafeBroadcastReceiver;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.ui.read.page.load.PageInfo;
import com.alnorix.reader.ui.read.page.load.PageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PageReaderBottomView extends RelativeLayout {

    protected TextView     mPageIndex;   // 页码

    protected TextView     mTime;

    protected BatteryView  mBatteryView;

    private PageLoader     mLoader;

    private TimeBroadcast  mTimeBroadcast;

    private Context        mContext;

    public PageReaderBottomView(Context context) {
        super(context);
        mContext = context;
    }

    public PageReaderBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PageReaderBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @TargetApi(21)
    public PageReaderBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public void init(PageLoader loader) {
        mLoader = loader;
        // Shows the time immediately rather than waiting for the next tick, which can be up to a
        // minute away.
        updateTime();
    }

    public void updatePageIndex(){
        // Requires init to have run. pos counts from zero, so pos 0 of 12 pages shows 1/12.
        PageInfo aCur = mLoader.cur();
        mPageIndex.setText(String.format("%d/%d", aCur.pos + 1, aCur.total));
    }

    public void updateEmpty(){
        mPageIndex.setText("");
    }

    /**
     * The battery part needs its paint to exist, which happens when the battery view finishes
     * inflating.
     */
    public void updateColor(int green_clo){
        mPageIndex.setTextColor(green_clo);
        mTime.setTextColor(green_clo);
        mBatteryView.setColor(green_clo);
    }

    /**
     * 格式化日期
     *
     * @param time 时间
     * @return HH:mm
     */
    private String formatDate(long time) {
        Date date = new Date(time);
        // 24-hour hours and minutes in the default time zone, for example 14:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }

    private void updateTime() {
        mTime.setText(formatDate(WrapperUtils.currentTimeMillis()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mTimeBroadcast != null) {
            mContext.unregisterReceiver(mTimeBroadcast);
            // Cleared so a later attach registers a fresh receiver instead of skipping
            // registration.
            mTimeBroadcast = null;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The null check prevents a second receiver if attach repeats without a detach in between.
        if (mTimeBroadcast == null) {
            mTimeBroadcast = new TimeBroadcast();
            // The system sends this tick once per minute, and only to receivers registered in
            // code.
            String action = Intent.ACTION_TIME_TICK;
            IntentFilter timeFilter = new IntentFilter();
            timeFilter.addAction(action);
            mContext.registerReceiver(mTimeBroadcast, timeFilter);
        }
    }

    private class TimeBroadcast extends SafeBroadcastReceiver {

        @Override
        public void onReceiveSafe(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_TIME_TICK.equals(action)) {
                updateTime();
            }
        }

    }

}
