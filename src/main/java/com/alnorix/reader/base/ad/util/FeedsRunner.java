/*
 * Turns PrereqRunner into a feed-ad runner by sending load and show to the SDK's feed calls and
 * taking its standby lifetime from the server's feed setting.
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

public class FeedsRunner extends PrereqRunner {
	@Override
	protected long getConfigCacheValidity() {
		// PrereqRunner compares this value in milliseconds against the time spent in standby.
		return ManagerPool.get(ConfigureManager.class).getServerCfg().getReadFeedsCacheValidity();
	}

	@Override
	protected void sdkShow(IAdSdk ad, AdLocInfo loc, Activity activity, ViewGroup view) {
		ad.showFeeds(loc, activity, view);
	}

	@Override
	protected void sdkLoad(IAdSdk ad, AdLocInfo loc, Activity activity, AdSdkConfig sdk, AdSdkLocConfig locCfg, ViewGroup view, AdSdkListener listener) {
		// The container argument is not forwarded, because a feed is loaded without a view and is
		// attached later in sdkShow.
		ad.loadFeeds(loc, activity, sdk, locCfg, listener);
	}
}
