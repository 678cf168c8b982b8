package com.evletix.fwatch.talk;

import java.io.Serializable;

/**
 * A friend request (trade codes 2017/2048): friendId asks userId (the user or one of the
 * watches) to become friends. A row of tverification. A BIND request (URL_QUERY_CONFIRM) is
 * friendId asking to bind watch userId; it is kept in memory only.
 */
public class FriendVerification implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int ADDFRIEND = 0;
    public static final int BIND = 1;

    public static final int VERIFICATION_UN_PASS = 0;
    public static final int VERIFICATION_READ = 1;
    public static final int VERIFICATION_PASS = 2;

    private int mMsgId;
    private int mUserId;
    private int mFriendId;
    private int mDevice_type;
    private int mMsg_type = ADDFRIEND;
    private int mVerificationState = VERIFICATION_UN_PASS;
    private String mVerificationMsg;
    private String mNicname;
    private String mIconUrl;

    public int getMsgId() {
        return mMsgId;
    }

    public void setMsgId(int msgId) {
        mMsgId = msgId;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public int getFriendId() {
        return mFriendId;
    }

    public void setFriendId(int friendId) {
        mFriendId = friendId;
    }

    public int getDevice_type() {
        return mDevice_type;
    }

    public void setDevice_type(int device_type) {
        mDevice_type = device_type;
    }

    public int getMsg_type() {
        return mMsg_type;
    }

    public void setMsg_type(int msg_type) {
        mMsg_type = msg_type;
    }

    public int getVerificationState() {
        return mVerificationState;
    }

    public void setVerificationState(int verificationState) {
        mVerificationState = verificationState;
    }

    public String getVerificationMsg() {
        return mVerificationMsg;
    }

    public void setVerificationMsg(String verificationMsg) {
        mVerificationMsg = verificationMsg;
    }

    public String getNicname() {
        return mNicname;
    }

    public void setNicname(String nicname) {
        mNicname = nicname;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }
}
