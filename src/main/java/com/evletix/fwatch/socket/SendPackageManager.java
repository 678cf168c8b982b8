/*
 * Builds request packages for the chat socket and hands each one to the shared connection in
 * SocketConnectManger.manager. Every method first returns false, or just returns, when that
 * connection is null. Most senders also return false until Global.isChangeServerSuccess() reports
 * true. The exceptions are sign-in, change-server and add-friend confirm, which skip that check,
 * and heartbeat, which checks isConnected() instead. Each sender then copies its arguments into a
 * WatchChatNetBaseStruct request, rejects over-long optional strings, and calls send. A true
 * result means only that the package reached send, not that the server accepted it.
 */
package com.evletix.fwatch.socket;

import android.text.TextUtils;

import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AddAppPhoneFriendReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AddFriendConfirm;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.AddFriendToGroupReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.ApplicantMessage;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.BasePackage;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.ControlWatchAddAppFriendReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.ControlWatchAddPhoneFriendReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.CreateGroupReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.DelGroupMemberReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.DelPhoneFriendReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.DelWatchFriendReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.GetPhoneFriendListReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.GetPhoneGroupMembersReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.GetWatchFriendListReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.GetWatchGroupMembersReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.HeartReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.QuitGroupReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.SearchFriendReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.SendMsgReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.UpdateGroupNameReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.UpdateWatchFriendMarkNameReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.updatePhoneFriendMarknameReq;
import com.evletix.fwatch.talk.ChatMsg;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.ZmLog;

import java.util.ArrayList;

public class SendPackageManager {
	/**
	 * 手机用户登录
	 */
	public static boolean sendSignInPackage() {
		// A null manager means there is no connection object yet. Sign-in does not wait for the
		// server switch, so it can be sent while isChangeServerSuccess() is still false.
		if (SocketConnectManger.manager == null) {
			return false;
		}
		BasePackage bp = new BasePackage();
		// Sends a bare BasePackage with only its trade code set and no body fields.
		bp.mTradeCode = 2001;
		SocketConnectManger.manager.send(bp);
		return true;
	}
	/**
	 * 发送心跳包
	 */
	public static void sendHeartPackage() {
		if (SocketConnectManger.manager == null) {
			return;
		}
		// The heartbeat is the only sender that checks isConnected(); the others leave a dropped
		// connection to send itself. It returns void, so callers cannot tell whether a beat was
		// skipped.
		if(!SocketConnectManger.manager.isConnected()){
			return ;
		}
		HeartReq req = new HeartReq();
		SocketConnectManger.manager.send(req);
	}
	/**
	 * 发送消息包
	 * @param msg
	 */
	public static boolean sendSendMsgPackage(ChatMsg msg) {
		if (SocketConnectManger.manager == null) {
			return false;
		}
		// 判断是否切换手表端ip地址
		if (!Global.isChangeServerSuccess()) {
			// The server-switch check runs before the null-message check, so a null msg gets the
			// same false either way.
			return false;
		}
		if (msg == null) {
			// 传入空的消息，不合理
			return false;
		}
		SendMsgReq req = new SendMsgReq();
		req.msg = msg;
		SocketConnectManger.manager.send(req);
		return true;
	}
	/**
	 * 发送退出登陆包
	 */
	public static boolean sendSignOutPackage(){
		if (SocketConnectManger.manager == null) {
			return false;
		}
		// 判断是否切换手表端ip地址
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		BasePackage bp=new BasePackage();
		bp.mTradeCode=2007;
		SocketConnectManger.manager.send(bp);
		return true;
	}
	/**
	 * Skips the isChangeServerSuccess() check that most senders use, so it can go out while that
	 * flag is false. It logs each attempt through ZmLog before building a bare package with a
	 * fixed trade code.
	 */
	public static boolean sendChangeServerPackage(){
		if (SocketConnectManger.manager == null) {
			return false;
		}
		ZmLog.i("SendPackageManager", "sendChangeServerPackage");
		BasePackage bp=new BasePackage();
		bp.mTradeCode=2042; 
		SocketConnectManger.manager.send(bp);
		return true;
	}
	//手表数据同步添加好友 begin
	/*1.手表数据同步包
	 * 1.1手表用户将手机端联系人更新到手表端
	 * 批量添加
	 * */
	public static boolean sendControlWacthAddPhoneFriendPackage(int appUserId,
			int wacthUserId,ArrayList<ApplicantMessage> list){
		if (SocketConnectManger.manager == null) {
			return false;
		}
		// 判断是否切换手表端ip地址
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		ControlWatchAddPhoneFriendReq req=new ControlWatchAddPhoneFriendReq();
		req.appUserId = appUserId;
		req.wacthUserId = wacthUserId;
		// Copies every entry of list into the request's applicants without checking any of them. A
		// null list makes addAll throw NullPointerException. An empty list sends a request with no
		// applicants.
		req.applicants.addAll(list);
		SocketConnectManger.manager.send(req);
		return true;
	}
	
