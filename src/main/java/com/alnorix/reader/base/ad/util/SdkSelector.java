/*
 * Picks one ad SDK instance for a request from weighted candidates. The constructor builds one
 * IAdSdk per AdSdk constant by reflection and keeps them in a map, so init and exit reach every
 * built instance and select hands back the shared instance for the chosen entry. A type set with
 * setFixedAdSdk wins over the draw until clrFixedAdSdk is called.
 */
package com.alnorix.reader.base.ad.util;

import androidx.collection.ArrayMap;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.RandomUtils;
import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.ad.sdk.IAdSdk;
import com.alnorix.reader.base.cfg.SdkSelectInfo;
import com.annimon.stream.Stream;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

public class SdkSelector {

    public static class SelectInfo {
        public IAdSdk sdk;
        public SdkSelectInfo sdkSelectInfo;
    }

    static class SdkInfo {
        public IAdSdk sdk;

        private SdkInfo() {}
    }

    private AdSdk mFixedAdSdk = null;
    /**
     * Has an entry for every AdSdk constant; its sdk is null when construction failed, which is
     * why init and exit filter out nulls.
     */
    private Map<AdSdk, SdkInfo> mSdkInfos = new ArrayMap<>();

    public SdkSelector() {
        fillSdks();
    }

    public void init() {
        Stream.of(mSdkInfos.values()).filter(sdkInfo -> sdkInfo.sdk != null)
                .forEach(sdkInfo -> sdkInfo.sdk.init());
    }

    public void exit() {
        Stream.of(mSdkInfos.values()).filter(sdkInfo -> sdkInfo.sdk != null)
                .forEach(sdkInfo -> sdkInfo.sdk.exit());
    }

    public void setFixedAdSdk(AdSdk adSdk) {
        mFixedAdSdk = adSdk;
    }

    public void clrFixedAdSdk() {
        mFixedAdSdk = null;
    }

    public SelectInfo select(List<SdkSelectInfo> sdkSelectInfos) {
        SdkSelectInfo adSdkInfo = selectSdk(sdkSelectInfos);
        SelectInfo selectInfo = new SelectInfo();
        selectInfo.sdkSelectInfo = adSdkInfo;
        selectInfo.sdk = mSdkInfos.get(adSdkInfo.sdk).sdk;
        return selectInfo;
    }

    private SdkSelectInfo selectSdk(List<SdkSelectInfo> sdkSelectInfos) {
        // A fixed sdk overrides the weights when the list has an entry of that type.
        if (mFixedAdSdk != null) {
            SdkSelectInfo fixedInfo = findByType(sdkSelectInfos, mFixedAdSdk);
            if (fixedInfo != null)
                return fixedInfo;
        }
        // A single entry is returned without a draw, whatever its weight.
        if (sdkSelectInfos.size() == 1) {
            return sdkSelectInfos.get(0);
        } else {
            // weighted random choice
            int totalWeights = Stream.of(sdkSelectInfos).reduce(0,
                    (result, info) -> result + info.weight);
            // With weights 3 and 1 the total is 4; a draw of 2 drops to -1 at the first entry and
            // picks it, while a draw of 3 drops to 0, then to -1, and picks the second.
            int select = RandomUtils.select(0, totalWeights);
            for (SdkSelectInfo sdkSelectInfo : sdkSelectInfos) {
                select -= sdkSelectInfo.weight;
                if (select < 0)
                    return sdkSelectInfo;
            }
            // Reached when subtracting every weight never takes the remainder below zero; an empty
            // list throws here.
            return sdkSelectInfos.get(0);
        }
    }

    private void fillSdks() {
        for (AdSdk adSdk : AdSdk.values()) {
            SdkInfo sdkInfo = new SdkInfo();
            sdkInfo.sdk = buildSdk(adSdk);
            mSdkInfos.put(adSdk, sdkInfo);
        }
    }

    private IAdSdk buildSdk(AdSdk adSdk) {
        try {
            // Takes the no-argument constructor even if it is private; any exception is logged and
            // yields null.
            Constructor<?> constructor = adSdk.cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (IAdSdk) constructor.newInstance();
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    private SdkSelectInfo findByType(List<SdkSelectInfo> sdkSelectInfos, AdSdk adSdk) {
        return Stream.of(sdkSelectInfos).filter(adSdkInfo -> adSdkInfo.sdk == adSdk).findFirst()
                .orElse(null);
    }
}
