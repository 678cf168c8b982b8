package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's CircleOptions (SDK not served here): centre, radius in metres, outline and fill of a circle. */
public class CircleOptions extends OverlayOptions {
    private LatLng mCenter;
    private int mRadius;
    private Stroke mStroke;
    private int mFillColor;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        mStroke = stroke;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        mFillColor = fillColor;
        return this;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public int getRadius() {
        return mRadius;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Circle(map, this);
    }
}
