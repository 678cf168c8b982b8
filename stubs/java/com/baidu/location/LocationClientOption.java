package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption (SDK not served here): keeps the settings a LocationClient is given. */
public class LocationClientOption {
    private String mCoorType = "gcj02";
    private boolean mIsNeedAddress;
    private boolean mNeedDeviceDirect;
    private boolean mOpenAutoNotifyMode;

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public String getCoorType() {
        return mCoorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return mIsNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        mNeedDeviceDirect = needDeviceDirect;
    }

    public boolean isNeedDeviceDirect() {
        return mNeedDeviceDirect;
    }

    public void setOpenAutoNotifyMode() {
        mOpenAutoNotifyMode = true;
    }

    public boolean isOpenAutoNotifyMode() {
        return mOpenAutoNotifyMode;
    }
}
