package com.evletix.fwatch.talk;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.receiver.NetStatusReceiver;
import com.evletix.fwatch.socket.SocketConnectManger;
import com.evletix.fwatch.socket.SocketMessageReceiver;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ChangeToPinYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's chat state: opens the user's chat database (DbManager), holds the address
 * book, the friend requests, the open chat and the messages waiting for their send result, and
 * owns the chat connection: it registers SocketMessageReceiver and NetStatusReceiver and starts
 * the sign-in. destoryInstance undoes the registration.
 */
public class ChatDbOperationManager {

    private static ChatDbOperationManager mInstance;

    /**
     * Default expressions: character text to its picture name.
     */
    public static Map<String, String> mDefaultMap = new HashMap<String, String>();

    public List<ChatFriend> mChatAppFriends = new ArrayList<ChatFriend>();
    public List<ChatFriend> mChatWacthFriends = new ArrayList<ChatFriend>();
    public List<ChatGroup> mChatGroups = new ArrayList<ChatGroup>();
    public List<FriendVerification> mVerifications = new ArrayList<FriendVerification>();
    public List<ChatMsg> mMsgs = new ArrayList<ChatMsg>();
    public ChatGroup mPublicChat;
    public ChatFriend mPrivateChat;

    private final Context mContext;
    private final DbManager mDbManager;
    private final List<ChatMsg> mSendList = new ArrayList<ChatMsg>();
    private final PinyinComparator mPinyinComparator = new PinyinComparator();
    private final SocketMessageReceiver mSocketMessageReceiver = new SocketMessageReceiver();
    private final NetStatusReceiver mNetStatusReceiver = new NetStatusReceiver();

    public static synchronized ChatDbOperationManager getInstance() {
        if (mInstance == null) {
            mInstance = new ChatDbOperationManager(FWApplication.getContext());
            mInstance.start();
        }
        return mInstance;
    }

    public static synchronized void destoryInstance() {
        if (mInstance != null) {
            mInstance.mContext.unregisterReceiver(mInstance.mSocketMessageReceiver);
            mInstance.mContext.unregisterReceiver(mInstance.mNetStatusReceiver);
            mInstance = null;
        }
    }

    private ChatDbOperationManager(Context context) {
        mContext = context;
        mDbManager = DbManager.getIntance(context);
        mDbManager.openDataBase(DbManager.CHAT_DB);
        mDbManager.getAppPrivateAddressBook(mChatAppFriends);
        mDbManager.getWatchPrivateAddressBook(mChatWacthFriends);
        List<ChatFriend> groups = new ArrayList<ChatFriend>();
        mDbManager.getGroupsAddressBook(groups);
        for (ChatFriend group : groups) {
            mChatGroups.add((ChatGroup) group);
        }
        List<FriendVerification> vers = mDbManager.queryAllFriendVerificationMsg();
        if (vers != null) {
            mVerifications.addAll(vers);
            Collections.sort(mVerifications, new VerifivationComparator());
        }
        for (ChatFriend friend : mChatAppFriends) {
            ChangeToPinYinUtil.changeToPinyinName(friend);
        }
        for (ChatFriend friend : mChatWacthFriends) {
            ChangeToPinYinUtil.changeToPinyinName(friend);
        }
        for (ChatFriend group : mChatGroups) {
            ChangeToPinYinUtil.changeToPinyinName(group);
        }
        sortAddressBook();
    }

