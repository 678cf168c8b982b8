/*
 * Names the ad placement kinds, each paired with the short text that stands for it in
 * configuration.
 */
package com.alnorix.reader.base.ad.sdk.mob;

/**
 * 配置广告类型
 */
public enum SdkLocType {

    BANNER("banner"),
    SPLASH("splash"),
    INTERACTION("inter"),
    CUSTOM_RENDER("crender"),
    EXPRESS("express"),
    REWARD_VIDEO("rvideo");

    public final String cfgValue; // 配置文本对应的值

    SdkLocType(String value) {
        cfgValue = value;
    }


}
