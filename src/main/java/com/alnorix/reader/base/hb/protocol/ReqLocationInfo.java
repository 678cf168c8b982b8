/*
 * Turns the GPS location reported by SystemUtils into the "geo" part of a heartbeat request, with
 * latitude and longitude sent as text. build returns null when no location is available, so any
 * field that holds its result must allow null.
 */
package com.alnorix.reader.base.hb.protocol;

import android.content.Context;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.base.system.SystemUtils;

/**
 * Description
 *      上传的landmark信息
 * @NetParams
 * @Request
 *      latitude:       纬度
 *      longitude:      经度
 */
@JSONClass
public class ReqLocationInfo {
    @JSONField(name = "latitude")  public String latitude;
    @JSONField(name = "longitude") public String longitude;

    /**
     * 构建ReqLocationInfo
     *
     * @param context 上下文
     * @return ReqLocationInfo
     */
    public static ReqLocationInfo build(Context context) {
        SystemUtils.LocationInfo locationInfo = SystemUtils.getLocationGPSInfo(context);
        // The method returns null instead of an empty object, so a request carries no coordinates
        // at all rather than blank ones.
        if (locationInfo == null) {
            return null;
        }

        ReqLocationInfo landmark = new ReqLocationInfo();
        // String.valueOf produces the numeric text, so the coordinates go out as JSON strings, not
        // as numbers.
        landmark.latitude = String.valueOf(locationInfo.mLatitude);
        landmark.longitude = String.valueOf(locationInfo.mLongitude);
        return landmark;
    }
}
