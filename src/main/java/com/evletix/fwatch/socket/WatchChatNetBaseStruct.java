/*
 * Defines the packages exchanged with the chat server as plain classes with public fields.
 * BasePackage is the parent of every other nested class except ApplicantMessage, which implements
 * Serializable itself, so all of them are Serializable. Request classes, and a few replies, put
 * their trade code into mTradeCode in the constructor, so a new instance already carries its code.
 * Classes without a constructor keep the default -1 until a caller assigns a code. List fields
 * start as empty lists, so callers can add to them without a null check.
 */
package com.evletix.fwatch.socket;

import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.ChatGroup;
import com.evletix.fwatch.talk.ChatMsg;
import com.evletix.fwatch.talk.FriendVerification;

import java.io.Serializable;
import java.util.ArrayList;

public class WatchChatNetBaseStruct {

	//基础结构体
	public static class BasePackage implements Serializable{

		private static final long serialVersionUID = 1L;
		
		/**
		 * -1 marks a package whose code has not been set; subclasses with no constructor, such as
		 * SendMsgRecv, SignOutReq and SearchFriendRecv, keep it.
		 */
		public int mTradeCode = -1;
	}
	
	/**smartwatch聊天*/
	
	public static class SignInRecv extends BasePackage {
		
		/**
		 *登录服务器返回报文signInRecv
		 */
		public String ip;//服务器IP
		public int port;//服务器port
		public String errMsg;
		public int result;
		/**
		 * msgCount is stored apart from msgs, and nothing here keeps it equal to msgs.size(), so
		 * the two can disagree.
		 */
		public int msgCount;
		public ArrayList<ChatMsg> msgs = new ArrayList<ChatMsg>();
		/**
		 * ipLength is a long stored separately from ip; no code here derives it from ip or checks
		 * it.
		 */
		public long ipLength;
		
		public SignInRecv () {
			// The code is set on construction, so a fresh SignInRecv already reports 2002 before
			// any field is filled.
			mTradeCode = 2002;
		}
	}
	
	public static class SendMsgReq extends BasePackage {

		/**
		 * msg starts null here, unlike SpeakComeFromMsg, which builds its ChatMsg in the
		 * constructor.
		 */
		public ChatMsg msg;
		public SendMsgReq () {
			mTradeCode = 2003;
		}
	}
	
	/**
	 * No constructor, so mTradeCode stays -1 unless a caller assigns it.
	 */
	public static class SendMsgRecv extends BasePackage {
		
		public int msgId;
		public int result;
		
	}
	
	public static class AddFriendConfirm extends BasePackage {
		
		/**
		 *AddFriendConfirm
		 *对方同意好友或拒绝加入朋友信息报文
		 */
		
		public int userid;
		public int msgid;
		public int result;
		
		/**
		 * Unlike AddFriendConfirmRecv, this class stamps its code when created.
		 */
		public AddFriendConfirm () {
			mTradeCode = 2018;
		}
}

	
	/**
	 * Shares its documentation with AddFriendConfirm but sets no code and carries msgId and result
	 * instead of userid.
	 */
	public static class AddFriendConfirmRecv extends BasePackage {
		
		/**
		 *AddFriendConfirmRecv
		 *对方同意好友或拒绝加入朋友信息报文
		 */
		
		public int msgId;
		public int result;
		
}

	public static class GetWatchGroupMembersReq extends BasePackage {
		
		/**
		 *手机请求获取手表群成员报文（appuserid:app好友id;friendUserId:手表userid;groupid:手表群的id;groupVersion:本地存在的手表群列表版本号）	
		 */
		
		public int	appuserid;
		public int	friendUserId;
		public int	groupid;
		public int  groupVersion;
	public GetWatchGroupMembersReq () {
			mTradeCode = 2036;
		}
}
	
	public static class GetGroupMembersRecv extends BasePackage {
		
		/**
		 *GetGroupMembersRecv
		 *获取手机群成员信息
		 */
		public int groupid;
		public int masterid;
		/**
		 * membersCount is a plain field; nothing here ties it to chatFriends.size().
		 */
		public int membersCount;
	    public int newVersion;
		public int result;    
		
		public ArrayList<ChatFriend> chatFriends = new ArrayList<ChatFriend>();
	}
	
	/**
	 * Inherits every group field and the chatFriends list from GetGroupMembersRecv and adds only
	 * watchId, so code accepting a GetGroupMembersRecv also accepts this type.
	 */
	public static class GetWatchGroupMembersRecv extends GetGroupMembersRecv {
		
		/**
		 *GetWatchGroupMembersRecv
		 *获取手表群成员信息返回报文
		 */		
		public int watchId;
	}
	
	
	public static class QuitGroupReq extends BasePackage {
	
