/*
 * Wraps one native ad together with the activity, raw ad id and listener needed to show it.
 * buildView then produces the ad's view on demand. It inflates the feeds layout, places a freshly
 * built feed card in the inner container, and fills the card with the ad's description, title and
 * icon. It then hands the content area to UtilHelper, so a click reaches the listener tagged with
 * the raw ad id.
 */
package com.alnorix.reader.base.ad.sdk.mob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;
import com.alnorix.reader.base.ad.sdk.IAdData;
import com.alnorix.reader.base.ad.sdk.view.ADFeedsView;
import com.alnorix.reader.base.ad.sdk.view.ADFeedsView_;
import com.alnorix.reader.base.ad.util.LayoutHelper;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.GlobalData;

/**
 * feed流广告
 */
public class MultiFeedsAdData implements IAdData {

    private MobNativeAd ad;
    private String rawAdID;
    private Activity activity;
    private AdSdkListener listener;


    public MultiFeedsAdData(MobNativeAd ad, String rawAdID, Activity activity, AdSdkListener listener) {
        this.ad = ad;
        this.rawAdID = rawAdID;
        this.activity = activity;
        this.listener = listener;
    }


    @Override
    public View buildView() {
        // The cast requires the layout's root to be a FrameLayout; any other root type throws
        // ClassCastException here.
        FrameLayout root = (FrameLayout) LayoutHelper.buildView(R.layout.ytr_adsdk_mob_feeds_view);
        ViewGroup container = root.findViewById(R.id.ytr_native_ad_container);//渲染完成后的广告View 在此ViewGroup下

        // build inflates the card right away, so its text and image fields exist before setData
        // runs on the next line.
        ADFeedsView feedsView = ADFeedsView_.build(GlobalData.getContext());
        feedsView.setData(ad.getDesc(), ad.getTitle(), ad.getIconUrl());
        // -1 for both width and height is MATCH_PARENT, so the card fills the container.
        container.addView(feedsView, new ViewGroup.LayoutParams(-1, -1));//添加广告View

        //将广告内容区域绑定到广告交互View上
        UtilHelper.bindActionToView(activity, root.findViewById(R.id.ytr_ll_ad_content), ad, rawAdID,
                root.findViewById(R.id.ytr_ll_ad_content), listener);
        // Each call builds a new view tree and binds the same ad again; the content view is passed
        // both as the bound layer and as the one clickable view.
        return root;
    }
}
