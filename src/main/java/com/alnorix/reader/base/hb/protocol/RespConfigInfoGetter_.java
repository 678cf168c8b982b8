/*
 * Wraps a RespConfigInfo received through hb and turns its raw fields into values the app can use.
 * Every scalar field uses -1 to mean "not set", and each getter then returns a built-in default.
 * Time fields arrive in seconds and are returned in milliseconds. The per-ad map lookups fall back
 * to the abstract default methods that a subclass must supply. setData must be given a non-null
 * object before any getter runs, because the getters read mOrigin without a null check;
 * buildOrigin yields an object on which every scalar getter returns its default.
 */
package com.alnorix.reader.base.hb.protocol;

import java.util.Collection;
import java.util.Map;

/**
 * hb 获取到的 app 配置信息。
 */

public abstract class RespConfigInfoGetter_ {
    // injected api
    protected abstract int getDefaultReadInterstitialPrereqEnables(String key, boolean isLog);
    /**
     * Gives the fallback for an ad key when readFeedsPrereqEnables has no entry for it or holds -1
     * there; the caller treats a result greater than 0 as enabled.
     */
    protected abstract int getDefaultReadFeedsPrereqEnables(String key, boolean isLog);
    /**
     * The value returned here reaches callers of getReadRewardVideoCacheValiditys unchanged, with
     * no multiplication by 1000, so it must already be in milliseconds.
     */
    protected abstract long getDefaultReadRewardVideoCacheValiditys(String key, boolean isLog);

    // ----- data -----
    private RespConfigInfo mOrigin;

    /**
     * Stores the reference as given, and all getters read through it, so later changes to the
     * passed object show up in their results.
     */
    public final void setData(RespConfigInfo origin) {
        mOrigin = origin;
    }
    public final RespConfigInfo getData() {
        return mOrigin;
    }

    // ----- transform -----

    public static final RespConfigInfo buildOrigin() {
        // Sets each scalar field the getters read to the -1 sentinel; the map fields are left as
        // the constructor makes them.
        RespConfigInfo origin = new RespConfigInfo();

        origin.hbInterval = -1;
        origin.hbReqMinInterval = -1;
        origin.uiDetailRecomendShowNum = -1;
        origin.enableContinueReadTip = -1;
        origin.readChapterNumToAutoAddRack = -1;
        origin.locAllEnable = -1;
        origin.readInterstitialPageInterval = -1;
        origin.readInterstitialPrereqPage = -1;
        origin.readInterstitialCacheValidity = -1;
        // The size is a string, so its sentinel is the text "-1", which getReadInterstitialSize
        // matches with equals.
        origin.readInterstitialSize = "-1";
        origin.readFeedsCacheValidity = -1;
        origin.readRewardVideoPageInterval = -1;
        origin.readRewardVideoPreLoadPage = -1;
        origin.readRewardVideoFreeDuration = -1;
        origin.readBannerRefreshTime = -1;
        origin.readBannerLoopTime = -1;
        origin.readSplashShowProbability = -1;
        origin.appSplashCacheValidity = -1;
        origin.storeFeedsIntervalItem = -1;
        origin.daemonReportInterval = -1;
        origin.debugExceptionVerbose = -1;
        origin.debugKPIVerbose = -1;
        origin.debugUIAccessVerbose = -1;
        origin.debugUIAccessRealTime = -1;
        origin.debugSecretCodeVerbose = -1;

        return origin;
    }

    public void transform() {

    }

    public final void merge(RespConfigInfoGetter_ from) {

    }

    // ----- getter -----

    public final long getHbInterval() {
        // Seconds become milliseconds: for example 3600 gives 3,600,000; when unset the default is
        // 4 hours, which is 14,400,000 ms.
        long interval = mOrigin.hbInterval;
        if (interval == -1) {
            return 60 * 60 * 4 * 1000;
        }
        return interval * 1000;
    }

    public final long getHbReqMinInterval() {
        // Unset gives 10 hours (36,000,000 ms); any other value is treated as seconds and
        // multiplied by 1000.
        long interval = mOrigin.hbReqMinInterval;
        if (interval == -1) {
            return 60 * 60 * 10 * 1000;
        }
        return interval * 1000;
    }

    public final int getUiDetailRecomendShowNum() {
        // A plain count with no unit conversion; -1 becomes 3.
        int num = mOrigin.uiDetailRecomendShowNum;
        if (num == -1) {
            num = 3;
        }
        return num;
    }

    public final boolean isEnableContinueReadTip() {
        // Unset means on; any other value is on only when above 0, so both 0 and -2 give false.
        int enable = mOrigin.enableContinueReadTip;
        if (enable == -1) {
            return true;
        }
        return enable > 0;
    }

    public final int getReadChapterNumToAutoAddRack() {
        int num = mOrigin.readChapterNumToAutoAddRack;
        if (num == -1) {
            num = 5;
        }
        return num;
    }

