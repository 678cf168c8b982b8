package com.evletix.fwatch.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotifyUtils {

    /** Id of the incoming video-call notification. */
    public static final int VIDEO_NOTIFY_ID = 103;

    public static void cancelVideoNotify(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(VIDEO_NOTIFY_ID);
    }
}