		public int groupId;
		/**
		 * quitUserId and appUserId are separate fields, so the request can name a quitting user
		 * other than appUserId.
		 */
		public int quitUserId;
		public int appUserId;
		
		public QuitGroupReq() {
			mTradeCode = 2029;
		}
		
	}
	
	public static class QuitGroupRecv extends BasePackage {
		
		public int result;
	}
	
	
	public static class UpdateGroupNameReq extends BasePackage {
		
		public int groupid;
		public int appUserId;
		public String groupName;
		
		public UpdateGroupNameReq () {
			mTradeCode = 2027;
		}
	}
	
	public static class AlterGroupNameRecv extends BasePackage {
		
		public int result;
	}
	
	public static class DelGroupMemberReq extends BasePackage {
		
		public int groupId;
		public int friendUserId;
		public int appUserId;
		
		public DelGroupMemberReq () {
			mTradeCode = 2025;
		}
	}
	
	public static class DelMemberFromGroupRecv extends BasePackage {
		
		public int result;
	}
	
	public static class AddFriendToGroupReq extends BasePackage {

		public int	groupId;
		public int	appUserId;
		public int 	friendUserId;
		
		public AddFriendToGroupReq () {
			mTradeCode = 2023;
		}
	}
	
	public static class AddMemberInGroupRecv extends BasePackage {
		
		public int result;
		public int friend_id;
	}
	
	public static class CreateGroupReq extends BasePackage {
		
		public String groupName;
		public int appUserId;
		public CreateGroupReq() {
			mTradeCode = 2021;
		}
	}
	
	public static class CreateGroupRecv extends BasePackage {
		
		public int result;
		public int groupid;
		public int version;
		
	}
	
	
	public static class DelWatchFriendReq extends BasePackage {
		
		/**
		 * Named wacthUserId, as in UpdateWatchFriendMarkNameReq, ControlWatchAddPhoneFriendReq,
		 * ControlWatchAddAppFriendReq and GetWatchFriendListReq; any code reading fields by name
		 * must use this exact spelling.
		 */
		public int wacthUserId;
		public int appUserId;
		public int friendUserId;
		public String phonenum;
		
		public DelWatchFriendReq() {
			mTradeCode = 2019;
		}
	}
	
	/**
	 * Carries watchId beside result and sets no code.
	 */
	public static class DelWatchFriendRecv extends BasePackage {

		public int watchId;
		public int result;
	}
	
	public static class UpdateWatchFriendMarkNameReq extends BasePackage {
		
		public int friendUserId;
		public int appUserId;
		public int wacthUserId;
		public String markname;
		public String pinyin;
		public String shortNumber;
		
		public UpdateWatchFriendMarkNameReq() {
			mTradeCode = 2034;
		}
		
	}
	
	public static class AlterMarkRecv extends BasePackage {
		
		public int result;
	}
	
	public static class DelFriendRecv extends BasePackage {
		
		public int result;
	}
	
	public static class updatePhoneFriendMarknameReq extends BasePackage {
		
		public String		markName;
		public int			appUserId;
		public int      	friendId;
		public updatePhoneFriendMarknameReq() {
			mTradeCode = 2046;
		}
		
	}
	
	public static class AlterWatchMarkRecv extends BasePackage {
		
		public int result;
	}
	
	public static class DelPhoneFriendReq extends BasePackage {
		
		public int appUserId;
		public int friendUserId;
		public DelPhoneFriendReq() {
			mTradeCode = 2043;
		}
	}
	
	public static class AddAppPhoneFriendReq extends BasePackage {
		
		public int appUserId;
		public int friendId;
		public String markname;
		public String verifyMsg;
		public String appPinYin;
		public String friendPinYin;
		
		public AddAppPhoneFriendReq() {
			mTradeCode = 2040;
		}
		
	}
	
	public static class AddFriendRecv extends BasePackage {
		
		public int result;

	}
	
	/**
	 * Not a BasePackage, so it has no trade code; it is the element type of
	 * ControlWatchAddPhoneFriendReq.applicants.
	 */
	public static class ApplicantMessage implements Serializable{
		
		public String phoneNum;
		public String pinyin;
		public String phonename;

	}

	
	public static class ControlWatchAddPhoneFriendReq extends BasePackage {
		
		/**
		 *手表控制添加多个手机好友2031
		 */
		
		public int     wacthUserId;
		public int appUserId;
		/**
		 * Starts empty, so one request can carry zero or more applicants, each with its own phone
		 * number, pinyin and name.
		 */
		public ArrayList<ApplicantMessage> applicants = new ArrayList<ApplicantMessage>();
		public ControlWatchAddPhoneFriendReq (){
			mTradeCode = 2031;
		}
	}
	
	public static class ControlWatchAddAppFriendReq extends BasePackage {
		
