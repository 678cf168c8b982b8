package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's PolygonOptions (SDK not served here): the corner points and fill colour of a polygon. */
public class PolygonOptions extends OverlayOptions {
    private List<LatLng> mPoints = new ArrayList<>();
    private int mFillColor;

    public PolygonOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        mFillColor = fillColor;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getFillColor() {
        return mFillColor;
    }
}
