package com.dhcw.sdk.manager;

/**
 * Stand-in for the dhcw ad SDK's BDAdvanceConfig (proprietary SDK, not served; its ads come from
 * the maker's servers): accepts the app's settings; no ad is ever requested.
 */
public class BDAdvanceConfig {
    private static final BDAdvanceConfig INSTANCE = new BDAdvanceConfig();

    public static BDAdvanceConfig getInstance() {
        return INSTANCE;
    }

    public BDAdvanceConfig setAppName(String appName) {
        return this;
    }
}
