/*
 * Fetches the advertising identifier by binding to the Google Play services advertising-ID service
 * and making a raw Binder call on it. getAdvertisingId binds lazily through bindGoogleService. It
 * then blocks in AdvertisingConnection.getBinder for up to ten seconds until the connection
 * callback hands over its IBinder through a one-slot queue. Finally it wraps that binder in
 * AdvertisingInterface and reads the id string from the reply Parcel. The static mConnection is
 * shared state, guarded by the class lock on the three public methods. Every failure path calls
 * unbindGoogleService, which clears mConnection, so the next call starts a fresh binding.
 */
package com.alnorix.base.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.alnorix.base.trace.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Google Service工具类 */
public class GMSUtils {

    private static final String COMP = "base";
    private static final String MOD = "gms-utils";

    /**
     * In seconds; getBinder's queue poll waits at most this long for the connection callback.
     */
    private static final long BIND_SERVICE_WAIT_MAX_TIMEOUT = 10;
    private static AdvertisingConnection mConnection;

    private static final class AdvertisingConnection implements ServiceConnection {

        /**
         * Caches the binder once received, so later calls skip the queue; onServiceDisconnected
         * resets it to null.
         */
        private IBinder binder = null;
        /**
         * Capacity one: holds the binder delivered by onServiceConnected until getBinder takes it.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            try {
                Logger.logW(COMP, MOD, "Google service is Connected.");
                // put blocks while the slot is still full, e.g. when a second connection arrives
                // before the first binder was taken.
                queue.put(service);
            }
            catch (InterruptedException e) {
                // do nothing
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.logW(COMP, MOD, "Google service is disconnected.");
            queue.clear();
            binder = null;
            // The binding stays registered; the next getBinder waits for the binder delivered on
            // reconnection.
        }

        public IBinder getBinder() throws InterruptedException {

            if (binder != null) {
                return binder;
            }

            // poll returns null after the timeout, which getAdvertisingId treats as failure and
            // unbinds.
            binder = queue.poll(BIND_SERVICE_WAIT_MAX_TIMEOUT, TimeUnit.SECONDS);

            return binder;
        }
    }

    private static final class AdvertisingInterface implements IInterface {
        private IBinder binder;

        public AdvertisingInterface(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getId() throws RemoteException {

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;

            try {
                // The interface token must match the descriptor the remote service checks, or the
                // call is rejected; transaction code 1 with flags 0 makes this a synchronous
                // two-way call.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // Rethrows any exception the service wrote into the reply as a RemoteException
                // subclass, before the string is read.
                reply.readException();
                id = reply.readString();

            }
            finally {
                reply.recycle();
                data.recycle();
            }

            return id;
        }
    }

    public static synchronized boolean bindGoogleService(Context ctx) {

        // Refused on the main thread because the later wait in getBinder would block the thread
        // that normally delivers onServiceConnected.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.logE(COMP, MOD, "Cannot be called from the main thread.");
            return false;
        }

        try {
            // Checks that the com.android.vending package is installed first; if the lookup
            // throws, no bind is attempted and false is returned.
            ctx.getPackageManager().getPackageInfo("com.android.vending", 0);
        }

        catch (Throwable e) {
            Logger.logW(COMP, MOD, "Bind google service failed, package \"com.android.vending\" not found.");
            return false;
        }

        mConnection = new AdvertisingConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        // mConnection stays set even when bindService returns false; getAdvertisingId then calls
        // unbindGoogleService, which clears it.
        return ctx.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public static synchronized void unbindGoogleService(Context ctx) {

        if (mConnection != null) {
            ctx.unbindService(mConnection);
            mConnection = null;
        }
    }

    /** 获取AdvertisingId */
    public static synchronized String getAdvertisingId(Context ctx) {

        // An existing connection is reused across calls; only a null mConnection triggers a new
        // bind.
        if (mConnection == null) {

            if (!bindGoogleService(ctx)) {
                Logger.logW(COMP, MOD, "Google Play connection failed");
                unbindGoogleService(ctx);
                return null;
            }
        }

        try {
            IBinder binder = mConnection.getBinder();

            if (binder == null) {
                Logger.logW(COMP, MOD, "get advertising id failed, get service binder is empty.");
                unbindGoogleService(ctx);
                return null;
            }

            AdvertisingInterface adInterface = new AdvertisingInterface(binder);
            return adInterface.getId();
        }
        catch (InterruptedException e) {
            Logger.printStackTrace(e);
            Thread.currentThread().interrupt();
        }
        catch (RemoteException e) {
            Logger.printStackTrace(e);
        }

        // Reached only after an InterruptedException or RemoteException; the thread's interrupt
        // flag was restored above so callers can still see it.
        unbindGoogleService(ctx);
        return null;
    }

}
