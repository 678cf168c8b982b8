package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent (SDK not served; pushes come through the maker's
 * servers): registration succeeds with a device token made on this device and kept in its
 * preferences; no message ever arrives.
 */
public class PushAgent {
    private static final String PREFS = "umeng_push";
    private static final String KEY_TOKEN = "device_token";
    private static PushAgent sInstance;

    private final Context mContext;
    private UmengMessageHandler mMessageHandler;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setResourcePackageName(String packageName) {
        // Only notification layouts use it, and no push arrives.
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    /** The handler a push arriving from the maker's servers is given to (null until one is set). */
    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    /** Reports the device token to the callback on the main thread. */
    public void register(IUmengRegisterCallback callback) {
        String token = getDeviceToken();
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token));
    }

    public void onAppStart() {
        // Nothing to report: no statistics are sent.
    }

    private synchronized String getDeviceToken() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
