package com.evletix.fwatch.activity;

import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

/**
 * Umeng in-app splash screen. Debug mode and the main activity path are set before
 * super.onCustomPretreatment() runs.
 */
public class SplashUmengActivity extends UmengSplashMessageActivity {
    @Override
    public boolean onCustomPretreatment() {
        InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance(this);
        inAppMessageManager.setInAppMsgDebugMode(false);
        // The app's entry activity is not named MainActivity, so it has to be set explicitly
        inAppMessageManager.setMainActivityPath("com.evletix.fwatch.activity.SplashActivity");
        return super.onCustomPretreatment();
    }
}
