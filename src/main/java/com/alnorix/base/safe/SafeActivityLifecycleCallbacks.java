/*
 * Implements Application.ActivityLifecycleCallbacks by sealing its seven callbacks as final. Each
 * callback calls an onXxxSafe hook inside try/catch, and any Throwable goes to
 * SafeUtil.reportException(tr, 2) instead of propagating. The hooks have empty default bodies, so
 * a subclass overrides only the events it needs and needs no super call.
 */
package com.alnorix.base.safe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 安全使用的Application.ActivityLifecycleCallbacks
 */
public abstract class SafeActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle state) {
        try {
            // Containing the throw here keeps it out of the application's dispatch of this
            // activity event.
            onActivityCreatedSafe(activity, state);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onActivityCreatedSafe(Activity activity, Bundle state) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        try {
            onActivityStartedSafe(activity);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onActivityStartedSafe(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        try {
            onActivityResumedSafe(activity);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onActivityResumedSafe(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {
        try {
            onActivityPausedSafe(activity);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onActivityPausedSafe(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {
        try {
            onActivityStoppedSafe(activity);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onActivityStoppedSafe(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        try {
            // Entries the hook put into outState before throwing stay in the Bundle, so a partial
            // save can still be kept.
            onActivitySaveInstanceStateSafe(activity, outState);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onActivitySaveInstanceStateSafe(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        try {
            onActivityDestroyedSafe(activity);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected void onActivityDestroyedSafe(Activity activity) {

    }
}
