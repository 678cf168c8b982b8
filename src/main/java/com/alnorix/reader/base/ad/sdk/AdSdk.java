/*
 * Lists the supported ad SDKs. Each constant holds a control ID, its implementation class, the SDK
 * entry class name as a string, and a getter that delegates AdLocType mapping to the
 * implementation's static getLocType. Each constructor run calls initConfig, which looks up the
 * constant's own public field by reflection and copies its AdSdkConfig and AdSdkDebugConfig
 * annotations into config and dbgConfig.
 */
package com.alnorix.reader.base.ad.sdk;

import com.alnorix.base.trace.Logger;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.sdk.gdt.GDTAdSdkImpl;
import com.alnorix.reader.base.ad.sdk.jrtt.JRTTAdSdkImpl;
import com.alnorix.reader.base.ad.sdk.mob.MOBAdSdkImpl;
import com.annimon.stream.Stream;

import java.lang.reflect.Field;

public enum AdSdk {

    /**
     * 今日头条
     */
    @AdSdkDebugConfig(name = "穿山甲")
    @AdSdkConfig(isNeedInit = true, readFeedsPrereqEnableT = 1,
            readInterstitialPrereqEnableT = 1,
            readRewardVideoCacheValidityC = 30 * 60 * 1000L, readRewardVideoCacheValidityT = 15 * 60 * 1000L)
    JRTT("jrtt", JRTTAdSdkImpl.class, "com.bytedance.sdk.openadsdk.TTAdSdk", new AdSdkInfoGetter() {
        @Override
        public String getLocType(AdLocType locType) {
            return JRTTAdSdkImpl.getLocType(locType);
        }
    }),

    /**
     * 广点通
     */
    @AdSdkDebugConfig(name = "广点通")
    @AdSdkConfig(isNeedInit = false,
            readRewardVideoCacheValidityC = 60 * 60 * 1000L, readRewardVideoCacheValidityT = 15 * 60 * 1000L)
    GDT("gdt", GDTAdSdkImpl.class, "com.qq.e.comm.managers.setting.GlobalSetting", new AdSdkInfoGetter() {
        @Override
        public String getLocType(AdLocType locType) {
            return GDTAdSdkImpl.getLocType(locType);
        }
    }),

    /**
     * Mob
     */
    @AdSdkDebugConfig(name = "mob")
    @AdSdkConfig(isNeedInit = true, readFeedsPrereqEnableT = 1,
            readInterstitialPrereqEnableT = 1,
            readRewardVideoCacheValidityC = 60 * 60 * 1000L, readRewardVideoCacheValidityT = 15 * 60 * 1000L)
    MOB("mob", MOBAdSdkImpl.class, "com.mob.adsdk.MobAdSdk", new AdSdkInfoGetter() {
        @Override
        public String getLocType(AdLocType locType) {
            return MOBAdSdkImpl.getLocType(locType);
        }
    });

    public final String ctrlID;         //控制ID
    /**
     * The implementation class, held as a Class so it can be chosen per constant.
     */
    public final Class<?> cls;
    public final AdSdkInfoGetter infoGetter;
    public final String sdkClsName;
    /**
     * Not final because initConfig fills these after the final fields are set. Each stays null if
     * its annotation is absent or the field lookup fails.
     */
    public AdSdkConfig config;          //sdk配置
    public AdSdkDebugConfig dbgConfig;

    AdSdk(String ctrlID, Class<?> cls, String sdkClsName, AdSdkInfoGetter infoGetter) {
        this.ctrlID = ctrlID;
        this.cls = cls;
        this.sdkClsName = sdkClsName;
        this.infoGetter = infoGetter;

        initConfig();
    }

    /**
     * Returns the constant whose ctrlID equals the argument, or null if none matches, including
     * when the argument is null. findSingle throws if two constants share a ctrlID.
     */
    public static AdSdk findByCtrlID(String ctrlID) {
        return Stream.of(AdSdk.values()).filter(sdk -> sdk.ctrlID.equals(ctrlID))
                .findSingle().orElse(null);
    }

    // 从枚举常量上的注解读取配置
    private void initConfig() {
        try {
            // Enum constants are public static fields named by name(), so getField finds the
            // constant's own field and its runtime-retained annotations.
            Field field = getClass().getField(name());
            config = field.getAnnotation(AdSdkConfig.class);
            dbgConfig = field.getAnnotation(AdSdkDebugConfig.class);
        } catch (NoSuchFieldException e) {
            Logger.printStackTrace(e);
        }
    }
}
