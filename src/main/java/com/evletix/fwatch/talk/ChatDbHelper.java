/*
 * Keeps one named SQLite database of chat data: messages, a table holding each conversation's
 * latest message time, friends, groups and their members, friend requests, contact-list versions,
 * and per-watch tables for friends, groups, group members, phone contacts and photos. The
 * constructor opens the writable database once, keeps it in mDb, and creates the tables with
 * CREATE TABLE IF NOT EXISTS, and the other methods work on that one handle. Most chat lookups key
 * a conversation by the pair of user id and group id, and a group id of -1 marks a one-to-one row.
 * The update_flag columns are set to 1 by the insert-or-refresh methods and can be reset in bulk
 * and then queried by value. The watch tables are keyed by the watch's user id first.
 */
package com.evletix.fwatch.talk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hjq.toast.ToastUtils;
import com.evletix.fwatch.data.Photo;
import com.evletix.fwatch.utils.PathUtils;
import com.evletix.fwatch.utils.ZmLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The SQLiteOpenHelper base is used only for its version check and the database handle; onCreate
 * is empty because the constructor itself creates every table, whether the file is new or not.
 */
public class ChatDbHelper extends SQLiteOpenHelper {

	/**
	 * Table names are public so callers can build the raw where clauses that getSortData,
	 * getFriendMsg and getGroupMsg accept, and can qualify column names with them.
	 */
	public final static String CHAT_MAIN_TABLE_NAME = "tchat";
	public final static String CHAT_FRIEND_TABLE_NAME = "tfriends";
	public final static String CHAT_SORT_TABLE_NAME = "tsort";
	public final static String CHAT_GROUP_TABLE_NAME = "tgroup";
	public final static String CHAT_MEMBER_TABLE_NAME = "tgroupmember";
	public final static String CHAT_FRIEND_VERIFICATION = "tverification";
	public final static String CHAT_ADDRESS_VERSIONS = "taddressversion";
	public final static String CHAT_PRIVATE_FRIENDS = "tprivatefriends";
	public final static String CHAT_WATCH_FRIENDS = "twatchfriends";
	/**
	 * The string must stay exactly as written, because existing database files already hold a
	 * table of this name and any other spelling would make the constructor create a second, empty
	 * table.
	 */
	public final static String CHAT_WATCH_FRIENDS_MSG = "twacthfriendsmsg";
	public final static String CHAT_WATCH_GROUPS = "twatchgroups";
	public final static String CHAT_WATCH_GROUPS_MEMBERS = "twatchgroupmembers";
	public final static String CHAT_WATCH_PHONE_FRIENDS = "twatchphonefriends";
	public final static String WATCH_PHOTO = "twatchcamera";

	/**
	 * Raising this makes the next getWritableDatabase call onUpgrade on existing files; onUpgrade
	 * has steps only for 1 to 2 and 2 to 3, so a new version needs a matching case there and a
	 * matching change to the CREATE statements below.
	 */
	private final static int DATABASE_VERSION = 3;
	/**
	 * The single open handle shared by the methods below and returned by getDatabase; it is opened
	 * once in the constructor and not closed anywhere in this class.
	 */
	private SQLiteDatabase mDb;

	public ChatDbHelper(Context context, String dataBaseName) {
		super(context, dataBaseName, null, DATABASE_VERSION);
		// This call runs before the CREATE statements, so on an older file onUpgrade alters the
		// existing tables first, and on a new file onCreate does nothing and the statements below
		// then build each table with its current columns.
		mDb = getWritableDatabase();

		// AUTOINCREMENT gives each message a row id that is not reused after deletion;
		// insertChatData returns it and the updateMsg...ByMsgId methods match on it. chat_time is
		// TEXT and receives Long.toString of the message time.
		String sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_MAIN_TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id INTEGER," + "group_id INTEGER,"
				+ "chat_time TEXT,"
				+ "msg_isrecv INTEGER," + "chat_type INTEGER,"
				+ "chat_data TEXT," + "msg_send_state INTEGER,"
				+ "msg_state INTEGER)";
		mDb.execSQL(sqlString);

		// _id is an alias of the rowid and is never set by the inserts here; friend rows are found
		// by the user_id and group_id pair instead, and group chats get their own rows with the
		// group's id in group_id.
		sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_FRIEND_TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY," + "user_id INTEGER,"
				+ "group_id INTEGER," + "nicname TEXT," + "device_type TEXT,"
				+ "chat_mode TEXT,"
				+ "msg_unread_count INTEGER," + "user_icon TEXT,"
				+ "friend_type INTEGER," + "telephone_number TEXT," +
				"mark_name TEXT)";
		mDb.execSQL(sqlString);

		// One row per conversation with the time of its latest message, written by insertChatData
		// and read newest first by queryMsgOrderByDate; group conversations are stored with
		// user_id -1 and one-to-one ones with group_id -1.
		sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_SORT_TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY," + "user_id INTEGER,"
				+ "group_id INTEGER," + "chat_time TEXT)";
		mDb.execSQL(sqlString);

		// group_id is the primary key, so inserting a group that already has a row fails;
		// insertGroupToDataBase checks IsHaveGroup first and only refreshes the flag in that case.
		sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_GROUP_TABLE_NAME
				+ " (group_id INTEGER PRIMARY KEY," + "group_master INTEGER,"
				+ "version INTEGER," + "update_flag INTEGER,"
				+ "show_nicname INTEGER," + "group_state INTEGER)";
		mDb.execSQL(sqlString);

		// Holds only group and user id pairs plus update_flag; insertMemberToGroup checks
		// isGroupHaveUser to keep a pair from being stored twice.
		sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_MEMBER_TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY," + "group_id INTEGER,"
				+ "update_flag INTEGER," + "user_id INTEGER)";
		mDb.execSQL(sqlString);

		// Friend requests keyed in practice by the user_id and friend_id pair; insertVerification
		// picks insert or update on that pair, and msg_id gives the newest-first order of the
		// query methods.
		sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_FRIEND_VERIFICATION
				+ " (_id INTEGER PRIMARY KEY," + "user_id INTEGER,"
				+ "friend_id INTEGER," + "verification_state INTEGER,"
				+ "msg_id INTEGER," + "verification_msg TEXT,"
				+ "nicname TEXT,"
				+ "device_type INTEGER," + "user_icon TEXT)";
		mDb.execSQL(sqlString);

		// user_id is the primary key, so each private friend has one row;
		// insertPrivateFriendToDataBase checks for it before inserting.
		sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_PRIVATE_FRIENDS
				+ " (user_id INTEGER PRIMARY KEY," + "update_flag INTEGER)";
		mDb.execSQL(sqlString);

		// One contact-list version per user id; queryUserAddressVersion reads it and reports 0
		// when there is no row.
		sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_ADDRESS_VERSIONS
				+ " (user_id INTEGER PRIMARY KEY," + "version INTEGER)";
		mDb.execSQL(sqlString);

		sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_WATCH_FRIENDS
				+ " (_id INTEGER PRIMARY KEY," + "user_id INTEGER,"
				+ "friend_id INTEGER)";
		mDb.execSQL(sqlString);

		sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_WATCH_GROUPS
				+ " (_id INTEGER PRIMARY KEY," + "user_id INTEGER,"
				+ "group_id INTEGER," + "mark_name TEXT,"
				+ "update_flag INTEGER," + "version INTEGER)";
		mDb.execSQL(sqlString);

		// short_phone_number is part of the current schema here and is added to older files by the
		// version 2 step of onUpgrade.
		sqlString = "CREATE TABLE IF NOT EXISTS " + CHAT_WATCH_FRIENDS_MSG
				+ " (_id INTEGER PRIMARY KEY,"
				+ "user_id INTEGER,"
				+ "friend_id INTEGER,"
				+ "nicname TEXT,"
				+ "mark_name TEXT,"
				+ "friend_type INTEGER,"
				+ "device_type INTEGER,"
				+ "user_icon TEXT,"
				+ "telephone_number TEXT,"
				+ "short_phone_number TEXT)";
		mDb.execSQL(sqlString);

		sqlString = "CREATE TABLE IF NOT EXISTS "
				+ CHAT_WATCH_GROUPS_MEMBERS + " (_id INTEGER PRIMARY KEY,"
				+ "user_id INTEGER,"
				+ "group_id INTEGER,"
				+ "friend_id INTEGER)";
		mDb.execSQL(sqlString);

		// short_phone_number and user_icon are part of the current schema here and are added to
		// older files by the version 1 step of onUpgrade.
		sqlString = "CREATE TABLE IF NOT EXISTS "
				+ CHAT_WATCH_PHONE_FRIENDS + " (_id INTEGER PRIMARY KEY,"
				+ "user_id INTEGER,"
				+ "telephone_number TEXT," + "short_phone_number TEXT,"
				+ "user_icon TEXT," + "mark_name TEXT)";

		mDb.execSQL(sqlString);

		// photo_id is the primary key and comes from the Photo object, not from the database, so
		// storing a photo whose id is already present makes insert fail.
		sqlString = "CREATE TABLE IF NOT EXISTS "
				+ WATCH_PHOTO + " (photo_id INTEGER PRIMARY KEY,"
				+ "watch_userid INTEGER,"
				+ "upload_time INTEGER,"
				+ "photo_time TEXT,"
				+ "photo_area TEXT,"
				+ "photo_url TEXT)";

		mDb.execSQL(sqlString);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Walks one version at a time so an old file gets every step in between: from version 1 it
		// runs case 1, becomes 2, runs case 2, becomes 3 and stops at newVersion 3. A version with
		// no case just advances.
		int version = oldVersion;
		while (version < newVersion) {
			switch (version) {
			// upgrade from version 1 to 2
			case 1:
				// Adds the columns that the current CREATE statement for the phone-contact table
				// already has, so upgraded and new files end up with the same columns.
				String sqlTable = "ALTER TABLE "
						+ CHAT_WATCH_PHONE_FRIENDS
						+ " ADD COLUMN short_phone_number TEXT";
				db.execSQL(sqlTable);
				sqlTable = "ALTER TABLE "
						+ CHAT_WATCH_PHONE_FRIENDS + " ADD COLUMN user_icon TEXT";
				db.execSQL(sqlTable);
				break;
			// upgrade from version 2 to 3
			case 2:
				// The declaration above belongs to the enclosing switch, so this case reuses
				// sqlTable without declaring it; Java allows this because only the assignment, not
				// the declaration, depends on case 1 having run.
				sqlTable = "ALTER TABLE "
						+ CHAT_WATCH_FRIENDS_MSG
						+ " ADD COLUMN short_phone_number TEXT";
				db.execSQL(sqlTable);
				break;
			}
			// Without this step the loop would never reach newVersion and would not end.
			version++;
		}
	}

