package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * Stand-in for the Umeng share SDK's ShareAction (SDK not served; sharing goes through the
 * platforms' apps and servers): no platform client is present, so share() ends as cancelled and
 * nothing is sent; the content is not kept.
 */
public class ShareAction {
    public ShareAction(Activity activity) {
    }

    public ShareAction setShareContent(ShareContent content) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        return this;
    }

    public void share() {
        // Cancelled: no client for the platform; the callers set no listener to tell.
    }
}
