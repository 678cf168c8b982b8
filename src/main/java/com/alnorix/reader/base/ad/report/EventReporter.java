/*
 * Turns an ad SDK's callbacks into app events for one ad location. Each callback is passed on to
 * the optional AdListener, and most of them also send an ad event to ReportManager with mBookInfo
 * and a clone of mAdInfo. Show and click reports for a non-empty uid are sent at most once per
 * uid. Each uid gets a 1-based index in the order it is first seen, and mAdInfos keeps that
 * per-uid state for the reporter's lifetime. The listener may be set at any time; callbacks that
 * arrive while it is null skip it.
 */
package com.alnorix.reader.base.ad.report;

import androidx.collection.ArrayMap;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.base.ad.AdData;
import com.alnorix.reader.base.ad.AdError;
import com.alnorix.reader.base.ad.AdListener;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;
import com.alnorix.reader.base.ad.sdk.IAdData;
import com.alnorix.reader.base.report.ReportADEvent;
import com.alnorix.reader.base.report.ReportADInfo;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportManager;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;
import java.util.Map;

public class EventReporter implements AdSdkListener {

    private static final String COMP = "admgr";
    private static final String MOD = "report";

    private ReportADInfo mAdInfo;
    private AdLocType mLocType;
    private ReportBookInfo mBookInfo;
    private AdListener mListener;
    /**
     * Keyed by ad uid and filled only by getAdInfo. Nothing in this class removes entries, so the
     * map's size is the count of distinct uids seen so far.
     */
    private Map<String, AdInfo> mAdInfos = new ArrayMap<>();        //用于上报event的广告数据

