/*
 * Decodes binary frames from the chat server into BasePackage subclasses and broadcasts each
 * decoded object inside the app. parseSocketPackage checks the 16-byte header through
 * parsePackageHead, cuts out the body and picks one parser for the trade code. Each parser walks
 * the body with a running byte offset, reading 4-byte ints, fixed-width strings and
 * length-prefixed strings through FormatTransfer. Success codes differ by message: some replies
 * treat result 0 as success, while the friend list and group member replies treat 1 as success.
 * Non-text chat payloads are written to files through PathUtils, and the message keeps the string
 * that call returns.
 */
package com.evletix.fwatch.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AddFriendConfirmRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AddFriendForWatchRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AddFriendRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AddFriendSuccessRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AddMemberInGroupRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AlterGroupNameRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AlterMarkRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AlterWatchMarkRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AppAddFriendConfirmReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.BasePackage;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.ChangeSeverRet;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.CreateGroupRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.DelFriendRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.DelMemberFromGroupRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.DelWatchFriendRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.GetFriendListNotify;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.GetFriendsRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.GetGroupMembersRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.GetWatchFriendsRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.GetWatchGroupMembersRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.GroupNotifyRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.QuitGroupRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.SearchFriendRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.SendMsgRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.SignInRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.SignOutRecv;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.SpeakComeFromMsg;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.WatchAddFriendConfirmReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.WatchAddPhoneFriendRecv;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.ChatGroup;
import com.evletix.fwatch.talk.ChatMsg;
import com.evletix.fwatch.talk.FriendVerification;
import com.evletix.fwatch.utils.FormatTransfer;
import com.evletix.fwatch.utils.PathUtils;
import com.evletix.fwatch.utils.ZmLog;

import java.nio.ByteBuffer;

/**
 * Holds no state of its own. Each method works only on the buffer it is given, apart from the
 * broadcast and chat-file writes.
 */
public class WatchNetParsePackageUtil {

