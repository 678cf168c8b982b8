/*
 * Callbacks for the splash screen, handed over through ReadSDK.showSplash.
 */
package com.alnorix.reader.api;

public interface ISplashListener {

    void onShow();

    void onFinish();
}
