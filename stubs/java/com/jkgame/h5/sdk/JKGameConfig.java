package com.jkgame.h5.sdk;

/** Stand-in for JKGame H5 SDK's JKGameConfig (proprietary SDK, not served): the settings the game SDK is started with. */
public class JKGameConfig {
    String expressAdCode;
    String videoAdCode;
    String bannerAdCode;
    String splashAdCode;
    String url;
    boolean showToolBar = true;

    public static class Builder {
        private final JKGameConfig mConfig = new JKGameConfig();

        public Builder ttAdExpressAdCode(String code) {
            mConfig.expressAdCode = code;
            return this;
        }

        public Builder ttAdVideoAdCode(String code) {
            mConfig.videoAdCode = code;
            return this;
        }

        public Builder ttADBannerAd(String code) {
            mConfig.bannerAdCode = code;
            return this;
        }

        public Builder ttADSplashAd(String code) {
            mConfig.splashAdCode = code;
            return this;
        }

        public Builder url(String url) {
            mConfig.url = url;
            return this;
        }

        public Builder showToolBar(boolean show) {
            mConfig.showToolBar = show;
            return this;
        }

        public JKGameConfig build() {
            return mConfig;
        }
    }
}
