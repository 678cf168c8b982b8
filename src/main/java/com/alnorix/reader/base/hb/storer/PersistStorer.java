/*
 * Exposes the connection times and success count as plain getters and setters over DataPrefs_,
 * returning 0 for any value never written.
 */
package com.alnorix.reader.base.hb.storer;

import com.alnorix.reader.utils.GlobalData;

public class PersistStorer {
    /**
     * Built when the storer is constructed, so GlobalData must already hold a context by then.
     */
    private DataPrefs_ mPrefs = new DataPrefs_(GlobalData.getContext());

    public long getLastConnectReqTime() {
        return mPrefs.lastConnectReqTime().getOr(0l);
    }

    public void setLastConnectReqTime(long time) {
        mPrefs.edit().lastConnectReqTime().put(time).apply();

    }

    public long getLastConnectSuccTime() {
        return mPrefs.lastConnectSuccTime().getOr(0l);
    }

    public void setLastConnectSuccTime(long time) {
        mPrefs.edit().lastConnectSuccTime().put(time).apply();
    }

    public int getConnectSuccCount() {
        return mPrefs.connectSuccCount().getOr(0);
    }

    /**
     * Adds count to the stored total: with 4 stored, incConnectSuccCount(2) writes 6.
     */
    public void incConnectSuccCount(int count) {
        int succCount = mPrefs.connectSuccCount().getOr(0);
        mPrefs.edit().connectSuccCount().put(succCount + count).apply();
    }
}
