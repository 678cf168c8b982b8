package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's OverlayOptions (SDK not served here): the description an overlay is made from when added to a BaiduMap. */
public abstract class OverlayOptions {

    Overlay newOverlay(BaiduMap map) {
        return new Overlay(map, this);
    }
}
