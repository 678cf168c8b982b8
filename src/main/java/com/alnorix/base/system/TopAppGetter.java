/*
 * Finds the package name of the app in the foreground, choosing between the running-task list and
 * the running-process list by API level. The ActivityManager is fetched once in the constructor
 * and shared by every lookup. The task path accepts its top package only when it is in the
 * exception list or matched by a running process; the process path takes the first package of the
 * first foreground process. When getTopPkgName returns, the value is never null: a
 * SecurityException or a miss becomes an empty string.
 */
package com.alnorix.base.system;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Build;

import com.alnorix.base.safe.SafeUtil;

import java.util.List;

public final class TopAppGetter {
    private static final String COMP = "base";
    private static final String MOD = "top-app-get";
    
    /**
     * Set once by the constructor and queried by every lookup.
     */
    private ActivityManager mActMgr;
    
    /**
     * Packages accepted from the task path even when no running process matches them.
     */
    private static final String[] EXCEPTION_LIST = new String[] {
        "com.android.providers.downloads.ui"
    };
    
    public TopAppGetter(Context ctx)
    {
        mActMgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    }
    
    /**
     * 获取当前Top Pkg Name
     * @return 获取不到时返回""
     */
    public String getTopPkgName()
    {
        String pkgName = null;
        try {
	        // API 22 and above tries processes first and falls back to tasks; exactly API 21 uses
	        // processes only; API 20 and below tries tasks first and falls back to processes.
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
	        {
	            pkgName = getTopPackagerByRunningProcessInfo();
	            if (null == pkgName || pkgName.isEmpty())
	                pkgName = getTopPackagerForRunningTaskInfo();
	        }
	        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
	        {
	            pkgName = getTopPackagerByRunningProcessInfo();
	        }
	        else
	        {
	            pkgName = getTopPackagerForRunningTaskInfo();
	            if (null == pkgName || pkgName.isEmpty())
	                pkgName = getTopPackagerByRunningProcessInfo();
	        }
        } catch (SecurityException e) {
            SafeUtil.reportException(e);
            return "";
        }
        if (null == pkgName)
            pkgName = "";
        return pkgName;
    }
    
    private String getTopPackagerForRunningTaskInfo() {
        // At most two tasks are requested, but only the first, the most recent, is inspected.
        List<RunningTaskInfo> RunningTaskInfoList = mActMgr.getRunningTasks(2);
        if (null == RunningTaskInfoList || RunningTaskInfoList.isEmpty())
            return "";

        String topPkgName = getTopPkgNameFromTaskInfo(RunningTaskInfoList.get(0));
        // A top package is rejected, giving "", unless it is in EXCEPTION_LIST or some running
        // process lists or is named by it.
        if (checkInExceptionList(topPkgName) || isPackageInProcess(topPkgName))
            return topPkgName;
        else
            return "";
    }
    
    private String getTopPackagerByRunningProcessInfo() {
        List<RunningAppProcessInfo> runningAppList = mActMgr.getRunningAppProcesses();
        if (null == runningAppList)
            return "";
  
        for (RunningAppProcessInfo appInfo : runningAppList)
        {
            // The first process in list order with foreground importance wins, and only the first
            // entry of its pkgList is returned.
            if (appInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return appInfo.pkgList[0];
        }
        return "";
    }
    
    /**
     * The top activity's package is preferred; the base activity is used only when there is no top
     * activity.
     */
    private String getTopPkgNameFromTaskInfo(RunningTaskInfo runningTask) {
        if (runningTask.topActivity != null)
            return runningTask.topActivity.getPackageName();
        else
            return runningTask.baseActivity.getPackageName();
    }
    
    private boolean checkInExceptionList(String topPkgName)
    {
        for (int i = 0; i < EXCEPTION_LIST.length; ++i)
        {
            if (EXCEPTION_LIST[i].equals(topPkgName))
                return true;
        }
        return false;
    }
    
    /**
     * Matches when any pkgList entry or the process name equals the package exactly, so a process
     * named "app:remote" does not match "app" unless its pkgList contains "app".
     */
    private boolean isPackageInProcess(String topPkgName)
    {
        List<RunningAppProcessInfo> runningAppList = mActMgr.getRunningAppProcesses();
        if (null == runningAppList)
            return false;
        
        for (RunningAppProcessInfo app : runningAppList)
        {
            if (null != app.pkgList && app.pkgList.length > 0)
            {
                for (int i = 0; i < app.pkgList.length; ++i)
                {
                    if(app.pkgList[i].equals(topPkgName))
                    {
                        return true;
                    }
                }
            }
            if (app.processName.equals(topPkgName))
            {
                return true;
            }
        }
        
        return false;
    }
}
