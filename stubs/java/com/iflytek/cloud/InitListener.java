package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK's InitListener (SDK not served): result of setting up
 * the engine, an ErrorCode.
 */
public interface InitListener {
    void onInit(int code);
}
