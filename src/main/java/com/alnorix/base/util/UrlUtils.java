package com.alnorix.base.util;

import com.alnorix.base.trace.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;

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

    public static String decode(String strData, String defVal) {
        try {
            // Malformed '%' escapes throw IllegalArgumentException; defVal is returned for them.
            return URLDecoder.decode(strData, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Logger.printStackTrace(e);
        }

        return defVal;
    }

    /**
     * The address with its host replaced by the system property "server.host" when that is set
     * (port, path and query kept); unchanged otherwise. Takes a URL ("http://host:port/path") or a
     * bare host ("host" or "host:port").
     */
    public static String withServerHost(String url) {
        String host = System.getProperty("server.host");
        if (url == null || host == null || host.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^([A-Za-z][A-Za-z0-9+.-]*://)?[^/:?#]+", "$1" + Matcher.quoteReplacement(host));
    }
}
