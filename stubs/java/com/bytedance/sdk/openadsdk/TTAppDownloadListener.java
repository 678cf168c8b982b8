package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ads SDK's TTAppDownloadListener (SDK not served): progress of an app
 * download started from an ad.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long total, long current, String fileName, String appName);

    void onDownloadPaused(long total, long current, String fileName, String appName);

    void onDownloadFailed(long total, long current, String fileName, String appName);

    void onDownloadFinished(long total, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
