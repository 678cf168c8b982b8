package com.evletix.fwatch.talk;

import com.evletix.fwatch.utils.MediaUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One chat message: a row of tchat and the payload of trade codes 2003/2005. The time is kept in
 * seconds; it is set from milliseconds, from the 14-digit wire form "yyyyMMddHHmmss" or from the
 * seconds stored in chat_time.
 */
public class ChatMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    // 消息类型（与服务器约定的取值）
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_VOICE = 2;
    public static final int MSG_TYPE_PIC = 3;
    public static final int MSG_TYPE_VIDEO_RECALL = 4;

    // 消息来源（msg_isrecv）
    public static final int MSG_RECV_TYPE_RECV = 0;
    public static final int MSG_RECV_TYPE_SEND = 1;
    public static final int MSG_TYPE_NOTIFY = 2;

    // 发送状态
    public static final int MSG_SEND_STATE_NORMAL = 0;
    public static final int MSG_SEND_STATE_SENDING = 1;
    public static final int MSG_SEND_STATE_FAIL = 2;

    // 语音已读状态（msg_state）
    public static final int MSG_VOICE_UNREAD = 0;
    public static final int MSG_VOICE_READ = 1;

    private static final String WIRE_TIME = "yyyyMMddHHmmss";

    private int mMsgId;
    private int mUserId;
    private int mGrounpId = -1;
    private int mMsgType = MSG_TYPE_TEXT;
    private int mMsgComeFrom = MSG_RECV_TYPE_SEND;
    private int mMsgSendState = MSG_SEND_STATE_NORMAL;
    private int mMsgState = MSG_VOICE_UNREAD;
    private String mData;
    private String mSmallPath;
    private long mTime = System.currentTimeMillis() / 1000;
    private boolean mShowTime;
    private boolean mPlayVoice;
    private int mPicMsgIndex;
    private int mRcdTime;
    private int mTextLength;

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

    public int getGrounpId() {
        return mGrounpId;
    }

    public void setGrounpId(int grounpId) {
        mGrounpId = grounpId;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    public int getMsgComeFrom() {
        return mMsgComeFrom;
    }

    public void setMsgComeFrom(int msgComeFrom) {
        mMsgComeFrom = msgComeFrom;
    }

    public int getMsgSendState() {
        return mMsgSendState;
    }

    public void setMsgSendState(int msgSendState) {
        mMsgSendState = msgSendState;
    }

    public int getMsgState() {
        return mMsgState;
    }

    public void setMsgState(int msgState) {
        mMsgState = msgState;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public String getmSmallPath() {
        return mSmallPath;
    }

    public void setTime(long timeMillis) {
        mTime = timeMillis / 1000;
    }

    public void setTime(String time) {
        if (time == null) {
            return;
        }
        time = time.trim();
        try {
            if (time.length() == WIRE_TIME.length()) {
                mTime = new SimpleDateFormat(WIRE_TIME, Locale.CHINA).parse(time).getTime() / 1000;
            } else {
                mTime = Long.parseLong(time);
            }
        } catch (ParseException | NumberFormatException e) {
            // 无法解析的时间保留原值
        }
    }

    /**
     * Seconds since the epoch.
     */
    public long getDateTime() {
        return mTime;
    }

    public String getMsgSendDate() {
        return format(WIRE_TIME);
    }

    public String getStrTime() {
        return format("yyyy-MM-dd HH:mm");
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(mTime * 1000));
    }

    public boolean isShowTime() {
        return mShowTime;
    }

    public void setShowTime(boolean showTime) {
        mShowTime = showTime;
    }

    public boolean isPlayVoice() {
        return mPlayVoice;
    }

    public void setPlayVoice(boolean playVoice) {
        mPlayVoice = playVoice;
    }

    public int getPicMsgIndex() {
        return mPicMsgIndex;
    }

    public void setPicMsgIndex(int picMsgIndex) {
        mPicMsgIndex = picMsgIndex;
    }

    /** A voice message's length in seconds, read from its file until set. */
    public int getRcdTime() {
        if (mRcdTime == 0 && mMsgType == MSG_TYPE_VOICE && mData != null) {
            mRcdTime = MediaUtil.getMediaRecordTime(mData);
        }
        return mRcdTime;
    }

    public void setRcdTime(int rcdTime) {
        mRcdTime = rcdTime;
    }

    public int getTextLength() {
        return mTextLength;
    }

    public void setTextLength(int textLength) {
        mTextLength = textLength;
    }

    /**
     * Row type for ChatMsgAdapter: 0-2 sent text/voice/picture, 3-5 received text/voice/picture,
     * 6 notice, 7 received call record.
     */
    public int getViewType() {
        if (mMsgComeFrom == MSG_TYPE_NOTIFY) {
            return 6;
        }
        int base = mMsgComeFrom == MSG_RECV_TYPE_RECV ? 3 : 0;
        switch (mMsgType) {
            case MSG_TYPE_VOICE:
                return base + 1;
            case MSG_TYPE_PIC:
                return base + 2;
            case MSG_TYPE_VIDEO_RECALL:
                return mMsgComeFrom == MSG_RECV_TYPE_RECV ? 7 : base;
            default:
                return base;
        }
    }
}
