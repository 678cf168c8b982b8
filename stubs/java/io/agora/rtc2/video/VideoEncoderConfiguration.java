package io.agora.rtc2.video;

/** Stand-in for Agora's VideoEncoderConfiguration (SDK not used here): the encoder settings the engine is given. */
public class VideoEncoderConfiguration {

    public enum FRAME_RATE {
        FRAME_RATE_FPS_7(7);

        private final int mValue;

        FRAME_RATE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE
    }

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
    public int bitrate;
    public ORIENTATION_MODE orientationMode = ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
}
