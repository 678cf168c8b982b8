/*
 * Talks to a debug assistant app through its content provider. It reads a proxy host and port from
 * one URI and writes an app ID and token to another. The proxy result, even an empty ProxyInfo, is
 * kept in a static field, so the lookup normally runs once per process.
 */
package com.alnorix.reader.utils.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alnorix.base.net.HttpBox;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.utils.GlobalData;

/**
 * Debug 模式辅助方法
 */

public class DBGHelper {

    private static ProxyInfo mProxyInfo;

    private static ProxyInfo getProxyInfotInner() {
        ProxyInfo info = new ProxyInfo();

        Uri proxyUri = Uri.parse("content://com.alnorix.tools.readerassistor.provider/proxy");
        Cursor cursor = GlobalData.getContext().getContentResolver().query(proxyUri, null, null, null, null);

        // A null cursor returns the default info, with a null host and port 0.
        if (cursor == null)
            return info;

        // An empty result is closed and treated the same as a null cursor.
        if (cursor.getCount() == 0) {
            cursor.close();
            return info;
        }

        // Only the first row is read; any further rows are ignored.
        cursor.moveToFirst();

        int hostIdx = cursor.getColumnIndex("host");
        info.host = cursor.getString(hostIdx);

        int portIdx = cursor.getColumnIndex("port");
        info.port = cursor.getInt(portIdx);

        cursor.close();

        return info;
    }


    /**
     * 获取代理信息
     */
    public static ProxyInfo getProxyInfo() {
        // Any non-null object is cached, including an empty one, so provider changes are not seen
        // until the process restarts.
        if (mProxyInfo != null) {
            return mProxyInfo;
        }
        mProxyInfo = getProxyInfotInner();
        return mProxyInfo;
    }

    /**
     * 设置账号到 DEBUG 宿主
     */
    public static void setAccount(String appId, String token) {
        // An empty app ID writes nothing, and any error from the insert is swallowed.
        if (StringUtils.isEmpty(appId)) {
            return;
        }

        try {
            Uri accountUri = Uri.parse("content://com.alnorix.tools.readerassistor.provider/account");
            ContentValues saveValues = new ContentValues();
            saveValues.put("appid", appId);
            saveValues.put("apptoken", token);
            GlobalData.getContext().getContentResolver().insert(accountUri, saveValues);
        } catch (Throwable ignore) {
        }
    }


    /**
     * 设置代理选项
     */
    public static void cfgProxy(HttpBox box) {
    }


    /**
     * 代理信息
     */
    public static class ProxyInfo {
        public String host = null;
        public int port = 0;
    }

}
