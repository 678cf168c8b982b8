package com.evletix.fwatch.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evletix.fwatch.data.LxGuidePopEntity;

/**
 * Plain stand-in for the wrapper of China Mobile's "Lx" SDK (vendor SDK, needs the operator's
 * servers): it keeps the switch it was started with and shows no pop-up.
 */
public class LxCmccUtil {

    private static String sSwitch;

    public static void initSDK(Context context, String lxSwitch) {
        sSwitch = lxSwitch;
        ZmLog.i("LxCmccUtil", "initSDK " + lxSwitch);
    }

    public static void showLxPopWnd(Activity activity, LxGuidePopEntity popup, View.OnClickListener listener) {
        ZmLog.i("LxCmccUtil", "showLxPopWnd, sdk " + sSwitch);
    }

    public static void hideLxPop() {
    }
}
