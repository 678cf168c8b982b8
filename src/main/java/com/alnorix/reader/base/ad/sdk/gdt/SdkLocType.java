package com.alnorix.reader.base.ad.sdk.gdt;

/**
 * Sdk ad location
 *
 */
public enum SdkLocType {
    /** Banner 2.0 */
    BANNER_VER2("bannerv2"),

    /** Boot screen */
    SPLASH("splash"),

    /**
     * Inter-screen 2.0
     */
    INTERACTION_VER2("interv2"),

    /** Custom rendering 2.0 */
    CUSTOM_RENDER_V2("crenderv2"),

    /** Express */
    EXPRESS("express"),

    /**
     * Rewarded video
     */
    REWARD_VIDEO("rvideo");


    /**
     * Fixed per constant and separate from the constant's name, so renaming a constant keeps its
     * string.
     */
    public final String cfgValue;

    SdkLocType(String cfgValue) {
        this.cfgValue = cfgValue;
    }
}
