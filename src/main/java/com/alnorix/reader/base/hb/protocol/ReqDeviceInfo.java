/*
 * Collects facts about the current device into a JSON-mapped object that forms the "device" part
 * of a heartbeat request. build creates a new instance on each call and fills every field from
 * system helper utilities. It nests an OS object from ReqOSInfo.build and turns the current
 * connection into one of the integer network codes declared here, using getNetType. The JSON keys
 * come from the JSONField annotations, not from the Java field names, so carrier is written by the
 * field operator and os by osInfo.
 */
package com.alnorix.reader.base.hb.protocol;

import android.content.Context;

import com.alnorix.base.info.BuildInfos;
import com.alnorix.base.net.NetworkUtils;
import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.base.system.SystemUtils;
import com.alnorix.base.system.TelephonyUtils;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.utils.helper.UserAgentHelper;

/**
 * Description
 *      上传的device信息
 * @NetParams
 * @Request.device:
 *      os:                 具体ReqOSInfo实体
 *      mac:                硬件地址
 *      imei:				移动设备国际识别码
 *      imsi:				国际移动用户识别码IMSI
 *      carrier:            运营商
 *      android_id:			Android ID
 *      brand:				品牌
 *      model:				产品唯一型号
 *      network:            网络类型 0未知 2wifi 3移动网络 4-2G 5-3G 6-4G
 *      ua:					用户代理
 */
@JSONClass
public class ReqDeviceInfo {
    /**
     * 未知网络
     */
    public static final int NET_TYPE_UNKNOWN = 0;
    /**
     * WIFI网络
     */
    public static final int NET_TYPE_WIFI = 2;
    /**
     * 移动网络
     */
    public static final int NET_TYPE_MOBILE = 3;
    /**
     * 2G网络
     */
    public static final int NET_TYPE_2_G = 4;
    /**
     * 3G网络
     */
    public static final int NET_TYPE_3_G = 5;
    /**
     * 4G网络
     */
    public static final int NET_TYPE_4_G = 6;

    /**
     * Serialized as a nested JSON object under "os", not as flat fields.
     */
    @JSONField(name = "os")           public ReqOSInfo osInfo;
    @JSONField(name = "mac")          public String MAC;
    @JSONField(name = "imei")         public String IMEI;
    @JSONField(name = "imsi")         public String IMSI;
    @JSONField(name = "carrier")      public String operator;
    @JSONField(name = "android_id")   public String androidID;
    @JSONField(name = "brand")        public String brand;
    @JSONField(name = "model")        public String model;
    @JSONField(name = "network")      public int network;
    @JSONField(name = "ua")           public String userAgent;

    /**
     * 构建ReqDeviceInfo
     *
     * @param context 上下文
     * @return ReqDeviceInfo
     */
    public static ReqDeviceInfo build(Context context) {
        ReqDeviceInfo deviceInfo = new ReqDeviceInfo();
        deviceInfo.osInfo = ReqOSInfo.build();
        deviceInfo.MAC = TelephonyUtils.getMACAddress(context);
        deviceInfo.IMEI = TelephonyUtils.getIMEI(context, "");
        deviceInfo.IMSI = TelephonyUtils.getIMSI(context, "");
        deviceInfo.operator = TelephonyUtils.getSimOperator(context, "");
        deviceInfo.androidID = SystemUtils.getAndroidID(context);
        deviceInfo.brand = StringUtils.chgCharset(BuildInfos.getBrand(), "utf-8", "");
        deviceInfo.model = StringUtils.chgCharset(BuildInfos.getModel(), "utf-8", "");
        // Stored as one of the NET_TYPE_* codes. The value 1 is never produced, because getNetType
        // only returns 0, 2, 3, 4, 5 or 6.
        deviceInfo.network = getNetType(context);
        deviceInfo.userAgent = UserAgentHelper.get(context);
        return deviceInfo;
    }

    /**
     * Checks the connection type first and asks for the mobile generation only when that check
     * fails. Example: on a 3G connection the type is neither wifi nor unknown, netType is NET_3_G,
     * and the method returns 5.
     */
    private static int getNetType(Context context) {
        NetworkUtils.ConnectType connectType = NetworkUtils.getConnectType(context);
        if (connectType == NetworkUtils.ConnectType.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }

        // TYPE_UNKOWN is the enum constant's name as spelled in NetworkUtils.
        if (connectType == NetworkUtils.ConnectType.TYPE_UNKOWN) {
            return NET_TYPE_UNKNOWN;
        }

        // Reached only when the connection is neither wifi nor unknown, so anything from here on
        // is reported as some kind of mobile network.
        NetworkUtils.NetType netType = NetworkUtils.getNetType(context);
        if (netType == NetworkUtils.NetType.NET_2_G) {
            return NET_TYPE_2_G;
        } else if(netType == NetworkUtils.NetType.NET_3_G) {
            return NET_TYPE_3_G;
        } else if(netType == NetworkUtils.NetType.NET_4_G) {
            return NET_TYPE_4_G;
        }

        // Any generation other than 2G, 3G or 4G falls back to the plain mobile code 3.
        return NET_TYPE_MOBILE;
    }
}
