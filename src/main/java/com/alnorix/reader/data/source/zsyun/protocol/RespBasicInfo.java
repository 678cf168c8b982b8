/*
 * Common envelope of every zsyun response. BasicNetGetter casts each parsed reply to this type and
 * treats any code other than CODE_OK as a failure, logging the message.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONField;

public abstract class RespBasicInfo
{
    public static final int SERIAL_STATUS_CONTINUE = 0;
    public static final int SERIAL_STATUS_FINISH   = 1;

    public static final int CODE_OK = 0;
    public static final int CODE_FAIL_SERV = 1001;
    public static final int CODE_FAIL_EMPTY = 1004;
    public static final int CODE_FAIL_TS_EXPIRE = 1005;
    public static final int CODE_FAIL_SIGN      = 1006;
    public static final int CODE_FAIL_BOOK_REMOVE = 1007;
    
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String message;
}
