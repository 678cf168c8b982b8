/*
 * Describes the host application that embeds the SDK, as the "app" part of a heartbeat request.
 * build resolves the host package name first and uses it to look up that package's BaseInfo
 * through AppUtils. The app and channel IDs come from the SDKDataHelper_ instance for the context.
 * If the package lookup returns null, the name becomes "unkown", the version stays null and the
 * install time is 0, so the object is still built.
 */
package com.alnorix.reader.base.hb.protocol;

import android.content.Context;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.base.system.AppUtils;
import com.alnorix.reader.utils.helper.HostAppInfo;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;

/**
 * Description
 *      宿主app信息
 */
@JSONClass
public class ReqHostAppInfo {
    @JSONField(name = "id")         public String id;
    @JSONField(name = "channel")    public String channelID;
    @JSONField(name = "package")    public String pkgName;
    @JSONField(name = "name")       public String name;
    @JSONField(name = "version")    public String version;
    /**
     * The JSON key "verifiy" is spelled exactly as the server protocol spells it, so keep the
     * spelling when renaming.
     */
    @JSONField(name = "verifiy")    public String verifiy;
    @JSONField(name = "install_ts") public long installTime;

    /**
     * 构建ReqHostAppInfo
     *
     * @param context 上下文
     * @return ReqHostAppInfo
     */
    public static ReqHostAppInfo build(Context context) {
        String hostPkgName = HostAppInfo.getPkgName(context);
        AppUtils.BaseInfo appInfo = AppUtils.getInfoByPkgName(context, hostPkgName, true, false);

        ReqHostAppInfo hostAppInfo = new ReqHostAppInfo();
        hostAppInfo.id = SDKDataHelper_.getInstance_(context).getAppID();
        hostAppInfo.channelID =SDKDataHelper_.getInstance_(context).getChannelID();
        hostAppInfo.pkgName = hostPkgName;
        hostAppInfo.name = (appInfo == null) ? "unkown" : appInfo.mName;
        hostAppInfo.version = (appInfo == null) ? null : appInfo.mVersion;
        hostAppInfo.verifiy = HostAppInfo.getVerifiy(context);
        // Integer division by 1000 truncates. For example, 1500000000123 becomes 1500000000.
        hostAppInfo.installTime = (appInfo == null) ? 0 : appInfo.mInstallTime / 1000;
        return hostAppInfo;
    }
}
