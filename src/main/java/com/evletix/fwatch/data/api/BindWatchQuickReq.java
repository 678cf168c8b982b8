package com.evletix.fwatch.data.api;

public class BindWatchQuickReq extends WatchBaseReq {
    private String nickname;
    private Integer head_type;
    private String pinyin;

    public BindWatchQuickReq(String mobile, Integer userid, String token, Integer watch_userid, String nickname, Integer head_type, String pinyin) {
        super(mobile, userid, token, watch_userid);
        this.nickname = nickname;
        this.head_type = head_type;
        this.pinyin = pinyin;
    }
}
