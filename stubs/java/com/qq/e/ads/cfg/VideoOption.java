package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT (Tencent ads) SDK's VideoOption (SDK not served): how video ads play. No
 * video ad is ever delivered, so the settings are accepted and not kept.
 */
public class VideoOption {
    private VideoOption() {
    }

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
