package com.mob.adsdk.widget;

/**
 * Stand-in for the MobTech MobAD SDK's GrantCallback (SDK not served): result of submitting the
 * privacy grant.
 */
public interface GrantCallback<T> {
    void onComplete(T result);

    void onFailure(Throwable t);
}
