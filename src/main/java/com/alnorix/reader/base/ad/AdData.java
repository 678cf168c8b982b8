/*
 * Wraps one SDK ad object and adds its view into a given parent layout.
 */
package com.alnorix.reader.base.ad;

import android.view.View;
import android.view.ViewGroup;

import com.alnorix.reader.base.ad.sdk.IAdData;
import com.alnorix.reader.base.ad.util.LayoutHelper;

public class AdData {
    private IAdData sdkData;
    private View adView;

    public AdData(IAdData sdk) {
        sdkData = sdk;
    }

    public void show(ViewGroup parentView) {
        LayoutHelper.addView(parentView, buildView());
    }

    private View buildView() {
        // The SDK builds the view only on the first show; later calls add the same cached view
        // instance again.
        if (null != adView) {
            return adView;
        }

        return adView = sdkData.buildView();
    }
}
