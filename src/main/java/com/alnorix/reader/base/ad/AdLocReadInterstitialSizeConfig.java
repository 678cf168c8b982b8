/*
 * Maps a configured mode string to a scale factor, which AdLocType.showHeight applies to the
 * read-interstitial base height.
 */
package com.alnorix.reader.base.ad;

public enum AdLocReadInterstitialSizeConfig {
    MAX("max", 1.1f),
    MIDDLE("middle", 1.0f),
    MIN("min", 0.9f);

    public String mode;
    public float zoomSize;

    AdLocReadInterstitialSizeConfig(String mode, float zoomSize) {
        this.mode = mode;
        this.zoomSize = zoomSize;
    }
}