    private void start() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"MSG_RECEVICE", "CONNECT_SUCCESS", "CONNECT_FAIL",
                "CAUGHT_EXCEPTION", "DISCONNECT", "SEND_SUCCESS"}) {
            filter.addAction(action);
        }
        ContextCompat.registerReceiver(mContext, mSocketMessageReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(mContext, mNetStatusReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        SocketConnectManger.getManager(mContext).connectToSignInServer();
    }

    public SocketMessageReceiver getSocketMessageReceiver() {
        return mSocketMessageReceiver;
    }

    public void closeChatDb() {
        mDbManager.closeDB();
    }

    /**
     * Messages sent and not yet confirmed by a 2004 reply.
     */
    public List<ChatMsg> getSendList() {
        return mSendList;
    }

    public PinyinComparator getPinyinComparator() {
        return mPinyinComparator;
    }

    public void sortAddressBook() {
        Collections.sort(mChatAppFriends, mPinyinComparator);
        Collections.sort(mChatWacthFriends, mPinyinComparator);
        sortGroups();
    }

    public void sortGroups() {
        Collections.sort(mChatGroups, mPinyinComparator);
    }

    // ---- 消息 ----

    public int insertChatMsg(ChatMsg msg) {
        return mDbManager.insertChatMsg(msg);
    }

    /**
     * A page of a conversation, oldest first: skip the newest `offset` messages, take `count`.
     */
    public List<ChatMsg> getChatMsg(int userId, int groupId, int offset, int count) {
        return mDbManager.getChatMsg(userId, groupId, offset, count);
    }

    public void updateMsgState(ChatMsg msg) {
        mDbManager.updateMsgState(msg);
    }

    public int updateMsgSendStateByMsgId(int msgId, int sendState) {
        return mDbManager.updateMsgSendStateByMsgId(msgId, sendState);
    }

    public int updateSendingMsgToFail() {
        return mDbManager.updateSendingMsgToFail();
    }

    public void removeHistoryMsg(ChatFriend friend) {
        mDbManager.removeMsgSort(friend);
    }

    public int getUserUnReadMsgCount(int userId, int groupId) {
        return mDbManager.getUserUnReadMsgCount(userId, groupId);
    }

    public void updateFriendUnReadMsgCount(int userId, int groupId, int count) {
        mDbManager.updateFriendUnReadMsgCount(userId, groupId, count);
    }

    /**
     * Unread messages of all friends and groups in the address book.
     */
    public int getCurrentAllUnreadMsgCount() {
        int count = 0;
        // copies: a friend-list reply may be changing the lists on its worker thread
        for (ChatFriend friend : new ArrayList<ChatFriend>(mChatAppFriends)) {
            count += getUserUnReadMsgCount(friend.getUserId(), -1);
        }
        for (ChatFriend friend : new ArrayList<ChatFriend>(mChatWacthFriends)) {
            count += getUserUnReadMsgCount(friend.getUserId(), -1);
        }
        for (ChatGroup group : new ArrayList<ChatGroup>(mChatGroups)) {
            count += getUserUnReadMsgCount(-1, group.getGrounpId());
        }
        return count;
    }

    // ---- 通讯录 ----

    public int getUserAddressVersion(int userId) {
        return mDbManager.getUserAddressVersion(userId);
    }

    public void updateAppFriendList(List<ChatFriend> friends, List<ChatGroup> groups, int version) {
        mDbManager.updateFriendList(friends, groups);
        mDbManager.updateUserAddressVersion(UserManager.instance().getUserId(), version);
    }

    public ChatFriend getPhoneFriend(int userId) {
        for (ChatFriend friend : mChatAppFriends) {
            if (friend.getUserId() == userId) {
                return friend;
            }
        }
        for (ChatFriend friend : mChatWacthFriends) {
            if (friend.getUserId() == userId) {
                return friend;
            }
        }
        return null;
    }

    public ChatGroup getPhoneGroup(int groupId) {
        for (ChatGroup group : mChatGroups) {
            if (group.getGrounpId() == groupId) {
                return group;
            }
        }
        return null;
    }

    public ChatFriend getFriendMsg(int userId, int groupId) {
        return mDbManager.getFriendMsg(userId, groupId);
    }

    public void updateFriendMarkname(int userId, int groupId, String markName) {
        mDbManager.updateFriendMarkname(userId, groupId, markName);
    }

    /**
     * Opens a private chat: a friend from the address book, else the partner stored with the
     * chat history.
     */
    public void initPrivateFriendData(int userId) {
        mPrivateChat = getPhoneFriend(userId);
        if (mPrivateChat == null) {
            mPrivateChat = getFriendMsg(userId, -1);
        }
    }

    /**
     * Opens a group chat on the address book's group, its members loaded; null for an unknown
     * group.
     */
    public void initGroupData(int groupId) {
        mPublicChat = getPhoneGroup(groupId);
        if (mPublicChat != null) {
            mDbManager.getGroupData(mPublicChat);
        }
    }

    public void removeAppFriend(ChatFriend friend) {
        mChatAppFriends.remove(friend);
        mChatWacthFriends.remove(friend);
        mDbManager.deleteFriend(friend);
    }

    // ---- 群 ----

    public void createGroup(ChatGroup group) {
        mDbManager.createGroup(group);
    }

    public void updateAppGroupList(ChatGroup group) {
        mDbManager.updateGroupList(group);
    }

    public void insertGroupMember(int groupId, ChatFriend member) {
        mDbManager.insertGroupMember(groupId, member);
    }

    public void deleteGroupMember(int groupId, int memberId) {
        ChatGroup group = getPhoneGroup(groupId);
        if (group != null) {
            group.removeMember(memberId);
        }
        mDbManager.deleteGroupMember(groupId, memberId);
    }

    public void deleteGroup(int groupId) {
        mChatGroups.remove(getPhoneGroup(groupId));
        mDbManager.deleteGroup(groupId);
    }

    public void deleteGroupWithNoDelteChatMsgs(int groupId) {
        mChatGroups.remove(getPhoneGroup(groupId));
        mDbManager.deleteFriendWithNoDeleteHistoryMsgs(-1, groupId);
    }

    public int getGroupVersion(int userId, int groupId) {
        return mDbManager.getGroupVersion(userId, groupId);
    }

    public int getGroupShowNameState(int groupId) {
        return mDbManager.getGroupShowNameState(groupId);
    }

    public int updateGroupShowNameState(int groupId, int state) {
        return mDbManager.updateGroupShowNameState(groupId, state);
    }

    // ---- 手表通讯录 ----

    /**
     * Loads a watch's address book from the database into WatchFriendManger.
     */
    public void initWatchFriends(int watchId) {
        List<ChatFriend> friends = mDbManager.getWatchAllFriends(watchId);
        List<ChatGroup> groups = mDbManager.getWatchGroupsMsg(watchId);
        if (groups != null) {
            friends.addAll(groups);
        }
        for (ChatFriend friend : friends) {
            ChangeToPinYinUtil.changeToPinyinName(friend);
        }
        WatchFriendManger.getInstance().addNewWatch(watchId, friends);
    }

    public void updateWatchFriendList(int watchId, List<ChatFriend> friends, List<ChatGroup> groups, int version) {
        mDbManager.updateWatchFriendList(watchId, friends, groups, version);
    }

    public void updateWatchGroupList(int watchId, ChatGroup group, int version) {
        mDbManager.updateWatchGroupMembers(watchId, group, version);
    }

    public void addWatchPhoneFriend(int watchId, ChatFriend friend) {
        mDbManager.insertWatchPhoneFriend(watchId, friend);
    }

    public void updateWatchFriendMarkName(int watchId, int friendId, String markName) {
        mDbManager.updateWatchFriendMarkname(watchId, friendId, markName);
    }

    public void updateWatchFriendShortNumber(int watchId, int friendId, String shortNumber) {
        mDbManager.updateWatchFriendShortnumber(watchId, friendId, shortNumber);
    }

    public void deleteWatchGroup(int watchId, int groupId) {
        mDbManager.deleteWatchGroup(watchId, groupId);
    }

    // ---- 好友验证 ----

    public void addVerificationMsg(int userId, FriendVerification ver) {
        mDbManager.addVerificationMsg(userId, ver);
    }

    public void updateVerificationMsg(int userId, FriendVerification ver) {
        mDbManager.updateVerificationMsg(userId, ver);
    }

    public int updateFriendVerificationMsgState(int userId, int friendId, int state) {
        return mDbManager.updateFriendVerificationMsgState(userId, friendId, state);
    }

    public void deleteVerificationMsg(int userId, int friendId) {
        mDbManager.deleteVerificationMsg(userId, friendId);
    }

    /**
     * Requests to userId (the user or a watch) not yet seen.
     */
    public int getVerifivationMsgCountById(int userId) {
        int count = 0;
        for (FriendVerification ver : mVerifications) {
            if (ver.getUserId() == userId
                    && ver.getVerificationState() == FriendVerification.VERIFICATION_UN_PASS) {
                count++;
            }
        }
        return count;
    }
}
