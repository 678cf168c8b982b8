package com.evletix.fwatch.data.api;

public class UpdateNicknameReq extends BaseReq {
    private String nickname;
    private String pinyin;

    public UpdateNicknameReq(String mobile, Integer userid, String token, String nickname, String pinyin) {
        super(mobile, userid, token);
        this.nickname = nickname;
        this.pinyin = pinyin;
    }
}
