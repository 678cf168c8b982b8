/*
 * Per-activity holder for one native feed ad and the view built for it; clearing destroys the ad
 * once and drops both references.
 */
package com.alnorix.reader.base.ad.sdk.gdt;

import android.view.View;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.alnorix.reader.base.util.ActivityLifeCycler;

public class FeedsInfo extends ActivityLifeCycler.LifeData {

    public NativeUnifiedADData ad;
    public View sdkView;

    @Override
    public void onClear() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }

        sdkView = null;
    }
}
