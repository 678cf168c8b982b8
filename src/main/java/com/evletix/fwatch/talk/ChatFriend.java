package com.evletix.fwatch.talk;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A chat partner: a row of tfriends. Private friends have group id -1; a group is a ChatGroup
 * with user id -1. Phone-only contacts of a watch have user id 0 and are told apart by number.
 */
public class ChatFriend implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mUserId;
    private int mGrounpId = -1;
    private int mChatMode;
    private int mDeviceType;
    private int mFriendType;
    private int mUnreadMsgCount;
    private String mNicName;
    private String mMarkName;
    private String mIconUrl;
    private String mPhoneNumber;
    private String mShortPhoneNum;
    private String mPinYin;
    private String mLastMsg;
    private String mLastChatTime;
    private boolean mPhoneFriend;

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public int getGrounpId() {
        return mGrounpId;
    }

    public void setGrounpId(int grounpId) {
        mGrounpId = grounpId;
    }

    public int getChatMode() {
        return mChatMode;
    }

    public void setChatMode(int chatMode) {
        mChatMode = chatMode;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public int getFriendType() {
        return mFriendType;
    }

    public void setFriendType(int friendType) {
        mFriendType = friendType;
    }

    public int getUnreadMsgCount() {
        return mUnreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        mUnreadMsgCount = unreadMsgCount;
    }

    public String getNicName() {
        return mNicName;
    }

    public void setNicName(String nicName) {
        mNicName = nicName;
    }

    public String getMarkName() {
        return mMarkName;
    }

    public void setMarkName(String markName) {
        mMarkName = markName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getShortPhoneNum() {
        return mShortPhoneNum;
    }

    public void setShortPhoneNum(String shortPhoneNum) {
        mShortPhoneNum = shortPhoneNum;
    }

    public String getPinYin() {
        return mPinYin;
    }

    public void setPinYin(String pinYin) {
        mPinYin = pinYin;
    }

    public boolean isPhoneFriend() {
        return mPhoneFriend;
    }

    public void setPhoneFriend(boolean phoneFriend) {
        mPhoneFriend = phoneFriend;
    }

    /**
     * The mark name when one is set, the nickname otherwise.
     */
    public String getShowName() {
        return TextUtils.isEmpty(mMarkName) ? mNicName : mMarkName;
    }

    public String getLastMsg() {
        return mLastMsg;
    }

    /**
     * Text is shown as it is, other types by a short label.
     */
    public void setLastMsg(String data, int msgType) {
        switch (msgType) {
            case ChatMsg.MSG_TYPE_VOICE:
                mLastMsg = "[语音]";
                break;
            case ChatMsg.MSG_TYPE_PIC:
                mLastMsg = "[图片]";
                break;
            case ChatMsg.MSG_TYPE_VIDEO_RECALL:
                mLastMsg = "[视频通话]";
                break;
            default:
                mLastMsg = data;
                break;
        }
    }

    public String getLastChatTime() {
        if (mLastChatTime == null) {
            return null;
        }
        ChatMsg time = new ChatMsg();
        time.setTime(mLastChatTime);
        return time.getStrTime();
    }

    /**
     * Takes the stored chat_time (seconds) or the 14-digit wire time.
     */
    public void setLastChatTime(String lastChatTime) {
        mLastChatTime = lastChatTime;
    }

    /**
     * A phone number string matches the friend with that number; any other object only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            return o.equals(mPhoneNumber);
        }
        return super.equals(o);
    }
}
