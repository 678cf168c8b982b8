package org.ar.rtc;

/** Stand-in for anyRTC's IRtcEngineEventHandler (SDK not served): the engine's callbacks, all empty by default. */
public abstract class IRtcEngineEventHandler {

    /** Figures of a finished channel session. */
    public static class RtcStats {
        /** seconds spent in the channel */
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }
}
