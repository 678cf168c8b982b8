/*
 * The top-level object filled from an hb response's JSON. It holds an error code with its message,
 * plus the nested config, ad SDK list, bookstore data and a save-forbidding flag.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import java.util.Collection;

/**
 * hb 请求返回的 json 解析信息。
 */

@JSONClass
public class ResponseInfo {

    public static final int ERROR_NONE = 0;

    @JSONField(name = "error")
    public int error;

    @JSONField(name = "message")
    public String message;

    @JSONField(name = "config")
    public RespConfigInfo config;

    @JSONField(name = "ad_sdks")
    public Collection<RespAdSDKInfo> sdks;

    @JSONField(name = "bookstore")
    public RespBookStoreInfo store;

    @JSONField(name = "__is_forbid_save__")
    public boolean isForbidSave;

}