	/*1.2手表用户将手表端联系人更新到手机端
	 * */
	public static boolean sendControlWacthAddAppFriendPackage(int appUserId,
			int wacthUserId,int friendUserId,String phoneNum,String markname,String verifyMsg,
			String watchPinYin, String friendPinYin){
		if (SocketConnectManger.manager == null) {
			return false;
		}
		// 判断是否切换手表端ip地址
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		ControlWatchAddAppFriendReq req=new ControlWatchAddAppFriendReq();
		req.appUserId = appUserId;
		req.wacthUserId = wacthUserId;
		req.friendUserId = friendUserId;
		// Each optional string follows one rule: if non-empty and too long, return false and drop
		// the half-filled request; if null or empty, leave the field at its default. For example,
		// a 17-character phoneNum returns false here, and markname is then never checked.
		if(!TextUtils.isEmpty(phoneNum)&&phoneNum.length()>16){
			return false;
		}else if(!TextUtils.isEmpty(phoneNum)){
			req.phoneNum=phoneNum;
		}
		if(!TextUtils.isEmpty(markname)&&markname.length()>32){
			return false;
		}else if(!TextUtils.isEmpty(markname)){
			req.markname=markname;
		}
		if(!TextUtils.isEmpty(verifyMsg)&&verifyMsg.length()>64){
			return false;
		}else if(!TextUtils.isEmpty(verifyMsg)){
			req.verifyMsg=verifyMsg;
		}
		// The pinyin strings are passed through as given, with no length or null check.
		req.watchPinYin = watchPinYin;
		req.friendPinYin = friendPinYin;
		SocketConnectManger.manager.send(req);
		return true;
	}
	//手表数据同步添加好友 end
	
	/*手表用户设置手表好友名称Begin*/
	public static boolean sendUpdateWacthFriendMarkNamePackage(int appUserId,
			int wacthUserId,int friendUserId,String markname,
			String shortNumber) {
		if (SocketConnectManger.manager == null) {
			return false;
		}
		// 判断是否切换手表端ip地址
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		UpdateWatchFriendMarkNameReq req=new UpdateWatchFriendMarkNameReq();
		req.appUserId = appUserId;
		req.wacthUserId = wacthUserId;
		req.friendUserId = friendUserId;
		// shortNumber is assigned before the markname check, with no length limit.
		req.shortNumber=shortNumber;
		if(!TextUtils.isEmpty(markname)&&markname.length()>32){
			return false;
		}else if(!TextUtils.isEmpty(markname)){
			req.markname=markname;
		}
		// The pinyin is computed from the raw markname argument even when it is null or empty and
		// req.markname stays unset. In those cases the result depends on how getFristSpelling
		// treats such input.
		req.pinyin = ChangeToPinYinUtil.getFristSpelling(markname);
		SocketConnectManger.manager.send(req);
		return true;
	}
	
	
	/*手表用户删除手表好友Begin*/
	public static boolean sendDelWacthFriendReqPackage(int appUserId,
			int wacthUserId,int friendUserId,String phonenum) {
		if (SocketConnectManger.manager == null) {
			return false;
		}
		// 判断是否切换手表端ip地址
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		DelWatchFriendReq req=new DelWatchFriendReq();
		req.appUserId = appUserId;
		req.wacthUserId = wacthUserId;
		req.friendUserId = friendUserId;
		// Uses the same 16-character limit for a phone number as the add-app-friend path. A number
		// of 16 characters or fewer, or an empty one, is accepted.
		if(!TextUtils.isEmpty(phonenum)&&phonenum.length()>16){
			return false;
		}else if(!TextUtils.isEmpty(phonenum)){
			req.phonenum=phonenum;
		}
		SocketConnectManger.manager.send(req);
		return true;
	}
	
