/*
 * Holds a splash ad, its loader, the container and the listener for one request, plus a
 * five-second timeout race. startReqTimeout schedules a delayed task on the work handler.
 * isReqTimeout and cancelTimeout disarm that task unless it has already fired, and isReqTimeout
 * also tells the caller whether a timeout failure was already reported. The two atomic flags are
 * the only state shared between the caller's thread and the work thread. onClear destroys the
 * loader only.
 */
package com.alnorix.reader.base.ad.sdk.mob;

import android.view.ViewGroup;

import com.mob.adsdk.splash.SplashAd;
import com.mob.adsdk.splash.SplashAdLoader;
import com.alnorix.base.trace.Logger;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;
import com.alnorix.reader.base.ad.sdk.base.BaseAdSdk;
import com.alnorix.reader.base.util.ActivityLifeCycler;
import com.alnorix.reader.utils.helper.HandlerHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告拓展信息
 *
 */
public class SplashInfo extends ActivityLifeCycler.LifeData {
    private final static String COMP = "admgr";
    private final static String MOD = "sdk-mob";


    public SplashAd ad;
    public SplashAdLoader adLoader;

    public ViewGroup proxContainer; // 传进来的view
    public AdSdkListener listener;
    public String rawAdID; // 记录广告id，回调的时候需要传

    private AtomicBoolean isReqTimeout = new AtomicBoolean(false);
    private AtomicBoolean isCancelTimeout = new AtomicBoolean(false);


    /**
     * 开启超时计时器
     * 注意：成功或出错后，一定要咔嚓超时
     */
    public void startReqTimeout() {
        // Resets the cancel flag so a cancel left over from an earlier request does not silence
        // this new timer.
        isCancelTimeout.set(false);
        // listener must already be set when this runs after 5000 ms, since the task calls it
        // without a null check. It reports ERROR_CODE_TIMEOUT.
        HandlerHelper.postToWork(() -> {
            if(isCancelTimeout.get()) {
                return;
            }
            Logger.logV(COMP, MOD, "load-splash error, because timeout.");
            isReqTimeout.set(true);
            listener.onFail(BaseAdSdk.ERROR_CODE_TIMEOUT, BaseAdSdk.ERROR_MESSAGE_TIMEOUT);
        }, 5000L);
    }

    /**
     * 获取是否被超时了
     * @return true 已经被超时了
     */
    public boolean isReqTimeout() {
        // Returning false also marks the timer as cancelled, so a timer that runs later returns
        // without reporting a failure.
        if (!isReqTimeout.get()) {
            isCancelTimeout.set(true);
            return false;
        }
        return true;
    }

    /**
     * 取消超时
     */
    public void cancelTimeout() {
        // Once the timeout has fired, this does nothing, because the failure has already gone to
        // the listener.
        if (!isReqTimeout.get()) {
            isCancelTimeout.set(true);
        }
    }



    public void onClear() {
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }

}
