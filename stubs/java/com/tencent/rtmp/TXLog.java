package com.tencent.rtmp;

import android.util.Log;

/** Stand-in for Tencent's TXLog (TRTC SDK cannot run here): writes to the Android log. */
public class TXLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
