package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor (SDK not served here): the image of a marker,
 * kept as what it was made from: a snapshot of a view, a drawable resource id or an asset path.
 */
public class BitmapDescriptor {
    private final Bitmap mBitmap;
    private final int mResId;
    private final String mAsset;

    BitmapDescriptor(Bitmap bitmap, int resId, String asset) {
        mBitmap = bitmap;
        mResId = resId;
        mAsset = asset;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getResourceId() {
        return mResId;
    }

    public String getAssetPath() {
        return mAsset;
    }
}
