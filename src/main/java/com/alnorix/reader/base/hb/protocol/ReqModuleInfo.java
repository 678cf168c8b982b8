/*
 * Describes the SDK module itself, as the "module" part of a heartbeat request. The id is the
 * platform code and the version is the SDK version, both read from SDKModuleInfo.
 */
package com.alnorix.reader.base.hb.protocol;

import android.content.Context;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.reader.utils.helper.SDKModuleInfo;

/**
 * Description
 *      SDK模块信息
 */
@JSONClass
public class ReqModuleInfo {
    @JSONField(name = "id")         public String id;
    @JSONField(name = "version")    public String version;

    /**
     * build
     *
     * @param context 上下文
     * @return ReqModuleInfo
     */
    public static ReqModuleInfo build(Context context) {
        ReqModuleInfo moduleInfo = new ReqModuleInfo();
        // This id is the SDK platform code, unlike the host app id set in ReqHostAppInfo.
        moduleInfo.id = SDKModuleInfo.getPlatformCode();
        moduleInfo.version = SDKModuleInfo.getVersion();
        return moduleInfo;
    }
}
