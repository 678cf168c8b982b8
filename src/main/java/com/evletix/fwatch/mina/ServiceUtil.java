/*
 * Schedules and cancels a wake-up alarm that starts SptalkService. Both methods build the same
 * PendingIntent (same service class, request code 0), so a cancel matches the alarm that was set,
 * and a new schedule replaces the earlier one.
 */
package com.evletix.fwatch.mina;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evletix.fwatch.service.SptalkService;
import com.evletix.fwatch.utils.ZmLog;

public class ServiceUtil {
    private static String TAG = ServiceUtil.class.getSimpleName();

    /**
     * triggerAtMillis is a delay from now, not an absolute time; for example, 30000 fires the
     * alarm 30 seconds after this call.
     */
    public static void invokeTimerSptalkService(Context context, long triggerAtMillis) {
        PendingIntent pendingIntent = null;
        Intent intent = new Intent(context, SptalkService.class);

        try {
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception pe) {
            Log.i(TAG, "failed to start " + pe.toString());
            // If the PendingIntent cannot be created, nothing is scheduled.
            return;
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long currentTimeMillis = System.currentTimeMillis();
        long triggerTime = currentTimeMillis + triggerAtMillis;

        // From API 19 on, plain set() may be deferred or batched by the system, so setExact is
        // used to fire at the requested time.
        if (Build.VERSION.SDK_INT >= 19) {
            ZmLog.i(TAG, "triggerAtMillis=" + triggerAtMillis);
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    /**
     * 取消AlarmManager
     */
    public static void cancleAlarmManager(Context mContext) {
        Intent intent = new Intent(mContext, SptalkService.class);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
    }

}
