package com.evletix.fwatch.data;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreAppDetail implements Serializable {
    private String appid;
    private String packagename;
    private String name;
    private String price;
    private String author;
    private String desc;
    private String download_url;
    private int downloadcount;
    private String icon_url;
    private int install_status;
    private String size;
    private ArrayList<String> thumbs;
    private int version_code;
    private String version_name;
    private boolean videoApp;

    public StoreAppDetail(String appid, String packagename, String name, String price) {
        this.appid = appid;
        this.packagename = packagename;
        this.name = name;
        this.price = price;
    }

    public String getAppid() {
        return appid;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getAuthor() {
        return author;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getDownloadcount() {
        return downloadcount;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getInstall_status() {
        return install_status;
    }

    public void setInstall_status(int install_status) {
        this.install_status = install_status;
    }

    public String getSize() {
        return size;
    }

    public ArrayList<String> getThumbs() {
        return thumbs;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public boolean isVideoApp() {
        return videoApp;
    }
}
