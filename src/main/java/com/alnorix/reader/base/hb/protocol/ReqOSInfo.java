/*
 * Holds the OS version string and the numeric API level, both read from BuildInfos.
 * ReqDeviceInfo.build uses it as the nested "os" object, and it needs no Context.
 */
package com.alnorix.reader.base.hb.protocol;

import com.alnorix.base.info.BuildInfos;
import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

/**
 * Description
 *      上传的os信息
 */
@JSONClass
public class ReqOSInfo {
    @JSONField(name = "version")    public String ver;
    @JSONField(name = "api_level")  public int apiLevel;

    /**
     * 构建ReqOSInfo
     *
     * @return ReqOSInfo
     */
    public static ReqOSInfo build() {
        ReqOSInfo osInfo = new ReqOSInfo();
        osInfo.ver = BuildInfos.getOSVersion();
        osInfo.apiLevel = BuildInfos.getSDKCode();
        return osInfo;
    }
}
