/*
 * Flat configuration from the heartbeat response. Each dotted JSON key maps onto a typed field,
 * and keys that contain * gather many entries into a Map field. Switches such as locAllEnable or
 * the debug.* flags are kept as int, not boolean, so callers compare numbers. build is marked
 * @JSONNew and gets the instance from RespConfigInfoGetter_.buildOrigin instead of calling the
 * constructor.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.base.ormjson.annotation.JSONNew;

import java.util.Map;

/**
 * Description
 *      配置信息
 */
@JSONClass
public class RespConfigInfo {
    /**
     * The key is "loc.reader...", while the other reader keys below start with "loc.read...". Keep
     * each key exactly as written.
     */
    @JSONField(name = "loc.reader.interstitial.size")           public String readInterstitialSize;
    @JSONField(name = "loc.all.enable")                         public int locAllEnable;
    @JSONField(name = "loc.app.splash.cache.validity")          public long appSplashCacheValidity;
    @JSONField(name = "loc.store.feeds.interval.item")          public int storeFeedsIntervalItem;
    @JSONField(name = "loc.read.banner.loop.time")              public long readBannerLoopTime;
    @JSONField(name = "loc.read.banner.refresh.time")           public long readBannerRefreshTime;
    @JSONField(name = "loc.read.feeds.cache.validity")          public long readFeedsCacheValidity;
    @JSONField(name = "loc.read.interstitial.prereq.page")      public int readInterstitialPrereqPage;
    /**
     * The key "loc.read.interstitial.page" fills readInterstitialPageInterval. Several field names
     * add words that are not in the key, so search by the key.
     */
    @JSONField(name = "loc.read.interstitial.page")             public int readInterstitialPageInterval;
    @JSONField(name = "loc.read.interstitial.cache.validity")   public long readInterstitialCacheValidity;
    @JSONField(name = "loc.read.rewardvideo.page")              public int readRewardVideoPageInterval;
    @JSONField(name = "loc.read.rewardvideo.free.duration")     public long readRewardVideoFreeDuration;
    @JSONField(name = "loc.read.rewardvideo.preload.page")      public int readRewardVideoPreLoadPage;
    /**
     * This is a probability, but it is stored as an int.
     */
    @JSONField(name = "loc.read.splash.show.prob")              public int readSplashShowProbability;

    @JSONField(name = "read.addrack.auto.chapternum")           public int readChapterNumToAutoAddRack;

    @JSONField(name = "ui.detail.recommend.shownum")            public int uiDetailRecomendShowNum;
    @JSONField(name = "ui.tip.continueread.enable")             public int enableContinueReadTip;

    /**
     * Both heartbeat timings are longs. Their units are not stated here.
     */
    @JSONField(name = "hb.interval")                            public long hbInterval;
    @JSONField(name = "hb.req.min.interval")                    public long hbReqMinInterval;

    /**
     * The key "debug.locverify.verbose" fills debugSecretCodeVerbose, so the names differ.
     */
    @JSONField(name = "debug.locverify.verbose")                public int debugSecretCodeVerbose;
    @JSONField(name = "debug.uiaccess.verbose")                 public int debugUIAccessVerbose;
    @JSONField(name = "debug.uiaccess.realtime")                public int debugUIAccessRealTime;
    @JSONField(name = "debug.exception.verbose")                public int debugExceptionVerbose;
    @JSONField(name = "debug.kpi.verbose")                      public int debugKPIVerbose;
    @JSONField(name = "daemon.report.interval")                 public long daemonReportInterval;

    /**
     * Each key with * is a pattern that many response keys can match, which is why it maps to a
     * Map instead of a single value.
     */
    @JSONField(name = "rom.type.verprop.*")                     public Map<String, String> romTypeProps;
    @JSONField(name = "rom.type.pkg.*")                         public Map<String, String> romTypePkgs;

    /**
     * The value types differ from map to map: Integer for the prereq enables and Long for the
     * reward video cache validity.
     */
    @JSONField(name = "loc.read.feeds.*.prereq.enable")         public Map<String, Integer> readFeedsPrereqEnables;
    @JSONField(name = "loc.read.interstitial.*.prereq.enable")  public Map<String, Integer> readInterstitialPrereqEnables;
    @JSONField(name = "loc.read.rewardvideo.*.cache.validity")  public Map<String, Long> readRewardVideoCacheValiditys;

    @JSONNew
    public static RespConfigInfo build() {
        return RespConfigInfoGetter_.buildOrigin();
    }
}
