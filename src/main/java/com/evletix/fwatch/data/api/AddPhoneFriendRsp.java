package com.evletix.fwatch.data.api;

public class AddPhoneFriendRsp extends BaseRsp {
    private String icon_url;

    public String getIcon_url() {
        return icon_url;
    }
}
