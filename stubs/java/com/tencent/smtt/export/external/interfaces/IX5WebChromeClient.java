package com.tencent.smtt.export.external.interfaces;

/** Stand-in for Tencent X5's IX5WebChromeClient (X5 core not available here): only the custom-view callback type. */
public interface IX5WebChromeClient {

    /** Told when the page's full-screen view is closed. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