	/**
	 * Intentionally empty: tables are built by the constructor after getWritableDatabase returns,
	 * which also covers files that already exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {

	}

	/**
	 * Returns the same handle the helper itself uses, so closing it would leave every method of
	 * this class working on a closed database.
	 */
	public SQLiteDatabase getDatabase() {
		return mDb;
	}

	// Stores the message and records the conversation's latest time in the sort table
	public long insertChatData(ChatMsg data) {
		// -1 fills the side of the key that does not apply. For a message with user 42 and group 7
		// the sort row is keyed (-1, 7); with user 42 and group -1 or 0 it is keyed (42, -1),
		// because only a group id above zero selects the group key.
		int userID = -1;
		int groupID = -1;
		// The message row is written first; the sort table is touched only when that insert
		// returned a row id, since insert reports failure as -1.
		long returnID = insertChatDataToDataBase(data);
		// Notify messages are stored with the others but do not move the conversation's latest
		// time.
		if (data.getMsgComeFrom() != ChatMsg.MSG_TYPE_NOTIFY
				&& returnID >= 0) {

			if (data.getGrounpId() > 0) {
				groupID = data.getGrounpId();
			} else {
				userID = data.getUserId();
			}

			String[] whereCaluse = {
					Integer.toString(userID),
					Integer.toString(groupID) };
			Cursor timeCursor = getSortData("user_id=? and group_id=?",
					whereCaluse);

			// getSortData may hand back null, and that case is treated as no existing row.
			if (timeCursor == null) {
				insertDataToSortData(userID, groupID, data.getDateTime());
			} else {
				// An existing row only gets its time replaced; with no row a new one is inserted.
				// The cursor is closed on both branches before returning.
				if (timeCursor.moveToNext()) {
					String[] valueString = { Long.toString(data.getDateTime()) };
					updateSortDataByDate("user_id=? and group_id=?",
							whereCaluse, valueString[0]);
					timeCursor.close();
				} else {
					timeCursor.close();
					insertDataToSortData(userID, groupID, data.getDateTime());
				}
			}
		}
		return returnID;
	}

	/**
	 * Maps a message object to one row; msg_isrecv holds getMsgComeFrom, which is the same value
	 * queryTheLastMsg compares with the notify type. Returns the new row id or -1 on failure.
	 */
	private long insertChatDataToDataBase(ChatMsg data) {
		ContentValues v = new ContentValues();
		v.put("chat_time", Long.toString(data.getDateTime()));
		v.put("chat_type", data.getMsgType());
		v.put("msg_isrecv", data.getMsgComeFrom());
		v.put("chat_data", data.getData());
		v.put("group_id", data.getGrounpId());
		v.put("user_id", data.getUserId());
		v.put("msg_state", data.getMsgState());
		v.put("msg_send_state", data.getMsgSendState());
		return mDb.insert(CHAT_MAIN_TABLE_NAME, null, v);
	}

	/**
	 * Empties only the message table; sort rows, unread counts and friends stay, so conversation
	 * lists still show entries afterwards.
	 */
	public void clearChatMsg() {
		mDb.delete(CHAT_MAIN_TABLE_NAME, null, null);
	}

	/**
	 * Empties eight of the fourteen tables; the per-watch friend, group, group member, phone
	 * contact and photo tables keep their rows.
	 */
	public void clearAll() {
		mDb.delete(CHAT_MAIN_TABLE_NAME, null, null);
		mDb.delete(CHAT_FRIEND_TABLE_NAME, null, null);
		mDb.delete(CHAT_SORT_TABLE_NAME, null, null);
		mDb.delete(CHAT_GROUP_TABLE_NAME, null, null);
		mDb.delete(CHAT_MEMBER_TABLE_NAME, null, null);
		mDb.delete(CHAT_FRIEND_VERIFICATION, null, null);
		mDb.delete(CHAT_PRIVATE_FRIENDS, null, null);
		mDb.delete(CHAT_ADDRESS_VERSIONS, null, null);
	}

	/**
	 * A negative group id deletes the one-to-one messages for the user and group pair; any other
	 * group id deletes every message of that group whatever its user. Afterwards the unread count
	 * is reset and the conversation's files are removed through PathUtils.
	 */
	public void deleteMsgFromDataBase(int userID, int groupID) {
		if (groupID < 0) {
			String whereClause = "user_id=? and group_id=?";
			String[] whereArgs = { Integer.toString(userID),
					Integer.toString(groupID) };
			// Each delete runs in its own transaction under this object's lock, so a failure in
			// the delete rolls it back before the unread count and files are touched.
			synchronized (this) {
				mDb.beginTransaction();
				try {
					mDb.delete(CHAT_MAIN_TABLE_NAME, whereClause, whereArgs);
					mDb.setTransactionSuccessful();
				} finally {
					mDb.endTransaction();
				}
			}
		} else {
			String whereClause = "group_id=?";
			String[] whereArgs = { Integer.toString(groupID) };
			synchronized (this) {
				mDb.beginTransaction();
				try {
					mDb.delete(CHAT_MAIN_TABLE_NAME, whereClause, whereArgs);
					mDb.setTransactionSuccessful();
				} finally {
					mDb.endTransaction();
				}
			}
		}
		// For group id 0 the messages deleted are those stored with group 0, while this reset and
		// the file removal below take the one-to-one path for userID, because both test for a
		// group id above zero.
		updateUnreadMsgCount(userID, groupID, 0);

		// PathUtils gets 0 as its second argument for a group id and 1 for a user id.
		if (groupID > 0) {
			PathUtils.deleteFriendFile(groupID, 0);
		} else {
			PathUtils.deleteFriendFile(userID, 1);
		}
	}

	/**
	 * Pages through a conversation newest first using SQLite's LIMIT offset, count form, so page
	 * is the number of rows skipped and beginID the number returned: page 20 and beginID 10 skip
	 * the 20 newest and return the next 10. The caller must close the cursor.
	 */
	public Cursor getMsgDataById(int id, int groupId, int page, int beginID) {
		Cursor returnCursor = null;
		if (groupId < 0) {
			String[] whereCaluse = { Integer.toString(id),
					Integer.toString(groupId),
					Integer.toString(page),
					Integer.toString(beginID) };
			returnCursor = mDb
					.rawQuery(
							"select * from " + CHAT_MAIN_TABLE_NAME
									+ " where user_id=? and group_id=?"
									+ " order by " + "chat_time" + " desc"
									+ " limit ?,?", whereCaluse);
		} else {
			String[] whereCaluse = { Integer.toString(groupId),
					Integer.toString(page),
					Integer.toString(beginID) };
			returnCursor = mDb
					.rawQuery(
							"select * from " + CHAT_MAIN_TABLE_NAME
									+ " where group_id=?"
									+ " order by " + "chat_time" + " desc"
									+ " limit ?,?", whereCaluse);
		}
		return returnCursor;
	}

