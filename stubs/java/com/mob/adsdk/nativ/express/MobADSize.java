package com.mob.adsdk.nativ.express;

/**
 * Stand-in for the MobTech MobAD SDK's MobADSize (SDK not served): the size asked for an ad (-1
 * fills the parent, -2 wraps the content); no ad is delivered, so it is not kept.
 */
public class MobADSize {
    public MobADSize(int width, int height) {
    }
}
