package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Stand-in for Umeng push's Xiaomi vendor channel (not served; it needs the phone maker's push
 * service): registration is accepted; no vendor channel exists here, pushes stay on the main one.
 */
public final class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
