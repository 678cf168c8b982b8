package com.mob.adsdk.reward;

import android.content.Context;

/**
 * Stand-in for the MobTech MobAD SDK's RewardOption (SDK not served): what a reward video request
 * asks for. The stand-in loader fills no request, so the settings are accepted and not kept.
 */
public class RewardOption {
    private RewardOption() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setSkipLongTime(boolean skip) {
            return this;
        }

        public RewardOption build() {
            return new RewardOption();
        }
    }
}
