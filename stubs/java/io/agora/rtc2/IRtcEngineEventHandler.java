package io.agora.rtc2;

/** Stand-in for Agora's IRtcEngineEventHandler (SDK not used here): the engine's callbacks, all empty by default. */
public abstract class IRtcEngineEventHandler {

    /** Figures of a finished channel session. */
    public static class RtcStats {
        /** seconds spent in the channel */
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }
}
