/*
 * Turns PrereqRunner into an interstitial runner by sending load and show to the SDK's
 * interstitial calls and taking its standby lifetime from the server's interstitial setting.
 */
package com.alnorix.reader.base.ad.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;
import com.alnorix.reader.base.ad.sdk.IAdSdk;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.info.config.AdSdkConfig;
import com.alnorix.reader.info.config.AdSdkLocConfig;
import com.alnorix.reader.utils.mgr.ManagerPool;

public class InterstitialRunner extends PrereqRunner {
	@Override
	protected long getConfigCacheValidity() {
		// PrereqRunner uses this value in milliseconds to decide when an interstitial in standby
		// has expired.
		return ManagerPool.get(ConfigureManager.class).getServerCfg().getReadInterstitialCacheValidity();
	}

	@Override
	protected void sdkShow(IAdSdk ad, AdLocInfo loc, Activity activity, ViewGroup view) {
		ad.showInterstitial(loc, activity, view);
	}

	@Override
	protected void sdkLoad(IAdSdk ad, AdLocInfo loc, Activity activity, AdSdkConfig sdk, AdSdkLocConfig locCfg, ViewGroup view, AdSdkListener listener) {
		// The container is dropped here, because interstitials get their view only in sdkShow.
		ad.loadInterstitial(loc, activity, sdk, locCfg, listener);
	}
}
