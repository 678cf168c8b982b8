/*
 * Holds the query parameter names that BasicNetGetter and its subclasses put into request URLs.
 */
package com.alnorix.reader.data.source.jike.protocol;

/**
 * 请求配置信息
 */
public class ReqConfigInfo {

    /**
     * package and android_id go on every request; the other device keys in this group are sent
     * only while no token is cached.
     */
    public static final String PARAM_PACKAGE = "package";
    public static final String PARAM_ANDROID_ID = "android_id";
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_OS_VERSION = "os_version";
    public static final String PARAM_MODEL = "model";
    public static final String PARAM_BRANDS = "brands";
    public static final String PARAM_MAC = "mac";

    /**
     * A token, once a response has supplied one, replaces the device keys.
     */
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_BOOKID = "novel_id";
    public static final String PARAM_CHAPTERID = "chapter_id";

    public static final String PARAM_KEYWORD = "keywords";
    public static final String PARAM_CNL = "cnl";
}
