/*
 * One candidate for SdkSelector: the SDK type, its draw weight and its location config.
 */
package com.alnorix.reader.base.cfg;

import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.info.config.AdSdkLocConfig;

public class SdkSelectInfo {
    public AdSdk sdk;
    public int weight;
    public AdSdkLocConfig cfg;
    /**
     * The constructor does not set this field, so it stays null unless assigned.
     */
    public SdkReplaceInfo repl;

    public SdkSelectInfo(AdSdk adSdk, int weight, AdSdkLocConfig cfg) {
        this.sdk = adSdk;
        this.weight = weight;
        this.cfg = cfg;
    }
}
