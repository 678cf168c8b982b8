package org.ar.rtc;

/** Stand-in for anyRTC's VideoEncoderConfiguration (SDK not served): the encoder settings the engine is given. */
public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public VideoDimensions dimensions;
    public int frameRate;
    public int minFrameRate;
    public int bitrate;
    public int minBitrate;
}
