package com.evletix.fwatch.data.api;

/**
 * The register screen passes the nickname and the verify code (DevManageProxy.register names them code and type).
 */
public class RegisterReq extends BaseReq {
    private String password;
    private String nickname;
    private int code;

    public RegisterReq(String mobile, String password, String nickname, int code) {
        super(mobile);
        this.password = password;
        this.nickname = nickname;
        this.code = code;
    }
}
