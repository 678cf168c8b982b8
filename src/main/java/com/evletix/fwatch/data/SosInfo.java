package com.evletix.fwatch.data;

import java.io.Serializable;

public class SosInfo implements Serializable {
    private String nickname;
    private String mobile;

    public SosInfo(String nickname, String mobile) {
        this.nickname = nickname;
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }
}
