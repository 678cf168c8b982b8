/*
 * Binds a native ad to a view tree through the ad SDK and forwards each click to the app's
 * listener along with the raw ad id.
 */
package com.alnorix.reader.base.ad.sdk.mob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 共用方法
 *
 */
public final class UtilHelper {

    /**
     将layer通过bindAdToView方法绑定到广告交互View上，
     interaction为响应广告点击的view，点击时回调listener并传入广告id
     */
    public static void bindActionToView(
            Activity context, ViewGroup layer, MobNativeAd ad,
            String rawAdID, ViewGroup interaction, AdSdkListener listener) {
        // The list holds just the one interaction view, so only that view is registered as
        // clickable with the SDK.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(interaction);
        ad.bindAdToView(context, layer, clickableViews, new AdInteractionListener() {
            @Override
            public void onAdClicked() {
                // listener and rawAdID are captured by the callback, so listener must still be
                // non-null whenever a click arrives.
                listener.onClick(rawAdID);
            }
        });
    }

}
