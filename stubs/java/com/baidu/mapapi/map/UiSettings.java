package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's UiSettings (SDK not served here): keeps which map gestures are on. */
public class UiSettings {
    private boolean mRotateGestures = true;
    private boolean mOverlookingGestures = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGestures;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGestures = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return mOverlookingGestures;
    }
}