	/*手表用户获取手表好友列表Begin*/
	public static boolean sendGetWacthFriendListReqPackage(int appUserId,
			int wacthUserId,int version) {
		if (SocketConnectManger.manager == null) {
			return false;
		}
		// 判断是否切换手表端ip地址
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		GetWatchFriendListReq req=new GetWatchFriendListReq();
		req.appUserId = appUserId;
		req.wacthUserId = wacthUserId;
		req.version = version;
		// 手表新协议的手表才有的
		boolean isNewProtocolWatch = (WatchManager.instance().getWatch(wacthUserId).getNew_capability()&0x200000) == 0x200000;
		if(isNewProtocolWatch){
			req.newContact=0;
		}else{
			req.newContact=1;
		}
		SocketConnectManger.manager.send(req);
		return true;
	}
	/*手表用户获取手表好友列表End */
	public static boolean sendWatchGetGroupMembersReqPackage(int appuserid,int friendUserId,int groupid,int groupVersion){
		if (SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		GetWatchGroupMembersReq req=new GetWatchGroupMembersReq();
		req.appuserid=appuserid;
		req.friendUserId = friendUserId;
		req.groupid=groupid;
		req.groupVersion=groupVersion;

		SocketConnectManger.manager.send(req);
		return true;
	}
	
	//获取手机端好友
	public static boolean sendGetAppFriendListReqPackage(int appUserId,int version) {
		if(SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		GetPhoneFriendListReq req=new GetPhoneFriendListReq();
		req.appUserId = appUserId;
		req.version = version;
		SocketConnectManger.manager.send(req);
		return true;
	}
	
	/**
	 * Mirrors the watch group-member request, but sends appUserId, groupId and version and no
	 * friend id.
	 */
	public static boolean sendGetPhoneGroupMembersReqPackage(int appUserId,int groupId,int version){
		if (SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		GetPhoneGroupMembersReq req=new GetPhoneGroupMembersReq();
		req.appUserId = appUserId;
		req.groupId = groupId;
		req.version = version;
		SocketConnectManger.manager.send(req);
		return true;
	}
	/**
	 * 添加好友手机请求包
	 * @param appUserId
	 * @param friendId
	 * @param markname
	 * @param verifyMsg
	 * @param appPinYin 申请者拼音
	 * @param friendPinYin 好友拼音
	 */
	public static boolean sendAddAppPhoneFriendReqPackage(int appUserId,int friendId,String markname,String verifyMsg,
			String appPinYin,String friendPinYin){
		if (SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		AddAppPhoneFriendReq req=new AddAppPhoneFriendReq();
		req.appUserId=appUserId;
		req.friendId=friendId;
		// Both limits are checked together: markname over 32 characters or verifyMsg over 64
		// rejects the whole request. The pinyin fields are set only after both checks pass. For
		// example, a 33-character markname with a 10-character verifyMsg returns false.
		if((!TextUtils.isEmpty(markname)&&markname.length()>32)||
				(!TextUtils.isEmpty(verifyMsg)&&verifyMsg.length()>64)){
			return false;
		}else{
		if(!TextUtils.isEmpty(markname)){
			req.markname=markname;
		}
		if(!TextUtils.isEmpty(verifyMsg)){
			req.verifyMsg=verifyMsg;
		}
		req.appPinYin = appPinYin;
		req.friendPinYin = friendPinYin;
		}
		SocketConnectManger.manager.send(req);
		return true;
	}
	/**
	 * 修改手机端好友备注
	 * @param appUserId
	 * @param friendId
	 * @param markName
	 */
	public static boolean sendUpdatePhoneFriendMarknameReqPackage(int appUserId,int friendId,
			String markName){
		if (SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		updatePhoneFriendMarknameReq req=new updatePhoneFriendMarknameReq();
		req.appUserId=appUserId;
		req.friendId=friendId;
		// A markName of 32 characters or fewer is copied. A null or empty one sends the request
		// with markName left at its default, and the receiver decides what that means.
		if(!TextUtils.isEmpty(markName)&&markName.length()>32){
			return false;
		}else if(!TextUtils.isEmpty(markName)){
			req.markName=markName;
		}
		SocketConnectManger.manager.send(req);
		return true;
	}
	
	/**
	 * 删除手机端好友
	 * @param appUserId
	 * @param friendUserId
	 */
	public static boolean sendDelPhoneFriendReqPackage(int appUserId,int friendUserId){
		if(SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		// Neither id is range-checked; both are sent as given.
		DelPhoneFriendReq req=new DelPhoneFriendReq();
		req.appUserId=appUserId;
		req.friendUserId=friendUserId;
		SocketConnectManger.manager.send(req);
		return true;
	}
	/**
	 * 创建讨论组
	 * @param appUserId
	 * @param groupName
	 */
	public static boolean sendCreateGroupReqPackage(int appUserId,String groupName){
		if(SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		CreateGroupReq req=new CreateGroupReq();
		req.appUserId=appUserId;
		// Group names are limited to 32 characters. A null or empty name still sends a create
		// request with groupName left unset.
		if(!TextUtils.isEmpty(groupName)&&groupName.length()>32){
			return false;
		}else if(!TextUtils.isEmpty(groupName)){
			req.groupName=groupName;
		}
		
		SocketConnectManger.manager.send(req);
		return true;
	}
	
	/**
     * 讨论组添加好友
     * @param appUserId
     * @param friendUserId
     * @param groupId
     */
	public static boolean sendAddFriendToGroupReqPackage(int appUserId,int friendUserId,int groupId){
		if(SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		// The three ids are copied without any check. Duplicate or unknown members are left for
		// the receiver to handle.
		AddFriendToGroupReq req=new AddFriendToGroupReq();
		req.appUserId=appUserId;
		req.friendUserId=friendUserId;
		req.groupId=groupId;
		SocketConnectManger.manager.send(req);
		return true;
	}
	
	/**
	 * 发送同意与拒绝添加好友回复包
	 * @param userid
	 * @param msgid
	 * @param result
	 */
	public static boolean sendAddFriendConfirmPackage(int userid,int msgid,int result){
		if (SocketConnectManger.manager == null) {
			return false;
		}
		// Like sign-in, this skips the server-switch check, so a reply can go out whenever a
		// manager exists. result is forwarded without any range check.
		AddFriendConfirm confirm=new AddFriendConfirm();
		confirm.userid=userid;
		confirm.msgid=msgid;
		confirm.result=result;
		SocketConnectManger.manager.send(confirm);
		return true;
	}
	
	/**
     * app搜索手表好友
     * @param userid
     * @param friendid
     * @param phone
     */
	public static boolean sendSearchFriendReqPackage(int userid,int friendid,
			String phone){
		if(SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		SearchFriendReq req=new SearchFriendReq();
		req.userid=userid;
		req.friendid=friendid;
		// The phone limit here is 32 characters, unlike the 16-character limit used for phone
		// numbers in the watch-friend senders.
		if(!TextUtils.isEmpty(phone)&&phone.length()>32){
			return false;
		}else if(!TextUtils.isEmpty(phone)){
			req.phone=phone;
		}
		SocketConnectManger.manager.send(req);
		return true;
	}
	/**
     * 删除讨论组成员
     * @param appUserId
     * @param friendUserId
     * @param groupId
     */
	public static boolean sendDelGroupMemberReqPackage(int appUserId,int friendUserId,int groupId){
		if(SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		// Sends the ids as given; nothing here checks that friendUserId belongs to groupId.
		DelGroupMemberReq req=new DelGroupMemberReq();
		req.appUserId=appUserId;
		req.friendUserId=friendUserId;
		req.groupId=groupId;
		SocketConnectManger.manager.send(req);
		return true;
	}
	
	/**
     * 修改群组名称
     * @param appUserId
     * @param groupid
     * @param groupName
     */
	public static boolean sendUpdateGroupNameReqPackage(int appUserId,int groupid,String groupName){
		if(SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		UpdateGroupNameReq req=new UpdateGroupNameReq();
		req.appUserId=appUserId;
		req.groupid=groupid;
		// Same 32-character rule as group creation. A null or empty name sends a rename request
		// with groupName unset.
		if(!TextUtils.isEmpty(groupName)&&groupName.length()>32){
			return false;
		}else if(!TextUtils.isEmpty(groupName)){
			req.groupName=groupName;
		}
		SocketConnectManger.manager.send(req);
		return true;
	}
	
	/**
     * 群成员退出
     * @param appUserId
     * @param groupId
     * @param quitUserId
     */
	public static boolean sendQuitGroupReqPackage(int appUserId,int groupId,int quitUserId){
		if(SocketConnectManger.manager == null) {
			return false;
		}
		if (!Global.isChangeServerSuccess()) {
			return false;
		}
		// quitUserId is separate from appUserId, so the same request shape carries whichever user
		// id the caller passes as the one leaving.
		QuitGroupReq req=new QuitGroupReq();
		req.appUserId=appUserId;
		req.groupId=groupId;
		req.quitUserId=quitUserId;
		SocketConnectManger.manager.send(req);
		return true;
	}
}
