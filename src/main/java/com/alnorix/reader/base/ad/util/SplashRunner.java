/*
 * Supplies the splash-specific steps to the shared PrereqRunner flow. Loading, showing and
 * readiness checks go to the IAdSdk splash methods, and the config cache lifetime comes from the
 * server configuration's app splash value.
 */
package com.alnorix.reader.base.ad.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdReadyStatus;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;
import com.alnorix.reader.base.ad.sdk.IAdSdk;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.info.config.AdSdkConfig;
import com.alnorix.reader.info.config.AdSdkLocConfig;
import com.alnorix.reader.utils.mgr.ManagerPool;

public class SplashRunner extends PrereqRunner {

    @Override
    protected long getConfigCacheValidity() {
        // Read from ConfigureManager on each call, so a refreshed server config takes effect
        // without recreating the runner.
        return ManagerPool.get(ConfigureManager.class).getServerCfg().getAppSplashCacheValidity();
    }

    @Override
    protected void sdkShow(IAdSdk adSdk, AdLocInfo adLocInfo, Activity activity,
                           ViewGroup adContainer) {
        adSdk.showSplash(adLocInfo, activity, adContainer);
    }

    @Override
    protected void sdkLoad(IAdSdk adSdk, AdLocInfo adLocInfo, Activity activity, AdSdkConfig config,
                           AdSdkLocConfig locConfig, ViewGroup adContainer,
                           AdSdkListener listener) {
        adSdk.loadSplash(adLocInfo, activity, config, locConfig, adContainer, listener);
    }

    @Override
    protected boolean sdkIsInvalid(IAdSdk adSdk, AdLocInfo adLocInfo, Activity activity) {
        // Any ready status other than YES counts as invalid, not only an explicit no.
        return adSdk.getReadySplash(adLocInfo, activity) != AdReadyStatus.YES;
    }
}
