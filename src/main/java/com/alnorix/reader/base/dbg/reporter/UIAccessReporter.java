/*
 * Measures how long each activity and fragment stays on screen and sends one ReportInfoUIAccess
 * per visit. start registers an activity lifecycle callback only when the server config enables
 * verbose UI access reporting. That callback in turn attaches a fragment callback to the support
 * FragmentManager of each FragmentActivity created afterwards, recording it in a shared map. Each
 * callback stores a start time on resume and reports on stop, and reportOnce rechecks the config,
 * choosing the direct or delayed submitter path; exit undoes every registration still held.
 */
package com.alnorix.reader.base.dbg.reporter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alnorix.base.safe.SafeActivityLifecycleCallbacks;
import com.alnorix.base.safe.SafeFragmentLifecycleCallbacks;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.cfg.ServerConfigure;
import com.alnorix.reader.base.dbg.net.NetSubmiter;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Stream;

import java.util.Map;

/**
 * 界面访问统计
 */
public class UIAccessReporter {
    private static final String COMP = "dbgmgr";
    private static final String MOD = "uiaccess-report";
    private NetSubmiter mSubmiter;
    /**
     * Non-null only between a start that registered it and exit.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifeCB;
    /**
     * Fragment callbacks keyed by the FragmentManager they are registered with; entries are
     * removed when the owning activity is destroyed or on exit, so the map holds only current
     * registrations.
     */
    private Map<FragmentManager, FragmentManager.FragmentLifecycleCallbacks> mFragmentLifeCB =
            new ArrayMap<>();

    public UIAccessReporter(@NonNull NetSubmiter submiter) {
        mSubmiter = submiter;
    }

    public void init() {
    }

    /**
     * Only activities created after this call get fragment tracking, since fragment callbacks are
     * attached in onActivityCreatedSafe.
     */
    public void start() {
        ConfigureManager cfgMgr = ManagerPool.get(ConfigureManager.class);
        ServerConfigure serverCfg = cfgMgr.getServerCfg();
        if (serverCfg.isDebugUIAccessVerbose()) {
            mActivityLifeCB = new ActivityComponentLifeCB();
            ((Application) GlobalData.getContext())
                    .registerActivityLifecycleCallbacks(mActivityLifeCB);
        }
    }

    /**
     * Works whether or not start registered anything, and start can register again afterwards.
     */
    public void exit() {
        if (mActivityLifeCB != null) {
            ((Application) GlobalData.getContext())
                    .unregisterActivityLifecycleCallbacks(mActivityLifeCB);
            mActivityLifeCB = null;
        }

        // 清除Fragment 监听
        if (!mFragmentLifeCB.isEmpty()) {
            Stream.of(mFragmentLifeCB).forEach(pair -> {
                pair.getKey().unregisterFragmentLifecycleCallbacks(pair.getValue());
            });
            mFragmentLifeCB.clear();
        }
    }

    private void reportOnce(@NonNull String clsName, long beginTime) {
        ServerConfigure serverCfg = ManagerPool.get(ConfigureManager.class).getServerCfg();
        // Checked again on every report, so turning the flag off stops sends even though
        // registered callbacks keep firing.
        if (!serverCfg.isDebugUIAccessVerbose()) {
            return;
        }

        ReportInfoUIAccess reportInfo = new ReportInfoUIAccess();
        reportInfo.clsName = clsName;
        // Whole seconds, truncated: begin 1000 ms and now 6500 ms give 5500 ms, so 5; abs keeps
        // the value non-negative if the clock moved backwards.
        reportInfo.showTime = Math.abs(WrapperUtils.currentTimeMillis() - beginTime) / 1000;
        if (serverCfg.isDebugUIAccessRealTime()) {
            // 实时提交
            mSubmiter.submitDirect("ui-access", reportInfo);
        } else {
            // 延迟提交
            mSubmiter.submitDelay("ui-access", reportInfo);
        }
    }

    private class ActivityComponentLifeCB extends SafeActivityLifecycleCallbacks {
        private Map<Activity, Long> mShowBegins;

        public ActivityComponentLifeCB() {
            mShowBegins = new ArrayMap<>();
        }

        @Override
        public void onActivityCreatedSafe(Activity activity, Bundle bundle) {
            // The false flag registers for fragments of this manager only, not for nested child
            // fragment managers.
            if (activity instanceof FragmentActivity) {
                FragmentManager fmgr =
                        ((FragmentActivity) activity).getSupportFragmentManager();
                FragmentComponentLifeCB lifeCB = new FragmentComponentLifeCB();
                fmgr.registerFragmentLifecycleCallbacks(lifeCB, false);
                mFragmentLifeCB.put(fmgr, lifeCB);
            }
        }

        @Override
        public void onActivityStartedSafe(Activity activity) {

        }

        @Override
        public void onActivityResumedSafe(Activity activity) {
            // A later resume overwrites the start, so the reported span runs from the last resume
            // to stop.
            mShowBegins.put(activity, WrapperUtils.currentTimeMillis());
        }

        @Override
        public void onActivityPausedSafe(Activity activity) {
            // 多窗口界面中, 有一个界面失去焦点, 其他会重新获取焦点, 不能统计此事件
        }

        @Override
        public void onActivityStoppedSafe(Activity activity) {
            if (mShowBegins.containsKey(activity)) {
                long beginTime = mShowBegins.get(activity);
                reportOnce(activity.getClass().getName(), beginTime);
                // Removed after reporting, so a stop without a new resume logs a warning instead
                // of reporting twice.
                mShowBegins.remove(activity);
            } else {
                Logger.logW(COMP, MOD,
                        "report activity access record fail, activity onResumed record is empty.");
            }
        }

        @Override
        public void onActivitySaveInstanceStateSafe(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyedSafe(Activity activity) {
            // Unregisters and drops this activity's fragment callback so exit does not touch it
            // later.
            if (activity instanceof FragmentActivity) {
                FragmentManager fmgr =
                        ((FragmentActivity) activity).getSupportFragmentManager();
                FragmentManager.FragmentLifecycleCallbacks cb = mFragmentLifeCB.get(fmgr);
                if (cb != null) {
                    fmgr.unregisterFragmentLifecycleCallbacks(cb);
                    mFragmentLifeCB.remove(fmgr);
                }
            }
        }
    }

    private class FragmentComponentLifeCB extends SafeFragmentLifecycleCallbacks {
        /**
         * One instance serves every fragment of its FragmentManager, so start times are kept per
         * fragment in mShowBegins.
         */
        private Map<Fragment, Long> mShowBegins = new ArrayMap<>();

        public FragmentComponentLifeCB() {
            super();
        }

        @Override
        public void onFragmentResumedSafe(FragmentManager fm, Fragment f) {
            super.onFragmentResumedSafe(fm, f);
            mShowBegins.put(f, WrapperUtils.currentTimeMillis());
        }

        @Override
        public void onFragmentStoppedSafe(FragmentManager fm, Fragment f) {
            super.onFragmentStoppedSafe(fm, f);
            // remove both reads and clears the start, so only a stop preceded by a resume is
            // reported, and only once.
            Long beginTime = mShowBegins.remove(f);
            if (beginTime != null) {
                reportOnce(f.getClass().getName(), beginTime);
            }
        }
    }
}
