package com.zenrimex.cloud;

/** Stand-in for the JC call SDK's JCCallItem (SDK not served): one call, with its peer and how it ended. */
public class JCCallItem {
    public static final int DIRECTION_IN = 0;
    public static final int DIRECTION_OUT = 1;

    private final String mUserId;
    private final int mDirection;
    private final String mExtraParam;
    int mReason;

    JCCallItem(String userId, int direction, String extraParam) {
        mUserId = userId;
        mDirection = direction;
        mExtraParam = extraParam;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getDirection() {
        return mDirection;
    }

    public String getExtraParam() {
        return mExtraParam;
    }

    public int getReason() {
        return mReason;
    }

    /** 0: the call was never answered (no call is, here). */
    public long getTalkingBeginTime() {
        return 0;
    }
}
