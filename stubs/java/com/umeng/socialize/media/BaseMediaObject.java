package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's media base (SDK not served): anything a share can carry.
 */
public abstract class BaseMediaObject {
}
