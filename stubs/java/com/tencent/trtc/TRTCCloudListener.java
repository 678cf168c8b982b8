package com.tencent.trtc;

import android.os.Bundle;

/** Stand-in for Tencent TRTC's TRTCCloudListener (its SDK is native code that cannot run here): room callbacks, all empty by default. */
public abstract class TRTCCloudListener {

    /** elapsed: milliseconds taken to enter the room (a negative value is an error code). */
    public void onEnterRoom(long elapsed) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }
}