    public EventReporter(AdLocType locType, ReportBookInfo bookInfo, ReportADInfo adInfo) {
        mLocType = locType;
        mBookInfo = bookInfo;
        mAdInfo = adInfo;
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Sends an ERROR event carrying adError.code, but unlike onFail it does not notify the
     * listener.
     */
    public void reportError(AdError adError) {
        ReportManager mgr = ManagerPool.get(ReportManager.class);
        mgr.reportAD(mBookInfo, mAdInfo.clone(), ReportADEvent.ERROR, adError.code);
    }

    @Override
    public void onLoadDone(List<IAdData> adDatas) {
        // The log reads adDatas.size() before anything else, so adDatas must not be null.
        Logger.logI(COMP, MOD, "{} is load-done. num is {}, sdk is {}", mLocType, adDatas.size(), mAdInfo.sdk);

        if (mListener != null) {
            // Wraps each IAdData in an AdData, keeping the SDK's order. With no listener set, the
            // loaded ads are only logged.
            List<AdData> datas = Stream.of(adDatas)
                    .map(AdData::new)
                    .collect(Collectors.toList());
            mListener.onLoad(datas);
        }
    }

    @Override
    public void onShow(String uid) {
        Logger.logI(COMP, MOD, "{} is show. sdk is {}", mLocType, mAdInfo.sdk);

        if (mListener != null) {
            mListener.onShow();
        }

        // With an empty uid there is no per-ad state, so every such call reports SHOW with index 1
        // and is never deduplicated.
        if (StringUtils.isEmpty(uid)) {
            ReportADInfo adInfo = mAdInfo.clone();
            adInfo.index = 1;
            ManagerPool.get(ReportManager.class).reportAD(mBookInfo, adInfo, ReportADEvent.SHOW);
            return;
        }

        AdInfo adInfo = getAdInfo(uid);
        if (adInfo.isReportShow) {
            Logger.logV(COMP, MOD, "ignore report show to server");
            return;
        }

        // The flag is set before reporting, so a later onShow for the same uid stops at the check
        // above.
        adInfo.isReportShow = true;

        ReportADInfo reportAdInfo = mAdInfo.clone();
        // The index is the uid's first-seen position. For example, the second distinct uid shown
        // reports index 2.
        reportAdInfo.index = adInfo.reportIndex;
        ManagerPool.get(ReportManager.class).reportAD(mBookInfo, reportAdInfo, ReportADEvent.SHOW);
    }

    @Override
    public void onClick(String uid) {
        Logger.logI(COMP, MOD, "{} is click. sdk is {}", mLocType, mAdInfo.sdk);

        // Same scheme as onShow, kept separately in isReportClick, so one uid can report one show
        // and one click. The listener is not told about clicks.
        if (StringUtils.isEmpty(uid)) {
            ReportADInfo adInfo = mAdInfo.clone();
            adInfo.index = 1;
            ManagerPool.get(ReportManager.class).reportAD(mBookInfo, adInfo, ReportADEvent.CLICK);
            return;
        }

        AdInfo adInfo = getAdInfo(uid);
        if (adInfo.isReportClick) {
            Logger.logV(COMP, MOD, "ignore report click to server");
            return;
        }

        adInfo.isReportClick = true;

        ReportADInfo reportAdInfo = mAdInfo.clone();
        reportAdInfo.index = adInfo.reportIndex;
        ManagerPool.get(ReportManager.class).reportAD(mBookInfo, reportAdInfo, ReportADEvent.CLICK);
    }

    @Override
    public void onClose() {
        Logger.logI(COMP, MOD, "{} is close. sdk is {}", mLocType, mAdInfo.sdk);

        if (mListener != null) {
            mListener.onClose();
        }
    }

    @Override
    public void onFail(int code, String error) {
        Logger.logI(COMP, MOD, "{} is error {}. sdk is {}", mLocType, code, mAdInfo.sdk);

        if (mListener != null) {
            mListener.onFail(code, error);
        }

        // The listener is notified first; the report then carries only the code, and the error
        // text is not sent.
        ManagerPool.get(ReportManager.class).reportAD(mBookInfo, mAdInfo.clone(), ReportADEvent.ERROR, code);
    }

    @Override
    public void onComplete() {
        Logger.logI(COMP, MOD, "{} is comlete. sdk is {}", mLocType, mAdInfo.sdk);

        if (mListener != null) {
            mListener.onComplete();
        }
    }

    @Override
    public void onRenderDone() {
        Logger.logI(COMP, MOD, "{} is render done. sdk is {}", mLocType, mAdInfo.sdk);

        if (mListener != null) {
            mListener.onRender();
        }
    }

    @Override
    public void onPlayStart() {
        Logger.logI(COMP, MOD, "{} is play start. sdk is {}", mLocType, mAdInfo.sdk);
        // Play start and play complete are reported only; the listener has no matching callback
        // here.
        ManagerPool.get(ReportManager.class).reportAD(mBookInfo, mAdInfo.clone(), ReportADEvent.PLAY_START);
    }

    @Override
    public void onPlayComplete() {
        Logger.logI(COMP, MOD, "{} is play comlete. sdk is {}", mLocType, mAdInfo.sdk);
        ManagerPool.get(ReportManager.class).reportAD(mBookInfo, mAdInfo.clone(), ReportADEvent.PLAY_COMPLETE);
    }

    @Override
    public void onVerifySucc() {
        Logger.logI(COMP, MOD, "{} is verify succ. sdk is {}", mLocType, mAdInfo.sdk);

        if (mListener != null) {
            mListener.onValid();
        }

        // Tells the listener the ad is valid and reports a SHOW event. Because this path has no
        // uid check, it is sent on every call.
        ManagerPool.get(ReportManager.class).reportAD(mBookInfo, mAdInfo.clone(), ReportADEvent.SHOW);
    }

    /**
     * Returns the existing entry for a uid, or creates one with index size + 1. For uids "a", "b",
     * "a" this gives 1, 2 and then 1 again.
     */
    private AdInfo getAdInfo(String uid) {
        AdInfo adInfo = mAdInfos.get(uid);
        if (adInfo != null) {
            return adInfo;
        }

        int index = mAdInfos.size();
        adInfo = new AdInfo();
        adInfo.reportIndex = index + 1;
        mAdInfos.put(uid, adInfo);
        return adInfo;
    }

    /**
     * Per-uid report state: whether show and click have been sent, and the fixed 1-based index.
     */
    private static class AdInfo {
        public boolean isReportShow;
        public boolean isReportClick;
        public int reportIndex;
    }
}
