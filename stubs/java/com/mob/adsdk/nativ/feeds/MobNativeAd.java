package com.mob.adsdk.nativ.feeds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the MobTech MobAD SDK's MobNativeAd (SDK not served): one loaded native ad. The
 * stand-in loader never delivers one.
 */
public interface MobNativeAd {
    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImgUrls();

    void bindAdToView(Context context, ViewGroup container, List<View> clickableViews,
            AdInteractionListener listener);

    void destroy();
}
