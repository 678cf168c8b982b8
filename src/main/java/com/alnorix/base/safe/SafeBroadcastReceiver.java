/*
 * Seals onReceive and calls the abstract onReceiveSafe inside try/catch, so an exception from a
 * subclass's receive logic goes to SafeUtil.reportException instead of propagating to the caller.
 */
package com.alnorix.base.safe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 安全使用的Broadcast receiver
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            onReceiveSafe(context, intent);
        } catch (Throwable tr) {
            SafeUtil.reportException(tr, 2);
        }
    }

    protected abstract void onReceiveSafe(Context context, Intent intent);
}
