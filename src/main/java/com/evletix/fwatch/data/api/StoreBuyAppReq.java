package com.evletix.fwatch.data.api;

/**
 * The watch id rides where StoreProxy names its argument state or type (its callers pass the watch id).
 */
public class StoreBuyAppReq extends WatchBaseReq {
    private int price;
    private String appname;
    private String appid;
    private String app_package;
    private String packagename;
    private String apkurl;

    public StoreBuyAppReq(String mobile, Integer userid, String token, Integer watch_userid, int price, String appname, String appid, String app_package, String packagename) {
        super(mobile, userid, token, watch_userid);
        this.price = price;
        this.appname = appname;
        this.appid = appid;
        this.app_package = app_package;
        this.packagename = packagename;
    }

    public StoreBuyAppReq(String mobile, Integer userid, String token, Integer watch_userid, int price, String appname, String appid, String app_package, String packagename, String apkurl) {
        this(mobile, userid, token, watch_userid, price, appname, appid, app_package, packagename);
        this.apkurl = apkurl;
    }
}
