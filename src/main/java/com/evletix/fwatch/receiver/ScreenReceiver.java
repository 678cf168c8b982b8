/*
 * Follows screen on and off broadcasts to mark the application active or inactive. When the screen
 * turns off, it clears the flag and starts a timer service with a 1000L argument. When the screen
 * turns on, it sets the flag and reconnects the sign-in socket if it is not connected. A new
 * manager is made only when a non-login activity is in front.
 */
package com.evletix.fwatch.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.mina.ServiceUtil;
import com.evletix.fwatch.socket.SocketConnectManger;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.ZmLog;

public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            ZmLog.i("ScreenReceiver", "熄屏");
            // Clearing this flag makes NetStatusReceiver skip reconnecting while the screen is
            // off.
            FWApplication.getApplication().setActive(false);
            ServiceUtil.invokeTimerSptalkService(FWApplication.getContext(), 1000L);

        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // 亮屏
            ZmLog.i("ScreenReceiver", "亮屏");
            FWApplication.getApplication().setActive(true);
            // The static field is read instead of calling getManager, so an existing manager is
            // reused without the activity check below.
            SocketConnectManger manager = SocketConnectManger.manager;
            if (manager != null) {
                if (!manager.isConnected()) {
                    manager.connectToSignInServer();
                }
            } else {
                Activity activity = AppManager.instance().currentActivity();
                if (activity != null) {
                    // If there is no manager yet, getManager is called only when something other
                    // than the login screen is in front.
                    if (!(activity instanceof LoginActivity)) {
                        SocketConnectManger.getManager(context).connectToSignInServer();
                    }
                } else {
                    ZmLog.i("ScreenReceiver", "current activity is null");
                }
            }

        }
    }
}
