/*
 * Enumerates ad slots, each with a control ID and layout settings that its constructor reads from
 * the annotations on its own constant. Each constant also holds a default AdLocInfo at index 0.
 * showHeight returns the annotated height, scaled for the read interstitial by the size mode from
 * server configuration. findByCtrlID maps a control ID back to its constant.
 */
package com.alnorix.reader.base.ad;

import com.alnorix.base.trace.Logger;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Stream;

import java.lang.reflect.Field;

public enum AdLocType {
    @AdLocTypeConfig(showViewMargin = 0)
    @AdLocTypeDbgConfig(name="YTREAD_详情页信息流")
    DETAIL_FEEDS("detail_feeds"),
    @AdLocTypeConfig(showViewMargin = 0)
    @AdLocTypeDbgConfig(name="YTREAD_书架信息流")
    RACK_FEEDS("rack_feeds"),
    @AdLocTypeConfig(showViewMargin = 0)
    @AdLocTypeDbgConfig(name="YTREAD_推荐页信息流")
    STORE_FEEDS("store_feeds"),
    @AdLocTypeConfig(isCanFreeAD = true)
    @AdLocTypeDbgConfig(name="YTREAD_阅读页横幅")
    READ_BANNER("read_banner"),
    @AdLocTypeConfig(isCanFreeAD = true, showViewMargin = 12, showViewHeight = 220)
    @AdLocTypeDbgConfig(name="YTREAD_阅读页插屏")
    READ_INTERSTITIAL("read_interstitial"),
    @AdLocTypeConfig(isCanFreeAD = true, showViewMargin = 12, showViewHeight = 100)
    @AdLocTypeDbgConfig(name="YTREAD_阅读页信息流")
    READ_FEEDS("read_feeds"),
    @AdLocTypeConfig(isCanFreeAD = true)
    @AdLocTypeDbgConfig(name="YTREAD_阅读页激励视频")
    READ_REWARD_VIDEO("read_reward_video"),
    @AdLocTypeConfig(isCanFreeAD = true)
    @AdLocTypeDbgConfig(name="YTREAD_阅读开屏")
    READ_SPLASH("read_splash"),
    @AdLocTypeConfig
    @AdLocTypeDbgConfig(name="YTREAD_启动开屏")
    APP_LAUNCH_SPLASH("app_launch_splash"),
    ;

    /**
     * Location for this slot at index 0, built in the constructor.
     */
    public AdLocInfo loc;
    public AdLocTypeConfig config;
    public AdLocTypeDbgConfig dbgConfig;

    public String ctrlID;
    AdLocType(String ctrlID) {
        this.ctrlID = ctrlID;
        loc = AdLocInfo.build(this, 0);
        initConfig();
    }

    private void initConfig() {
        try {
            // Enum constants are public fields, so getField on the constant's own name reaches the
            // annotations written above it.
            Field field = getClass().getField(name());
            config = field.getAnnotation(AdLocTypeConfig.class);
            dbgConfig = field.getAnnotation(AdLocTypeDbgConfig.class);
        } catch (NoSuchFieldException e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Example: READ_INTERSTITIAL has base height 220, and mode "max" gives (int)(220 * 1.1f) =
     * 242. A null or unknown mode matches nothing and falls back to 220. Other types return their
     * annotated height, which is -1 when none is set.
     */
    public int showHeight() {
        if (this == READ_INTERSTITIAL) {
            String mode = ManagerPool.get(ConfigureManager.class).getServerCfg().getReadInterstitialSize();
            return Stream.of(AdLocReadInterstitialSizeConfig.values())
                    .filter(c -> c.mode.equals(mode))
                    .map(c -> (int)(config.showViewHeight() * c.zoomSize))
                    .findSingle().orElse(config.showViewHeight());
        }

        return config.showViewHeight();
    }

    /**
     * Returns null for an unknown or null ID. findSingle throws if more than one constant matches,
     * so ctrlIDs must stay unique.
     */
    public static AdLocType findByCtrlID(String ctrlID) {
        return Stream.of(values())
                .filter(t -> t.ctrlID.equals(ctrlID))
                .findSingle()
                .orElse(null);
    }
}
