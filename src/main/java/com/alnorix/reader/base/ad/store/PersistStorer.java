/*
 * Wraps the generated preferences so callers can read and store the ad-free start time as a plain
 * long.
 */
package com.alnorix.reader.base.ad.store;

import com.alnorix.reader.utils.GlobalData;

/**
 *  广告持久状态保存
 **/
public class PersistStorer {
    /**
     * The preferences are opened with the global context, so that context must exist before this
     * object is built.
     */
    private DataPrefs_ mPrefs = new DataPrefs_(GlobalData.getContext());

    //获取免费广告起始时间
    public long getFreeADStartTime() {
        return mPrefs.freeADStartTime().getOr(0L);
    }

    //设置免费广告起始时间
    public void setFreeADStartTime(long startTime) {
        // apply() writes the value asynchronously and returns at once.
        mPrefs.edit().freeADStartTime().put(startTime).apply();
    }
}
