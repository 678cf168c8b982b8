package com.baidu.location;

import android.location.Location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (SDK not served here): a position taken from
 * Android's own Location. The city is unknown (null): naming it needs the maker's servers.
 */
public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;

    BDLocation(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return null;
    }
}
