package org.ar.rtc.video;

import android.view.View;

/** Stand-in for anyRTC's VideoCanvas (SDK not served): a renderer view bound to a user of a channel. */
public class VideoCanvas {
    public View view;
    public int renderMode;
    public String channelId;
    public String uid;
    public int mirrorMode;

    public VideoCanvas(View view, int renderMode, String channelId, String uid) {
        this(view, renderMode, channelId, uid, 0);
    }

    public VideoCanvas(View view, int renderMode, String channelId, String uid, int mirrorMode) {
        this.view = view;
        this.renderMode = renderMode;
        this.channelId = channelId;
        this.uid = uid;
        this.mirrorMode = mirrorMode;
    }
}
