/*
 * Turns one native ad into a feed-style view. buildView inflates a container layout, fills a feeds
 * view with the ad's description, title and icon URL, and makes the content area the ad's click
 * target. The activity passed in is kept only for that binding step.
 */
package com.alnorix.reader.base.ad.sdk.gdt;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.alnorix.reader.base.ad.sdk.IAdData;
import com.alnorix.reader.base.ad.sdk.view.ADFeedsView;
import com.alnorix.reader.base.ad.sdk.view.ADFeedsView_;
import com.alnorix.reader.base.ad.util.LayoutHelper;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.GlobalData;

/**
 * Multi feeds ad data
 *
 */
public class MultiFeedsAdData implements IAdData {

    private NativeUnifiedADData ad;
    private Activity activity;

    public MultiFeedsAdData(NativeUnifiedADData data, Activity activity) {
        ad = data;
        this.activity = activity;
    }

    @Override
    public View buildView() {
        // Each call inflates a new container, so every caller gets its own view tree.
        NativeAdContainer container =
                (NativeAdContainer) LayoutHelper.buildView(R.layout.ytr_adsdk_gdt_feeds_view);

        ADFeedsView feedsView = ADFeedsView_.build(GlobalData.getContext());
        feedsView.setData(ad.getDesc(), ad.getTitle(), ad.getIconUrl());
        container.addView(feedsView);

        View interceptor = container.findViewById(R.id.ytr_ll_ad_content);
        // The helper binds the whole container when the ad has no call-to-action text. Otherwise
        // it only registers the content area as a CTA view.
        UtilHelper.bindActionToView(activity, container, ad, interceptor);
        return container;
    }
}
