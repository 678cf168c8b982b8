package com.mob.adsdk.nativ.feeds;

/**
 * Stand-in for the MobTech MobAD SDK's AdInteractionListener (SDK not served): a click on a bound
 * native ad.
 */
public interface AdInteractionListener {
    void onAdClicked();
}
