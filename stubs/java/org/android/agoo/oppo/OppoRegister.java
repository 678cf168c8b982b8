package org.android.agoo.oppo;

import android.content.Context;

/**
 * Stand-in for Umeng push's OPPO vendor channel (not served; it needs the phone maker's push
 * service): registration is accepted; no vendor channel exists here, pushes stay on the main one.
 */
public final class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
