package org.android.agoo.vivo;

import android.content.Context;

/**
 * Stand-in for Umeng push's vivo vendor channel (not served; it needs the phone maker's push
 * service): registration is accepted; no vendor channel exists here, pushes stay on the main one.
 */
public final class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
    }
}
