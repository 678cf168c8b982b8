package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * Stand-in for the GDT (Tencent ads) SDK's NativeUnifiedADData (SDK not served): one loaded
 * native ad. The stand-in loader never delivers one.
 */
public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    String getCTAText();

    boolean isAppAd();

    int getAdPatternType();

    int getAppStatus();

    void bindAdToView(Context context, NativeAdContainer container,
            FrameLayout.LayoutParams adLogoParams, List<View> clickableViews);

    void bindCTAViews(List<View> views);

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();

    void destroy();
}