    /**
     * Takes one whole frame: a 16-byte header followed by the body. It leaves b with position 16
     * and limit packageLen + 8, so a caller that reuses b must reset it. Results are delivered
     * through the broadcast, not through the return value.
     */
    public static BasePackage parseSocketPackage(ByteBuffer b) {
        // The check uses capacity, not limit or remaining. A buffer shorter than the header is
        // dropped before any read.
        if (b.capacity() < 16) {
            return null;
        }
        // Position 0 and limit 16 make the slice a 16-byte view starting at index 0.
        // parsePackageHead can then read at absolute offsets 0 to 15.
        b.position(0);
        b.limit(16);
        ByteBuffer head = b.slice();
        PackageHead ph = parsePackageHead(head);
        // packageLen counts the bytes from offset 8 to the end of the frame, so the frame ends at
        // packageLen + 8. The minimum of 8 keeps that end at 16 or beyond, so the later limit call
        // never drops below position 16. The maximum keeps the end within capacity. Example:
        // capacity 64 allows packageLen from 8 to 56.
        if (ph == null || ph.packageLen < 8 || ph.packageLen > b.capacity() - 8) {
            return null;
        }

        BasePackage messageSocket = null;
        // rewind sets the position to 0 and keeps the limit at 16. Moving the position to 16 is
        // legal because it does not exceed that limit, and only then is the limit widened to the
        // frame end.
        b.rewind();

        b.position(16);
        // Example: packageLen 28 gives limit 36, so data is a 20-byte slice whose offsets 0 to 19
        // map to frame bytes 16 to 35. When packageLen is exactly 8, the body slice is empty.
        b.limit(ph.packageLen + 8);
        // The slice shares content with b, and its own offsets start at 0. Every parser below
        // therefore reads from offset 0 regardless of where the body sits in the frame.
        ByteBuffer data = b.slice();

        // Only 2002 also receives packageLen. A trade code not listed here leaves messageSocket
        // null, so the frame is ignored without a broadcast.
        switch (ph.tradeCode) {
            case 2002:
                messageSocket = parseSignPackage(data, ph.tradeCode,
                        ph.packageLen);
                break;
            case 2008:
                messageSocket = parseSignOutPackage(data, ph.tradeCode);
                break;
            case 2004:
                messageSocket = parseSendMsgPackage(data, ph.tradeCode);
                break;
            case 2005:
                messageSocket = parseRecvSpeakPackage(data, ph.tradeCode);
                break;
            case 2010:
                messageSocket = parseGetWatchFriendsPackage(data, ph.tradeCode);
                break;
            case 2041:
                messageSocket = parseAddFriendPackage(data, ph.tradeCode);
                break;
            case 2047:
                messageSocket = parseAlterMarkPackage(data, ph.tradeCode);
                break;
            case 2035:
                messageSocket = parseWatchAlterMarkPackage(data, ph.tradeCode);
                break;
            case 2014:
                messageSocket = parseGetFriendsPackage(data, ph.tradeCode);
                break;
            case 2039:
                messageSocket = parseGetGroupMembers(data, ph.tradeCode);
                break;
            case 2044:
                messageSocket = parseDelFriendPackage(data, ph.tradeCode);
                break;
            case 2022:
                messageSocket = parseCreateGroupPackage(data, ph.tradeCode);
                break;
            case 2024:
                messageSocket = parseAddMemberInGroupPackage(data, ph.tradeCode);
                break;
            case 2045:
                messageSocket = parseGroupNotifyPackage(data, ph.tradeCode);
                break;
            case 2026:
                messageSocket = parseDelMemberFromGroup(data, ph.tradeCode);
                break;
            case 2028:
                messageSocket = parseAlterGroupNamePackage(data, ph.tradeCode);
                break;
            case 2030:
                messageSocket = parseQuitGroupPackage(data, ph.tradeCode);
                break;
            case 2037:
                messageSocket = parseGetWatchGroupMembers(data, ph.tradeCode);
                break;
            case 2020:
                messageSocket = parseDelWatchFriendRecvPackage(data,
                        ph.tradeCode);
                break;
            case 2017:
                messageSocket = parseWatchFriendConfirmReq(data, ph.tradeCode);
                break;
            case 2016:
                messageSocket = parseWatchAddFriendRecv(data, ph.tradeCode);
                break;
            case 2053:
                messageSocket = parseDoubleSignInNotifyRecv(data, ph.tradeCode);
                break;
            case 2048:
                messageSocket = parseAppFriendConfirmReq(data, ph.tradeCode);
                break;
            case 2050:
                messageSocket = parseSearchFriendRecv(data, ph.tradeCode);
                break;
            case 2051:
                messageSocket = parseAddFriendConfirmRecv(data, ph.tradeCode);
                break;
            case 2052:
                messageSocket = parseGetFriendListNotify(data, ph.tradeCode);
                break;
            case 2033:
                messageSocket = parseWatchAddFriendSuccessRecv(data,
                        ph.tradeCode);
                break;
            case 2032:
                messageSocket = parseWatchAddPhoneFriendRecv(data, ph.tradeCode);
                break;
            case 2054:
                messageSocket = parseChangeSeverRecv(data, ph.tradeCode);
                break;
        }

        // A parser that returns null also ends with no broadcast. This happens when the speak
        // message or the sign-in IP field has a bad length.
        if (messageSocket != null) {
            Context cxt = FWApplication.getContext();
            Intent intent = new Intent();
            // setPackage limits delivery of the broadcast to receivers in this app's own package.
            intent.setPackage(cxt.getPackageName());
            intent.setAction("MSG_RECEVICE");
            Bundle bud = new Bundle();
            // The object is Serializable inside a Bundle stored under "message", and the Bundle
            // itself is also stored under "message". Receivers must fetch the Bundle extra first
            // and then call getSerializable on it.
            bud.putSerializable("message", messageSocket);
            intent.putExtra("message", bud);
            cxt.sendBroadcast(intent);
        }

        // This is null on every path. Callers learn the result only by listening for the
        // MSG_RECEVICE action.
        return null;
    }

    /**
     * The body is the result at offset 0, then a 14-byte time string at offset 4. The string is
     * read only when the result is 0, so any other result leaves severTime unset.
     */
    private static BasePackage parseChangeSeverRecv(ByteBuffer data, int tradeCode) {
        ChangeSeverRet m = new ChangeSeverRet();
        m.mTradeCode = tradeCode;
        m.result = FormatTransfer.getIntFromByteBuffer(data, 0);
        if (m.result == 0) {
            m.severTime = FormatTransfer.getStringFromByteBuffer(data, 4, 14);
        }
        return m;
    }

    // 手机加手表好友
    public static BasePackage parseWatchAddPhoneFriendRecv(ByteBuffer data,
                                                           int tradeCode) {
        // The body is the result at offset 0, then watchId at offset 4. watchId is decoded only
        // for result 0.
        WatchAddPhoneFriendRecv m = new WatchAddPhoneFriendRecv();
        m.mTradeCode = tradeCode;
        m.result = FormatTransfer.getIntFromByteBuffer(data, 0);
        if (m.result != 0) {
            return m;
        }
        m.watchId = FormatTransfer.getIntFromByteBuffer(data, 4);
        return m;
    }

