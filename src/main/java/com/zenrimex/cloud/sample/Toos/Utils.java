package com.zenrimex.cloud.sample.Toos;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class Utils {

    /**
     * Name of the process this code runs in, or null when the system does not list it.
     */
    public static String getCurProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
