package com.alnorix.reader.base.ad.sdk.gdt;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.base.ad.sdk.AdSdkListener;
import com.alnorix.reader.base.ad.sdk.base.BaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sdk layer, util helper
 *
 */
final public class UtilHelper {
    private final static String COMP = "admgr";
    private final static String MOD = "sdk-gdt";

    /**
     * Bind click-action to view, means to trigger ad click if the view is clicked
     *
     * @param activity
     * @param container
     * @param ad
     * @param view
     */
    public static void bindActionToView(Activity activity, NativeAdContainer container,
            NativeUnifiedADData ad, View view) {
        List<View> viewList = new ArrayList<>();
        viewList.add(view);

        // Without CTA text the view is bound through bindAdToView with the container; otherwise it
        // is registered only as a CTA view.
        if(StringUtils.isEmpty(ad.getCTAText())) {
            ad.bindAdToView(activity, container,null, viewList);
        }
        else {
            ad.bindCTAViews(viewList);
        }
    }

    /**
     * Bind event listener to the ad
     */
    public static void bindListener(NativeUnifiedADData ad, AdSdkListener listener) {
        // Built once, so show, click and fail callbacks all report the same id.
        String rawAdId = BaseHelper.buildRawAdID(ad);

        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                listener.onShow(rawAdId);
            }

            @Override
            public void onADStatusChanged() {
                // No implement
            }

            @Override
            public void onADClicked() {
                listener.onClick(rawAdId);
            }

            @Override
            public void onADError(AdError adError) {
                Logger.logW(COMP, MOD, "load error {}", adError.getErrorMsg());

                // The reported code may differ from adError.getErrorCode(); see getErrorCode.
                int errorCode = getErrorCode(adError);
                listener.onFail(errorCode, adError.getErrorMsg());
            }
        });
    }

    /**
     * Match error code from callback. For code 6000 the detailed code is taken from the message
     *
     * @param adError error obj
     * @return code
     */
    public static int getErrorCode(AdError adError) {
        // Codes other than 6000 are returned unchanged.
        int errorCode = adError.getErrorCode();

        if(errorCode == 6000) {
            String errorMsg = adError.getErrorMsg();
            // Takes the first run of at least six digits not starting with zero, e.g. "fail
            // (102006)" gives 102006; with no such run 6000 is kept.
            Pattern pattern = Pattern.compile("[1-9]\\d{5,}");
            Matcher matcher = pattern.matcher(errorMsg);
            if(matcher.find()) {
                errorCode = Integer.valueOf(matcher.group());
            }
        }
        return errorCode;
    }
}
