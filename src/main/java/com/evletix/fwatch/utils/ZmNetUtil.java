package com.evletix.fwatch.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnorix.base.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class ZmNetUtil {

    public static boolean isWifi(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobile(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    /** The whole stream as text in the given charset. */
    public static String Inputstr2Str_Reader(InputStream in, String encode) throws IOException {
        byte[] data = IOUtils.readStreamToBytes(in);
        if (data == null) {
            throw new IOException("read failed");
        }
        return new String(data, encode);
    }
}
