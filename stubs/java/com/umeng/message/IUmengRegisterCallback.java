package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's IUmengRegisterCallback (SDK not served): result of push
 * registration, with the device token on success.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
