package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's PolylineOptions (SDK not served here): the points, width and textures of a line. */
public class PolylineOptions extends OverlayOptions {
    private List<LatLng> mPoints = new ArrayList<>();
    private int mWidth = 5;
    private boolean mDottedLine;
    private List<BitmapDescriptor> mTextures = new ArrayList<>();
    private List<Integer> mTextureIndex = new ArrayList<>();

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        mDottedLine = dottedLine;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        mTextures = new ArrayList<>(textures);
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        mTextureIndex = new ArrayList<>(textureIndex);
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
