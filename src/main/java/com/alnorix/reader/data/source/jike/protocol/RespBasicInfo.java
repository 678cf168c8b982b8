/*
 * Common fields of top-level responses; BasicNetGetter casts each parsed response to this type to
 * read code and token.
 */
package com.alnorix.reader.data.source.jike.protocol;

import com.alnorix.base.ormjson.annotation.JSONField;

/**
 * 响应基本信息
 */
public abstract class RespBasicInfo {

    /**
     * Only CODE_OK counts as success; 500 and 501 map to specific errors, and any other code, 405
     * included, maps to an unknown one.
     */
    public static final int CODE_OK = 200;
    public static final int CODE_FAIL_PARAM = 405;
    public static final int CODE_FAIL_SERV = 500;
    public static final int CODE_FAIL_NOT_EXISTS = 501;

    @JSONField(name = "token")
    public String token;
    @JSONField(name = "code")
    public int code;
}
