package com.tencent.trtc;

/** Stand-in for Tencent TRTC's TRTCCloudDef (its SDK is native code that cannot run here): constants and parameter holders. */
public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;

    public static final int TRTCRoleAnchor = 20;

    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    /** What a room is entered with. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role = TRTCRoleAnchor;
    }

    /** Settings of the local video encoder. */
    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }
}