		public int wacthUserId;
		public String watchPinYin;
		public String phoneNum;
		public String markname;
		public String verifyMsg;
		public int appUserId;
		public String friendPinYin;
		public int friendUserId;
		
		public ControlWatchAddAppFriendReq() {
			mTradeCode = 2015;
		}
		
	}
	
	public static class GetWatchFriendListReq extends BasePackage {
		
		public int appUserId;
		public int wacthUserId;
		public int version;
		public int newContact;
		
		public GetWatchFriendListReq() {
			mTradeCode = 2009;
		}
		
	}
	
	public static class GetPhoneFriendListReq extends BasePackage {
		
		public int version;
		public int appUserId;
		public GetPhoneFriendListReq() {
			mTradeCode = 2013;
		}
	
	}
	
	public static class HeartReq extends BasePackage {
		
		public int appUserId;
		public HeartReq() {
			mTradeCode = 2000;
		}
		
	}
	
	public static class GetPhoneGroupMembersReq extends BasePackage {
	
		public int groupId;
		public int appUserId;
		public int version;
		public GetPhoneGroupMembersReq() {
			mTradeCode = 2038;
		}
		
	}
	
	
	/**
	 * Has no constructor, so mTradeCode stays -1 until assigned.
	 */
	public static class SignOutReq extends BasePackage {
		
		public int userid;
	}
	public static class SignOutRecv extends BasePackage {
		
		public int result;
	}
	
	/**
	 * Like SignInRecv and GetWatchFriendsRecv, this reply sets its code on construction.
	 */
	public static class GetFriendsRecv extends BasePackage {
		
		public int result;
		/**
		 * groupCount and freindCount are separate from chatGroups and chatFriends; nothing here
		 * keeps the counts and list sizes equal.
		 */
		public int groupCount;
		public int freindCount;
		public int newVersion;
		
		public ArrayList<ChatFriend> chatFriends = new ArrayList<ChatFriend>();
		public ArrayList<ChatGroup> chatGroups = new ArrayList<ChatGroup>();
		
		public GetFriendsRecv() {
			mTradeCode = 2014;
		}
	}
	
	/**
	 * Has the same fields as GetFriendsRecv plus watchId, but extends BasePackage directly, so an
	 * instanceof GetFriendsRecv check does not match it.
	 */
	public static class GetWatchFriendsRecv extends BasePackage {
		
		public int result;
		public int groupCount;
		public int freindCount;
		public int newVersion;
		public int watchId;
		
		public ArrayList<ChatFriend> chatFriends = new ArrayList<ChatFriend>();
		public ArrayList<ChatGroup> chatGroups = new ArrayList<ChatGroup>();
		public GetWatchFriendsRecv() {
			mTradeCode = 2010;
		}
	}
	
	public static class GetFriendListNotify extends BasePackage {
		
		public int nUserId;
	}
	
	/**
	 * The constructor fills msg with a new ChatMsg but sets no code, so mTradeCode stays -1.
	 */
	public static class SpeakComeFromMsg extends BasePackage {
		
		public ChatMsg msg;
		public SpeakComeFromMsg() {
			msg = new ChatMsg();
		}
		
	}
	
	/**
	 * Same shape as WatchAddFriendConfirmReq yet a distinct type; neither sets a code.
	 */
	public static class AppAddFriendConfirmReq extends BasePackage {
		
		public ArrayList<FriendVerification> vers = new ArrayList<FriendVerification>();
		
	}
	
	public static class AddFriendSuccessRecv extends BasePackage {
		
		public int userId;
		public int friendId;
		public int result;
		public String msg;
	}
	
	/**
	 * severTime is kept as a String; nothing here parses it.
	 */
	public static class ChangeSeverRet extends BasePackage {
		
		public int result;
		public String severTime;
	}
	
	public static class GroupNotifyRecv extends BasePackage {
		public int type;
		public int userid;
		public int groupid;
		public String groupname;
		public String msg;
		/**
		 * notify has no initializer, so it is null until a caller sets it.
		 */
		public ChatMsg notify;
	}
	
	public static class WatchAddPhoneFriendRecv extends BasePackage {
		
		public int result;
		public int watchId;
	}
	
	public static class AddFriendForWatchRecv extends BasePackage {
		
		public int result;
	}
		
	public static class WatchAddFriendConfirmReq extends BasePackage {
		
		public ArrayList<FriendVerification> vers = new ArrayList<FriendVerification>();
		
	}

	public static class SearchFriendReq extends BasePackage {
		
		public int userid;
		public int friendid;
		public String phone;
		
		public SearchFriendReq () {
			mTradeCode = 2049;
		}
	}
	
	/**
	 * list starts empty rather than null, and the class sets no code.
	 */
	public static class SearchFriendRecv extends BasePackage {
		
		public int result;
		public ArrayList<ChatFriend> list = new ArrayList<ChatFriend>();
	}
	
}
