package com.alnorix.base.util;

import com.alnorix.base.trace.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class UrlUtils {
    private UrlUtils() {}

    /** URL安全编码(only base64 encoded string) */
    public static String encodeSafe(String strUrl) {
        // Base64 '+' and '/' become '*' and '-', and '=' padding is dropped; decodeSafe does not
        // put the padding back.
        return strUrl.replace('+', '*').replace('/', '-').replace("=", "");
    }
    /** URL安全解码(only base64 encoded string) */
    public static String decodeSafe(String strData) {
        return strData.replace('*', '+').replace('-', '/');
    }


    public static String encode(String strUrl, String defVal) {
        try {
            // defVal is returned only when UTF-8 is unsupported; a null strUrl throws instead.
            return URLEncoder.encode(strUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }
        return defVal;
    }

    /**
     * 系统属性 server.host 有值时，把 url 的主机换成它（端口、路径不变）；无值时原样返回。
     * 例：http://hb.example:8488/a 在 server.host=127.0.0.1 时得到 http://127.0.0.1:8488/a
     */
    public static String withServerHost(String url) {
        String host = System.getProperty("server.host");
        if (StringUtils.isEmpty(host) || url == null) {
            return url;
        }
        return url.replaceFirst("^([A-Za-z][A-Za-z0-9+.-]*://)?[^/:?#]+", "$1" + host);
    }

    public static String decode(String strData, String defVal) {
        try {
            // Malformed '%' escapes throw IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(strData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }

        return defVal;
    }
}
