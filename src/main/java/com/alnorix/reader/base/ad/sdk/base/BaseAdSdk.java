/*
 * Base for ad SDK adapters: it records which AdSdk the subclass is, gives empty init and exit, and
 * keeps per-activity ad state through the shared activity lifecycle helper. Each state object is a
 * LifeData stored under a key built from the ad location and the SDK, so one activity can hold
 * separate state for each location and SDK pair. Subclasses call createSdkInfo when a request
 * starts, then getSdkInfo, pollSdkInfo or removeSdkInfo to reach the same object again by the same
 * key.
 */
package com.alnorix.reader.base.ad.sdk.base;

import android.app.Activity;

import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.ad.sdk.IAdSdk;
import com.alnorix.reader.base.util.ActivityLifeCycler;
import com.alnorix.reader.base.util.UtilFuncManager;
import com.alnorix.reader.utils.mgr.ManagerPool;

public abstract class BaseAdSdk implements IAdSdk {

    /**
     * Codes this layer reports itself, each paired with the message constant of the same suffix
     * below; loadNativeUnifiedAD and showRewardVideo pass ERROR_CODE_NOAD with ERROR_MESSAGE_NOAD.
     */
    public static final int ERROR_CODE_NOAD = 90001;
    public static final int ERROR_CODE_TIMEOUT = 90002;
    public static final int ERROR_CODE_VIDEOERROR = 90003;

    public static final String ERROR_MESSAGE_NOAD = "没有广告数据";
    public static final String ERROR_MESSAGE_TIMEOUT = "请求广告超时";
    public static final String ERROR_MESSAGE_VIDEOERROR = "视频播放错误";

    /**
     * SDK identity set once by the subclass constructor; it is half of every state key, which
     * keeps state of different SDKs apart at the same location.
     */
    private AdSdk mSdk;

    public BaseAdSdk(AdSdk sdk) {
        mSdk = sdk;
    }

    @Override
    public void init() {
    }

    @Override
    public void exit() {
    }

    protected <T extends ActivityLifeCycler.LifeData> T getSdkInfo(
            Activity activity, AdLocInfo locInfo, Class<T> infoClazz) {
        String key = buildSdkKey(locInfo, mSdk);
        return ManagerPool.get(UtilFuncManager.class).getActivityLifer().getData(
                activity, key, infoClazz);
    }

    protected <T extends ActivityLifeCycler.LifeData> T createSdkInfo(
            Activity activity, AdLocInfo locInfo, Class<T> infoClazz) {
        String key = buildSdkKey(locInfo, mSdk);
        return ManagerPool.get(UtilFuncManager.class).getActivityLifer().createData(
                activity, key, infoClazz);
    }

    protected <T extends ActivityLifeCycler.LifeData> T pollSdkInfo(
            Activity activity, AdLocInfo locInfo, Class<T> infoClazz) {
        String key = buildSdkKey(locInfo, mSdk);
        return ManagerPool.get(UtilFuncManager.class).getActivityLifer().pollData(
                activity, key, infoClazz);
    }

    /**
     * infoClazz only types the result here; the lookup uses the key alone.
     */
    protected <T extends ActivityLifeCycler.LifeData> T removeSdkInfo(
            Activity activity, AdLocInfo locInfo, Class<T> infoClazz) {
        String key = buildSdkKey(locInfo, mSdk);
        return ManagerPool.get(UtilFuncManager.class).getActivityLifer().removeData(
                activity, key);
    }

    /**
     * Both parts go through toString, so an AdSdk printing as GDT and a location printing as X
     * give the key X_sdk_GDT, and two locations that print alike share state.
     */
    private String buildSdkKey(AdLocInfo locInfo, AdSdk sdk) {
        return String.format("%s_sdk_%s", locInfo, sdk);
    }
}
