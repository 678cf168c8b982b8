/*
 * Wraps each Service lifecycle callback in a final method that forwards to a matching overridable
 * hook whose name ends in Safe, so any Throwable a subclass raises is caught and passed to
 * SafeUtil.reportException as EXCEPTION_TYPE_UNCATCH instead of reaching the framework. Each
 * default hook calls the corresponding Service implementation, so a subclass that overrides a hook
 * should call the super hook to keep that behavior. Callbacks that must return a value fall back
 * to a fixed answer when the hook throws.
 */
package com.alnorix.base.safe;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

public abstract class SafeService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        try {
            return onBindSafe(intent);
        } catch (Throwable e) {
            SafeUtil.reportException(e, SafeUtil.EXCEPTION_TYPE_UNCATCH);
            return null;
        }
    }

    /**
     * Abstract because Service.onBind has no default; an implementation returns null to refuse
     * binding.
     */
    protected abstract IBinder onBindSafe(Intent intent);

    @Override
    public final void onRebind(Intent intent) {
        try {
            onRebindSafe(intent);
        } catch (Throwable e) {
            SafeUtil.reportException(e, SafeUtil.EXCEPTION_TYPE_UNCATCH);
        }
    }

    protected void onRebindSafe(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        try {
            return onUnbindSafe(intent);
        } catch (Throwable e) {
            SafeUtil.reportException(e, SafeUtil.EXCEPTION_TYPE_UNCATCH);
        }
        // Reached only when the hook threw; false means onRebind will not be requested when
        // clients bind again.
        return false;
    }

    protected boolean onUnbindSafe(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public final void onCreate() {
        try {
            // If the hook throws before it reaches super.onCreate, the Service part of creation is
            // skipped and the error is only reported.
            onCreateSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, SafeUtil.EXCEPTION_TYPE_UNCATCH);
        }
    }

    protected void onCreateSafe() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        try {
            onDestroySafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, SafeUtil.EXCEPTION_TYPE_UNCATCH);
        }
    }

    protected void onDestroySafe() {
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            return onStartCommandSafe(intent, flags, startId);
        } catch (Throwable e) {
            SafeUtil.reportException(e, SafeUtil.EXCEPTION_TYPE_UNCATCH);
        }
        // Reached only after a failure; START_NOT_STICKY keeps the system from recreating the
        // service for this start if its process is killed.
        return START_NOT_STICKY;
    }

    protected int onStartCommandSafe(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        try {
            onStartSafe(intent, startId);
        } catch (Throwable e) {
            SafeUtil.reportException(e, SafeUtil.EXCEPTION_TYPE_UNCATCH);
        }
    }

    protected void onStartSafe(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        try {
            onConfigurationChangedSafe(newConfig);
        } catch (Throwable e) {
            SafeUtil.reportException(e, SafeUtil.EXCEPTION_TYPE_UNCATCH);
        }
    }

    protected void onConfigurationChangedSafe(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onLowMemory() {
        try {
            onLowMemorySafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e, SafeUtil.EXCEPTION_TYPE_UNCATCH);
        }
    }

    protected void onLowMemorySafe() {
        super.onLowMemory();
    }

}
