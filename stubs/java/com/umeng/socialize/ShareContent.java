package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

/**
 * Stand-in for the Umeng share SDK's ShareContent (SDK not served): text and media of a share.
 */
public class ShareContent {
    public String mText;
    public BaseMediaObject mMedia;
}
