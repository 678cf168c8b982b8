package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's MapStatusUpdate (SDK not served here): a change of zoom and/or centre; a part left null keeps the map's current one. */
public class MapStatusUpdate {
    private final Float mZoom;
    private final LatLng mTarget;

    MapStatusUpdate(Float zoom, LatLng target) {
        mZoom = zoom;
        mTarget = target;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(mZoom != null ? mZoom : status.zoom, mTarget != null ? mTarget : status.target);
    }
}
