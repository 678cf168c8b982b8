package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's UmengMessageHandler (SDK not served): builds the notification
 * for an arriving push. No push arrives here.
 */
public class UmengMessageHandler {
    /** null leaves the notification to the default style. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
