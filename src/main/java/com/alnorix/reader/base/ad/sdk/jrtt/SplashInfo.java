/*
 * Keeps the splash view returned by the SDK. Clearing just drops that reference.
 */
package com.alnorix.reader.base.ad.sdk.jrtt;

import android.view.View;

import com.alnorix.reader.base.util.ActivityLifeCycler;

public class SplashInfo extends ActivityLifeCycler.LifeData {
    public View sdkView;

    @Override
    public void onClear() {
        sdkView = null;
    }
}
