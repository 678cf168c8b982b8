package io.agora.rtc2.video;

import android.view.View;

/** Stand-in for Agora's VideoCanvas (SDK not used here): a renderer view bound to a user id (0 = local). */
public class VideoCanvas {
    public View view;
    public int renderMode;
    public int mirrorMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this(view, renderMode, 0, uid);
    }

    public VideoCanvas(View view, int renderMode, int mirrorMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.mirrorMode = mirrorMode;
        this.uid = uid;
    }
}
