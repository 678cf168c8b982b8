/*
 * Per-activity data that holds the chosen ad SDK and drops it when the data is cleared.
 */
package com.alnorix.reader.base.ad.util;

import com.alnorix.reader.base.util.ActivityLifeCycler;

public class BannerInfo extends ActivityLifeCycler.LifeData {
	//选中的广告sdk信息
    public SdkSelector.SelectInfo selected;

    @Override
    public void onClear() {
        selected = null;
    }
}
