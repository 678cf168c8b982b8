package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's Marker (SDK not served here): a point overlay made from MarkerOptions. */
public class Marker extends Overlay {

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options);
    }

    public LatLng getPosition() {
        return ((MarkerOptions) getOptions()).getPosition();
    }
}
