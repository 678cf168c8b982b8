package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDAbstractLocationListener (SDK not served here): receives the positions a LocationClient reports. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