    // 添加好友同意处理回执
    public static BasePackage parseAddFriendConfirmRecv(ByteBuffer data,
                                                        int tradeCode) {
        AddFriendConfirmRecv m = new AddFriendConfirmRecv();
        m.mTradeCode = tradeCode;
        m.result = FormatTransfer.getIntFromByteBuffer(data, 0);
        // Result 4005 is read on to msgId just like success. Every other nonzero result stops
        // after the 4-byte result.
        if (m.result != 0 && m.result != 4005) {
            return m;
        }
        m.msgId = FormatTransfer.getIntFromByteBuffer(data, 4);
        return m;
    }

    // 通知读取好友列表
    public static BasePackage parseGetFriendListNotify(ByteBuffer data,
                                                       int tradeCode) {
        GetFriendListNotify m = new GetFriendListNotify();
        m.mTradeCode = tradeCode;
        // The body is a single user id at offset 0.
        m.nUserId = FormatTransfer.getIntFromByteBuffer(data, 0);
        return m;
    }

    // 查询好友回执
    public static BasePackage parseSearchFriendRecv(ByteBuffer data,
                                                    int tradeCode) {
        SearchFriendRecv m = new SearchFriendRecv();
        m.mTradeCode = tradeCode;

        // The body is the result, a record count, and then the records. Each record is userId (4),
        // a nickname (32), a URL length (4), the URL bytes and a device type (4), which totals 44
        // + urlLen bytes.
        int startpsn = 0;
        m.result = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        if (m.result != 0) {
            return m;
        }

        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        // The loop ends on the declared count, on an offset at or past the limit, or on a bad URL
        // length, whichever comes first. Example: records with urlLen 20 start at offsets 8, 72,
        // 136 and so on.
        for (int i = 0; i < n && startpsn < data.limit(); i++) {
            ChatFriend f = new ChatFriend();
            f.setUserId(FormatTransfer.getIntFromByteBuffer(data, startpsn));
            startpsn = startpsn + 4;
            String nickName = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, 32);
            startpsn = startpsn + 32;
            // String.trim strips leading and trailing characters up to U+0020, which covers NUL or
            // space padding in the fixed 32-byte field.
            f.setNicName(nickName.trim());

            int urllen = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            // A bad URL length drops this half-read record and every record after it. Records
            // already in m.list are kept and returned.
            if (!isInRange(data, startpsn, urllen)) {
                break;
            }
            String url = FormatTransfer.getStringFromByteBuffer(data, startpsn,
                    urllen);
            startpsn = startpsn + urllen;
            f.setIconUrl(url);
            int devicetype = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            f.setDeviceType(devicetype);

            m.list.add(f);
        }
        return m;
    }

    // 表到监护人 待确认好友
    public static BasePackage parseWatchFriendConfirmReq(ByteBuffer data,
                                                         int tradeCode) {
        WatchAddFriendConfirmReq m = new WatchAddFriendConfirmReq();
        m.mTradeCode = tradeCode;

        // The body is a record count followed by records of msgId (4), device type (4), userId
        // (4), friendId (4), verification text (64), nickname (32), URL length (4) and URL bytes.
        // Each record is 116 + urlLen bytes.
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        for (int i = 0; i < n && startpsn < data.limit(); i++) {
            FriendVerification v = new FriendVerification();
            v.setMsgId(FormatTransfer.getIntFromByteBuffer(data, startpsn));
            startpsn = startpsn + 4;

            // 设备类型字段被跳过，使用固定值
            FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            // The device type on the wire is read past and ignored. Every record from this
            // watch-side message gets device type 1.
            v.setDevice_type(1);

            v.setUserId(FormatTransfer.getIntFromByteBuffer(data, startpsn));
            startpsn = startpsn + 4;

            v.setFriendId(FormatTransfer.getIntFromByteBuffer(data, startpsn));
            startpsn = startpsn + 4;

            String verificationMsg = FormatTransfer.getStringFromByteBuffer(
                    data, startpsn, 64);
            startpsn = startpsn + 64;
            v.setVerificationMsg(verificationMsg.trim());

            String nicname = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, 32);
            startpsn = startpsn + 32;
            v.setNicname(nicname.trim());

            int urllen = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            // A URL length that does not fit ends the loop. Only fully read records are kept in
            // m.vers.
            if (!isInRange(data, startpsn, urllen)) {
                break;
            }

            String url = FormatTransfer.getStringFromByteBuffer(data, startpsn,
                    urllen);
            startpsn = startpsn + urllen;

            v.setIconUrl(url);

            m.vers.add(v);
        }

        return m;
    }

    // app到表 待确认好友
    public static BasePackage parseAppFriendConfirmReq(ByteBuffer data, int tradeCode) {
        // Uses the same record layout as parseWatchFriendConfirmReq. Here the stored device type
        // is always 0, and each record is read inside a try block.
        AppAddFriendConfirmReq m = new AppAddFriendConfirmReq();
        m.mTradeCode = tradeCode;

        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        for (int i = 0; i < n && startpsn < data.limit(); i++) {
            try {
                FriendVerification v = new FriendVerification();
                v.setMsgId(FormatTransfer.getIntFromByteBuffer(data, startpsn));
                startpsn = startpsn + 4;

                // 设备类型字段被跳过，使用固定值
                FormatTransfer.getIntFromByteBuffer(data, startpsn);
                startpsn = startpsn + 4;
                // The wire value is ignored here as well, but the fixed value is 0 for this
                // app-side message.
                v.setDevice_type(0);

                v.setUserId(FormatTransfer.getIntFromByteBuffer(data, startpsn));
                startpsn = startpsn + 4;

                v.setFriendId(FormatTransfer.getIntFromByteBuffer(data, startpsn));
                startpsn = startpsn + 4;

                String verificationMsg = FormatTransfer.getStringFromByteBuffer(
                        data, startpsn, 64);
                startpsn = startpsn + 64;
                v.setVerificationMsg(verificationMsg.trim());

                String nicname = FormatTransfer.getStringFromByteBuffer(data,
                        startpsn, 32);
                startpsn = startpsn + 32;
                v.setNicname(nicname.trim());

                int urllen = FormatTransfer.getIntFromByteBuffer(data, startpsn);
                startpsn = startpsn + 4;
                if (!isInRange(data, startpsn, urllen)) {
                    break;
                }

                String url = FormatTransfer.getStringFromByteBuffer(data, startpsn, urllen);
                startpsn = startpsn + urllen;

                v.setIconUrl(url);

                m.vers.add(v);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

        }

        return m;
    }

    public static BasePackage parseRecvSpeakPackage(ByteBuffer data,
                                                    int tradeCode) {
        // The body is senderId (4), one unused int (4), aimId (4), message type (4), payload
        // length (4), the payload, and a 14-byte time. The total is 20 + msgLen + 14 bytes.
        SpeakComeFromMsg m = new SpeakComeFromMsg();
        m.mTradeCode = tradeCode;
        m.msg.setMsgComeFrom(ChatMsg.MSG_RECV_TYPE_RECV);
        int chatFrom = 0;
        int startpsn = 0;

        int userId = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        // 跳过未使用的字段
        FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        int aimId = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.msg.setUserId(userId);

        // aimId 0 marks a direct message: the group id becomes -1, and chatFrom 1 is passed to
        // createChatFile. A nonzero aimId is kept as the group id, and chatFrom stays 0.
        if (aimId == 0) {
            chatFrom = 1;
            aimId = -1;
        }

        m.msg.setGrounpId(aimId);

        int nmsgtype = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        m.msg.setMsgType(nmsgtype);
        startpsn = startpsn + 4;

        int msglen = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        // A payload length that does not fit makes the whole message null. parseSocketPackage then
        // sends no broadcast for the frame.
        if (!isInRange(data, startpsn, msglen)) {
            return null;
        }

        String strmsgfile = null;

        // Text and video-recall payloads are stored inline as a string. Every other type is
        // written to a file, and the message data holds the string returned by createChatFile.
        if (nmsgtype == ChatMsg.MSG_TYPE_TEXT || nmsgtype == ChatMsg.MSG_TYPE_VIDEO_RECALL) {
            strmsgfile = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, msglen);
        } else {
            // 接受录音数据
            byte[] databuf = FormatTransfer.getBytesFromByteBuffer(data,
                    startpsn, msglen);

            // The file name joins the wall-clock milliseconds and System.nanoTime. Two messages
            // arriving in the same millisecond therefore still get different names.
            String filename = Long.toString(System.currentTimeMillis()) + "_" + System.nanoTime();
            // The file is keyed by the sender id even when aimId names a group. The sign-in
            // offline path instead keys group messages by aimId.
            strmsgfile = PathUtils.createChatFile(databuf, filename, userId,
                    chatFrom, nmsgtype);
        }
        startpsn = startpsn + msglen;

        m.msg.setData(strmsgfile);

        // The 14-byte time follows right after the payload. Example: with msgLen 10, it sits at
        // offset 30.
        String msgtime = FormatTransfer.getStringFromByteBuffer(data, startpsn,
                14);

        // This time is trimmed. The offline messages in parseSignPackage keep their time
        // untrimmed.
        m.msg.setTime(msgtime.trim());

        return m;
    }

    public static BasePackage parseSignPackage(ByteBuffer data, int tradeCode,
                                               int packageLen) {
        SignInRecv m = new SignInRecv();
        m.mTradeCode = tradeCode;
        // The body is an IP length (4), the IP bytes, a port (4) and a result (4). After that
        // comes either error text or a message count followed by the offline messages.
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        // The IP length is checked before any string read. A bad length returns null, so sign-in
        // produces no broadcast at all.
        if (!isInRange(data, startpsn, n)) {
            return null;
        }
        String ip = FormatTransfer.getStringFromByteBuffer(data, startpsn, n);

        startpsn = startpsn + n;

        m.ip = ip;

        int port = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.port = port;

        int iResultCode = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.result = iResultCode;
        // 剩余数据长度
        int ndatalen = Math.max(0, Math.min(packageLen, data.limit()) - startpsn);
        if (iResultCode != 0) {
            String strErr = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, ndatalen);
            m.errMsg = strErr.trim();
        } else {
            // m.msgCount keeps the count from the wire, even when the loop stops early and m.msgs
            // ends up shorter.
            m.msgCount = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;

            // Each offline message is userId (4), aimId (4), type (4), length (4), the payload and
            // a 14-byte time. That is 16 + msgLen + 14 bytes per message.
            for (int i = 0; i < m.msgCount && startpsn < data.limit(); ++i) {
                ChatMsg msg = new ChatMsg();
                msg.setMsgComeFrom(ChatMsg.MSG_RECV_TYPE_RECV);
                int userId = FormatTransfer.getIntFromByteBuffer(data,
                        startpsn);
                startpsn = startpsn + 4;
                msg.setUserId(userId);

                int aimId = FormatTransfer.getIntFromByteBuffer(data, startpsn);
                startpsn = startpsn + 4;
                // As in parseRecvSpeakPackage, aimId 0 is stored as group id -1. Any positive
                // value is kept as the group id.
                if (aimId == 0) {
                    aimId = -1;
                }
                msg.setGrounpId(aimId);

                int nmsgtype = FormatTransfer
                        .getIntFromByteBuffer(data, startpsn);
                startpsn = startpsn + 4;
                msg.setMsgType(nmsgtype);

                int msglen = FormatTransfer.getIntFromByteBuffer(data,
                        startpsn);
                startpsn = startpsn + 4;
                // A bad payload length stops the loop. Messages already added stay in m.msgs, and
                // m is still returned.
                if (!isInRange(data, startpsn, msglen)) {
                    break;
                }
                String strmsgfile = null;
                int nuserId = userId;
                // Chooses which id the chat file is saved under. Example: aimId 57 saves the file
                // under 57 with chatFrom 0; aimId 0 becomes -1, which is not positive, so the file
                // goes under the sender with chatFrom 1.
                int chatFrom = 1;
                if (aimId > 0) {
                    nuserId = aimId;
                    chatFrom = 0;
                }
                if (nmsgtype == ChatMsg.MSG_TYPE_TEXT || nmsgtype == ChatMsg.MSG_TYPE_VIDEO_RECALL) {
                    strmsgfile = FormatTransfer.getStringFromByteBuffer(data, startpsn, msglen);
                } else {
                    // 接受录音数据
                    byte[] databuf = FormatTransfer.getBytesFromByteBuffer(data, startpsn, msglen);

                    // The loop index is the name suffix. Several messages written in the same
                    // millisecond from one frame still get distinct file names.
                    String filename = Long.toString(System.currentTimeMillis()) + "_" + i;
                    strmsgfile = PathUtils.createChatFile(databuf, filename, nuserId, chatFrom, nmsgtype);
                }
                startpsn = startpsn + msglen;

                msg.setData(strmsgfile);

                String msgtime = FormatTransfer.getStringFromByteBuffer(data,
                        startpsn, 14);
                // The offset must move past the 14-byte time, or the next message's userId would
                // be read from inside the time field.
                startpsn = startpsn + 14;

                msg.setTime(msgtime);

                m.msgs.add(msg);
            }
        }
        return m;
    }

    public static BasePackage parseSendMsgPackage(ByteBuffer data, int tradeCode) {
        // The body is the result at offset 0, then msgId at offset 4. msgId is read whatever the
        // result is, and the result is logged.
        SendMsgRecv m = new SendMsgRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        int m1 = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.msgId = m1;
        ZmLog.i("发送消息返回", "result=" + n);
        if (n != 0) {
        }
        return m;
    }

    public static BasePackage parseSignOutPackage(ByteBuffer data,
                                                  int tradeCode) {
        // Only the 4-byte result at offset 0 is decoded.
        SignOutRecv m = new SignOutRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        m.result = n;
        if (n != 0) {
        }
        return m;
    }

    public static BasePackage parseGetWatchFriendsPackage(ByteBuffer data,
                                                          int tradeCode) {
        // The body is the result, watchId, a version, and then a friend list followed by a group
        // list. Result 4012 stops before watchId. Any result other than 1 stops after watchId.
        GetWatchFriendsRecv m = new GetWatchFriendsRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        // Example: result 0 sets watchId, but both lists stay empty and newVersion is not read.
        if (m.result == 4012) {
            return m;
        }

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.watchId = n;

        if (m.result != 1) {
            return m;
        }

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.newVersion = n;

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        // Each friend record is userId (4), device type (4), phone (16), nickname (32), mark (32),
        // icon length (4), the icon bytes and a short number (8). That totals 100 + iconLen bytes.
        for (int i = 0; i < n && startpsn < data.limit(); ++i) {
            ChatFriend fri = new ChatFriend();
            int userid = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            fri.setUserId(userid);
            // A user id of 0 marks an entry that is only a phone number; that entry is flagged as
            // a phone friend.
            if (userid == 0) {
                fri.setPhoneFriend(true);
            }
            int a2 = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            fri.setDeviceType(a2);

            String strtmp = FormatTransfer.getStringFromByteBuffer(data,
                startpsn, 16).trim();
            startpsn = startpsn + 16;
            fri.setPhoneNumber(strtmp);

            strtmp = FormatTransfer.getStringFromByteBuffer(data, startpsn, 32)
                    .trim();
            startpsn = startpsn + 32;
            fri.setNicName(strtmp.trim());

            strtmp = FormatTransfer.getStringFromByteBuffer(data, startpsn, 32)
                    .trim();
            startpsn = startpsn + 32;
            // An empty mark is stored as null instead of "", so an unset mark shows up as null.
            fri.setMarkName(strtmp.length() == 0 ? null : strtmp);

            int a3 = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;

            // A bad icon length returns at once. The friends parsed so far are kept, and the group
            // list that follows is never read, so chatGroups stays empty.
            if (!isInRange(data, startpsn, a3)) {
                return m;
            }
            strtmp = FormatTransfer.getStringFromByteBuffer(data, startpsn, a3);
            startpsn = startpsn + a3;
            fri.setIconUrl(strtmp);

            strtmp = FormatTransfer.getStringFromByteBuffer(data, startpsn, 8)
                    .trim();
            startpsn = startpsn + 8;
            fri.setShortPhoneNum(strtmp);

            m.chatFriends.add(fri);
        }

        // The group count follows the last friend record. Each group is an id (4) and a 32-byte
        // name stored through setMarkName, 36 bytes per group.
        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        for (int i = 0; i < n && startpsn < data.limit(); ++i) {
            ChatGroup g = new ChatGroup();
            int groupId = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            g.setGrounpId(groupId);

            String str = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, 32);
            startpsn = startpsn + 32;

            g.setMarkName(str.trim());
            m.chatGroups.add(g);
        }
        return m;
    }

    public static BasePackage parseGetFriendsPackage(ByteBuffer data,
                                                     int tradeCode) {
        // Uses the same layout as parseGetWatchFriendsPackage, but without watchId, the
        // phone-friend flag or the 8-byte short number. Each friend record is 92 + iconLen bytes.
        GetFriendsRecv m = new GetFriendsRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;

        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        // Only result 1 goes on to the version and the lists. Any other value returns just the
        // result.
        if (m.result != 1) {
            return m;
        }

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.newVersion = n;

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        for (int i = 0; i < n && startpsn < data.limit(); ++i) {
            ChatFriend fri = new ChatFriend();
            int userid = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            fri.setUserId(userid);

            int a2 = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            fri.setDeviceType(a2);
            String strtmp = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, 16).trim();
            startpsn = startpsn + 16;
            fri.setPhoneNumber(strtmp);

            strtmp = FormatTransfer.getStringFromByteBuffer(data, startpsn, 32);
            startpsn = startpsn + 32;
            fri.setNicName(strtmp.trim());

            strtmp = FormatTransfer.getStringFromByteBuffer(data, startpsn, 32).trim();
            startpsn = startpsn + 32;
            fri.setMarkName(strtmp.length() == 0 ? null : strtmp);

            int a3 = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;

            // As in the watch variant, this early return skips the group list, so chatGroups stays
            // empty.
            if (!isInRange(data, startpsn, a3)) {
                return m;
            }
            strtmp = FormatTransfer.getStringFromByteBuffer(data, startpsn, a3);
            startpsn = startpsn + a3;
            fri.setIconUrl(strtmp);
            m.chatFriends.add(fri);
        }
        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        // Each group record is 36 bytes: a 4-byte id and a 32-byte name, trimmed and stored as the
        // mark name.
        for (int i = 0; i < n && startpsn < data.limit(); ++i) {
            ChatGroup g = new ChatGroup();
            int groupId = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            g.setGrounpId(groupId);

            String str = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, 32);
            startpsn = startpsn + 32;

            g.setMarkName(str.trim());
            m.chatGroups.add(g);
        }
        return m;
    }

    public static BasePackage parseGetWatchGroupMembers(ByteBuffer data,
                                                        int tradeCode) {
        // After the result come watchId, groupid, masterid, a version and a member count. Each
        // member is userId (4), nickname (32), icon length (4) and the icon bytes, so 40 + iconLen
        // bytes.
        GetWatchGroupMembersRecv m = new GetWatchGroupMembersRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;

        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;// 1=取得成功

        if (m.result != 1) {
            return m;
        }

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.watchId = n;// 手表ID
        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.groupid = n;// 群ＩＤ
        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.masterid = n;// 群主ID
        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.newVersion = n;// 版本号

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        for (int i = 0; i < n && startpsn < data.limit(); ++i) {
            ChatFriend fri = new ChatFriend();
            int userid = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            fri.setUserId(userid);

            String str = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, 32);
            startpsn = startpsn + 32;

            fri.setNicName(str.trim());

            int a3 = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            // A bad icon length returns the members parsed so far. The header fields are already
            // set at that point.
            if (!isInRange(data, startpsn, a3)) {
                return m;
            }

            String strtmp = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, a3);
            startpsn = startpsn + a3;
            fri.setIconUrl(strtmp);
            m.chatFriends.add(fri);
        }
        return m;
    }

    public static BasePackage parseGetGroupMembers(ByteBuffer data,
                                                   int tradeCode) {
        // Uses the same layout as parseGetWatchGroupMembers without the watchId field. The first
        // member therefore starts at offset 20 instead of 24.
        GetGroupMembersRecv m = new GetGroupMembersRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;

        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;// 1=取得成功

        if (m.result != 1) {
            return m;
        }

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.groupid = n;// 群ＩＤ
        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.masterid = n;// 群主ID
        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.newVersion = n;// 版本号

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        for (int i = 0; i < n && startpsn < data.limit(); ++i) {
            ChatFriend fri = new ChatFriend();
            int userid = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            fri.setUserId(userid);

            String str = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, 32);
            startpsn = startpsn + 32;

            fri.setNicName(str.trim());

            int a3 = FormatTransfer.getIntFromByteBuffer(data, startpsn);
            startpsn = startpsn + 4;
            if (!isInRange(data, startpsn, a3)) {
                return m;
            }

            String strtmp = FormatTransfer.getStringFromByteBuffer(data,
                    startpsn, a3);
            startpsn = startpsn + a3;
            fri.setIconUrl(strtmp);
            m.chatFriends.add(fri);
        }
        return m;
    }

    public static BasePackage parseAddFriendPackage(ByteBuffer data,
                                                    int tradeCode) {
        // Only the 4-byte result at offset 0 is decoded, and any later body bytes are ignored.
        AddFriendRecv m = new AddFriendRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        if (m.result != 0) {
        }
        return m;
    }

    public static BasePackage parseAlterMarkPackage(ByteBuffer data,
                                                    int tradeCode) {
        // Only the 4-byte result at offset 0 is decoded.
        AlterMarkRecv m = new AlterMarkRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        if (m.result != 0) {
        }
        return m;
    }

    public static BasePackage parseWatchAlterMarkPackage(ByteBuffer data,
                                                         int tradeCode) {
        // Only the 4-byte result at offset 0 is decoded.
        AlterWatchMarkRecv m = new AlterWatchMarkRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        if (m.result != 0) {
        }
        return m;
    }

    public static BasePackage parseDelFriendPackage(ByteBuffer data,
                                                    int tradeCode) {
        // Only the 4-byte result at offset 0 is decoded.
        DelFriendRecv m = new DelFriendRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        if (m.result != 0) {
        }
        return m;
    }

    public static BasePackage parseDelWatchFriendRecvPackage(ByteBuffer data,
                                                             int tradeCode) {
        // The body is the result at offset 0, then watchId at offset 4. watchId is read only for
        // result 0.
        DelWatchFriendRecv m = new DelWatchFriendRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        if (m.result != 0) {
            return m;
        }
        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.watchId = n;
        return m;
    }

    public static BasePackage parseCreateGroupPackage(ByteBuffer data, int tradeCode) {
        // The body is the result, groupid and version, 4 bytes each. The last two are read only
        // when the result is 0, so a failed reply leaves them unset.
        CreateGroupRecv m = new CreateGroupRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        if (m.result != 0) {
            return m;
        }
        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.groupid = n;

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.version = n;
        return m;
    }

    public static BasePackage parseAddMemberInGroupPackage(ByteBuffer data,
                                                           int tradeCode) {
        // The result and friend_id are both read whatever the result is. A failed reply therefore
        // still carries the friend id.
        AddMemberInGroupRecv m = new AddMemberInGroupRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.friend_id = n;
        if (m.result != 0) {
        }
        return m;
    }

    public static BasePackage parseGroupNotifyPackage(ByteBuffer data,
                                                      int tradeCode) {
        // The body has a fixed 108-byte layout: userid at 0, group name (32) at 4, groupid at 36,
        // message text (64) at 40, and type at 104.
        GroupNotifyRecv m = new GroupNotifyRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.userid = n;

        String str = FormatTransfer.getStringFromByteBuffer(data, startpsn, 32);
        startpsn = startpsn + 32;
        m.groupname = str.trim();

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.groupid = n;

        str = FormatTransfer.getStringFromByteBuffer(data, startpsn, 64);
        startpsn = startpsn + 64;
        m.msg = str.trim();

        n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.type = n;
        return m;
    }

    public static BasePackage parseDelMemberFromGroup(ByteBuffer data,
                                                      int tradeCode) {
        // Only the 4-byte result at offset 0 is decoded.
        DelMemberFromGroupRecv m = new DelMemberFromGroupRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        if (m.result != 0) {
        }
        return m;
    }

    public static BasePackage parseAlterGroupNamePackage(ByteBuffer data,
                                                         int tradeCode) {
        // Only the 4-byte result at offset 0 is decoded.
        AlterGroupNameRecv m = new AlterGroupNameRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        if (m.result != 0) {
        }
        return m;
    }

    public static BasePackage parseQuitGroupPackage(ByteBuffer data,
                                                    int tradeCode) {
        // Only the 4-byte result at offset 0 is decoded.
        QuitGroupRecv m = new QuitGroupRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int n = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = n;

        if (m.result != 0) {
        }
        return m;
    }

    private static BasePackage parseDoubleSignInNotifyRecv(ByteBuffer data,
                                                           int tradeCode) {
        // The body is not read. Receivers can tell this notice apart only by the trade code on a
        // plain BasePackage.
        BasePackage msg = new BasePackage();
        msg.mTradeCode = tradeCode;
        return msg;
    }

    private static BasePackage parseWatchAddFriendRecv(ByteBuffer data,
                                                       int tradeCode) {
        // Only the 4-byte result at offset 0 is decoded.
        AddFriendForWatchRecv m = new AddFriendForWatchRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        int result = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;
        m.result = result;
        if (m.result != 0) {
        }
        return m;
    }

    private static BasePackage parseWatchAddFriendSuccessRecv(ByteBuffer data,
                                                              int tradeCode) {
        // Unlike the other replies, the result comes last. userId is at 0, friendId at 4, the
        // 64-byte message at 8, and the result at 72.
        AddFriendSuccessRecv m = new AddFriendSuccessRecv();
        m.mTradeCode = tradeCode;
        int startpsn = 0;
        m.userId = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        m.friendId = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        String strtmp = FormatTransfer.getStringFromByteBuffer(data, startpsn,
                64);
        startpsn = startpsn + 64;
        m.msg = strtmp.trim();

        m.result = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        return m;
    }

    /**
     * Checks that len bytes starting at start fit inside the limit. Comparing against limit -
     * start avoids the int overflow that start + len could cause. Example: limit 100, start 90,
     * len 20 fails because 20 > 10. Negative lengths from the wire are rejected.
     */
    private static boolean isInRange(ByteBuffer data, int start, int len) {
        return start >= 0 && len >= 0 && len <= data.limit() - start;
    }

    /**
     * Reads tag (4 bytes) at 0, packageLen at 4, tradeCode at 8 and version (4 bytes) at 12. All
     * four fields are read before the tag is checked.
     */
    public static PackageHead parsePackageHead(ByteBuffer data) {
        PackageHead head = new PackageHead();
        int startpsn = 0;

        head.tag = FormatTransfer.getStringFromByteBuffer(data, startpsn, 4);
        startpsn = startpsn + 4;

        head.packageLen = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        head.tradeCode = FormatTransfer.getIntFromByteBuffer(data, startpsn);
        startpsn = startpsn + 4;

        head.version = FormatTransfer.getStringFromByteBuffer(data, startpsn, 4);

        // The comparison is exact, so any other tag text, including a different case, makes the
        // header null. parseSocketPackage then drops the frame.
        if (!head.tag.equals("ZPTT")) {
            return null;
        }
        return head;
    }

    /**
     * Holds the decoded header. packageLen is the length from offset 8 to the end of the frame.
     * version is stored but never checked in this class.
     */
    public static class PackageHead {
        public String tag;
        public int packageLen;
        public int tradeCode;
        public String version;
    }
}
