package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCMediaDevice (SDK not served; it drives camera and audio natively): no device is opened, so no media events are reported. */
public class JCMediaDevice {
    private static JCMediaDevice sInstance;

    /** Whether video turns with the device. */
    public boolean autoRotate = true;

    public static synchronized JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        if (sInstance == null) {
            sInstance = new JCMediaDevice();
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    /** otherParam: further options of the mode; there is no camera to apply it to. */
    public boolean setVideoMode(int mode, Object otherParam) {
        return true;
    }
}
