package org.android.agoo.huawei;

import android.content.Context;

/**
 * Stand-in for Umeng push's Huawei vendor channel (not served; it needs the phone maker's push
 * service): registration is accepted; no vendor channel exists here, pushes stay on the main one.
 */
public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}
