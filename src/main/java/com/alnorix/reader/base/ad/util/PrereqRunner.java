/*
 * Base runner for ads that are loaded before they are shown, for one location and one chosen SDK.
 * req() builds the report objects, marks the runner INPROGRESS and asks the subclass to load,
 * passing itself as the SDK listener. When the SDK reports render done, the ad is shown at once if
 * a container is set; otherwise the runner goes to STANDBY with a timestamp. getStatus() turns
 * STANDBY into INVALID once the SDK says so or the subclass's cache validity has passed. show() or
 * setView() later supply the container and listener, and the remaining SDK callbacks are passed on
 * to the EventReporter.
 */
package com.alnorix.reader.base.ad.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.ad.AdListener;
import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.report.EventReporter;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;
import com.alnorix.reader.base.ad.sdk.IAdData;
import com.alnorix.reader.base.ad.sdk.IAdSdk;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.report.ReportADEvent;
import com.alnorix.reader.base.report.ReportADInfo;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.base.util.ActivityLifeCycler;
import com.alnorix.reader.info.config.AdSdkConfig;
import com.alnorix.reader.info.config.AdSdkLocConfig;
import com.alnorix.reader.utils.mgr.ManagerPool;

import java.util.List;

/**
 * 广告前置运行工作者
 **/
public abstract class PrereqRunner extends ActivityLifeCycler.LifeData implements AdSdkListener {
    private static final String COMP = "admgr";
    private static final String MOD = "prereq-runner";
    //广告集对应单个sdk状态
    private PrereqStatus mStatus = PrereqStatus.NOREQ;
    //广告利基
    public AdLocInfo loc;
    //广告提供选择信息
    public SdkSelector.SelectInfo selInfo;
    //当前反馈给前端目标容器
    public ViewGroup container;
    //当前activity
    public Activity activity;
    //广告上报信息
    public ReportADInfo rAdInfo;
    //事件提供者
    public EventReporter reporter;
    //待机开始时间
    private long standbyBeginTime;

    //广告集提供者要求广告请求
    public void req(AdLocInfo loc, Activity activity, ViewGroup container, ReportBookInfo bInfo, AdListener adListener) {
        // Without an SDK selection nothing is requested, and the status and report objects keep
        // their earlier values.
        if (selInfo == null) {
            return;
        }
        this.container = container;
        this.loc = loc;
        this.activity = activity;
        // rAdInfo and reporter are created before sdkLoad, because the SDK callbacks below use
        // reporter and may arrive during sdkLoad.
        rAdInfo = new ReportADInfo(selInfo.sdkSelectInfo.sdk, loc.type, 0);
        reporter = new EventReporter(loc.type, bInfo, rAdInfo);
        reporter.setListener(adListener);
        // INPROGRESS is set before loading, so a render-done or fail callback made during sdkLoad
        // can still overwrite it.
        mStatus = PrereqStatus.INPROGRESS;
        AdSdkConfig sc = ManagerPool.get(ConfigureManager.class).getSdkCfg(selInfo.sdkSelectInfo.sdk);
        sdkLoad(selInfo.sdk, loc, activity, sc, selInfo.sdkSelectInfo.cfg, container, this);
        ManagerPool.get(ReportManager.class).reportAD(bInfo, rAdInfo.clone(), ReportADEvent.REQUEST);
    }

    //广告集提供者显示广告集
    public void show(AdLocInfo loc, Activity activity, ViewGroup container, AdListener listener) {
        // req must have run first, because it creates reporter.
        reporter.setListener(listener);
        doShow(loc, activity, container);
    }

    //设置展示用的容器、利基、activity及监听
    public void setView(AdLocInfo loc, Activity activity, ViewGroup container, AdListener listener) {
        // Only stores the view targets. An ad already in STANDBY is not shown here; show does
        // that.
        reporter.setListener(listener);
        this.container = container;
        this.loc = loc;
        this.activity = activity;
    }

    //广告到位复位处理
    public void resetStatus() {
        mStatus = PrereqStatus.NOREQ;
    }

    //获取live 当前状态
    public PrereqStatus getStatus() {
        // The expiry check runs only when the status is read. Once INVALID, the status stays so
        // until resetStatus or a new req. For example, a validity of 600,000 ms with standby begun
        // 700,000 ms ago gives INVALID.
        if (mStatus == PrereqStatus.STANDBY && isChkInvalid()) {
            mStatus = PrereqStatus.INVALID;
        }
        return mStatus;
    }

    //状态是否失效 sdk状态、配置侧缓存有效期要检测
    private boolean isChkInvalid() {
        if (sdkIsInvalid(selInfo.sdk, loc, activity)) {
            return true;
        }
        // abs lets a clock moved backwards count as elapsed time instead of giving a negative age.
        long val = Math.abs(WrapperUtils.currentTimeMillis() - standbyBeginTime);
        return val > getConfigCacheValidity();
    }

    //sdk侧广告是否失效,子类可覆盖
    protected boolean sdkIsInvalid(IAdSdk sdk, AdLocInfo loc, Activity activity) {
        return false;
    }

    //由子类实现不同的广告实现接口
    protected abstract void sdkLoad(IAdSdk instace,
                                    AdLocInfo loc,
                                    Activity activity,
                                    AdSdkConfig sc,
                                    AdSdkLocConfig alc,
                                    ViewGroup container,
                                    AdSdkListener listener);

    protected abstract void sdkShow(IAdSdk instace, AdLocInfo loc, Activity activity, ViewGroup container);

    //由子类实现不同的广告缓存失效时间
    protected abstract long getConfigCacheValidity();

    //具体显示
    private void doShow(AdLocInfo loc, Activity activity, ViewGroup container) {
        // The render-done report is made just before the SDK is asked to show.
        reporter.onRenderDone();
        sdkShow(selInfo.sdk, loc, activity, container);
    }

    @Override
    public void onClear() {
        // With the container gone, a later render-done goes to STANDBY instead of showing.
        container = null;
    }

    @Override
    public void onReset(Activity activity) {
        super.onReset(activity);
        // Later shows and expiry checks use the new activity.
        this.activity = activity;
    }

    @Override
    public void onLoadDone(List<IAdData> data) {
    }

    @Override
    public void onRenderDone() {
        Logger.logI(COMP, MOD, "{} is render done. sdk is {}", loc.type, selInfo.sdkSelectInfo.sdk);
        // In this branch the status stays INPROGRESS and no standby time is recorded.
        if (container != null) {
            //已有容器则直接展示，不进入待机状态
            doShow(loc, activity, container);
        } else {
            standbyBeginTime = WrapperUtils.currentTimeMillis();
            mStatus = PrereqStatus.STANDBY;
        }
    }

    @Override
    public void onFail(int code, String err) {
        reporter.onFail(code, err);
        // FAIL refers only to this runner's SDK.
        mStatus = PrereqStatus.FAIL;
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
    public void onComplete() {
        reporter.onComplete();
    }

    @Override
    public void onPlayStart() {
        reporter.onPlayStart();
    }

    @Override
    public void onPlayComplete() {
        reporter.onPlayComplete();
    }

    @Override
    public void onVerifySucc() {
        reporter.onVerifySucc();
    }

}