    public final boolean isLocAllEnable() {
        int enable = mOrigin.locAllEnable;
        if (enable == -1) {
            return true;
        }
        return enable > 0;
    }

    // ---- reading-related ----

    public final int getReadInterstitialPageInterval() {
        // Page counts are returned unscaled; -1 becomes 6.
        int interval = mOrigin.readInterstitialPageInterval;
        if (interval == -1) {
            interval = 6;
        }
        return interval;
    }

    public final int getReadInterstitialPrereqPage() {
        // When unset, the result is 0 rather than a positive page count.
        int interval = mOrigin.readInterstitialPrereqPage;
        if (interval == -1) {
            interval = 0;
        }
        return interval;
    }

    public final long getReadInterstitialCacheValidity() {
        // Unset gives 5 minutes (300,000 ms); otherwise the value is in seconds, so 30 gives
        // 30,000.
        long cacheValidity = mOrigin.readInterstitialCacheValidity;
        if (cacheValidity == -1) {
            cacheValidity = 1000 * 60 * 5;
        }
        else {
            cacheValidity *= 1000;
        }
        return cacheValidity;
    }

    public final Collection<String> getKeysReadInterstitialPrereqEnables() {
        // Returns null rather than an empty collection when the map is absent, so callers must
        // check for null.
        if (mOrigin.readInterstitialPrereqEnables == null) {
            return null;
        }
        return mOrigin.readInterstitialPrereqEnables.keySet();
    }

    public final Map<String, Integer> getDataReadInterstitialPrereqEnables() {
        return mOrigin.readInterstitialPrereqEnables;
    }

    public final boolean isReadInterstitialPrereqEnables(String ad) {
        // -1 means "use the default" both when the key is missing and when the server stored -1
        // for it; in either case the subclass default decides.
        int enable = -1;
        if (mOrigin.readInterstitialPrereqEnables != null
                && mOrigin.readInterstitialPrereqEnables.containsKey(ad)) {
            enable = mOrigin.readInterstitialPrereqEnables.get(ad);
        }
        if (enable == -1) {
            return getDefaultReadInterstitialPrereqEnables(ad, false) > 0;
        }
        return enable > 0;
    }

    public final String getReadInterstitialSize() {
        String size = mOrigin.readInterstitialSize;
        // Unset gives "middle"; any other string is returned as the server sent it.
        if (size.equals("-1")) {
            size = "middle";
        }
        return size;
    }

    public final long getReadFeedsCacheValidity() {
        long cacheValidity = mOrigin.readFeedsCacheValidity;
        if (cacheValidity == -1) {
            cacheValidity = 1000 * 60 * 5;
        }
        else {
            cacheValidity *= 1000;
        }
        return cacheValidity;
    }

    public final Collection<String> getKeysReadFeedsPrereqEnables() {
        if (mOrigin.readFeedsPrereqEnables == null) {
            return null;
        }
        return mOrigin.readFeedsPrereqEnables.keySet();
    }

    public final Map<String, Integer> getDataReadFeedsPrereqEnables() {
        return mOrigin.readFeedsPrereqEnables;
    }

    public final boolean isReadFeedsPrereqEnables(String ad) {
        int enable = -1;
        if (mOrigin.readFeedsPrereqEnables != null
                && mOrigin.readFeedsPrereqEnables.containsKey(ad)) {
            enable = mOrigin.readFeedsPrereqEnables.get(ad);
        }
        if (enable == -1) {
            return getDefaultReadFeedsPrereqEnables(ad, false) > 0;
        }
        return enable > 0;
    }

    public final int getReadRewardVideoPageInterval() {
        int interval = mOrigin.readRewardVideoPageInterval;
        if (interval == -1) {
            // Unset gives 15 pages.
            interval = 15;
        }
        return interval;
    }

    public final int getReadRewardVideoPreLoadPage() {
        int preLoadPage = mOrigin.readRewardVideoPreLoadPage;
        if (preLoadPage == -1) {
            preLoadPage = 3;
        }
        return preLoadPage;
    }

    public final long getReadRewardVideoFreeDuration() {
        long freeDuration = mOrigin.readRewardVideoFreeDuration;
        if (freeDuration == -1) {
            // Unset gives 20 minutes (1,200,000 ms); otherwise the value is seconds times 1000.
            freeDuration = 1000 * 60 * 20;
        }
        else {
            freeDuration *= 1000;
        }
        return freeDuration;
    }

    public final Collection<String> getKeysReadRewardVideoCacheValiditys() {
        if (mOrigin.readRewardVideoCacheValiditys == null) {
            return null;
        }
        return mOrigin.readRewardVideoCacheValiditys.keySet();
    }

    public final Map<String, Long> getDataReadRewardVideoCacheValiditys() {
        return mOrigin.readRewardVideoCacheValiditys;
    }

