package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Stand-in for the Baidu map SDK's Overlay (SDK not served here): something added to a BaiduMap
 * from its options (polygon, polyline, or the Marker and Circle subclasses). It stays in the
 * map's overlay list until removed or the map is cleared, and can be hidden.
 */
public class Overlay {
    private final BaiduMap mMap;
    private final OverlayOptions mOptions;
    private boolean mVisible = true;
    private Bundle mExtraInfo;

    Overlay(BaiduMap map, OverlayOptions options) {
        mMap = map;
        mOptions = options;
    }

    public OverlayOptions getOptions() {
        return mOptions;
    }

    public void remove() {
        mMap.removeOverlay(this);
    }

    public boolean isRemoved() {
        return !mMap.getOverlays().contains(this);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }
}
