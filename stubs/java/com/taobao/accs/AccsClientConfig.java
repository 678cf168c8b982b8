package com.taobao.accs;

/**
 * Stand-in for the Alibaba ACCS channel's AccsClientConfig (ships inside the Umeng push SDK, not
 * used here: the channel connects to the maker's servers): the keys of one push connection, which
 * is never opened, so they are accepted and not kept.
 */
public class AccsClientConfig {
    private AccsClientConfig() {
    }

    public static class Builder {
        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig();
        }
    }
}
