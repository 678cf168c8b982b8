package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's PlatformConfig (SDK not served): the platforms' app keys are
 * accepted; no platform is reached.
 */
public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
