package com.evletix.fwatch.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.hjq.toast.ToastUtils;

import java.util.Locale;

public class MapUtils {

    /** Opens the point in a map app on the phone; a toast when there is none. */
    public static void invokeMap(Context context, LatLng latLng) {
        String point = String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.show("未安装地图应用");
        }
    }
}
