package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCMediaDeviceCallback (SDK not served): camera, audio output and render events. */
public interface JCMediaDeviceCallback {
    void onCameraUpdate();

    void onAudioOutputTypeChange(boolean speaker);

    void onRenderReceived(JCMediaDeviceVideoCanvas canvas);

    void onRenderStart(JCMediaDeviceVideoCanvas canvas);
}
