package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.AddCate;
import com.evletix.fwatch.data.H5Cate;
import com.evletix.fwatch.data.Icon;
import com.evletix.fwatch.data.LxGuidePopEntity;
import com.evletix.fwatch.data.WatchInfoRsp;

import java.util.ArrayList;

public class LoginRsp extends BaseRsp {
    private Integer appUserId;
    private String token;
    private String nickname;
    private String headUrl;
    private ArrayList<WatchInfoRsp> bind_list;
    private Integer payDest;
    private Integer paySource;
    private Integer payTime;
    private Boolean first;
    private String notice;
    private ArrayList<Icon> icon_list;
    private int pic_size;
    private String lx_switch;
    private LxGuidePopEntity lxpopup;
    private String page_url;
    private String page_h5;
    private String page_name;
    private ArrayList<H5Cate> h5_cate;
    private ArrayList<AddCate> add_cate;
    private String celcius_company;
    private int tab_marked;
    private boolean ad_switch;
    private boolean ad_switch2;
    private String ten_sig;
    private String ten_appid;
    private String paste_text;
    private boolean vip;
    private long ad_expire;

    public Integer getAppUserId() {
        return appUserId;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public ArrayList<WatchInfoRsp> getBind_list() {
        return bind_list;
    }

    public Integer getPayDest() {
        return payDest;
    }

    public Integer getPaySource() {
        return paySource;
    }

    public Integer getPayTime() {
        return payTime;
    }

    public Boolean isFirst() {
        return first;
    }

    public String getNotice() {
        return notice;
    }

    public ArrayList<Icon> getIcon_list() {
        return icon_list;
    }

    public int getPic_size() {
        return pic_size;
    }

    public String isLx_switch() {
        return lx_switch;
    }

    public LxGuidePopEntity getLxpopup() {
        return lxpopup;
    }

    public String getPage_url() {
        return page_url;
    }

    public String getPage_h5() {
        return page_h5;
    }

    public String getPage_name() {
        return page_name;
    }

    public ArrayList<H5Cate> getH5_cate() {
        return h5_cate;
    }

    public ArrayList<AddCate> getAdd_cate() {
        return add_cate;
    }

    public String getCelcius_company() {
        return celcius_company;
    }

    public int getTab_marked() {
        return tab_marked;
    }

    public boolean getAd_switch() {
        return ad_switch;
    }

    public boolean isAd_switch2() {
        return ad_switch2;
    }

    public String getTen_sig() {
        return ten_sig;
    }

    public String getTen_appid() {
        return ten_appid;
    }

    public String getPaste_text() {
        return paste_text;
    }

    public boolean isVip() {
        return vip;
    }

    public long getAd_expire() {
        return ad_expire;
    }

    public void setAd_expire(long ad_expire) {
        this.ad_expire = ad_expire;
    }
}
