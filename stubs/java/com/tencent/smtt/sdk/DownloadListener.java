package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5's DownloadListener (X5 core not available here): the system WebView's listener under X5's name. */
public interface DownloadListener extends android.webkit.DownloadListener {
}
