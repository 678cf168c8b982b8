/*
 * Shows the reading-page banner ad and keeps it refreshed on a timer. show() starts a request
 * through AdManager; each request() clears any pending timer, asks for a new banner, and schedules
 * the next request after the server-configured refresh time. A failed load replaces that timer
 * with a back-off retry delay. All timing goes through MyHandler, which keeps one pending request
 * message plus its send time, so pause() and restart() can stop the countdown and resume it with
 * only the remaining delay.
 */
package com.alnorix.reader.ui.read;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alnorix.base.safe.SafeHandler;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.FormatUtils;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.ad.EmptyAdListener;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.utils.mgr.ManagerPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:    banner广告展示.<br>
 */
public class BannerView extends RelativeLayout {

    private static final String COMP = "ui-read";
    private static final String MOD = "banner";

    /**
     * 重试请求的最小间隔时间
     */
    private static final long BANNER_ERROR_RETRY_MIN_INTERVAL = 30 * 1000;

    /**
     * 重试请求的最大间隔时间
     */
    private static final long BANNER_ERROR_RETRY_MAX_INTERVAL = 5 * 60 * 1000;

    /**
     * 重试次数小于3次的时候间隔为 间隔数*需递增的时间，大于3次时候为最大间隔
     */
    private static final int BANNER_ERROR_LOW_RETRY_TIMES = 3;


    /**
     * Cast to Activity for every AdManager call, so this view must be created with an Activity
     * context.
     */
    private Context mContext;
    private AdLocInfo mLocInfo = null;
    private ReportBookInfo mReportBookInfo;

    /**
     * Created only by show(); request() uses it without a null check, so requests must come from
     * show() or from this handler.
     */
    private MyHandler mHandler;
    private boolean mIsShowing = false;
    /**
     * Failed attempts since the last shown banner; it feeds getErrorRetryInterval() and is reset
     * by show() and by a successful onShow.
     */
    private int mReqRetryTimes = 0;



    public BannerView(Context context) {
        super(context);
        mContext = context;
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Clears the failure count before the first request, so a new show starts back-off from the
     * shortest delay.
     */
    public void show(ReportBookInfo reportBookInfo) {
        mIsShowing = true;
        mReqRetryTimes = 0;
        mReportBookInfo = reportBookInfo;
        if (mHandler == null) {
            mHandler = new MyHandler();
        }
        request();
    }

    public void close() {
        mIsShowing = false;

        if (mHandler != null) {
            // Drops any pending refresh or retry before the banner is stopped, so no timer can
            // restart it afterwards.
            mHandler.removeReqMsg();
        }

        if (mLocInfo != null) {
            ManagerPool.get(AdManager.class).stopBanner(mLocInfo, (Activity) mContext, this);
        }
    }

    /**
     * 重新恢复暂停的定时器.(仅页面onResume需用到)
     */
    public void restart() {
        if (mHandler != null) {
            mHandler.restoreReqMsg();
        }
    }

    /**
     * 暂停定时器，记录当前的剩余延迟时间.(仅页面声onPause需用到)
     */
    public void pause() {
        if (mHandler != null) {
            mHandler.pauseReqMsg();
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * 计算banner广告错误重新请求的间隔时间
     */
    private long getErrorRetryInterval() {
        // onFail increments the count before calling this, so it starts at 1: retries 1, 2 and 3
        // wait 30 s, 60 s and 90 s, and retry 4 or later waits 5 minutes.
        if (mReqRetryTimes > BANNER_ERROR_LOW_RETRY_TIMES) {
            return BANNER_ERROR_RETRY_MAX_INTERVAL;
        }

        return mReqRetryTimes * BANNER_ERROR_RETRY_MIN_INTERVAL;
    }

    /**
     * banner广告请求.
     */
    private void request() {
        // Only one request timer may be pending, so any earlier one is removed before a new cycle
        // starts.
        mHandler.removeReqMsg();

        mLocInfo = AdLocType.READ_BANNER.loc;
        ManagerPool.get(AdManager.class).reqBanner(mLocInfo, (Activity) mContext, this, mReportBookInfo, new EmptyAdListener() {
            @Override
            public void onShow() {
                super.onShow();
                mReqRetryTimes = 0;
            }

            @Override
            public void onFail(int reason, String msg) {
                super.onFail(reason, msg);
                ++mReqRetryTimes;
                long interval = getErrorRetryInterval();
                Logger.logV(COMP, MOD, "request banner fail, wait retry request. "
                        + "retryTimes:{} interval:{}", mReqRetryTimes, FormatUtils.msToStr(interval));
                // Replaces the refresh timer scheduled below with the shorter or longer back-off
                // delay.
                mHandler.removeReqMsg();
                mHandler.sendReqDelayMsg(interval);
            }
        });

        long refreshInterval = ManagerPool.get(ConfigureManager.class).getServerCfg().getReadBannerRefreshTime();
        // If the configured time is zero or negative, no refresh is scheduled and only failures
        // lead to another request.
        if (refreshInterval > 0) { // 确保有间隔时间
            mHandler.sendReqDelayMsg(refreshInterval);
        }
    }

    private class MyHandler extends SafeHandler {
        private static final int MSG_RETRY_REQUEST = 1;

        /**
         * Keyed by message code so pause and restore can find the delay that is still pending; an
         * entry exists only while that message is queued or paused.
         */
        private Map<Integer, MessageInfo> mMsgInfos = new HashMap<>();

        public void sendReqDelayMsg(long delayTime) {
            MessageInfo info = new MessageInfo();
            info.sendTime = WrapperUtils.currentTimeMillis();
            info.delayTime = delayTime;
            mMsgInfos.put(MSG_RETRY_REQUEST, info);
            sendEmptyMessageDelayed(MSG_RETRY_REQUEST, delayTime);
        }

        public void removeReqMsg() {
            mMsgInfos.remove(MSG_RETRY_REQUEST);
            removeMessages(MSG_RETRY_REQUEST);
        }

        /**
         * 暂停banner重新请求的定时器
         */
        public void pauseReqMsg() {
            MessageInfo info = mMsgInfos.get(MSG_RETRY_REQUEST);
            if (info == null) {
                return;
            }

            removeMessages(MSG_RETRY_REQUEST);
            // Reduces the stored delay by the time already waited, e.g. 60 000 ms sent 20 000 ms
            // ago leaves 40 000 ms for restoreReqMsg.
            info.delayTime -= Math.abs(WrapperUtils.currentTimeMillis() - info.sendTime);
        }

        /**
         * 重新启动之前暂停的banner请求定时器
         */
        public void restoreReqMsg() {
            MessageInfo info = mMsgInfos.get(MSG_RETRY_REQUEST);
            if (info == null) {
                return;
            }
            sendReqDelayMsg(info.delayTime);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RETRY_REQUEST:
                    mMsgInfos.remove(MSG_RETRY_REQUEST);
                    Logger.logD(COMP, MOD, "begin retry request banner.");
                    // close() stops the current banner and sets mIsShowing to false, so the flag
                    // is set back before the fresh request.
                    close();
                    mIsShowing = true;
                    request();
                default:
                    break;
            }
        }

        private class MessageInfo {
            private long sendTime = 0;
            private long delayTime = 0;
        }
    }
}
