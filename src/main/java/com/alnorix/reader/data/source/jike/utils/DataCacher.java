/*
 * Holds one token string shared between callers, with both accessors synchronized on this
 * instance.
 */
package com.alnorix.reader.data.source.jike.utils;

/** 令牌缓存 */
public class DataCacher {

    private String mToken;

    public synchronized String getToken() {
        return mToken;
    }

    public synchronized void setToken(String token) {
        mToken = token;
    }
}
