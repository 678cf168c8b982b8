/*
 * Guards a LibService's lifecycle the same way, forwarding each callback to a hook ending in Safe
 * and reporting failures through SafeUtil.reportException with the EXCEPTION_TYPE_CATCH code.
 * After a failure onBind yields null and onStartCommand yields START_NOT_STICKY; the other
 * callbacks only report.
 */
package com.alnorix.base.safe.apkloader;

import android.content.Intent;
import android.os.IBinder;

import com.alnorix.apkload.env.api.LibService;
import com.alnorix.base.safe.SafeUtil;

public abstract class SafeLibService extends LibService {

    public final IBinder onBind(Intent intent) {
        try {
            return onBindSafe(intent);
        } catch (Throwable e) {
            SafeUtil.reportException(e);
            return null;
        }
    }

    /**
     * Unlike the other hooks this default does not call the LibService version; it returns null,
     * so binding yields no interface unless a subclass overrides it.
     */
    protected IBinder onBindSafe(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        try {
            onCreateSafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e);
        }
    }

    protected void onCreateSafe() {
        super.onCreate();
    }

    @Override
    public final void onLowMemory() {
        try {
            onLowMemorySafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e);
        }
    }

    protected void onLowMemorySafe() {
        super.onLowMemory();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            return onStartCommandSafe(intent, flags, startId);
        } catch (Throwable e) {
            SafeUtil.reportException(e);
        }
        return START_NOT_STICKY;
    }

    protected int onStartCommandSafe(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            onDestroySafe();
        } catch (Throwable e) {
            SafeUtil.reportException(e);
        }
    }

    protected void onDestroySafe() {
        super.onDestroy();
    }

}
