/*
 * Answers whether the server can be reached, caching the last answer for mCfg.mCacheValidTimes
 * milliseconds. test() first drops an expired result, returns a cached one if present, skips
 * probing when the device reports no network, and otherwise asks NetConnectTryer, caching success
 * or failure and notifying the listener on failure. The public state-changing methods are
 * synchronized, so probing and cache updates do not interleave.
 */
package com.alnorix.base.net;

import android.content.Context;

import com.alnorix.base.util.WrapperUtils;

/**
 * 网络服务器连通性测试类
 * 提供错误通知功能
 */
public class NetConnectTester {
    public static abstract class NetConnectListener
    {
        public abstract void notifyConnectTryFiled();
    }

    /**
     * mResult always holds one of these three; NEED_CONNECT_TEST means there is no cached answer.
     */
    private final int NEED_CONNECT_TEST = -1;
    private final int TEST_RESULT_FAILED = 0;
    private final int TEST_RESULT_SUCC = 1;

    private Context mContext;
    private NetConnectTryer mTryer;
    private NetConnectListener mNetConnectListener;
    private NetConnectTesterConfig mCfg;

    private int mResult;
    /**
     * Time of the last setResult, taken from WrapperUtils.currentTimeMillis.
     */
    private long mResultCacheTime;

    public NetConnectTester(Context context, NetConnectTesterConfig cfg)
    {
        this.mContext = context;
        this.mResult = this.NEED_CONNECT_TEST;
        this.mCfg = cfg;
        this.mTryer = new NetConnectTryer(cfg.mTryerCfg);
    }

    private void setResult(int result)
    {
        this.mResult = result;
        this.mResultCacheTime = WrapperUtils.currentTimeMillis();
    }

    /**
     * 自动更新清除检测结果
     */
    private void autoClrResult()
    {
        if (this.mResult == this.NEED_CONNECT_TEST)
        {
            return;
        }

        long now = WrapperUtils.currentTimeMillis();
        // Math.abs also expires the result if the clock moved backwards. With mCacheValidTimes
        // 60000 and a result set at 1000, a call at 50000 reuses it and one at 61000 clears it; a
        // value of 0 clears it on every call.
        if (Math.abs(now - this.mResultCacheTime) >=
                this.mCfg.mCacheValidTimes)
        {
            this.mResult = this.NEED_CONNECT_TEST;
        }
    }

    public void setNetConnectListener(NetConnectListener l)
    {
        this.mNetConnectListener = l;
    }

    /**
     * 取当前网络环境能否连通服务器
     *
     * @return
     */
    public synchronized boolean test()
    {
        this.autoClrResult();

        if (this.mResult != this.NEED_CONNECT_TEST)
        {
            return this.mResult == this.TEST_RESULT_SUCC;
        }

        // 预判断网络状况,减小不必要的网络试探
        if (!NetworkUtils.isNetworkOn(this.mContext))
        {
            // No network returns false without caching or notifying, so the next call checks
            // again.
            return false;
        }

        if (this.mTryer.test())
        {
            this.setResult(this.TEST_RESULT_SUCC);
            return true;
        }

        if (this.mNetConnectListener != null)
        {
            // The listener runs before the failure is cached, and only on a probe failure, not on
            // a cached one.
            this.mNetConnectListener.notifyConnectTryFiled();
        }

        this.setResult(this.TEST_RESULT_FAILED);
        return false;
    }

    //是否需要重新打开连接试炼
    public synchronized boolean getIsNeedToTry()
    {
        this.autoClrResult();
        if (this.mResult == this.NEED_CONNECT_TEST)
        {
            return true;
        }
        return false;
    }

    /**
     * 重置一切状态
     */
    public synchronized void reset() {
        this.mResult = NEED_CONNECT_TEST;
    }

    /**
     * 更新服务器地址
     * @param url
     */
    public synchronized void updateServerAddr(String url)
    {
        // Writes into the same config object the tryer holds, so its next probe uses this URL; a
        // cached result stays until it expires or reset() runs.
        this.mCfg.mTryerCfg.mUrl = url;
    }
}