	/**
	 * Writes msg_state on every message of the conversation matching the message's user and group
	 * ids, not just on one row; the return value is how many rows changed.
	 */
	public int updateMsgData(ChatMsg data) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(data.getUserId()),
				Integer.toString(data.getGrounpId()) };
		String whereString = "user_id=? and group_id=?";
		v.put("msg_state", data.getMsgState());
		return mDb.update(CHAT_MAIN_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	/**
	 * Targets one message by the row id that insertChatData returned; returns 1 when it exists and
	 * 0 otherwise.
	 */
	public int updateMsgStateByMsgId(int msgId, int value) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(msgId) };
		String whereString = CHAT_MAIN_TABLE_NAME + "._id=?";
		v.put("msg_state", value);
		return mDb.update(CHAT_MAIN_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	public int updateMsgSendStateByMsgId(int msgId, int value) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(msgId) };
		String whereString = CHAT_MAIN_TABLE_NAME + "._id=?";
		v.put("msg_send_state", value);
		return mDb.update(CHAT_MAIN_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	// Marks every message still in the sending state as failed
	public int updateSendingMsgToFail() {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(ChatMsg.MSG_SEND_STATE_SENDING) };
		String whereString = CHAT_MAIN_TABLE_NAME + ".msg_send_state=?";
		v.put("msg_send_state", ChatMsg.MSG_SEND_STATE_FAIL);
		return mDb.update(CHAT_MAIN_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	/**
	 * A group id above zero matches both user and group; any other group id matches group_id
	 * alone, so with -1 every message stored with group -1 is returned whatever its user. The
	 * cursor is unpositioned and must be closed by the caller.
	 */
	public Cursor getMsgDataById(int id, int groupId) {
		Cursor returnCursor = null;
		if (groupId > 0) {
			String whereClause = "user_id=? and group_id=?";
			String[] whereArgs = { Integer.toString(id),
					Integer.toString(groupId) };
			synchronized (this) {
				mDb.beginTransaction();
				try {
					returnCursor = mDb.query(CHAT_MAIN_TABLE_NAME, null,
							whereClause, whereArgs,
							null, null, null);
					mDb.setTransactionSuccessful();
				} finally {
					mDb.endTransaction();
				}
			}

		} else {
			String whereClause = "group_id=?";
			String[] whereArgs = { Integer.toString(groupId) };
			synchronized (this) {
				mDb.beginTransaction();
				try {
					returnCursor = mDb.query(CHAT_MAIN_TABLE_NAME, null,
							whereClause, whereArgs,
							null, null, null);
					mDb.setTransactionSuccessful();
				} finally {
					mDb.endTransaction();
				}
			}
		}

		return returnCursor;
	}

	/**
	 * Runs the caller's where clause with its arguments and returns only user_id and chat_time,
	 * unpositioned; insertChatData closes the cursor it gets, and other callers must do the same.
	 */
	public Cursor getSortData(String whereCaluse, String[] whereArgs) {
		Cursor returnCursor = null;
		String[] columns = { ChatDbHelper.CHAT_SORT_TABLE_NAME +
				".user_id",
				ChatDbHelper.CHAT_SORT_TABLE_NAME +
						".chat_time" };

		synchronized (this) {
			try {
				mDb.beginTransaction();
				returnCursor = mDb.query(CHAT_SORT_TABLE_NAME,
						columns, whereCaluse,
						whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		return returnCursor;
	}

	/**
	 * Replaces only the time; the return value is the number of rows matched, 0 when the
	 * conversation has no sort row yet.
	 */
	private int updateSortDataByDate(String whereCaluse, String[] whereArgs,
			String date) {
		ContentValues v = new ContentValues();
		v.put("chat_time", date);
		return mDb.update(CHAT_SORT_TABLE_NAME, v, whereCaluse,
				whereArgs);
	}

	/**
	 * The ids are passed as strings, but the INTEGER column affinity stores them back as integers,
	 * so later lookups that bind Integer.toString values still match.
	 */
	private long insertDataToSortData(int userID, int groupID, long dateTime) {
		ContentValues v = new ContentValues();
		v.put("group_id", Integer.toString(groupID));
		v.put("user_id", Integer.toString(userID));
		v.put("chat_time", Long.toString(dateTime));
		return mDb.insert(CHAT_SORT_TABLE_NAME, null, v);
	}

	/**
	 * Removes the conversation's position from the list order; its messages and friend row are
	 * left alone.
	 */
	public void deleteSortData(int id, int groupId) {
		String whereClause = "user_id=? and group_id=?";
		String[] whereArgs = { Integer.toString(id), Integer.toString(groupId) };
		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_SORT_TABLE_NAME, whereClause, whereArgs);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
	}

	public void deleteSortData(ChatFriend friend) {
		deleteSortData(friend.getUserId(), friend.getGrounpId());
	}

	/**
	 * Acts as insert-or-update on the user and group pair. The update path does not touch
	 * chat_mode or msg_unread_count, so an existing conversation keeps its unread count when its
	 * profile is refreshed.
	 */
	public void insertFriendToDataBase(ChatFriend friend) {
		if (this.isHaveFriend(friend.getUserId(), friend.getGrounpId())) {
			updateFriendData(friend);
			return;
		}
		ContentValues v = new ContentValues();
		v.put("user_id", Integer.toString(friend.getUserId()));
		v.put("group_id", Integer.toString(friend.getGrounpId()));
		v.put("chat_mode", Integer.toString(friend.getChatMode()));
		v.put("device_type", Integer.toString(friend.getDeviceType()));
		v.put("nicname", friend.getNicName());
		v.put("mark_name", friend.getMarkName());
		v.put("msg_unread_count", friend.getUnreadMsgCount());
		v.put("user_icon", friend.getIconUrl());
		v.put("friend_type", friend.getFriendType());
		v.put("telephone_number", friend.getPhoneNumber());
		mDb.insert(CHAT_FRIEND_TABLE_NAME, null, v);
	}

	/**
	 * True when at least one friend row has this user and group pair; the cursor is closed on
	 * every path.
	 */
	public boolean isHaveFriend(int friendID, int groupId) {
		String whereClause = "user_id=? and group_id=?";
		String[] whereArgs = { Integer.toString(friendID),
				Integer.toString(groupId) };
		Cursor returnCursor = null;
		mDb.beginTransaction();
		synchronized (this) {
			try {
				returnCursor = mDb.query(CHAT_FRIEND_TABLE_NAME, null,
						whereClause, whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
		if (returnCursor == null) {
			return false;
		}
		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return false;
		}
		returnCursor.close();
		return true;
	}

	public void deleteFirendFromDataBase(int friendID, int groupId) {
		String whereClause = "user_id=? and group_id=?";
		String[] whereArgs = { Integer.toString(friendID),
				Integer.toString(groupId) };
		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_FRIEND_TABLE_NAME, whereClause, whereArgs);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
	}

	/**
	 * Returns ten friend columns, unpositioned, for the caller's where clause; no order is given,
	 * so rows come back in whatever order SQLite yields them.
	 */
	public Cursor getFriendMsg(String whereCaluse, String[] whereArgs) {
		Cursor returnCursor = null;
		String[] columns = { CHAT_FRIEND_TABLE_NAME + ".user_id",
				CHAT_FRIEND_TABLE_NAME + ".group_id",
				CHAT_FRIEND_TABLE_NAME + ".chat_mode",
				CHAT_FRIEND_TABLE_NAME +
						".device_type", CHAT_FRIEND_TABLE_NAME + ".nicname",
				CHAT_FRIEND_TABLE_NAME + ".msg_unread_count",
				CHAT_FRIEND_TABLE_NAME + ".user_icon",
				CHAT_FRIEND_TABLE_NAME + ".mark_name",
				CHAT_FRIEND_TABLE_NAME +
						".friend_type",
				CHAT_FRIEND_TABLE_NAME + ".telephone_number" };

		mDb.beginTransaction();
		synchronized (this) {
			try {
				returnCursor = mDb.query(CHAT_FRIEND_TABLE_NAME,
						columns, whereCaluse,
						whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
		return returnCursor;
	}

	/**
	 * Refreshes profile fields only, leaving chat_mode and msg_unread_count as stored; device_type
	 * is written as a string like the insert does.
	 */
	public int updateFriendData(ChatFriend friend) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(friend.getUserId()),
				Integer.toString(friend.getGrounpId()) };
		String whereString = CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("device_type", Integer.toString(friend.getDeviceType()));
		v.put("nicname", friend.getNicName());
		v.put("mark_name", friend.getMarkName());
		v.put("user_icon", friend.getIconUrl());
		v.put("friend_type", friend.getFriendType());
		v.put("telephone_number", friend.getPhoneNumber());
		return mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	/**
	 * With a group id above zero the count is written to every friend row of that group whatever
	 * its user id; otherwise only the user and group pair is matched. For example (5, 7, 0) clears
	 * group 7, while (5, -1, 3) sets user 5's one-to-one row to 3.
	 */
	public int updateUnreadMsgCount(int id, int groupId, int unreadCount) {
		ContentValues v = new ContentValues();
		String[] whereCaluse;
		String whereString;
		int updateID = 0;
		if (groupId > 0) {
			whereCaluse = new String[1];
			whereCaluse[0] = Integer.toString(groupId);
			whereString = CHAT_FRIEND_TABLE_NAME +
					".group_id=?";
			v.put("msg_unread_count", unreadCount);
			updateID = mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
					whereCaluse);
		} else {
			whereCaluse = new String[2];
			whereCaluse[0] = Integer.toString(id);
			whereCaluse[1] = Integer.toString(groupId);
			whereString = CHAT_FRIEND_TABLE_NAME +
					".user_id=? and " + CHAT_FRIEND_TABLE_NAME + ".group_id=?";
			v.put("msg_unread_count", unreadCount);
			updateID = mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
					whereCaluse);
		}

		return updateID;
	}


	/**
	 * Always matches group_id -1, so only the one-to-one friend row of that user changes and that
	 * user's group conversation rows keep their type.
	 */
	public int updateFriendType(int friendid,int friendType){
		ContentValues v = new ContentValues();
		String[] whereCaluse;
		whereCaluse = new String[2];
		whereCaluse[0] = Integer.toString(friendid);
		whereCaluse[1] = Integer.toString(-1);
		String whereString = CHAT_FRIEND_TABLE_NAME +
				".user_id=? and " + CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("friend_type", friendType);
		return mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	/**
	 * Matches the exact user and group pair given; the returned count is 0 when no such friend row
	 * exists.
	 */
	public int updateNicname(int id, int groupId, String nicname) {
		ContentValues v = new ContentValues();
		String[] whereCaluse;
		String whereString;
		int updateID = 0;
		whereCaluse = new String[2];
		whereCaluse[0] = Integer.toString(id);
		whereCaluse[1] = Integer.toString(groupId);
		whereString = CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("nicname", nicname);
		updateID = mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);

		return updateID;
	}

	/**
	 * Same matching as updateNicname, for the remark name column.
	 */
	public int updateMarname(int id, int groupId, String markName) {
		ContentValues v = new ContentValues();
		String[] whereCaluse;
		String whereString;
		int updateID = 0;
		whereCaluse = new String[2];
		whereCaluse[0] = Integer.toString(id);
		whereCaluse[1] = Integer.toString(groupId);
		whereString = CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("mark_name", markName);
		updateID = mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);

		return updateID;
	}

	/**
	 * The object-based updaters from here on each match the friend's own user and group ids and
	 * change only the columns they write.
	 */
	public int updateDeviceType(ChatFriend friend) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(friend.getUserId()),
				Integer.toString(friend.getGrounpId()) };
		String whereString = CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("device_type", Integer.toString(friend.getDeviceType()));
		return mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	public int updateNicname(ChatFriend friend) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(friend.getUserId()),
				Integer.toString(friend.getGrounpId()) };
		String whereString = CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("nicname", friend.getNicName());
		return mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	public int updateMarname(ChatFriend friend) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(friend.getUserId()),
				Integer.toString(friend.getGrounpId()) };
		String whereString = CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("mark_name", friend.getMarkName());
		return mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	public int updateUnreadMsgCount(ChatFriend friend) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(friend.getUserId()),
				Integer.toString(friend.getGrounpId()) };
		String whereString = CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("msg_unread_count", friend.getUnreadMsgCount());
		return mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	/**
	 * Besides the icon this also writes friend_type from the same object.
	 */
	public int updateIcon(ChatFriend friend) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(friend.getUserId()),
				Integer.toString(friend.getGrounpId()) };
		String whereString = CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("user_icon", friend.getIconUrl());
		v.put("friend_type", friend.getFriendType());
		return mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	public int updateFriendType(ChatFriend friend) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(friend.getUserId()),
				Integer.toString(friend.getGrounpId()) };
		String whereString = CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("friend_type", friend.getFriendType());
		return mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	public int updatePhoneNumber(ChatFriend friend) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(friend.getUserId()),
				Integer.toString(friend.getGrounpId()) };
		String whereString = CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?";
		v.put("telephone_number", friend.getPhoneNumber());
		return mDb.update(CHAT_FRIEND_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	/**
	 * Insert-or-refresh: a new private friend starts with update_flag 1 and an existing one has
	 * its flag set back to 1.
	 */
	public void insertPrivateFriendToDataBase(int friendId) {
		if (IsHavePrivateFriend(friendId) == false) {
			ContentValues v = new ContentValues();

			v.put("user_id", Integer.toString(friendId));
			v.put("update_flag", Integer.toString(1));

			mDb.insert(CHAT_PRIVATE_FRIENDS, null, v);
		} else {
			updatePrivateFriends(friendId, 1);
		}
	}

	/**
	 * Returns nothing, so callers cannot tell whether the friend id had a row.
	 */
	public void updatePrivateFriends(int friendId, int updateFlag) {
		String[] whereArgs = { Integer.toString(friendId) };
		ContentValues v = new ContentValues();
		v.put("update_flag", Integer.toString(updateFlag));

		mDb.update(CHAT_PRIVATE_FRIENDS, v, "user_id=?",
				whereArgs);
	}

	/**
	 * Without a where clause this sets the flag on every private friend row.
	 */
	public void updatePrivateFriends(int updateFlag) {
		ContentValues v = new ContentValues();
		v.put("update_flag", Integer.toString(updateFlag));
		mDb.update(CHAT_PRIVATE_FRIENDS, v, null, null);
	}

	/**
	 * Returns null when no row has this flag; otherwise the cursor is already on its first row, so
	 * callers must read that row before moving, for example with a do-while loop, or a
	 * while(moveToNext) loop would skip it.
	 */
	public Cursor queryFriendByUpdateFlag(int updateFlag) {
		String whereClause = "update_flag=?";
		String[] whereArgs = { Integer.toString(updateFlag) };
		Cursor returnCursor = null;
		mDb.beginTransaction();
		synchronized (this) {
			try {
				returnCursor = mDb.query(CHAT_PRIVATE_FRIENDS, null,
						whereClause, whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		if (returnCursor == null)
			return null;

		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return null;
		}

		return returnCursor;
	}

	public void deletePrivateFriend(int friendID) {
		String[] whereArgs = { Integer.toString(friendID) };
		mDb.delete(CHAT_PRIVATE_FRIENDS, "user_id=?", whereArgs);
	}

	/**
	 * Unlike the flag query, this cursor is unpositioned and may be empty rather than null.
	 */
	public Cursor getPrivateFriend() {
		mDb.beginTransaction();
		Cursor returnCursor = null;
		synchronized (this) {
			try {
				returnCursor = mDb.query(CHAT_PRIVATE_FRIENDS, null, null,
						null, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		return returnCursor;
	}

	/**
	 * True when the friend id has a row; deleteGroupFromDataBase uses it to keep private friends
	 * when a group is removed.
	 */
	public boolean IsHavePrivateFriend(int friendID) {
		String[] whereArgs = { Integer.toString(friendID) };
		mDb.beginTransaction();
		Cursor returnCursor;
		synchronized (this) {
			try {
				returnCursor = mDb
						.query(CHAT_PRIVATE_FRIENDS, null,
								"user_id=?", whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		if (returnCursor == null)
			return false;

		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return false;
		}
		else {
			returnCursor.close();
			return true;
		}

	}

	/**
	 * For a group already stored only update_flag is set to 1; its state, master and version are
	 * not refreshed here. A new group starts with show_nicname 0 and flag 1.
	 */
	public void insertGroupToDataBase(ChatGroup group) {
		if (IsHaveGroup(group.getGrounpId()) == true) {
			updateGroupUpdateFlag(group.getGrounpId(), 1);
			return;
		}

		ContentValues v = new ContentValues();
		v.put("group_id", Integer.toString(group.getGrounpId()));
		v.put("group_state", Integer.toString(group.getGroupState()));
		v.put("group_master", Integer.toString(group.getGroupMasterId()));
		v.put("version", Integer.toString(group.getVersion()));
		v.put("update_flag", Integer.toString(1));
		v.put("show_nicname", Integer.toString(0));

		// insert returns -1 on failure, and then a fixed toast message is shown; nothing is
		// returned to the caller.
		if (mDb.insert(CHAT_GROUP_TABLE_NAME, null, v) == -1)
			ToastUtils.show("\u63d2\u5165\u6570\u636e\u5e93\u5931\u8d25");
	}

	/**
	 * Removes the group row and then its member rows, in two separate transactions; the group's
	 * messages, sort row and friend rows stay.
	 */
	public void delteGroupFriend(int id) {
		String[] whereArgs = { Integer.toString(id) };
		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_GROUP_TABLE_NAME,
						CHAT_GROUP_TABLE_NAME + ".group_id=?",
						whereArgs);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_MEMBER_TABLE_NAME,
						CHAT_MEMBER_TABLE_NAME + ".group_id=?",
						whereArgs);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
	}

	/**
	 * Order matters: deleteGroupFromDataBase reads the member rows to decide which one-to-one
	 * friends to drop, so it must run while they still exist, and it then deletes them. The sort,
	 * message and friend rows of the group follow, each in its own transaction, so a failure part
	 * way leaves the earlier deletes in place.
	 */
	public void deleteGroup(int id) {
		String[] whereArgs = { Integer.toString(id) };
		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_GROUP_TABLE_NAME,
						CHAT_GROUP_TABLE_NAME + ".group_id=?",
						whereArgs);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
		deleteGroupFromDataBase(id);
		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_SORT_TABLE_NAME, CHAT_SORT_TABLE_NAME
						+ ".group_id=?", whereArgs);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_MAIN_TABLE_NAME, CHAT_MAIN_TABLE_NAME
						+ ".group_id=?", whereArgs);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_FRIEND_TABLE_NAME,
						CHAT_FRIEND_TABLE_NAME + ".group_id=?",
						whereArgs);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
	}

	/**
	 * Returns every group row, unpositioned; the caller closes it.
	 */
	public Cursor getGroups() {
		mDb.beginTransaction();
		Cursor returnCursor = null;
		synchronized (this) {
			try {
				returnCursor = mDb.query(CHAT_GROUP_TABLE_NAME, null, null,
						null, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		return returnCursor;
	}

	/**
	 * Returns 0 both when show_nicname is 0 and when the group has no row, so the two cases cannot
	 * be told apart here.
	 */
	public int getGroupShowNameState(int groupId){
		String[] columns = { ChatDbHelper.CHAT_GROUP_TABLE_NAME
				+ ".show_nicname" };
		String[] whereArgs = { Integer.toString(groupId) };
		Cursor returnCursor = mDb.query(
				CHAT_GROUP_TABLE_NAME, columns,
				CHAT_GROUP_TABLE_NAME + ".group_id=?", whereArgs, null, null, null);
		if (returnCursor == null) {
			return 0;
		}
		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return 0;
		}
		int showState = returnCursor.getInt(returnCursor
				.getColumnIndex("show_nicname"));
		returnCursor.close();
		return showState;
	}

	public int updateGroupShowNameState(int groupId,int showState){
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(groupId) };
		String whereString = CHAT_GROUP_TABLE_NAME + ".group_id=?";
		v.put("show_nicname", Integer.toString(showState));
		return mDb.update(CHAT_GROUP_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	/**
	 * Setting a new version also raises update_flag to 1 for the group.
	 */
	public int updateGroupVersion(int groupID, int version) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(groupID) };
		String whereString = CHAT_GROUP_TABLE_NAME + ".group_id=?";
		v.put("version", Integer.toString(version));
		v.put("update_flag", Integer.toString(1));

		return mDb.update(CHAT_GROUP_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	public int updateGroupUpdateFlag(int groupID, int updateFlag) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(groupID) };
		String whereString = CHAT_GROUP_TABLE_NAME + ".group_id=?";
		v.put("update_flag", Integer.toString(updateFlag));

		return mDb.update(CHAT_GROUP_TABLE_NAME, v, whereString,
				whereCaluse);
	}

	/**
	 * Returns 0 for a group with no row, the same value as a stored version of 0.
	 */
	public int getGroupVersion(int groupID) {
		String[] columns = { ChatDbHelper.CHAT_GROUP_TABLE_NAME
				+ ".version" };
		String[] whereArgs = { Integer.toString(groupID) };
		Cursor returnCursor = mDb.query(
				CHAT_GROUP_TABLE_NAME, columns,
				CHAT_GROUP_TABLE_NAME + ".group_id=?", whereArgs, null, null, null);
		if (returnCursor == null) {
			return 0;
		}
		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return 0;
		}
		int version = returnCursor.getInt(returnCursor
				.getColumnIndex("version"));
		returnCursor.close();
		return version;

	}

	/**
	 * State changes also set update_flag to 1.
	 */
	public int updateGroupState(ChatGroup group) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(group.getGrounpId()) };
		String whereString = CHAT_GROUP_TABLE_NAME + ".group_id=?";
		v.put("group_state", Integer.toString(group.getGroupState()));
		v.put("update_flag", Integer.toString(1));

		return mDb.update(CHAT_GROUP_TABLE_NAME, v, whereString,
				whereCaluse);

	}

	/**
	 * Master changes also set update_flag to 1.
	 */
	public int updateGroupMaster(int groupID, int masterID) {
		ContentValues v = new ContentValues();
		String[] whereCaluse = { Integer.toString(groupID) };
		String whereString = CHAT_GROUP_TABLE_NAME + ".group_id=?";
		v.put("group_master", Integer.toString(masterID));
		v.put("update_flag", Integer.toString(1));

		return mDb.update(CHAT_GROUP_TABLE_NAME, v, whereString,
				whereCaluse);

	}

	/**
	 * Returns group id, state and master for the caller's where clause, unpositioned.
	 */
	public Cursor getGroupMsg(String whereCaluse, String[] whereArgs) {
		Cursor returnCursor;
		String[] columns = { ChatDbHelper.CHAT_GROUP_TABLE_NAME +
				".group_id",
				ChatDbHelper.CHAT_GROUP_TABLE_NAME + ".group_state",
				ChatDbHelper.CHAT_GROUP_TABLE_NAME + ".group_master" };

		synchronized (this) {
			mDb.beginTransaction();
			try {
				returnCursor = mDb.query(CHAT_GROUP_TABLE_NAME,
						columns, whereCaluse,
						whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		return returnCursor;
	}

	/**
	 * Returns null when nothing matches; otherwise the cursor is already on its first row, as with
	 * queryFriendByUpdateFlag.
	 */
	public Cursor queryGroupsByUpdateFlag(int updateFlag) {
		String whereClause = "update_flag=?";
		String[] whereArgs = { Integer.toString(updateFlag) };
		Cursor returnCursor = null;
		mDb.beginTransaction();
		synchronized (this) {
			try {
				returnCursor = mDb.query(CHAT_GROUP_TABLE_NAME, null,
						whereClause, whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		if (returnCursor == null)
			return null;

		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return null;
		}

		return returnCursor;
	}

	/**
	 * True when a row with this group id exists; the cursor is closed before returning.
	 */
	public boolean IsHaveGroup(int groupID) {
		String whereClause = "group_id=?";
		String[] whereArgs = { Integer.toString(groupID) };
		Cursor returnCursor = null;
		mDb.beginTransaction();
		synchronized (this) {
			try {
				returnCursor = mDb
						.query(CHAT_GROUP_TABLE_NAME, null, whereClause,
								whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		if (returnCursor == null)
			return false;

		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return false;
		}
		else {
			returnCursor.close();
			return true;
		}

	}

	/**
	 * Without a where clause this sets the flag on every group row.
	 */
	public int updateGroupUpdateFlag(int updateFlag) {
		ContentValues v = new ContentValues();
		v.put("update_flag", Integer.toString(updateFlag));
		return mDb.update(CHAT_GROUP_TABLE_NAME, v, null, null);
	}

	/**
	 * Insert-or-refresh on the group and user pair; an existing member only gets update_flag 1.
	 */
	public void insertMemberToGroup(int groupId, int userId) {
		if (isGroupHaveUser(groupId, userId) == true) {
			updateMemberUpdateFlag(groupId, userId, 1);
			return;
		}

		ContentValues v = new ContentValues();

		v.put("group_id", Integer.toString(groupId));
		v.put("user_id", Integer.toString(userId));
		v.put("update_flag", Integer.toString(1));

		mDb.insert(CHAT_MEMBER_TABLE_NAME, null, v);
	}

	/**
	 * Null when the group has no member with this flag; otherwise positioned on the first row.
	 */
	public Cursor queryMembersByUpdateFlag(int groupId, int updateFlag) {
		String whereClause = "update_flag=? and group_id=?";
		String[] whereArgs = { Integer.toString(updateFlag),
				Integer.toString(groupId) };
		Cursor returnCursor = null;
		synchronized (this) {
			mDb.beginTransaction();
			try {
				returnCursor = mDb.query(CHAT_MEMBER_TABLE_NAME, null,
						whereClause, whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		if (returnCursor == null)
			return null;

		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return null;
		}

		return returnCursor;
	}

	/**
	 * Sets the flag on every member of one group.
	 */
	public int updateMemberUpdateFlag(int groupId, int updateFlag) {
		String[] whereArgs = { Integer.toString(groupId) };
		ContentValues v = new ContentValues();
		v.put("update_flag", Integer.toString(updateFlag));
		return mDb.update(CHAT_MEMBER_TABLE_NAME, v, "group_id=?",
				whereArgs);
	}

	public int updateMemberUpdateFlag(int groupId, int userId, int updateFlag) {
		String[] whereArgs = { Integer.toString(groupId),
				Integer.toString(userId) };
		ContentValues v = new ContentValues();
		v.put("update_flag", Integer.toString(updateFlag));
		return mDb.update(CHAT_MEMBER_TABLE_NAME, v,
				"group_id=? and user_id=?",
				whereArgs);
	}

	public void deleteMemberFromGroup(int id) {
		String whereClause = "group_id=?";
		String[] whereArgs = { Integer.toString(id) };
		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_MEMBER_TABLE_NAME, whereClause,
						whereArgs);

				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
	}

	public void deleteMemberFromGroup(int groupId, int userId) {
		String whereClause = "group_id=? and user_id=?";
		String[] whereArgs = { Integer.toString(groupId),
				Integer.toString(userId) };
		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_MEMBER_TABLE_NAME, whereClause,
						whereArgs);

				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
	}

	// Whether any group other than the given one contains this user
	public boolean isOtherGroupHaveUser(int groupId, int userId) {
		// Any exception is printed and reported as false, which deleteGroupFromDataBase reads as
		// the user not being in another group.
		try {
			// The <> operator matches every group id except the given one, so membership in the
			// group being removed is not counted.
			String whereClause = "user_id=? and group_id<>?";
			String[] whereArgs = { Integer.toString(userId),
					Integer.toString(groupId) };
			Cursor returnCursor = null;
			synchronized (this) {
				mDb.beginTransaction();
				try {
					returnCursor = mDb.query(
							CHAT_MEMBER_TABLE_NAME, null, whereClause, whereArgs,
							null, null, null);
					mDb.setTransactionSuccessful();
				} finally {
					mDb.endTransaction();
				}
			}

			if (returnCursor == null)
				return false;

			if (returnCursor.moveToFirst() == false) {
				returnCursor.close();
				return false;
			}

			returnCursor.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Checks the user against every group at once.
	 */
	public boolean isGroupHaveUser(int userId) {
		String whereClause = "user_id=?";
		String[] whereArgs = { Integer.toString(userId) };
		Cursor returnCursor = null;
		synchronized (this) {
			mDb.beginTransaction();
			try {
				returnCursor = mDb.query(CHAT_MEMBER_TABLE_NAME, null,
						whereClause, whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
		if (returnCursor == null)
			return false;

		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return false;
		}

		returnCursor.close();
		return true;
	}

	public boolean isGroupHaveUser(int groupId, int userId) {
		String whereClause = "group_id=? and user_id=?";
		String[] whereArgs = { Integer.toString(groupId),
				Integer.toString(userId) };
		Cursor returnCursor = null;
		synchronized (this) {
			mDb.beginTransaction();
			try {
				returnCursor = mDb.query(CHAT_MEMBER_TABLE_NAME, null,
						whereClause, whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		if (returnCursor == null)
			return false;

		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return false;
		}

		returnCursor.close();
		return true;
	}

	// Removes the group's members, and drops members who are neither private friends nor in another group
	public void deleteGroupFromDataBase(int groupId) {
		String whereClause = "group_id=?";
		String[] whereArgs = { Integer.toString(groupId) };
		// The member list is read before any member rows are deleted, since the loop below needs
		// it.
		Cursor memberList = getMemberFromGroup(groupId);
		if (memberList != null && memberList.moveToFirst() != false) {
			do {
				int id = memberList.getInt(memberList
						.getColumnIndex("user_id"));
				// Example: member 42 of group 7 who is not a private friend and is in no group
				// other than 7 loses the one-to-one friend row (42, -1); a private friend or
				// someone also in group 9 keeps it.
				if (IsHavePrivateFriend(id) == false) {
					if (isOtherGroupHaveUser(groupId, id) == false) {
						deleteFirendFromDataBase(id, -1);
					}
				}
			} while (memberList.moveToNext());
			memberList.close();
		} else {
			if (memberList != null) {
				memberList.close();
			}
		}

		// The member rows of the group are removed only after the loop, whatever the loop decided.
		synchronized (this) {
			mDb.beginTransaction();
			try {
				mDb.delete(CHAT_MEMBER_TABLE_NAME, whereClause,
						whereArgs);

				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}
	}

	/**
	 * The return inside try hands back the cursor before finally ends the transaction; only the
	 * user_id column is selected.
	 */
	public Cursor getMemberFromGroup(int groupId) {
		String whereClause = "group_id=?";
		String[] columns = { CHAT_MEMBER_TABLE_NAME + ".user_id" };
		String[] whereArgs = { Integer.toString(groupId) };
		synchronized (this) {

			mDb.beginTransaction();
			try {
				Cursor returnCursor = mDb.query(
						CHAT_MEMBER_TABLE_NAME, columns, whereClause, whereArgs,
						null, null, null);

				mDb.setTransactionSuccessful();
				return returnCursor;
			} finally {
				mDb.endTransaction();
			}
		}
	}

	/**
	 * Removes the friend row, then the messages, unread count and files, then the sort row; for a
	 * group id above zero deleteGroup also removes the group, its members and its friend rows.
	 */
	public void deleteFriend(int id, int groupId) {
		deleteFirendFromDataBase(id, groupId);
		deleteMsgFromDataBase(id, groupId);
		deleteSortData(id, groupId);
		if (groupId > 0) {
			deleteGroup(groupId);
		}
	}

	/**
	 * For a group the newest message not of the notify kind is taken; for a one-to-one chat the
	 * newest message of any kind. On a hit the friend object gets the message data, type and time
	 * string and true is returned; with no message it returns false.
	 */
	public boolean queryTheLastMsg(ChatFriend friend) {
		Cursor cursor;
		if (friend.getGrounpId() > 0) {
			String[] whereCaluse = { Integer.toString(friend.getGrounpId()),
					Integer.toString(ChatMsg.MSG_TYPE_NOTIFY) };
			cursor = mDb
					.rawQuery(
							"select * from " + CHAT_MAIN_TABLE_NAME + " where "
									+ CHAT_MAIN_TABLE_NAME + ".group_id=?"
									+ " and " + CHAT_MAIN_TABLE_NAME
									+ ".msg_isrecv<>?" + " order by "
									+ "chat_time" + " desc" + " limit 1",
							whereCaluse);
		} else {
			String[] whereCaluse = {
					Integer.toString(friend.getUserId()),
					Integer.toString(friend.getGrounpId()) };
			cursor = mDb
					.rawQuery(
							"select * from " + CHAT_MAIN_TABLE_NAME + " where "
									+ CHAT_MAIN_TABLE_NAME + ".user_id=?"
									+ " and " + CHAT_MAIN_TABLE_NAME
									+ ".group_id=?" + " order by " + "chat_time"
									+ " desc" + " limit 1", whereCaluse);
		}

		if (cursor.moveToNext()) {
			int chat_type = cursor.getInt(cursor
					.getColumnIndex("chat_type"));
			String chatData = cursor.getString(cursor
					.getColumnIndex("chat_data"));
			friend.setLastMsg(chatData, chat_type);
			friend.setLastChatTime(cursor.getString(cursor
					.getColumnIndex("chat_time")));
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	/**
	 * Returns 0 when the friend row is missing as well as when the stored count is 0.
	 */
	public int queryUnReadMsgCount(int id, int grounpID) {
		String[] whereCaluse = { Integer.toString(id),
				Integer.toString(grounpID) };
		int unreadCount = 0;
		Cursor cursor = mDb.rawQuery("select "
				+ CHAT_FRIEND_TABLE_NAME + ".msg_unread_count"
				+ " from " + CHAT_FRIEND_TABLE_NAME + " where "
				+ CHAT_FRIEND_TABLE_NAME + ".user_id=? and " +
				CHAT_FRIEND_TABLE_NAME + ".group_id=?", whereCaluse);

		if (cursor == null)
			return unreadCount;

		if (cursor.moveToNext() != false) {
			unreadCount = cursor.getInt(cursor
					.getColumnIndex("msg_unread_count"));
		}
		cursor.close();
		return unreadCount;

	}

	/**
	 * Newest conversation first; null when the table is empty or the query throws, otherwise a
	 * cursor already on its first row.
	 */
	public Cursor queryMsgOrderByDate() {
		try {
			Cursor cursor = mDb.rawQuery("select * from " + CHAT_SORT_TABLE_NAME +
					" order by chat_time desc", null);
			if (cursor.moveToNext())
				return cursor;
			cursor.close();
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * Insert-or-update on the user and friend pair, so one request is kept per pair.
	 */
	public void insertVerification(int userId, FriendVerification verification) {
		if (this.isHaveVerification(userId, verification.getFriendId())) {
			this.updateFriendVerificationMsg(userId, verification);
		} else {
			this.insertVerificationToDataBase(userId,
					verification);
		}

	}

	public boolean isHaveVerification(int userId, int friendId) {
		String whereClause = "user_id=? and friend_id=?";
		String[] whereArgs = { Integer.toString(userId),
				Integer.toString(friendId) };
		Cursor returnCursor = null;
		synchronized (this) {
			mDb.beginTransaction();
			try {
				returnCursor = mDb.query(CHAT_FRIEND_VERIFICATION, null,
						whereClause, whereArgs, null, null, null);
				mDb.setTransactionSuccessful();
			} finally {
				mDb.endTransaction();
			}
		}

		if (returnCursor == null)
			return false;

		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return false;
		}

		returnCursor.close();
		return true;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long insertVerificationToDataBase(int id,
			FriendVerification verification) {
		ContentValues v = new ContentValues();
		v.put("msg_id", verification.getMsgId());
		v.put("user_id", Integer.toString(id));
		v.put("friend_id", verification.getFriendId());
		v.put("verification_msg", verification.getVerificationMsg());
		v.put("verification_state", verification.getVerificationState());
		v.put("nicname", verification.getNicname());
		v.put("user_icon", verification.getIconUrl());
		v.put("device_type", Integer.toString(verification.getDevice_type()));
		return mDb.insert(CHAT_FRIEND_VERIFICATION, null, v);
	}

	/**
	 * Newest msg_id first; null when empty, otherwise positioned on the first row.
	 */
	public Cursor queryAllFriendVerificationMsg() {
		Cursor cursor = mDb.rawQuery("select * from "
				+ CHAT_FRIEND_VERIFICATION + " order by msg_id desc", null);
		if (cursor == null)
			return null;

		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}

		return cursor;
	}

	/**
	 * Same positioning rule as queryAllFriendVerificationMsg, limited to one user id.
	 */
	public Cursor queryFriendVerificationMsgByUserId(int userId) {
		String[] whereCaluse = { Integer.toString(userId) };
		Cursor cursor = mDb.rawQuery("select * from "
				+ CHAT_FRIEND_VERIFICATION
				+ " where user_id=?" + " order by msg_id desc",
				whereCaluse);
		if (cursor == null)
			return null;

		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}

		return cursor;
	}

	/**
	 * Returns the number of rows removed, 0 when the pair has no request.
	 */
	public int deleteFriendVerificationMsg(int userId, int friendId) {
		String[] whereArgs = { Integer.toString(userId),
				Integer.toString(friendId) };
		return mDb.delete(CHAT_FRIEND_VERIFICATION,
				"user_id=? and friend_id=?", whereArgs);
	}

	public int deleteFriendVerificationMsg(int userId) {
		String[] whereArgs = { Integer.toString(userId) };
		return mDb.delete(CHAT_FRIEND_VERIFICATION, "user_id=?",
				whereArgs);
	}

	public int deleteFriendVerificationMsgByMsgId(int msgId) {
		String[] whereArgs = { Integer.toString(msgId) };
		return mDb.delete(CHAT_FRIEND_VERIFICATION, "msg_id=?",
				whereArgs);
	}

	/**
	 * Overwrites msg_id too, so an updated request moves to its new place in the msg_id ordering.
	 */
	public int updateFriendVerificationMsg(int userId,
			FriendVerification verification) {
		ContentValues v = new ContentValues();
		v.put("nicname", verification.getNicname());
		v.put("verification_msg", verification.getVerificationMsg());
		v.put("verification_state", verification.getVerificationState());
		v.put("user_icon", verification.getIconUrl());
		v.put("device_type", Integer.toString(verification.getDevice_type()));
		v.put("msg_id", Integer.toString(verification.getMsgId()));
		String[] whereArgs = { Integer.toString(userId),
				Integer.toString(verification.getFriendId()) };
		return mDb
				.update(CHAT_FRIEND_VERIFICATION, v,
						"user_id=? and friend_id=?",
						whereArgs);
	}

	public int updateFriendVerificationMsgState(int userId, int friendId,
			int state) {
		String[] whereArgs = { Integer.toString(userId),
				Integer.toString(friendId) };
		ContentValues v = new ContentValues();
		v.put("verification_state", state);
		return mDb
				.update(CHAT_FRIEND_VERIFICATION, v,
						"user_id=? and friend_id=?",
						whereArgs);
	}

	/**
	 * queryUserAddressVersion returns 0 for a missing row, so 0 selects insert and any other value
	 * selects update.
	 */
	public void insertAddressVersion(int user_id, int version) {
		int currentVersion = queryUserAddressVersion(user_id);
		if (currentVersion == 0) {
			ContentValues v = new ContentValues();
			v.put("user_id", user_id);
			v.put("version", version);
			mDb.insert(CHAT_ADDRESS_VERSIONS, null, v);
		} else {
			updateAddressVersion(user_id, version);
		}
	}

	public int updateAddressVersion(int user_id, int version) {
		ContentValues v = new ContentValues();
		v.put("version", version);
		String[] whereArgs = { Integer.toString(user_id) };
		return mDb.update(CHAT_ADDRESS_VERSIONS, v, "user_id=?",
				whereArgs);
	}

	/**
	 * Returns 0 when there is no row or the read throws.
	 */
	public int queryUserAddressVersion(int user_id) {
		try {
			String[] columns = { CHAT_ADDRESS_VERSIONS + ".version" };
			String[] whereArgs = { Integer.toString(user_id) };
			Cursor cursor = mDb.query(CHAT_ADDRESS_VERSIONS, columns,
					"user_id=?", whereArgs, null, null, null);
			if (cursor == null)
				return 0;

			if (cursor.moveToFirst() == false) {
				cursor.close();
				return 0;
			}

			int version = cursor.getInt(cursor.getColumnIndex("version"));
			cursor.close();
			return version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int deleteUserAddressVersion(int user_id) {
		String[] whereArgs = { Integer.toString(user_id) };
		return mDb.delete(CHAT_ADDRESS_VERSIONS, "user_id=?",
				whereArgs);
	}

	/**
	 * Skips pairs already stored; a failed insert is only logged.
	 */
	public void insertWatchFriend(int user_id, int friend_id) {
		if (isHaveWatchFriend(user_id, friend_id)) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("user_id", user_id);
		v.put("friend_id", friend_id);
		if (mDb.insert(CHAT_WATCH_FRIENDS, null, v) < 0) {
			ZmLog.i(this.getClass().toString(), "insertWatchFriend failed");
		}
	}

	public boolean isHaveWatchFriend(int user_id, int friend_id) {
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(friend_id) };
		Cursor cursor = mDb.query(CHAT_WATCH_FRIENDS, null,
				"user_id=? and friend_id=?", whereArgs, null, null, null);
		if (cursor == null) {
			return false;
		}
		if (cursor.moveToNext() == false) {
			cursor.close();
			return false;
		}

		cursor.close();
		return true;
	}

	/**
	 * Returns only friend_id, unpositioned and possibly empty.
	 */
	public Cursor queryWatchFriends(int user_id) {
		String[] columns = { CHAT_WATCH_FRIENDS + ".friend_id" };
		String[] whereArgs = { Integer.toString(user_id) };
		Cursor cursor = mDb.query(CHAT_WATCH_FRIENDS, columns,
				"user_id=?", whereArgs, null, null, null);
		if (cursor == null) {
			return null;
		}
		return cursor;
	}

	public int deleteWatchFriends(int user_id, int friend_id) {
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(friend_id) };
		return mDb
				.delete(CHAT_WATCH_FRIENDS,
						"user_id=? and friend_id=?",
						whereArgs);
	}

	public int deleteWatchFriends(int user_id) {
		String[] whereArgs = { Integer.toString(user_id) };
		return mDb.delete(CHAT_WATCH_FRIENDS, "user_id=?",
				whereArgs);
	}

	/**
	 * An existing watch group only has its flag set to 1; version and mark_name are written only
	 * when the row is first inserted.
	 */
	public void insertWatchGroups(int user_id, int group_id, int version,
			String mark_name) {
		if (isWatchHaveGroup(user_id, group_id)) {
			updateWatchGroupUpdateFlag(user_id, group_id, 1);
			return;
		}
		ContentValues v = new ContentValues();
		v.put("user_id", user_id);
		v.put("group_id", group_id);
		v.put("version", version);
		v.put("mark_name", mark_name);
		v.put("update_flag", 1);

		mDb.insert(CHAT_WATCH_GROUPS, null, v);
	}

	public int updateWatchGroupUpdateFlag(int user_id, int group_id,
			int update_flag) {
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(group_id) };
		ContentValues v = new ContentValues();
		v.put("update_flag", update_flag);
		return mDb.update(CHAT_WATCH_GROUPS, v,
				"user_id=? and group_id=?",
				whereArgs);
	}

	/**
	 * Writes the new version and sets update_flag to 1 in one statement.
	 */
	public int updateWatchGroup(int user_id, int group_id, int version) {
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(group_id) };
		ContentValues v = new ContentValues();
		v.put("update_flag", 1);
		v.put("version", version);
		return mDb.update(CHAT_WATCH_GROUPS, v,
				"user_id=? and group_id=?",
				whereArgs);
	}

	/**
	 * Sets the flag on every group of one watch.
	 */
	public int updateWatchGroupUpdateFlag(int user_id, int update_flag) {
		String[] whereArgs = { Integer.toString(user_id) };
		ContentValues v = new ContentValues();
		v.put("update_flag", update_flag);
		return mDb.update(CHAT_WATCH_GROUPS, v, "user_id=?",
				whereArgs);
	}

	/**
	 * Null when none match; otherwise positioned on the first row.
	 */
	public Cursor queryWatchGroupByUpdateFlag(int user_id, int updateFlag) {
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(updateFlag) };
		Cursor cursor = mDb.query(CHAT_WATCH_GROUPS, null,
				"user_id=? and update_flag=?", whereArgs, null, null, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	/**
	 * moveToLast succeeds exactly when the cursor has at least one row, so this is a plain
	 * existence test.
	 */
	public boolean isWatchHaveGroup(int user_id, int group_id) {
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(group_id) };
		Cursor cursor = mDb.query(CHAT_WATCH_GROUPS, null,
				"user_id=? and group_id=?", whereArgs, null, null, null);
		if (cursor == null) {
			return false;
		}
		if (cursor.moveToLast() == false) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	/**
	 * Returns 0 when the watch group has no row.
	 */
	public int getWatchGroupVersion(int user_id, int group_id) {
		String[] columns = { ChatDbHelper.CHAT_WATCH_GROUPS
				+ ".version" };
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(group_id) };
		Cursor returnCursor = mDb.query(
				CHAT_WATCH_GROUPS, columns,
				"user_id=? and group_id=?", whereArgs, null, null, null);
		if (returnCursor == null) {
			return 0;
		}
		if (returnCursor.moveToFirst() == false) {
			returnCursor.close();
			return 0;
		}
		int version = returnCursor.getInt(returnCursor
				.getColumnIndex("version"));
		returnCursor.close();
		return version;
	}

	/**
	 * Returns all of the watch's groups, unpositioned and possibly empty.
	 */
	public Cursor getWatchGroups(int user_id) {
		String[] whereArgs = { Integer.toString(user_id) };
		Cursor returnCursor = mDb.query(CHAT_WATCH_GROUPS,
				null, "user_id=?", whereArgs, null,
				null, null);

		return returnCursor;
	}

	public int updateWatchGroupVersion(int user_id, int group_id, int version) {
		ContentValues v = new ContentValues();
		v.put("version", version);
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(group_id) };
		return mDb.update(CHAT_WATCH_GROUPS, v,
				"user_id=? and group_id=?",
				whereArgs);
	}

	public int deleteWatchGroup(int user_id, int group_id) {
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(group_id) };
		return mDb.delete(CHAT_WATCH_GROUPS,
				"user_id=? and group_id=?",
				whereArgs);
	}

	public int deleteWatchGroups(int user_id) {
		String[] whereArgs = { Integer.toString(user_id) };
		return mDb.delete(CHAT_WATCH_GROUPS, "user_id=?",
				whereArgs);
	}

	/**
	 * Insert-or-update keyed by the watch id and the friend's user id, writing the same seven
	 * profile columns on either path.
	 */
	public void insertWatchFriendMsg(int user_id, ChatFriend friend) {
		if (isWatchHaveFriend(user_id, friend.getUserId())) {
			updateWatchFriendMsg(user_id, friend);
		} else {
			ContentValues v = new ContentValues();
			v.put("user_id", user_id);
			v.put("friend_id", friend.getUserId());
			v.put("mark_name", friend.getMarkName());
			v.put("nicname", friend.getNicName());
			v.put("user_icon", friend.getIconUrl());
			v.put("friend_type", friend.getFriendType());
			v.put("telephone_number", friend.getPhoneNumber());
			v.put("device_type", friend.getDeviceType());
			v.put("short_phone_number", friend.getShortPhoneNum());
			mDb.insert(CHAT_WATCH_FRIENDS_MSG, null, v);
		}
	}

	public int updateWatchFriendMsg(int user_id, ChatFriend friend) {
		ContentValues v = new ContentValues();
		v.put("mark_name", friend.getMarkName());
		v.put("nicname", friend.getNicName());
		v.put("user_icon", friend.getIconUrl());
		v.put("friend_type", friend.getFriendType());
		v.put("telephone_number", friend.getPhoneNumber());
		v.put("device_type", friend.getDeviceType());
		v.put("short_phone_number", friend.getShortPhoneNum());
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(friend.getUserId()) };
		return mDb.update(CHAT_WATCH_FRIENDS_MSG, v,
				"user_id=? and friend_id=?",
				whereArgs);
	}

	/**
	 * Matches on the watch id and the friend id passed as watchfinded.
	 */
	public int updateWatchFriendMarkName(int user_id, int watchfinded,
			String mark_name) {
		ContentValues v = new ContentValues();
		v.put("mark_name", mark_name);
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(watchfinded) };
		return mDb.update(CHAT_WATCH_FRIENDS_MSG, v,
				"user_id=? and friend_id=?",
				whereArgs);
	}

	public int updateWatchFriendShortNumber(int user_id, int friend_id,
			String phonenumber) {
		ContentValues v = new ContentValues();
		v.put("short_phone_number",phonenumber);
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(friend_id) };
		return mDb.update(CHAT_WATCH_FRIENDS_MSG, v,
				"user_id=? and friend_id=?",
				whereArgs);
	}

	/**
	 * Null when the pair has no row; otherwise positioned on the first row. isWatchHaveFriend
	 * relies on the null result.
	 */
	public Cursor queryWatchFriendMsg(int user_id, int friend_id) {
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(friend_id) };
		Cursor cursor = mDb.query(CHAT_WATCH_FRIENDS_MSG, null,
				"user_id=? and friend_id=?", whereArgs, null, null, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	/**
	 * Filters the watch's friends by device_type; positioned on the first row, or null when none
	 * match.
	 */
	public Cursor queryWatchFriendMsgByType(int user_id, int type) {
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(type) };
		Cursor cursor = mDb.query(CHAT_WATCH_FRIENDS_MSG, null,
				"user_id=? and device_type=?", whereArgs, null, null, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	public boolean isWatchHaveFriend(int user_id, int friend_id) {
		Cursor cursor = queryWatchFriendMsg(user_id, friend_id);
		if (cursor != null) {
			cursor.close();
			return true;
		}
		return false;
	}

	public int deleteWatchFriendMsg(int user_id, int friend_id) {
		String[] whereArgs = { Integer.toString(user_id),
				Integer.toString(friend_id) };

		return mDb.delete(CHAT_WATCH_FRIENDS_MSG,
				"user_id=? and friend_id=?",
				whereArgs);
	}

	public int deleteWatchFriendMsg(int user_id) {
		String[] whereArgs = { Integer.toString(user_id) };

		return mDb.delete(CHAT_WATCH_FRIENDS_MSG, "user_id=?",
				whereArgs);
	}

	/**
	 * Skips a triple already stored, so each member appears once per watch group.
	 */
	public void insertWatchGroupMember(int userId, int groupId, int friendId) {
		if (IsWatchGroupHaveMember(userId, groupId, friendId)) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("user_id", Integer.toString(userId));
		v.put("group_id", Integer.toString(groupId));
		v.put("friend_id", Integer.toString(friendId));
		mDb.insert(CHAT_WATCH_GROUPS_MEMBERS, null, v);
	}

	public Cursor queryWatchGroupMembers(int userId, int groupId) {
		String[] whereArgs = { Integer.toString(userId),
				Integer.toString(groupId) };
		Cursor cursor = mDb.query(CHAT_WATCH_GROUPS_MEMBERS,
				null, "user_id=? and group_id=?", whereArgs, null, null, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}

		return cursor;
	}

	public boolean IsWatchGroupHaveMember(int userId, int groupId, int friendId) {
		String[] whereArgs = { Integer.toString(userId),
				Integer.toString(groupId), Integer.toString(friendId) };
		Cursor cursor = mDb.query(CHAT_WATCH_GROUPS_MEMBERS,
				null, "user_id=? and group_id=? and friend_id=?", whereArgs,
				null,
				null, null);
		if (cursor == null) {
			return false;
		}
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	public int deleteWatchGroupMember(int userId, int groupId, int friendId) {
		String[] whereArgs = { Integer.toString(userId),
				Integer.toString(groupId), Integer.toString(friendId) };
		return mDb.delete(CHAT_WATCH_GROUPS_MEMBERS,
				"user_id=? and group_id=? and friend_id=?", whereArgs);
	}

	public int deleteWatchGroupMember(int userId, int groupId) {
		String[] whereArgs = { Integer.toString(userId),
				Integer.toString(groupId) };
		return mDb.delete(CHAT_WATCH_GROUPS_MEMBERS,
				"user_id=? and group_id=?", whereArgs);
	}

	/**
	 * A member's mark name is kept in the watch's friend rows, where getWatchGroupsMsg reads it;
	 * the member table holds only the ids.
	 */
	public int updateWatchGroupMemberMarkname(int userid, int group_id,
			int friend_id, String markname) {
		return updateWatchFriendMarkName(userid, friend_id, markname);
	}

	/**
	 * An existing contact for this number only gets its mark name replaced; short number and icon
	 * are written only on first insert.
	 */
	public void insertWatchPhoneFriends(int userId, String telephoneNum,
			String mark_name,String shortPhoneNumber,String userIcon) {
		if (isWatchHavePhoneFriend(userId, telephoneNum))
			updateWatchPhoneFriend(userId, telephoneNum, mark_name);
		else {
			ContentValues v = new ContentValues();
			v.put("user_id", Integer.toString(userId));
			v.put("telephone_number", telephoneNum);
			v.put("mark_name", mark_name);
			v.put("short_phone_number", shortPhoneNumber);
			v.put("user_icon", userIcon);
			mDb.insert(CHAT_WATCH_PHONE_FRIENDS, null, v);
		}
	}

	/**
	 * Matches the telephone number as an exact string.
	 */
	public boolean isWatchHavePhoneFriend(int userId, String telephoneNum) {
		String[] whereArgs = { Integer.toString(userId), telephoneNum };
		Cursor cursor = mDb.query(CHAT_WATCH_PHONE_FRIENDS,
				null, "user_id=? and telephone_number=?", whereArgs, null,
				null, null);
		if (cursor == null) {
			return false;
		}
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	public int updateWatchPhoneFriend(int userid, String telephoneNum,
			String mark_name) {
		ContentValues v = new ContentValues();
		v.put("mark_name", mark_name);
		String[] whereArgs = { Integer.toString(userid), telephoneNum };
		return mDb.update(CHAT_WATCH_PHONE_FRIENDS, v,
				"user_id=? and telephone_number=?",
				whereArgs);
	}

	public int deleteWatchPhoneFriend(int userid, String telephoneNum) {
		String[] whereArgs = { Integer.toString(userid), telephoneNum };
		return mDb.delete(CHAT_WATCH_PHONE_FRIENDS,
				"user_id=? and telephone_number=?", whereArgs);
	}

	public int deleteWatchPhoneFriend(int userid) {
		String[] whereArgs = { Integer.toString(userid) };
		return mDb.delete(CHAT_WATCH_PHONE_FRIENDS, "user_id=?",
				whereArgs);
	}

	/**
	 * Null when the watch has no phone contacts; otherwise positioned on the first row.
	 */
	public Cursor queryWatchPhoneFriend(int userid) {
		String[] whereArgs = { Integer.toString(userid) };
		Cursor cursor = mDb.query(CHAT_WATCH_PHONE_FRIENDS,
				null, "user_id=?", whereArgs, null, null, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	/**
	 * The photo's data string goes into photo_url, and the insert result is not checked, so a
	 * repeated photo_id leaves the stored row unchanged.
	 */
	public void insertWatchPhoto(Photo photo,int id) {
		ContentValues v = new ContentValues();
		v.put("photo_id", photo.getPhoto_id());
		v.put("watch_userid", id);
		v.put("photo_time",photo.getPhoto_time());
		v.put("photo_url", photo.getPhoto_data());
		v.put("photo_area", photo.getAddress());
		v.put("upload_time", photo.getUpload_time());
		mDb.insert(WATCH_PHOTO, null, v);
	}

	/**
	 * Matches photo_id alone, so the watch the photo belongs to does not matter.
	 */
	public int deleteWatchPhoto(int id) {
		String[] whereArgs = { Integer.toString(id) };
		return mDb.delete(WATCH_PHOTO, "photo_id=?",
				whereArgs);
	}

	/**
	 * Builds Photo objects for one watch, reading columns by position, so the indexes 0 to 4 must
	 * stay in the order of the columns array above.
	 */
	public ArrayList<Photo> getWatchPhoto(int id) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		String[] columns = { "photo_id", "upload_time", "photo_time", "photo_area",
				"photo_url"};
		String[] whereArgs = { Integer.toString(id) };
		Cursor cursor = mDb.query(WATCH_PHOTO,
				columns, "watch_userid=?", whereArgs, null, null, null);
		while (cursor.moveToNext()) {
			Photo photo = new Photo();
			photo.setPhoto_id(cursor.getInt(0));
			photo.setUpload_time(cursor.getInt(1));
			photo.setPhoto_time(cursor.getString(2));
			photo.setAddress(cursor.getString(3));
			photo.setPhoto_data(cursor.getString(4));
			photos.add(photo);
		}
		cursor.close();
		// The query has no ORDER BY, so the list is simply reversed from the order SQLite returned
		// the rows.
		Collections.reverse(photos);
		return photos;
	}
}