    public final long getReadRewardVideoCacheValiditys(String ad) {
        // A value found in the map is in seconds and is multiplied by 1000 (for example 60 gives
        // 60,000), while the subclass default is returned as-is.
        long cacheValidity = -1;
        if (mOrigin.readRewardVideoCacheValiditys != null
                && mOrigin.readRewardVideoCacheValiditys.containsKey(ad)) {
            cacheValidity = mOrigin.readRewardVideoCacheValiditys.get(ad);
        }
        if (cacheValidity == -1) {
            return getDefaultReadRewardVideoCacheValiditys(ad, false);
        }
        return cacheValidity * 1000;
    }

    public final long getReadBannerRefreshTime() {
        long refreshTime = mOrigin.readBannerRefreshTime;
        if (refreshTime == -1) {
            // Unset gives 10 minutes (600,000 ms); otherwise seconds times 1000.
            refreshTime = 1000 * 60 * 10;
        }
        else {
            refreshTime *= 1000;
        }
        return refreshTime;
    }

    public final long getReadBannerLoopTime() {
        long loopTime = mOrigin.readBannerLoopTime;
        if (loopTime == -1) {
            // Unset gives one minute (60,000 ms); otherwise seconds times 1000.
            loopTime = 1000 * 60;
        }
        else {
            loopTime *= 1000;
        }
        return loopTime;
    }

    public final int getReadSplashShowProbability() {
        int probability = mOrigin.readSplashShowProbability;
        if (probability == -1) {
            // Returned without scaling; -1 becomes 20.
            probability = 20;
        }
        return probability;
    }

    public final long getAppSplashCacheValidity() {
        long cacheValidity = mOrigin.appSplashCacheValidity;
        if (cacheValidity == -1) {
            // Unset gives 10 minutes (600,000 ms); otherwise seconds times 1000.
            cacheValidity = 1000 * 60 * 10;
        }
        else {
            cacheValidity *= 1000;
        }
        return cacheValidity;
    }

    public final int getStoreFeedsIntervalItem() {
        int interval = mOrigin.storeFeedsIntervalItem;
        if (interval == -1) {
            // Item count with no conversion; -1 becomes 8.
            interval = 8;
        }
        return interval;
    }

    public final Collection<String> getKeysRomTypePkgs() {
        if (mOrigin.romTypePkgs == null) {
            return null;
        }
        return mOrigin.romTypePkgs.keySet();
    }

    public final Map<String, String> getDataRomTypePkgs() {
        return mOrigin.romTypePkgs;
    }

    public final String getRomTypePkgs(String type) {
        // No built-in default here: both a missing map and a missing key give null.
        String data = null;
        if (mOrigin.romTypePkgs != null
                && mOrigin.romTypePkgs.containsKey(type)) {
            data = mOrigin.romTypePkgs.get(type);
        }
        if (data == null) {
            return null;
        }
        return data;
    }

    public final Collection<String> getKeysRomTypeProps() {
        if (mOrigin.romTypeProps == null) {
            return null;
        }
        return mOrigin.romTypeProps.keySet();
    }

    public final Map<String, String> getDataRomTypeProps() {
        return mOrigin.romTypeProps;
    }

    public final String getRomTypeProps(String type) {
        // Same lookup as getRomTypePkgs, but on romTypeProps; it returns null when there is no
        // entry.
        String data = null;
        if (mOrigin.romTypeProps != null
                && mOrigin.romTypeProps.containsKey(type)) {
            data = mOrigin.romTypeProps.get(type);
        }
        if (data == null) {
            return null;
        }
        return data;
    }

    // daemon

    public final long getDaemonReportInterval() {
        long interval = mOrigin.daemonReportInterval;
        if (interval == -1) {
            // Unset gives 30 minutes (1,800,000 ms); otherwise seconds times 1000.
            interval = 1000 * 60 * 30;
        }
        else {
            interval *= 1000;
        }
        return interval;
    }

    // debug

    public final boolean isDebugExceptionVerbose() {
        int verbose = mOrigin.debugExceptionVerbose;
        // The debug switches are off when unset, unlike the content switches above, which are on
        // when unset; a value above 0 turns them on.
        if (verbose == -1) {
            return false;
        }
        return verbose > 0;
    }

    public final boolean isDebugKPIVerbose() {
        int verbose = mOrigin.debugKPIVerbose;
        if (verbose == -1) {
            return false;
        }
        return verbose > 0;
    }

    public final boolean isDebugUIAccessVerbose() {
        int verbose = mOrigin.debugUIAccessVerbose;
        if (verbose == -1) {
            return false;
        }
        return verbose > 0;
    }

    public final boolean isDebugUIAccessRealTime() {
        int enable = mOrigin.debugUIAccessRealTime;
        if (enable == -1) {
            return false;
        }
        return enable > 0;
    }

    public final boolean isDebugSecretCodeVerbose() {
        int verbose = mOrigin.debugSecretCodeVerbose;
        if (verbose == -1) {
            return false;
        }
        return verbose > 0;
    }

}
