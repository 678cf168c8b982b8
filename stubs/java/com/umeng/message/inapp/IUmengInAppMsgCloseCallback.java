package com.umeng.message.inapp;

/**
 * Stand-in for the Umeng push SDK's IUmengInAppMsgCloseCallback (SDK not served): an in-app
 * message was closed.
 */
public interface IUmengInAppMsgCloseCallback {
    void onClose();
}
