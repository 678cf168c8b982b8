/*
 * Per-activity holder for a loaded banner view; clearing destroys it and drops the reference, so
 * later clears do nothing.
 */
package com.alnorix.reader.base.ad.sdk.gdt;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.alnorix.reader.base.util.ActivityLifeCycler;

public class BannerInfo extends ActivityLifeCycler.LifeData {

    public UnifiedBannerView view;

    @Override
    public void onClear() {
        if (view != null) {
            view.destroy();
            view = null;
        }
    }
}
