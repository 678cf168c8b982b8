/*
 * Restarts the sign-in socket connection when a connectivity broadcast reports a usable Wi-Fi,
 * Ethernet or mobile network. onReceive filters the action and network type, then hands off to
 * connectToServer. connectToServer checks app state in order: the application must be marked
 * active, the chat database manager must hold a socket message receiver, and a foreground activity
 * other than the login screen must be tracked. A connection is started only when the socket
 * manager reports it is not connected.
 */
package com.evletix.fwatch.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.socket.SocketConnectManger;
import com.evletix.fwatch.socket.SocketMessageReceiver;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.ZmLog;

public class NetStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; that case and an
            // unavailable network both end with no action.
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.isAvailable()) {
                // The three accepted types lead to the same connect call and differ only in the
                // log line; any other network type is ignored.
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    ZmLog.i("NetStatusReceiver", "网络状态改变wifi");
                    connectToServer();
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    ZmLog.i("NetStatusReceiver", "网络状态改变有线网络");
                    connectToServer();
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    ZmLog.i("NetStatusReceiver", "网络状态改变移动网络");
                    connectToServer();
                }
            }
        }
    }

    private void connectToServer() {
        // ScreenReceiver clears this flag when the screen turns off, so no reconnect is started
        // from here while the screen is off.
        if (!FWApplication.getApplication().isActive())
            return;
        SocketMessageReceiver socketMessageReceiver = ChatDbOperationManager.getInstance()
                .getSocketMessageReceiver();
        if (socketMessageReceiver == null)
            return;
        Activity activity = AppManager.instance().currentActivity();
        // No connection is attempted while the login screen is in front or when no activity is
        // tracked.
        if (activity != null && !(activity instanceof LoginActivity)) {
            if (!SocketConnectManger.getManager(FWApplication.getContext()).isConnected()) {
                // The receiver's connect count is set to 3 before each connection attempt started
                // from here.
                socketMessageReceiver.setConnectCount(3);
                SocketConnectManger.getManager(FWApplication.getContext()).connectToSignInServer();
            }
        }
    }
}
