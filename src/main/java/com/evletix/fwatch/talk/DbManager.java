/*
 * Wraps a per-user SQLite chat database behind one shared instance. It turns helper cursors into
 * ChatMsg, ChatFriend, ChatGroup, FriendVerification and Photo objects, and it bundles multi-step
 * writes into single calls. Callers get the instance, open CHAT_DB so the helper exists, run
 * queries and updates, and then close it; many methods return early, null or false while the
 * helper is null, but some use it directly. People and groups share one friend table: a row with
 * group_id -1 is a private contact, a row with user_id -1 is a group, and friend_type 0 marks
 * address-book entries while 1 marks group-only members. Sync methods flag rows with 0, re-insert
 * the given items, then treat rows still flagged 0 as gone; watch-side tables follow the same
 * pattern per watch id, with user id 0 standing for a phone-number-only contact.
 */
package com.evletix.fwatch.talk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evletix.fwatch.data.Photo;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class DbManager
{

    /**
     * Single instance created lazily by getIntance; it holds the only reference to the chat
     * helper, so all callers share one open or closed state.
     */
    private static DbManager mDbMgr = null;
    /**
     * Null until openDataBase(CHAT_DB) runs and again after closeDB; guarded methods return null,
     * false or nothing while it is null, and unguarded ones throw NullPointerException.
     */
    private ChatDbHelper mDbChatHelper = null;
    /**
     * Context from the first getIntance call; later calls keep this one and ignore their argument,
     * and it is handed to the helper constructor on each open.
     */
    private Context mContext = null;
    /**
     * Suffix of the per-user file name; openDataBase puts the current user id in front of it.
     */
    private static final String DATABASE_NAME = "chat.db";

    /**
     * The only database type that openDataBase and getDbHelperByDbType accept; any other value
     * yields false or null there.
     */
    public static final int CHAT_DB = 1;
    
    /**
     * Selectors for updateFriendMsgByType, each mapped to one field update on the helper; values
     * outside 0 to 5 match no case there and do nothing.
     */
    public static final int UPDATE_NICNAME = 0;
    public static final int UPDATE_DEVICE_TYPE =1;
    public static final int UPDATE_MARK_NAME =2;
    public static final int UPDATE_UNREAD_MSG =3;
    public static final int UPDATE_FRIEND_TYPE =4;
    public static final int UPDATE_PHONE_NUMBER =5;
    
    private DbManager(Context ctx)
    {
        mContext = ctx;
    }

    /**
     * Lazy singleton: the first call builds the instance with its context, and later calls return
     * that same instance whatever context they pass.
     */
    public static DbManager getIntance(Context ctx)
    {
        if (mDbMgr != null)
        {
            return mDbMgr;
        }
        else
        {
            mDbMgr = new DbManager(ctx);
            return mDbMgr;
        }
    }

    /**
     * Creates the helper at most once per open; returns true for CHAT_DB even when the helper
     * already existed, and false for any other type without touching state.
     */
    public boolean openDataBase(int dbType)
    {
        boolean isSuccess = true;
        switch (dbType)
        {
            case CHAT_DB:
                // Because an existing helper is reused, the file name is fixed at first open;
                // after a user switch closeDB must run before this, or the previous user's file
                // stays in use.
                if (mDbChatHelper == null)
                {
                    // Int plus String concatenates, so user id 1024 gives the file name
                    // "1024chat.db"; each user gets a separate database file.
                    String dbName = UserManager.instance().getUserId() + DATABASE_NAME;
                    mDbChatHelper = new ChatDbHelper(mContext, dbName);
                }
                break;

            default:
                isSuccess = false;
                break;
        }
        return isSuccess;
    }

    /**
     * Hands out the raw helper for CHAT_DB, which is null before openDataBase or after closeDB;
     * any other type returns null.
     */
    public SQLiteOpenHelper getDbHelperByDbType(int dbType)
    {
        switch (dbType)
        {
            case CHAT_DB:
                return mDbChatHelper;

            default:
                return null;

        }
    }

    public void closeDB()
    {
        // Resetting the field lets a later openDataBase build a new helper, possibly for another
        // user, and makes guarded methods return early meanwhile.
        if (mDbChatHelper != null)
        {
            mDbChatHelper.close();
            mDbChatHelper = null;
        }
    }

    /**
     * No null check, so the database must be open; the helper's long result is narrowed to int,
     * keeping only its low 32 bits.
     */
    public int insertChatMsg(ChatMsg chatMsg)
    {
        return (int) mDbChatHelper.insertChatData(chatMsg);
    }
    
    public void updateFirendMsg(ChatFriend friend)
    {
        if(mDbChatHelper == null)
        {
            return;
        }
        mDbChatHelper.updateFriendData(friend);
    }
    
    public void updateGroupState(ChatGroup group)
    {
        if(mDbChatHelper == null)
            return;
        mDbChatHelper.updateGroupState(group);
    }
    
    /**
     * Only the message id and message state are taken from chatMsg; its other fields are not
     * written.
     */
    public void updateMsgState(ChatMsg chatMsg)
    {
        if(mDbChatHelper == null)
            return;
        mDbChatHelper.updateMsgStateByMsgId(chatMsg.getMsgId(), chatMsg.getMsgState());
    }
    
    
    /**
     * Unguarded like insertChatMsg; the helper's int result is returned unchanged.
     */
    public int updateMsgSendStateByMsgId(int msgId,int sendState)
    {
        return mDbChatHelper.updateMsgSendStateByMsgId(msgId, sendState);
    }
    
    public int updateSendingMsgToFail()
    {
        return mDbChatHelper.updateSendingMsgToFail();
    }
    
    /**
     * Returns one page of messages for a sender and group, or null when closed, when the helper
     * gives no cursor, or when the page is empty; a non-null list can still be empty if every row
     * was skipped.
     */
    public List<ChatMsg> getChatMsg(int senderId, int grounpId, int pageSize,
            int offset)
    {
        if (mDbChatHelper == null)
        {
            return null;
        }

        Cursor cursor = mDbChatHelper.getMsgDataById(senderId, grounpId,
                pageSize, offset);
        if (cursor == null)
        {
            Log.i("DbManager", "can not find chat histroy");
            return null;
        }

        if (!cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }

        List<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();
        int time_colum = cursor.getColumnIndex("chat_time");
        int isSender_colum = cursor.getColumnIndex("msg_isrecv");
        int type_colum = cursor.getColumnIndex("chat_type");
        int data_colum = cursor.getColumnIndex("chat_data");
        int msgState_colum = cursor.getColumnIndex("msg_state");
        int colum_sendState = cursor.getColumnIndex("msg_send_state");
        int msgid = cursor.getColumnIndex("_id");
        int msgsenderid = cursor.getColumnIndex("user_id");
        do
        {
            String chatData = cursor.getString(data_colum);
            int msgType = cursor.getInt(type_colum);
            // Picture and voice rows keep a file path in chat_data, and rows whose file no longer
            // exists on disk are dropped from the result.
            if (msgType == ChatMsg.MSG_TYPE_PIC
                    || msgType == ChatMsg.MSG_TYPE_VOICE)
            {
                if (!PathUtils.isFileExist(chatData))
                {
                    // continue inside a do-while jumps to the while condition, so the cursor still
                    // advances to the next row.
                    continue;
                }
            }

            ChatMsg msg = new ChatMsg();
            msg.setUserId(cursor.getInt(msgsenderid));
            // The group id comes from the argument, not the row, so each message carries the
            // requested grounpId.
            msg.setGrounpId(grounpId);
            msg.setMsgId(cursor.getInt(msgid));
            msg.setMsgSendState(cursor.getInt(colum_sendState));
            msg.setMsgComeFrom(cursor.getInt(isSender_colum));
            msg.setTime(cursor.getString(time_colum));
            msg.setMsgType(msgType);
            msg.setData(chatData);
            msg.setMsgState(cursor.getInt(msgState_colum));

            // Inserting at index 0 reverses the cursor order: rows A, B, C become the list C, B,
            // A.
            chatMsgList.add(0, msg);
        }
        while (cursor.moveToNext());
        cursor.close();
        // Runs after the reversal, so time headers follow list order. With getDateTime values
        // 1000, 1200, 1400 and lastTime 0: 1000 is shown (gap 1000), 1200 is not (gap 200), and
        // 1400 is shown (gap 400 from 1000) and becomes the new anchor.
        long lastTime = 0;
        for (ChatMsg item : chatMsgList)
        {
            // 超过5分钟显示时间
            if (Math.abs(item.getDateTime() - lastTime) >= 60 * 5)
            {
                lastTime = item.getDateTime();
                item.setShowTime(true);
            }
        }
        return chatMsgList;
    }

    /**
     * Unpaged variant that appends to the caller's list in cursor order; returns false when
     * closed, with no cursor or with no rows, and otherwise true even if every row was skipped for
     * a missing file.
     */
    public boolean getChatMsg(int senderId, int grounpId,
            List<ChatMsg> chatMsgList)
    {
        if (mDbChatHelper == null)
            return false;

        Cursor cursor = mDbChatHelper.getMsgDataById(senderId, grounpId);
        if (cursor == null)
        {
            Log.i("DbManager", "can not find chat histroy");
            return false;
        }

        if (!cursor.moveToFirst())
        {
            cursor.close();
            return false;
        }

        int time_colum = cursor.getColumnIndex("chat_time");
        int isSender_colum = cursor.getColumnIndex("msg_isrecv");
        int type_colum = cursor.getColumnIndex("chat_type");
        int data_colum = cursor.getColumnIndex("chat_data");
        int msgState_colum = cursor.getColumnIndex("msg_state");
        int colum_sendState = cursor.getColumnIndex("msg_send_state");
        int msgid = cursor.getColumnIndex("_id");
        int msgsenderid = cursor.getColumnIndex("user_id");
        // The anchor starts at 0 and moves only on rows that get a header; the gap here is signed,
        // so with the anchor at 1000 a row at 800 gives -200 and gets no header.
        long lastTime = 0;
        do
        {
            String chatData = cursor.getString(data_colum);
            int msgType = cursor.getInt(type_colum);
            if (msgType == ChatMsg.MSG_TYPE_PIC
                    || msgType == ChatMsg.MSG_TYPE_VOICE)
            {
                if (!PathUtils.isFileExist(chatData))
                {
                    continue;
                }
            }

            ChatMsg msg = new ChatMsg();
            msg.setUserId(cursor.getInt(msgsenderid));
            msg.setGrounpId(grounpId);
            msg.setMsgComeFrom(cursor.getInt(isSender_colum));
            msg.setTime(cursor.getString(time_colum));
            msg.setMsgId(cursor.getInt(msgid));
            msg.setMsgSendState(cursor.getInt(colum_sendState));
            msg.setMsgType(msgType);
            msg.setData(chatData);
            msg.setMsgState(cursor.getInt(msgState_colum));
            // 超过5分钟显示时间
            if (msg.getDateTime() - lastTime >= 60 * 5)
            {
                lastTime = msg.getDateTime();
                msg.setShowTime(true);
            }

            // Appended at the end, so the caller's list keeps cursor order and any entries it
            // already held stay in front.
            chatMsgList.add(msg);
        }
        while (cursor.moveToNext());
        cursor.close();
        return true;
    }

    /**
     * Fills an existing friend in place from the row matching its own user id and group id,
     * reading only the first match; the object is left unchanged when closed, with no cursor or
     * with no row.
     */
    private void getFriendMsg(ChatFriend friend)
    {
        if (mDbChatHelper == null)
        {
            return;
        }

        String[] selectionArgs =
        { Integer.toString(friend.getUserId()),
                Integer.toString(friend.getGrounpId()) };
        String selection = "user_id=? and group_id=?";
        Cursor cursor = mDbChatHelper.getFriendMsg(selection, selectionArgs);
        if (cursor == null)
        {
            Log.i("DbManager", "can not find friend");
            return;
        }

        if (!cursor.moveToFirst())
        {
            cursor.close();
            return;
        }

        int mode_colum = cursor.getColumnIndex("chat_mode");
        int deviceType_column = cursor
                .getColumnIndex("device_type");
        int nicname_colum = cursor.getColumnIndex("nicname");
        int markname_colum = cursor.getColumnIndex("mark_name");
        int msgunreadcount_colum = cursor
                .getColumnIndex("msg_unread_count");
        int usericon_colum = cursor.getColumnIndex("user_icon");
        int friendType_colum = cursor.getColumnIndex("friend_type");
        int phoneNumber_colum = cursor
                .getColumnIndex("telephone_number");
        friend.setChatMode(cursor.getInt(mode_colum));
        friend.setDeviceType(cursor.getInt(deviceType_column));
        friend.setNicName(cursor.getString(nicname_colum));
        friend.setMarkName(cursor.getString(markname_colum));
        friend.setUnreadMsgCount(cursor.getInt(msgunreadcount_colum));
        friend.setIconUrl(cursor.getString(usericon_colum));
        friend.setFriendType(cursor.getInt(friendType_colum));
        friend.setPhoneNumber(cursor.getString(phoneNumber_colum));

        cursor.close();
    }
    
    /**
     * Builds a new ChatFriend from the first row matching (senderId, grounpId), or returns null
     * when there is none; group id -1 reads a private contact and user id -1 reads a group's own
     * row, as getGroupData does.
     */
    public ChatFriend getFriendMsg(int senderId, int grounpId)
    {
        if (mDbChatHelper == null)
        {
            return null;
        }

        String[] selectionArgs =
        { Integer.toString(senderId), Integer.toString(grounpId) };
        String selection = "user_id=? and group_id=?";
        Cursor cursor = mDbChatHelper.getFriendMsg(selection, selectionArgs);
        if (cursor == null)
        {
            Log.i("DbManager", "can not find friend");
            return null;
        }

        if (!cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }

        int mode_colum = cursor.getColumnIndex("chat_mode");
        int deviceType_column = cursor
                .getColumnIndex("device_type");
        int nicname_colum = cursor.getColumnIndex("nicname");
        int markname_colum = cursor.getColumnIndex("mark_name");
        int msgunreadcount_colum = cursor
                .getColumnIndex("msg_unread_count");
        int usericon_colum = cursor.getColumnIndex("user_icon");
        int friendType_colum = cursor.getColumnIndex("friend_type");
        int phoneNumber_colum = cursor
                .getColumnIndex("telephone_number");

        // User and group ids come from the arguments and the rest from the row; the object is a
        // plain ChatFriend even for a group row.
        ChatFriend friend = new ChatFriend();
        friend.setUserId(senderId);
        friend.setGrounpId(grounpId);
        friend.setChatMode(cursor.getInt(mode_colum));
        friend.setDeviceType(cursor.getInt(deviceType_column));
        friend.setNicName(cursor.getString(nicname_colum));
        friend.setMarkName(cursor.getString(markname_colum));
        friend.setUnreadMsgCount(cursor.getInt(msgunreadcount_colum));
        friend.setIconUrl(cursor.getString(usericon_colum));
        friend.setFriendType(cursor.getInt(friendType_colum));
        friend.setPhoneNumber(cursor.getString(phoneNumber_colum));

        cursor.close();
        return friend;
    }

    /**
     * Unguarded; each case hands the whole friend to the helper method for that one field, and a
     * type outside the UPDATE_ constants does nothing.
     */
    public void updateFriendMsgByType(ChatFriend friend,int type)
    {
        switch (type)
        {
            case DbManager.UPDATE_DEVICE_TYPE:
                mDbChatHelper.updateDeviceType(friend);
                break;
            case DbManager.UPDATE_NICNAME:
                mDbChatHelper.updateNicname(friend);
                break;
            case DbManager.UPDATE_MARK_NAME:
                mDbChatHelper.updateMarname(friend);
                break;
            case DbManager.UPDATE_UNREAD_MSG:
                mDbChatHelper.updateUnreadMsgCount(friend);
                break;
            case DbManager.UPDATE_FRIEND_TYPE:
                mDbChatHelper.updateFriendType(friend);
                break;
            case DbManager.UPDATE_PHONE_NUMBER:
                mDbChatHelper.updatePhoneNumber(friend);
                break;
        }
    }
    
    
    /**
     * This and the next three methods call the helper without a null check, so the database must
     * be open.
     */
    public void updateFriendUnReadMsgCount(int senderId,int grounpId,int unReadMsgCount)
    {
        mDbChatHelper.updateUnreadMsgCount(senderId, grounpId, unReadMsgCount);
    }
    
    public void updateFriendNicname(int senderId,int grounpId,String nicname)
    {
        mDbChatHelper.updateNicname(senderId, grounpId, nicname);
    }
    
    public void updateFriendMarkname(int senderId,int grounpId,String markName)
    {
        mDbChatHelper.updateMarname(senderId, grounpId, markName);
    }
    
    public int getUserUnReadMsgCount(int senderId,int grounpId)
    {
        return mDbChatHelper.queryUnReadMsgCount(senderId, grounpId);
    }

    /**
     * For each user id in the helper's private friend list, queries the friend table for that id
     * with group_id -1 and device_type 0 and appends the matches; returns true once the outer
     * cursor had a row, however many friends were appended.
     */
    public boolean getAppPrivateAddressBook(List<ChatFriend> friendList)
    {
        if (mDbChatHelper == null)
        {
            return false;
        }
        Cursor cursor = mDbChatHelper.getPrivateFriend();
        if (cursor == null)
        {
            return false;
        }
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return false;
        }
        int senderId_colum;
        do
        {
            // Holds the user id value itself, not a column index; the column index is looked up
            // again on each row.
            senderId_colum = cursor.getInt(cursor
                    .getColumnIndex("user_id"));
            String[] selectionArgs =
            { Integer.toString(0),
                    Integer.toString(-1), Integer.toString(senderId_colum) };
            // Only rows with device_type 0 pass; getWatchPrivateAddressBook takes the complement,
            // device_type<>0, with the same other two conditions.
            String selection = "device_type=? and group_id=? and user_id=?";

            getAddressBook(friendList, selection, selectionArgs);
        }
        while (cursor.moveToNext());
        cursor.close();

        return true;

    }

    /**
     * Same walk as getAppPrivateAddressBook, differing only in the device_type test, so the two
     * methods split each private friend's rows between them.
     */
    public boolean getWatchPrivateAddressBook(List<ChatFriend> friendList)
    {
        if (mDbChatHelper == null)
        {
            return false;
        }
        Cursor cursor = mDbChatHelper.getPrivateFriend();
        if (cursor == null)
        {
            return false;
        }
        if (!cursor.moveToFirst())
        {
            cursor.close();
            return false;
        }
        int senderId_colum;
        do
        {
            senderId_colum = cursor.getInt(cursor
                    .getColumnIndex("user_id"));
            String[] selectionArgs =
            { Integer.toString(0),
                    Integer.toString(-1), Integer.toString(senderId_colum) };
            String selection = "device_type<>? and group_id=? and user_id=?";

            getAddressBook(friendList, selection, selectionArgs);
        }
        while (cursor.moveToNext());
        cursor.close();

        return true;
    }

    /**
     * Builds group entries in two steps: getAddressBook appends the group's friend row (group_id =
     * id, user_id = -1), then entry i is cast to ChatGroup to add show_nicname and version. This
     * pairing assumes friendList starts empty and each group id yields at most one appended row;
     * a group that appends none is skipped, so entry i matches the i-th appended group.
     */
    public boolean getGroupsAddressBook(List<ChatFriend> friendList)
    {
        if (mDbChatHelper == null)
        {
            return false;
        }

        Cursor cursor = mDbChatHelper.getGroups();
        if (cursor == null)
        {
            return false;
        }

        if (!cursor.moveToFirst())
        {
            cursor.close();
            return false;
        }
        int groupId_colum;
        int i = 0;
        do
        {
            // Each row of the groups cursor gives a group id; the matching friend row has user_id
            // -1, which getAddressBook turns into a ChatGroup because the user id is negative.
            groupId_colum = cursor.getInt(cursor
                    .getColumnIndex("group_id"));

            String[] selectionArgs =
            { Integer.toString(groupId_colum), Integer.toString(-1) };
            String selection = "group_id=? and user_id=?";

            getAddressBook(friendList, selection, selectionArgs);
            // A group whose friend row has a non-zero friend_type is filtered out by
            // getAddressBook, which is one way a group can append nothing here.
            if (friendList.size() > i)
            {
                ChatGroup group = (ChatGroup) friendList.get(i++);
                // show_nicname and version come from the groups cursor, not the friend row, so
                // they are read before moveToNext moves it on.
                group.setShowNicnameType(cursor.getInt(cursor
                        .getColumnIndex("show_nicname")));
                group.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            }
        }
        while (cursor.moveToNext());
        cursor.close();
        return true;
    }

    /**
     * Shared reader for the address-book methods: appends one entry per matching row with
     * friend_type 0, and returns false only when closed, with no cursor or with no rows, so true
     * does not mean anything was appended.
     */
    private boolean getAddressBook(List<ChatFriend> friendList,
            String selection, String[] selectionArgs)
    {
        if (mDbChatHelper == null)
        {
            return false;
        }

        Cursor cursor = mDbChatHelper.getFriendMsg(selection, selectionArgs);
        if (cursor == null)
        {
            Log.i("DbManager", "can not find friend");
            return false;
        }

        if (!cursor.moveToFirst())
        {
            cursor.close();
            return false;
        }

        int senderId_colum = cursor.getColumnIndex("user_id");
        int grounpId_colum = cursor.getColumnIndex("group_id");
        int mode_colum = cursor.getColumnIndex("chat_mode");
        int deviceType_colum = cursor
                .getColumnIndex("device_type");
        int nicname_colum = cursor.getColumnIndex("nicname");
        int markname_colum = cursor.getColumnIndex("mark_name");
        int msgunreadcount_colum = cursor
                .getColumnIndex("msg_unread_count");
        int usericon_colum = cursor.getColumnIndex("user_icon");
        int friendType_colum = cursor
                .getColumnIndex("friend_type");
        int phoneNumber_colum = cursor
                .getColumnIndex("telephone_number");
        do
        {
            // Rows with a non-zero type, such as the group-only members that insertGroupMember
            // adds with type 1, are left out of address books.
            if (cursor.getInt(friendType_colum) != 0)
            {
                continue;
            }
            
            ChatFriend friend;
            // The sign of user_id picks the class: 0 or more is a person, and a negative value
            // (the -1 of group rows) gives a ChatGroup; getMsgHistorySort decides by group id
            // instead.
            if(cursor.getInt(senderId_colum) >= 0)
            {
                friend = new ChatFriend();
            }
            else
            {
                friend = new ChatGroup();
            }
            
            friend.setUserId(cursor.getInt(senderId_colum));
            friend.setGrounpId(cursor.getInt(grounpId_colum));
            friend.setChatMode(cursor.getInt(mode_colum));
            friend.setDeviceType(cursor.getInt(deviceType_colum));
            friend.setNicName(cursor.getString(nicname_colum));
            friend.setMarkName(cursor.getString(markname_colum));
            friend.setUnreadMsgCount(cursor.getInt(msgunreadcount_colum));
            friend.setIconUrl(cursor.getString(usericon_colum));
            friend.setFriendType(cursor.getInt(friendType_colum));
            friend.setPhoneNumber(cursor.getString(phoneNumber_colum));
            friendList.add(friend);
        }
        while (cursor.moveToNext());
        cursor.close();
        return true;
    }

    /**
     * Builds the chat-history list in the helper's date order, one entry per sort row, filled with
     * names, icon and device type from its friend row. Any exception makes it return false, and
     * entries already appended stay in the list.
     */
    public boolean getMsgHistorySort(List<ChatFriend> friendList)
    {
        try
        {
              if (mDbChatHelper == null)
            {
                return false;
            }
            Cursor cursor = mDbChatHelper.queryMsgOrderByDate();
            if (cursor == null)
            {
                Log.i("DbManager", "no history message");
                return false;
            }

            if (!cursor.moveToFirst())
            {
                cursor.close();
                return false;
            }

            int senderId_colum = cursor.getColumnIndex("user_id");
            int groupId_colum = cursor.getColumnIndex("group_id");
            int time_colum = cursor.getColumnIndex("chat_time");

            do
            {
                ChatFriend friend;
                
                // Group ids of 0 or below, including the -1 of private chats, give a plain
                // ChatFriend, and positive ids give a ChatGroup.
                if (cursor.getInt(groupId_colum) <= 0)
                {
                    friend = new ChatFriend();
                }
                else
                {
                    friend = new ChatGroup();
                }

                friend.setUserId(cursor.getInt(senderId_colum));
                friend.setGrounpId(cursor.getInt(groupId_colum));

                String[] selectionArgs =
                { Integer.toString(friend.getUserId()),
                        Integer.toString(friend.getGrounpId()) };
                String selection = "user_id=? and group_id=?";
                Cursor friendCursor = mDbChatHelper.getFriendMsg(selection,
                        selectionArgs);
                if (friendCursor.moveToFirst())
                {
                    int nicname_colum = friendCursor
                            .getColumnIndex("nicname");
                    int markname_colum = friendCursor
                            .getColumnIndex("mark_name");
                    int usericon_colum = friendCursor
                            .getColumnIndex("user_icon");
                    int deviceType_colum = friendCursor
                            .getColumnIndex("device_type");
                    friend.setNicName(friendCursor.getString(nicname_colum));
                    friend.setMarkName(friendCursor.getString(markname_colum));
                    friend.setIconUrl(friendCursor.getString(usericon_colum));
                    friend.setDeviceType(friendCursor.getInt(deviceType_colum));
                    friendCursor.close();
                }
                else
                {
                    friendCursor.close();
                    // A sort row without a friend row ends the whole scan, not just this row:
                    // later rows are not read, and the method still closes the cursor and returns
                    // true with what it has.
                    break;
                }

                // queryTheLastMsg receives the friend object; when it returns false, the sort
                // row's chat_time is set as the last chat time instead.
                if (!mDbChatHelper.queryTheLastMsg(friend))
                {
                    friend.setLastChatTime(cursor.getString(time_colum));
                }

                friendList.add(friend);
            }
            while (cursor.moveToNext());
            cursor.close();
            return true;
        }
        catch (Exception e)
        {
        }
        return false;
    }

    /**
     * Delegates with the friend's own ids, so the private or group branch is chosen by the sign of
     * its group id.
     */
    public void deleteFriend(ChatFriend selectFriend)
    {
        deleteFriend(selectFriend.getUserId(), selectFriend.getGrounpId());
    }

    /**
     * Same split as deleteFriend(int, int) but keeps chat history. A negative group id drops a
     * private contact: it becomes a group-only member (type 1, mark name cleared) if a group still
     * holds the user, and is removed from the friend table otherwise. Non-negative ids go to
     * delteGroupFriend.
     */
    public void deleteFriendWithNoDeleteHistoryMsgs(int senderId,int grounpId)
    {
          if (mDbChatHelper == null)
            return;
        if (grounpId < 0)
        {
            mDbChatHelper.deletePrivateFriend(senderId);
            // The private entry goes first, and the membership test then decides whether the
            // friend row must survive for group chats.
            if (mDbChatHelper.isGroupHaveUser(senderId))
            {
                mDbChatHelper.updateFriendType(senderId,1);
                mDbChatHelper.updateMarname(senderId, -1, null);
            }
            else
            {
                mDbChatHelper.deleteFirendFromDataBase(senderId, -1);
            }
        }
        else
        {
            mDbChatHelper.delteGroupFriend(grounpId);
        }
    }
    
    /**
     * Full delete: a private contact still in a group is demoted, and its messages and sort entry
     * for (senderId, grounpId) are removed; otherwise the helper's deleteFriend(senderId, -1)
     * handles it. A group id of 0 or more deletes the group and its sort entry.
     */
    public void deleteFriend(int senderId, int grounpId)
    {
        if (mDbChatHelper == null)
            return;
        if (grounpId < 0)
        {
            mDbChatHelper.deletePrivateFriend(senderId);
            if (mDbChatHelper.isGroupHaveUser(senderId))
            {
                mDbChatHelper.updateFriendType(senderId,1);
                mDbChatHelper.updateMarname(senderId, -1, null);
                mDbChatHelper.deleteMsgFromDataBase(senderId, grounpId);
                mDbChatHelper.deleteSortData(senderId, grounpId);
            }
            else
            {
                mDbChatHelper.deleteFriend(senderId, -1);
            }
        }
        else
        {
            mDbChatHelper.deleteGroup(grounpId);
            mDbChatHelper.deleteSortData(senderId, grounpId);
        }
    }

    // 群中删除成员
    public void deleteGroupMember(int groupId, int memberId)
    {
         if (mDbChatHelper == null)
            return;
        // When the member removed is the logged-in user, the whole group is dropped locally
        // instead of a single membership row.
        if (memberId == UserManager.instance().getUserId())
        {
            mDbChatHelper.deleteGroup(groupId);
        }
        else
        {
            mDbChatHelper.deleteMemberFromGroup(groupId, memberId);
        }
    }

    public void deleteGroup(int groupId)
    {
            if (mDbChatHelper == null)
            return;
        mDbChatHelper.deleteGroup(groupId);
    }
    
    /**
     * Syncs a group from a fresh copy: the member flag is set to 0, each member is re-inserted,
     * and members still flagged 0 afterwards are removed. Unguarded, so the database must be open.
     */
    public void updateGroupList(ChatGroup group)
    {
        mDbChatHelper.updateMemberUpdateFlag(group.getGrounpId(), 0);
        //更新群版本号
        mDbChatHelper.updateGroupVersion(group.getGrounpId(), group.getVersion());
        mDbChatHelper.updateGroupMaster(group.getGrounpId(), group.getGroupMasterId());
        // Goes through insertGroupMember, which may insert missing friend rows with type 1 and
        // fill member objects from stored rows.
        for(int i=0; i<group.getMemberCount(); i++)
        {
            insertGroupMember(group.getGrounpId(), group.getMember(i));
        }
        
        Cursor cursor = mDbChatHelper.queryMembersByUpdateFlag(group.getGrounpId(), 0);
        // A null cursor means there is nothing to sweep, and the method returns with the group's
        // version, master and members already written.
        if(cursor == null)
        {
            return;
        }
        
        List<Integer> friendIdList = new ArrayList<Integer>();
        do
        {
            friendIdList.add(cursor.getInt(cursor
                .getColumnIndex("user_id")));
        }while (cursor.moveToNext());
        cursor.close();
        
        int userId = UserManager.instance().getUserId();
        for(int friendId:friendIdList)
        {
            // If the user is among the stale members, the whole group is deleted and the loop
            // stops, leaving any remaining stale ids untouched.
            if(friendId == userId)
            {
                mDbChatHelper.deleteGroup(group.getGrounpId());
                break;
            }
            else
            {
                mDbChatHelper.deleteMemberFromGroup(group.getGrounpId(), friendId);
            }
        }
    }

    /**
     * The group goes into the group table and, since ChatGroup is a ChatFriend, into the friend
     * table; members are then added through insertGroupMember, so member objects may be changed in
     * place.
     */
    public void createGroup(ChatGroup group)
    {
        if(mDbChatHelper == null)
            return;
        //创建群
        mDbChatHelper.insertGroupToDataBase(group);
        //将群作为好友插入
        mDbChatHelper.insertFriendToDataBase(group);
        for (int i = 0; i < group.getMemberCount(); i++)
        {
            insertGroupMember(group.getGrounpId(), group.getMember(i));
        }
    }

    /**
     * Fills mark name, state, master and members from storage; returns false when closed or when
     * no group row or no member row exists, and fields set before that point stay set.
     */
    public boolean getGroupData(ChatGroup group)
    {
        if(mDbChatHelper == null)
        {
            return false;
        }
        String[] selectionArgs =
        { Integer.toString(group.getGrounpId()) };
        String selection = "group_id=?";
        Cursor cursor = mDbChatHelper.getGroupMsg(selection, selectionArgs);
        if(cursor == null)
        {
            Log.i("DbManager", "no group");
            return false;
        }
        
        // A fresh cursor sits before the first row, so moveToNext here acts like moveToFirst.
        if(!cursor.moveToNext())
        {
            cursor.close();
            return false;
        }
        
        //设置群聊天中的显示名
        ChatFriend friend = getFriendMsg(-1, group.getGrounpId());
        if (friend != null)
        {
            group.setMarkName(friend.getMarkName());
        }
        group.setGroupState(cursor.getInt(cursor.getColumnIndex("group_state")));
        group.setGroupMasterId(cursor.getInt(cursor.getColumnIndex("group_master")));
        cursor.close();

        Cursor membersCursor = mDbChatHelper.getMemberFromGroup(group.getGrounpId());
        if(membersCursor == null)
        {
            Log.i("DbManager", "no member");
            return false;
        }
        
        if(!membersCursor.moveToNext())
        {
            membersCursor.close();
            return false;
        }
         
        
        do
        {
            // Each member is read from its private-style row (group id -1) through getFriendMsg,
            // and a null result for a missing row is passed to addMember as is.
            int memberId = membersCursor.getInt(membersCursor.getColumnIndex("user_id"));
            ChatFriend member = getFriendMsg(memberId,-1);
            group.addMember(member);
        }while (membersCursor.moveToNext());
        
        membersCursor.close();
        
        return true;
    }
    
    /**
     * Writes the membership row, then makes sure the member has a friend row: a user not in the
     * private list is marked type 1 on the caller's object and inserted, and an existing private
     * friend is refreshed from storage by the private getFriendMsg.
     */
    public void insertGroupMember(int groupId, ChatFriend member)
    {
        if (mDbChatHelper == null)
            return;
        mDbChatHelper.insertMemberToGroup(groupId, member.getUserId());
        //如果私聊中没有该好友，那么将成员加入好友表中
        if(!mDbChatHelper.IsHavePrivateFriend(member.getUserId()))
        {
            member.setFriendType(1);
            mDbChatHelper.insertFriendToDataBase(member);
        }
        else
        {
            //有就先把成员类型填充完整
            getFriendMsg(member);
        }
    }

    public void removeChatHistory(ChatFriend friend)
    {
         if(mDbChatHelper == null)
            return;
        mDbChatHelper.deleteMsgFromDataBase(friend.getUserId(),friend.getGrounpId());
    }

    /**
     * Removes the sort entry first, then the message history for the friend's user and group ids.
     */
    public void removeMsgSort(ChatFriend friend)
    {
         if (mDbChatHelper == null)
            return;
        mDbChatHelper.deleteSortData(friend);
        mDbChatHelper.deleteMsgFromDataBase(friend.getUserId(), friend.getGrounpId());
    }
    
    /**
     * clearAllChatMsg and clearAll are unguarded and need an open database.
     */
    public void clearAllChatMsg()
    {
        mDbChatHelper.clearChatMsg();
    }
    
    public void clearAll()
    {
        mDbChatHelper.clearAll();
    }
    
    /**
     * Drops the watch as a private contact while keeping its chat history, then removes its
     * address version and all of its watch-side friends, messages and phone contacts.
     */
    public void deleteBindWatch(int watchId)
    {
        deleteFriendWithNoDeleteHistoryMsgs(watchId, -1);
        unBindWatch(watchId);
    }

    /**
     * Replaces local friends and groups with the given lists by flag and sweep: flag 0 is passed
     * first, each given item is re-added, and rows still matching flag 0 afterwards are removed
     * while their chat history is kept.
     */
    public void updateFriendList(List<ChatFriend> friendList,
            List<ChatGroup> groupList)
    {
        mDbChatHelper.updatePrivateFriends(0);
        for(ChatFriend friend:friendList)
        {
            // Each incoming friend is forced to type 0 and chat mode 1 before insertion,
            // overriding whatever the caller set.
            friend.setFriendType(0);
            friend.setChatMode(1);
            addNewFriend(friend);
        }
        
        Cursor friendCursor = mDbChatHelper.queryFriendByUpdateFlag(0);
        if(friendCursor != null)
        {
            int friendId_colum = friendCursor.getColumnIndex("user_id");
            // 删除未更新的好友
            List<Integer> friendIdList = new ArrayList<Integer>();
            do
            {
                friendIdList.add(friendCursor.getInt(friendId_colum));
            } while (friendCursor.moveToNext());
            friendCursor.close();
            
            for (int friendId : friendIdList)
            {
                deleteFriendWithNoDeleteHistoryMsgs(friendId, -1);
                // A removed friend whose address version is non-zero also has its watch data
                // cleared through unBindWatch.
                if(getUserAddressVersion(friendId) != 0)
                {
                    unBindWatch(friendId);
                }
            }
        }
        
        // Same sweep for groups: createGroup re-inserts each group with its members, then groups
        // still flagged 0 go through deleteFriendWithNoDeleteHistoryMsgs(-1, groupId), which takes
        // its group branch.
        mDbChatHelper.updateGroupUpdateFlag(0);
        for(ChatGroup group:groupList)
        {
            createGroup(group);
        }
        
        Cursor groupCursor = mDbChatHelper.queryGroupsByUpdateFlag(0);
        if(groupCursor == null)
        {
            return;
        }
        
        int groupId_colum = groupCursor.getColumnIndex("group_id");

        List<Integer> groupIdList = new ArrayList<Integer>();
        do
        {
            groupIdList.add(groupCursor.getInt(groupId_colum));
        } while (groupCursor.moveToNext());
        groupCursor.close();
        
        for(int groupId:groupIdList)
        {
            //删除未更新的群
            deleteFriendWithNoDeleteHistoryMsgs(-1, groupId);
        }
        
    }

	/**
	 * Adds the user to the private list and writes the friend row; the private address-book
	 * queries read both of these.
	 */
	public void addNewFriend(ChatFriend friend) {
        if(mDbChatHelper == null)
            return;
        mDbChatHelper.insertPrivateFriendToDataBase(friend.getUserId());
        mDbChatHelper.insertFriendToDataBase(friend);
	}
    
    /**
     * Returns true whenever the database is open; the helper's own result is not checked.
     */
    public boolean addVerificationMsg(int senderId,FriendVerification verMsg)
    {
        if(mDbChatHelper == null)
            return false;
        mDbChatHelper.insertVerification(senderId, verMsg);
        return true;
    }

    
    public int updateFriendVerificationMsgState(int msgId,int userId,int state)
    {
        return mDbChatHelper.updateFriendVerificationMsgState(msgId, userId, state);
    }
    
    /**
     * Maps each verification row to a FriendVerification; returns null when closed or when the
     * helper gives no cursor.
     */
    public List<FriendVerification> queryAllFriendVerificationMsg()
    {
        if(mDbChatHelper == null)
            return null;
        Cursor cursor = mDbChatHelper.queryAllFriendVerificationMsg();
        
        if(cursor == null)
        {
            return null;
        }
        
        List<FriendVerification> verifyList = new ArrayList<FriendVerification>();
        
        int msgId_colum = cursor.getColumnIndex("msg_id");
        int user_id_colum = cursor.getColumnIndex("user_id");
        int friend_id_colum = cursor.getColumnIndex("friend_id");
        int nicname_colum = cursor.getColumnIndex("nicname");
        int user_icon_colum = cursor.getColumnIndex("user_icon");
        int verification_msg_colum = cursor.getColumnIndex("verification_msg");
        int verification_state_colum = cursor.getColumnIndex("verification_state");
        int device_type_colum = cursor.getColumnIndex("device_type");
    	
        do
        {
        	FriendVerification verifyMsg = new FriendVerification();
        	verifyMsg.setIconUrl(cursor.getString(user_icon_colum));
        	verifyMsg.setNicname(cursor.getString(nicname_colum));
        	verifyMsg.setUserId(cursor.getInt(user_id_colum));
        	verifyMsg.setFriendId(cursor.getInt(friend_id_colum));
        	verifyMsg.setVerificationMsg(cursor.getString(verification_msg_colum));
        	verifyMsg.setVerificationState(cursor.getInt(verification_state_colum));
        	verifyMsg.setDevice_type(cursor.getInt(device_type_colum));
        	verifyMsg.setMsgId(cursor.getInt(msgId_colum));
        	verifyList.add(verifyMsg);
        }while (cursor.moveToNext());
        
        cursor.close();
        return verifyList;
    }
    
    /**
     * Same mapping as queryAllFriendVerificationMsg, limited to rows for one sender.
     */
    public List<FriendVerification> queryVerificationMsg(int senderId)
    {
        if(mDbChatHelper == null)
            return null;
        Cursor cursor = mDbChatHelper.queryFriendVerificationMsgByUserId(senderId);
        
        if(cursor == null)
        {
            return null;
        }
        
        List<FriendVerification> verifyList = new ArrayList<FriendVerification>();
        
        int msgId_colum = cursor.getColumnIndex("msg_id");
        int user_id_colum = cursor.getColumnIndex("user_id");
        int friend_id_colum = cursor.getColumnIndex("friend_id");
        int nicname_colum = cursor.getColumnIndex("nicname");
        int user_icon_colum = cursor.getColumnIndex("user_icon");
        int verification_msg_colum = cursor.getColumnIndex("verification_msg");
        int verification_state_colum = cursor.getColumnIndex("verification_state");
        int device_type_colum = cursor.getColumnIndex("device_type");
    	
        do
        {
        	FriendVerification verifyMsg = new FriendVerification();
        	verifyMsg.setIconUrl(cursor.getString(user_icon_colum));
        	verifyMsg.setNicname(cursor.getString(nicname_colum));
        	verifyMsg.setUserId(cursor.getInt(user_id_colum));
        	verifyMsg.setFriendId(cursor.getInt(friend_id_colum));
        	verifyMsg.setVerificationMsg(cursor.getString(verification_msg_colum));
        	verifyMsg.setVerificationState(cursor.getInt(verification_state_colum));
        	verifyMsg.setDevice_type(cursor.getInt(device_type_colum));
        	verifyMsg.setMsgId(cursor.getInt(msgId_colum));
        	verifyList.add(verifyMsg);
        }while (cursor.moveToNext());
        
        cursor.close();
        return verifyList;
    }
    
    /**
     * Three verification deletes follow: by a pair of message ids, by sender (unguarded), and by a
     * single message id.
     */
    public void deleteVerificationMsg(int msgIdTo,int msgIdFrom)
    {
         if(mDbChatHelper == null)
            return;
        mDbChatHelper.deleteFriendVerificationMsg(msgIdTo, msgIdFrom);
    }
    
    public void deleteVerifivationMsg(int senderId)
    {
        mDbChatHelper.deleteFriendVerificationMsg(senderId);
    }
    
    public void deleteVerifcationMsgByMsgId(int msgId)
    {
         if(mDbChatHelper == null)
            return;
        mDbChatHelper.deleteFriendVerificationMsgByMsgId(msgId);
    }
    
    public void updateVerificationMsg(int msgId,FriendVerification msg)
    {
        if(mDbChatHelper == null)
            return;
        mDbChatHelper.updateFriendVerificationMsg(msgId, msg);
    }
    
    /**
     * Unguarded; updateFriendList treats a non-zero result as the signal to call unBindWatch.
     */
    public int getUserAddressVersion(int userId)
    {
        return mDbChatHelper.queryUserAddressVersion(userId);
    }
    
    public int updateGroupShowNameState(int groupId,int state)
    {
        return mDbChatHelper.updateGroupShowNameState(groupId, state);
    }
    
    public int getGroupShowNameState(int groupId)
    {
        return mDbChatHelper.getGroupShowNameState(groupId);
    }
    
    
    /**
     * Any exception from the helper is swallowed, so a failed write gives the caller no sign and
     * leaves the stored version as it was.
     */
    public void updateUserAddressVersion(int userId,int version)
    {
        try
        {
            mDbChatHelper.insertAddressVersion(userId, version);
        }
        catch (Exception e)
        {
            
        }
    }
    
    
    /**
     * The logged-in user's id reads the user's own group table; any other user id is read from the
     * watch group table for that id.
     */
    public int getGroupVersion(int userId,int groupId)
    {
        if(userId == UserManager.instance().getUserId())
        {
            return mDbChatHelper.getGroupVersion(groupId);
        }
        else
        {
            return mDbChatHelper.getWatchGroupVersion(userId, groupId);
        }
    }
    
    /**
     * Same routing as getGroupVersion, returning the helper's result.
     */
    public int updateGroupVersion(int userId,int groupId,int version)
    {
        if(userId == UserManager.instance().getUserId())
        {
            return mDbChatHelper.updateGroupVersion(groupId, version);
        }
        else
        {
            return mDbChatHelper.updateWatchGroupVersion(userId, groupId, version);
        }
    }
    
    
    //与手表关联好友
    public List<ChatFriend> getWatchFriendList(int watchId)
    {
        if(mDbChatHelper == null)
        {
            return null;
        }
        
        // Each friend id from the watch's list triggers a second query for details; entries with
        // friend type 1 are left out, and null is returned when the list has no rows.
        Cursor cursor = mDbChatHelper.queryWatchFriends(watchId);
        if(cursor == null)
            return null;
        
        if(!cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }
        
        List<ChatFriend> friendList = new ArrayList<ChatFriend>();
        do
        {
            int friendId = cursor.getInt(cursor.getColumnIndex("friend_id"));
            
            Cursor msgCursor = mDbChatHelper.queryWatchFriendMsg(watchId, friendId);
            if(msgCursor == null)
            {
                // continue in this do-while still reaches moveToNext, so a missing detail cursor
                // skips only this friend.
                continue;
            }
            
            int friendType = msgCursor.getInt(msgCursor.getColumnIndex("friend_type"));
            if(friendType == 1)
            {
                msgCursor.close();
                continue;
            }
            
            String nicname = msgCursor.getString(msgCursor.getColumnIndex("nicname"));
            String markname = msgCursor.getString(msgCursor.getColumnIndex("mark_name"));
            String phonenumber = msgCursor.getString(msgCursor.getColumnIndex("telephone_number"));
            String icon = msgCursor.getString(msgCursor.getColumnIndex("user_icon"));
            int deviceType = msgCursor.getInt(msgCursor.getColumnIndex("device_type"));
            String shortphone = msgCursor.getString(msgCursor.getColumnIndex("short_phone_number"));
            
            ChatFriend friend = new ChatFriend();
            friend.setFriendType(friendType);
            friend.setDeviceType(deviceType);
            friend.setNicName(nicname);
            friend.setIconUrl(icon);
            friend.setMarkName(markname);
            friend.setUserId(friendId);
            friend.setPhoneNumber(phonenumber);
            friend.setShortPhoneNum(shortphone);
            friendList.add(friend);
            
            msgCursor.close();
        }while (cursor.moveToNext());
        
        cursor.close();
        return friendList;
    }
    
    /**
     * Phone-only contacts come back with user id 0 and the phone-friend flag set;
     * updateWatchFriendList and deleteWatchFriendAndMsg use the 0 id to route such contacts.
     */
    public List<ChatFriend> getWatchPhoneFriends(int watchId)
    {
        if(mDbChatHelper == null)
        {
            return null;
        }
        
        Cursor cursor = mDbChatHelper.queryWatchPhoneFriend(watchId);
        if(cursor == null)
            return null;
        
        if(!cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }
        
        List<ChatFriend> friendList = new ArrayList<ChatFriend>();
        do
        {
            String phoneNumber = cursor.getString(cursor.getColumnIndex("telephone_number"));
            // The mark_name column becomes the contact's mark name, and no nickname is set on it.
            String nicname = cursor.getString(cursor.getColumnIndex("mark_name"));
            String shortNumber = cursor.getString(cursor.getColumnIndex("short_phone_number"));
            String url = cursor.getString(cursor.getColumnIndex("user_icon"));
            
            ChatFriend friend = new ChatFriend();
            friend.setUserId(0);
            friend.setPhoneNumber(phoneNumber);
            friend.setMarkName(nicname);
            friend.setPhoneFriend(true);
            friend.setShortPhoneNum(shortNumber);
            friend.setIconUrl(url);
            friendList.add(friend);
        }while (cursor.moveToNext());
        
        cursor.close();
        return friendList;
    }
    
    /**
     * Unguarded; returns null with no cursor or no row, and otherwise a friend built from the
     * first row, using the given id as its user id.
     */
    public ChatFriend getWatchFriendMsg(int watchId,int friendId)
    {
        Cursor cursor = mDbChatHelper.queryWatchFriendMsg(watchId, friendId);
        if(cursor == null)
        {
            return null;
        }
        
        if(!cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }
        
        int friendType = cursor.getInt(cursor.getColumnIndex("friend_type"));
        String nicname = cursor.getString(cursor.getColumnIndex("nicname"));
        String markname = cursor.getString(cursor.getColumnIndex("mark_name"));
        String phoneNumber = cursor.getString(cursor.getColumnIndex("telephone_number"));
        String icon = cursor.getString(cursor.getColumnIndex("user_icon"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("device_type"));
        cursor.close();
        
       
        ChatFriend friend = new ChatFriend();
        friend.setFriendType(friendType);
        friend.setNicName(nicname);
        friend.setMarkName(markname);
        friend.setUserId(friendId);
        friend.setPhoneNumber(phoneNumber);
        friend.setIconUrl(icon);
        friend.setDeviceType(deviceType);
        
        return friend;
    }
    
    
    
    /**
     * Like getWatchFriendList, but the helper filters by device type and each result takes its
     * device type from the argument rather than from a row.
     */
    public List<ChatFriend> getWatchFriendsByType(int watchId,int deviceType)
    {
        if(mDbChatHelper == null)
        {
            return null;
        }
        
        Cursor cursor = mDbChatHelper.queryWatchFriendMsgByType(watchId,deviceType);
        if(cursor == null)
        {
            return null;
        }
        
        if(!cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }
        
        List<ChatFriend> friendList = new ArrayList<ChatFriend>();
         do
         {
            int friendId = cursor.getInt(cursor.getColumnIndex("friend_id"));
            Cursor msgCursor = mDbChatHelper.queryWatchFriendMsg(watchId, friendId);
            if(msgCursor == null)
            {
                continue;
            }
            
            int friendType = msgCursor.getInt(msgCursor.getColumnIndex("friend_type"));
            if(friendType == 1)
            {
                msgCursor.close();
                continue;
            }
            
            String nicname = msgCursor.getString(msgCursor.getColumnIndex("nicname"));
            String markname = msgCursor.getString(msgCursor.getColumnIndex("mark_name"));
            String phonenumber = msgCursor.getString(msgCursor.getColumnIndex("telephone_number"));
            String icon = msgCursor.getString(msgCursor.getColumnIndex("user_icon"));
           
            ChatFriend friend = new ChatFriend();
            friend.setFriendType(friendType);
            friend.setNicName(nicname);
            friend.setMarkName(markname);
            friend.setUserId(friendId);
            friend.setPhoneNumber(phonenumber);
            friend.setIconUrl(icon);
            friend.setDeviceType(deviceType);
            friendList.add(friend);
            
            msgCursor.close();
         }while (cursor.moveToNext());
         
        cursor.close();
        return friendList;
    }

    
    
    
    /**
     * Rebuilds a watch's data: its friends, messages and phone contacts are deleted first, the
     * version is stored, and each friend is re-inserted, with user id 0 going to the phone table.
     * Groups then use flag and sweep, and those still flagged 0 are removed.
     */
    public void updateWatchFriendList(int watchId,List<ChatFriend> friendList,List<ChatGroup> groupList,int ver)
    {
        deleteWatchAllFriendAndMsg(watchId);
        //更新关联好友版本号
        updateUserAddressVersion(watchId, ver);
        for(ChatFriend friend : friendList)
        {
            if(friend.getUserId() == 0)
            {
                insertWatchPhoneFriend(watchId,friend);
            }
            else
            {   
                insertWatchFriend(watchId,friend);
            }
        }   
        
       //更新手表关联的群
        mDbChatHelper.updateWatchGroupUpdateFlag(watchId, 0);
        //更新群
        for(ChatGroup group : groupList)
        {
            // Only group id, version and mark name are stored here; this method writes no member
            // rows.
            mDbChatHelper.insertWatchGroups(watchId,group.getGrounpId(),group.getVersion(),group.getMarkName());
        }
                
        Cursor cursor = mDbChatHelper.queryWatchGroupByUpdateFlag(watchId, 0);
        if(cursor == null)
        {
            return;
        }
        
        //删除未更新的群
        List<Integer> groupIdList = new ArrayList<Integer>();
        do
        {
            int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
            groupIdList.add(groupId);
        }while(cursor.moveToNext());
        cursor.close();
        
        for(int groupId:groupIdList)
        {
            mDbChatHelper.deleteWatchGroup(watchId, groupId);
        }
    }
    
    //获取手表关联的所有好友列表
    public List<ChatFriend> getWatchAllFriends(int watchId)
    {
        // Never returns null: phone contacts come first, then regular friends, and either part may
        // be empty.
        List<ChatFriend> friendList = new ArrayList<ChatFriend>();
        List<ChatFriend> phoneList = getWatchPhoneFriends(watchId);
        if(phoneList != null)
        {
            friendList.addAll(phoneList);
        }
        
        List<ChatFriend> list = getWatchFriendList(watchId);
        if(list != null)
        {
            friendList.addAll(list);
        }
        
        return friendList;
    }
    
    /**
     * Friend id 0 marks a phone contact, which is removed by number; any other id removes the
     * friend and its watch messages.
     */
    public void deleteWatchFriendAndMsg(int watchId,int friendId,String phoneNumber)
    {
        if(friendId == 0)
        {
            mDbChatHelper.deleteWatchPhoneFriend(watchId, phoneNumber);
        }
        else
        {
            mDbChatHelper.deleteWatchFriends(watchId, friendId);
            mDbChatHelper.deleteWatchFriendMsg(watchId, friendId);
        }
    }
    
    /**
     * Unlike deleteWatchAllFriendAndMsg, this leaves the watch's friend messages in place.
     */
    public void deleteWatchAllFriend(int watchId)
    {
        mDbChatHelper.deleteWatchFriends(watchId);
        mDbChatHelper.deleteWatchPhoneFriend(watchId);
    }
    
    public void deleteWatchAllFriendAndMsg(int watchId)
    {
        mDbChatHelper.deleteWatchFriends(watchId);
        mDbChatHelper.deleteWatchFriendMsg(watchId);
        mDbChatHelper.deleteWatchPhoneFriend(watchId);
    }
    
    
    /**
     * Removes the stored address version, then the watch's friends, messages and phone contacts.
     */
    private void unBindWatch(int watchId)
    {
        mDbChatHelper.deleteUserAddressVersion(watchId);
        deleteWatchAllFriendAndMsg(watchId);
    }
    
    public void updateWatchFriendMarkname(int watchId,int friendId,String markname)
    {
        mDbChatHelper.updateWatchFriendMarkName(watchId, friendId, markname);
    }
    
    public void updateWatchFriendShortnumber(int watchId,int friendId,String shortNumber)
    {
        mDbChatHelper.updateWatchFriendShortNumber(watchId, friendId, shortNumber);
    }
    
    public void updateWatchFriendMsg(int watchId,ChatFriend friend)
    {
        mDbChatHelper.updateWatchFriendMsg(watchId, friend);
    }
    
    public void insertWatchFriend(int watchId,ChatFriend friend)
    {
        mDbChatHelper.insertWatchFriend(watchId, friend.getUserId());
        mDbChatHelper.insertWatchFriendMsg(watchId, friend);
    }
    
    public void insertWatchPhoneFriend(int watchId,ChatFriend friend)
    {
        mDbChatHelper.insertWatchPhoneFriends(watchId, friend.getPhoneNumber(), friend.getMarkName(), friend.getShortPhoneNum(), friend.getIconUrl());
    }
    
    //手表与群
    public List<ChatGroup> getWatchGroupsMsg(int watchId)
    {
        // Unguarded; returns null when there is no cursor or no group row.
        Cursor cursor = mDbChatHelper.getWatchGroups(watchId);
        if(cursor == null)
        {
            return null;
        }
        
        if(!cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }
        
        List<ChatGroup> groupsList = new ArrayList<ChatGroup>();
        
        int groupIdIndex = cursor.getColumnIndex("group_id");
        int versionIndex = cursor.getColumnIndex("version");
        int markNameIndex = cursor.getColumnIndex("mark_name");
        do
        {
            ChatGroup group = new ChatGroup();
            // The group is added before its members are read, so a group whose member query gives
            // no cursor stays in the list with no members.
            groupsList.add(group);
            
           int groupId = cursor.getInt(groupIdIndex);
           int ver = cursor.getInt(versionIndex);
           String markName = cursor.getString(markNameIndex);
           
           group.setGrounpId(groupId);
           group.setVersion(ver);
           group.setMarkName(markName);
           
           Cursor groupCursor = mDbChatHelper.queryWatchGroupMembers(watchId, groupId);
           if(groupCursor == null)
           {
               continue;
           }
           
           do
           {
               int friendId = groupCursor.getInt(groupCursor.getColumnIndex("friend_id"));
               Cursor msgCursor = mDbChatHelper.queryWatchFriendMsg(watchId, friendId);
               if(msgCursor == null)
               {
                   // In the inner do-while, continue jumps to groupCursor.moveToNext, skipping
                   // only this member.
                   continue;
               }
               
               int friendType = msgCursor.getInt(msgCursor.getColumnIndex("friend_type"));
               String friendMarkName = msgCursor.getString(msgCursor.getColumnIndex("mark_name"));
               String nickname = msgCursor.getString(msgCursor.getColumnIndex("nicname"));
               String phoneNumber = msgCursor.getString(msgCursor.getColumnIndex("telephone_number"));
               String icon = msgCursor.getString(msgCursor.getColumnIndex("user_icon"));
               int deviceType = msgCursor.getInt(msgCursor.getColumnIndex("device_type"));
               msgCursor.close();
               
               ChatFriend friend = new ChatFriend();
               friend.setUserId(friendId);
               friend.setFriendType(friendType);
               friend.setMarkName(friendMarkName);
               friend.setNicName(nickname);
               friend.setPhoneNumber(phoneNumber);
               friend.setDeviceType(deviceType);
               friend.setIconUrl(icon);
               
               group.addMember(friend);
           }while(groupCursor.moveToNext());
           groupCursor.close();
        }while(cursor.moveToNext());
        cursor.close();
        return groupsList;
    }
    
    public void deleteWatchGroup(int watchId,int groupId)
    {
        mDbChatHelper.deleteWatchGroup(watchId, groupId);
        mDbChatHelper.deleteWatchGroupMember(watchId, groupId);
    }
    
    public void deleteWatchGroupMember(int watchId,int groupId,int friendId)
    {
        mDbChatHelper.deleteWatchGroupMember(watchId, groupId, friendId);
    }
    
    public void updateWatchGroupMember(int watchId,int groupId,int friendId,String markName)
    {
        mDbChatHelper.updateWatchGroupMemberMarkname(watchId, groupId, friendId, markName);
    }
    
    /**
     * Members the watch does not already have as friends get type 1 on the caller's object and a
     * watch friend row, so getWatchFriendList leaves them out.
     */
    public void createWatchGroup(int watchId,ChatGroup group)
    {
        mDbChatHelper.insertWatchGroups(watchId, group.getGrounpId(), group.getVersion(), group.getMarkName());
          
        for(ChatFriend groupMember:group.getMembers())
        {
            mDbChatHelper.insertWatchGroupMember(watchId, group.getGrounpId(), groupMember.getUserId());
            if(!mDbChatHelper.isWatchHaveFriend(watchId,groupMember.getUserId()))
            {
                groupMember.setFriendType(1);
                mDbChatHelper.insertWatchFriendMsg(watchId, groupMember);
            }
        }
    }
    
    /**
     * Replaces the group by deleting its watch group and member rows, then recreating them from
     * group.
     */
    public void updateWatchGroupMembers(int watchId,ChatGroup group,int version)
    {
        deleteWatchGroup(watchId,group.getGrounpId());
        createWatchGroup(watchId, group);
    }
	/**
	 * The photo methods delegate directly; only getWatchPhoto checks the helper, and it returns an
	 * empty list rather than null when the database is closed.
	 */
	public void insertWatchPhoto(Photo photo,int watch_id){
		mDbChatHelper.insertWatchPhoto(photo, watch_id);
	}
	public int deleteWatchPhoto(int id){
		return mDbChatHelper.deleteWatchPhoto(id);
	}
	public ArrayList<Photo> getWatchPhoto(int watch_id){
		if(mDbChatHelper == null) return new ArrayList<Photo>();
		return mDbChatHelper.getWatchPhoto(watch_id);
	}
}
