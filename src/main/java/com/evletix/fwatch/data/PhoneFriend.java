package com.evletix.fwatch.data;

import java.io.Serializable;

public class PhoneFriend implements Serializable {
    private String name;
    private String phone;
    private String ori_phone;
    private String cornet;
    private String pinyin;
    private int icon_id;
    private String image;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOri_phone(String ori_phone) {
        this.ori_phone = ori_phone;
    }

    public void setCornet(String cornet) {
        this.cornet = cornet;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
