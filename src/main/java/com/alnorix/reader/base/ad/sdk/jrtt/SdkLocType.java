package com.alnorix.reader.base.ad.sdk.jrtt;

/**
 * Sdk ad location
 *
 */
public enum SdkLocType {
    /** Information flow */
    FEED("feed"),

    /** Banner */
    BANNER("banner"),

    /** Boot screen */
    SPLASH("splash"),

    /** Interstitial */
    INTERACTION("inter"),

    /** Custom Rendering */
    CUSTOM_RENDER("crender"),

    /** Express */
    EXPRESS("express"),

    /**
     * Rewarded video
     */
    REWARD_VIDEO("rvideo"),

    /**
     * Full screen video
     */
    FULL_VIDEO("fullvideo"),

    /**
     * Draw video
     */
    DRAW_VIDEO("drawvideo");


    /**
     * Fixed per constant and separate from the constant's name, so renaming a constant keeps its
     * string.
     */
    public final String cfgValue;

    SdkLocType(String cfgValue) {
        this.cfgValue = cfgValue;
    }
}
