/*
 * Carries the identity of one ad impression (generated id, SDK, slot type, index) for report
 * templates, and can be copied keeping the same id.
 */
package com.alnorix.reader.base.report;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.sdk.AdSdk;

public class ReportADInfo implements Cloneable {
    public String impID; // 唯一id, 创建时生成
    public AdSdk sdk;    // 广告SDK
    public AdLocType type; // 广告位类型
    public int index;      // 序号

    /**
     * Every new instance draws a fresh UUID; only clone keeps an existing one.
     */
    public ReportADInfo(AdSdk sdk, AdLocType type, int index) {
        this.impID = WrapperUtils.buildUUID();
        this.sdk = sdk;
        this.type = type;
        this.index = index;
    }

    /**
     * Shallow copy: the clone shares impID and the sdk and type references. Null comes back only
     * if Object.clone throws, which implementing Cloneable rules out.
     */
    @Override
    public ReportADInfo clone() {
        ReportADInfo cloneData = null;
        try {
            cloneData = (ReportADInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.printStackTrace(e);
        }

        return cloneData;
    }
}
