/*
 * Drives one rewarded-video ad through load, a readiness check and show. load() records that a
 * request was made, clears the cache time and starts the SDK load with this object as listener.
 * onRenderDone() stamps the cache time. getReadyStatus() then checks in order: selection present,
 * request made, rendered, within the server's cache validity for the SDK, and only then asks the
 * SDK. show() clears the request flag, so the next readiness check reports NO_NOREQ until load is
 * called again.
 */
package com.alnorix.reader.base.ad.util;

import android.app.Activity;

import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.ad.AdListener;
import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdReadyStatus;
import com.alnorix.reader.base.ad.report.EventReporter;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;
import com.alnorix.reader.base.ad.sdk.IAdData;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.report.ReportADEvent;
import com.alnorix.reader.base.report.ReportADInfo;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.util.ActivityLifeCycler;
import com.alnorix.reader.info.config.AdSdkConfig;
import com.alnorix.reader.utils.mgr.ManagerPool;

import java.util.List;

/**
 * 激励视频运行
 **/
public class RewardVideoRunner extends ActivityLifeCycler.LifeData implements AdSdkListener {
    public SdkSelector.SelectInfo selInfo;
    public ReportADInfo rAdInfo;
    public EventReporter reporter;
    //渲染完成开始缓存时间
    public long startCacheTime = 0L;
    //是否已请求过
    public boolean isReqed = false;

    public AdReadyStatus getReadyStatus(Activity activity, AdLocInfo loc) {
        if (selInfo == null) {
            // The checks run in a fixed order, so the first missing step decides the status
            // returned.
            return AdReadyStatus.NO_NOTEXISTS;
        }
        if (!isReqed) {
            return AdReadyStatus.NO_NOREQ;
        }
        if (startCacheTime <= 0) {
            // A failed load leaves this at 0, so it keeps reporting not loaded.
            return AdReadyStatus.NO_NOTLOADED;
        }
        long cacheValidity = ManagerPool.get(ConfigureManager.class).getServerCfg()
                .getReadRewardVideoCacheValidity(selInfo.sdkSelectInfo.sdk);
        // For example, a validity of 1,800,000 ms and a render 2,000,000 ms ago gives NO_INVALID.
        boolean b = Math.abs(WrapperUtils.currentTimeMillis()-startCacheTime) < cacheValidity;
        if (!b) {
            return AdReadyStatus.NO_INVALID;
        }
        return selInfo.sdk.getReadyRewardVideo(activity, loc);
    }

    /**
     * No listener is set on the reporter here. Until show sets one, reporter events go to no
     * listener.
     */
    public void load(Activity activity, AdLocInfo loc, ReportBookInfo bInfo, SdkSelector.SelectInfo selInfo) {
        isReqed = true;
        // Clearing the stamp makes the check report not loaded until the new render callback
        // arrives.
        startCacheTime = 0;
        this.selInfo = selInfo;
        rAdInfo = new ReportADInfo(selInfo.sdkSelectInfo.sdk, loc.type, 0);
        reporter = new EventReporter(loc.type, bInfo, rAdInfo);
        AdSdkConfig sc = ManagerPool.get(ConfigureManager.class).getSdkCfg(selInfo.sdkSelectInfo.sdk);
        selInfo.sdk.loadRewardVideo(activity, loc, sc, selInfo.sdkSelectInfo.cfg, this);
        ManagerPool.get(ReportManager.class).reportAD(bInfo, rAdInfo.clone(), ReportADEvent.REQUEST);
    }

    public void show(Activity activity, AdLocInfo loc, AdListener adListener) {
        // load must have run first, because it sets selInfo and reporter.
        isReqed = false;
        reporter.setListener(adListener);
        selInfo.sdk.showRewardVideo(loc, activity, this);
    }

    @Override
    public void onRenderDone() {
        // Marks the start of the cache window used by getReadyStatus.
        startCacheTime = WrapperUtils.currentTimeMillis();
    }

    @Override
    public void onPlayStart() {
        reporter.onPlayStart();
    }

    @Override
    public void onShow(String revenue) {
        reporter.onShow(revenue);
    }

    @Override
    public void onClick(String revenue) {
        reporter.onClick(revenue);
    }

    @Override
    public void onClose() {
        reporter.onClose();
    }

    @Override
    public void onFail(int code, String err) {
        reporter.onFail(code, err);
    }

    @Override
    public void onComplete() {
        reporter.onComplete();
    }

    @Override
    public void onPlayComplete() {
        reporter.onPlayComplete();
    }

    @Override
    public void onVerifySucc() {
        reporter.onVerifySucc();
    }

    @Override
    public void onLoadDone(List<IAdData> list) {

    }

    @Override
    public void onClear() {
    }
}
