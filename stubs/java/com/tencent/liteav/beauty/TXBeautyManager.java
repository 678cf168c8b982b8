package com.tencent.liteav.beauty;

/** Stand-in for Tencent's TXBeautyManager (TRTC SDK cannot run here): there is no camera image, so the beauty settings have nothing to act on. */
public class TXBeautyManager {

    public void setBeautyStyle(int style) {
    }

    public void setBeautyLevel(float level) {
    }

    public void setWhitenessLevel(float level) {
    }
}
