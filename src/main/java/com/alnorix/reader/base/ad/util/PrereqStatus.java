package com.alnorix.reader.base.ad.util;

import com.alnorix.reader.base.ad.AdError;

/**
 * 广告前置状态
 **/
public enum PrereqStatus {
    //无效/无需求
    NOREQ(AdError.NOREQ),
    //进行中
    INPROGRESS(AdError.REQING),
    //第三方sdk已处理，等待显示
    STANDBY(null),
    //无效-适用于待机类型
    INVALID(AdError.INVALID),
    //失败-针对某一具体个体，并不是代表整个提供方都失败了
    FAIL(AdError.SDKFAIL);

    /**
     * Null only for STANDBY, the one state that is not an error.
     */
    public AdError error;

    PrereqStatus(AdError err) {
        error = err;
    }
}
