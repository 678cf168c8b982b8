package com.qq.e.comm.util;

/**
 * Stand-in for the GDT (Tencent ads) SDK's AdError (SDK not served; it needs the maker's ad
 * servers): the error the stand-in loaders report, always "no fill".
 */
public class AdError {
    /** Code and text the stand-in loaders report: no ad was filled. */
    public static final int NO_FILL = 5004;
    public static final String NO_FILL_MSG = "暂无广告";

    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return "AdError{" + mErrorCode + ", " + mErrorMsg + "}";
    }
}
