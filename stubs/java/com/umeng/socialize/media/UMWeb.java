package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's UMWeb (SDK not served): a web page to share. No share is ever
 * sent, so its details are not kept.
 */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
