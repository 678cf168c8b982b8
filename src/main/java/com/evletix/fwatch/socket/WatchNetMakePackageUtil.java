/*
 * Serializes outgoing chat-socket requests into byte arrays. makeSocketPackage picks a builder
 * from the request's trade code. Each builder sizes a ByteBuffer, writes the 16-byte header from
 * getPackageHead with a length of total minus 8, appends its fields in a fixed order, and returns
 * the backing array. Sign-in, server switch, heartbeat and sign-out read the user id and token
 * from UserManager rather than from the request; the other builders read fields of the cast
 * request subclass. Variable parts such as message content and pinyin strings are measured before
 * allocation, so the buffer size is known up front.
 */
package com.evletix.fwatch.socket;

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
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.QuitGroupReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.SearchFriendReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.SendMsgReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.UpdateGroupNameReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.UpdateWatchFriendMarkNameReq;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct.updatePhoneFriendMarknameReq;
import com.evletix.fwatch.talk.ChatMsg;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.FormatTransfer;
import com.evletix.fwatch.utils.ZmImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;

//发送的数据包
public class WatchNetMakePackageUtil {

	/**
	 * Dispatches on mTradeCode and casts bp to the subclass that code expects, so a mismatched
	 * code and subclass throws ClassCastException. An unknown code falls to default and returns
	 * null, which callers must handle. For 2001, 2000, 2007 and 2042 only the code matters,
	 * because those builders take their data from UserManager.
	 */
	public static byte[] makeSocketPackage(BasePackage bp) {
		byte[] datas = null;
		switch (bp.mTradeCode) {
		case 2001:
			datas = makeSignInPackage();
			break;
		case 2000:
			datas = makeHeartPackage();
			break;
		case 2007:
			datas = makeSignOutPackage();
			break;
		case 2031:
			datas = makeControlWacthAddPhoneFriendPackage((ControlWatchAddPhoneFriendReq) bp);
			break;
		case 2015:
			datas = makeControlWacthAddAppFriendPackage((ControlWatchAddAppFriendReq) bp);
			break;
		case 2034:
			datas = makeUpdateWacthFriendMarkNamePackage((UpdateWatchFriendMarkNameReq) bp);
			break;
		case 2019:
			datas = makeDelWacthFriendReqPackage((DelWatchFriendReq) bp);
			break;
		case 2009:
			datas = makeGetWacthFriendListReqPackage((GetWatchFriendListReq) bp);
			break;
		case 2036:
			datas = makeWatchGetGroupMembersReqPackage((GetWatchGroupMembersReq) bp);
			break;
		case 2013:
			datas = makeGetAppFriendListReqPackage((GetPhoneFriendListReq) bp);
			break;
		case 2038:
			datas = makeGetPhoneGroupMembersReqPackage((GetPhoneGroupMembersReq) bp);
			break;
		case 2040:
			datas = makeAddAppPhoneFriendReqPackage((AddAppPhoneFriendReq) bp);
			break;
		case 2018:
			datas = makeAddFriendConfirmPackage((AddFriendConfirm) bp);
			break;
		case 2046:
			datas = makeUpdatePhoneFriendMarknameReqPackage((updatePhoneFriendMarknameReq) bp);
			break;
		case 2043:
			datas = makeDelPhoneFriendReqPackage((DelPhoneFriendReq) bp);
			break;
		case 2049:
			datas = makeSearchFriendReqPackage((SearchFriendReq) bp);
			break;
		case 2003 :
			datas = makeSendMsgPackage((SendMsgReq)bp) ;
			break ;
		case 2021:
			datas = makeCreateGroupReqPackage((CreateGroupReq) bp);
			break;
		case 2023:
			datas = makeAddFriendToGroupReqPackage((AddFriendToGroupReq) bp);
			break;
		case 2029:
			datas = makeQuitGroupReqPackage((QuitGroupReq) bp);
			break;
		case 2025:
			datas = makeDelGroupMemberReqPackage((DelGroupMemberReq) bp);
			break;
		case 2027:
			datas = makeUpdateGroupNameReqPackage((UpdateGroupNameReq) bp);
			break;
		case 2042:
			datas = makeChangeServerPackage();
			break;
		default:
			break;
		}
		return datas;
	}
	
	/**
	 * Builds the common header from four 4-byte parts: the "ZPTT" marker, the length, the trade
	 * code, and "5.00". The length excludes the marker and the length field itself, which is why
	 * every caller passes its total size minus 8; a 52-byte sign-in, for example, passes 44.
	 */
	private static byte[] getPackageHead(int tadeCode, int length) {
		ByteBuffer bb = ByteBuffer.allocate(16);
		// 卷入标识 ZPTT
		bb.put("ZPTT".getBytes());
		// 包长度(不含标识和长度字段)
		bb.put(FormatTransfer.toLH(length));
		// 业务代码
		bb.put(FormatTransfer.toLH(tadeCode));
		// 版本号
		bb.put("5.00".getBytes());
		return bb.array();
	}

	// 登录 请求
	private static byte[] makeSignInPackage() {
		// 52 = 16 header + 4 user id + 32 token, since putStringToByteBuffer gives the token a
		// fixed 32-byte slot that fills the buffer exactly.
		ByteBuffer bb = ByteBuffer.allocate(52);
		byte[] heads = getPackageHead(2001, 44);
		int userid = UserManager.instance().getUserId();
		bb.put(heads);
		// 卷入客户端用户ID
		bb.put(FormatTransfer.toLH(userid));
		// 卷入Token
		FormatTransfer.putStringToByteBuffer(bb, UserManager.instance().getToken(), 32);

		return bb.array();
	}

	// 切换服务器请求
	private static byte[] makeChangeServerPackage() {
		// Same layout and token as sign-in; only the trade code, 2042, differs.
		ByteBuffer bb = ByteBuffer.allocate(52);
		byte[] heads = getPackageHead(2042, 44);
		int userid = UserManager.instance().getUserId();
		bb.put(heads);
		// 卷入客户端用户ID
		bb.put(FormatTransfer.toLH(userid));
		// 卷入Token
		FormatTransfer.putStringToByteBuffer(bb, UserManager.instance().getToken(), 32);

		return bb.array();
	}

	// 心跳信息
	private static byte[] makeHeartPackage() {
		// 20 = 16 header + 4 user id, so the length field is 12.
		ByteBuffer bb = ByteBuffer.allocate(20);
		byte[] heads = getPackageHead(2000, 12);
		int userid = UserManager.instance().getUserId();
		bb.put(heads);
		// 卷入客户端用户ID
		bb.put(FormatTransfer.toLH(userid));

		return bb.array();
	}

	// 搜索好友
	/**
	 * "ZPTT" 
	 * 消息长度 4个字节
	 * 业务代码 4个字节
	 * 协议版本号 4个字节
	 * 用户ID 4字节
	 * 要添加的好友ID 4字节
	 * 要添加的好友手机号 16字节
	 */

	private static byte[] makeSearchFriendReqPackage(SearchFriendReq sfr) {
		// The listed fields sum to 40 bytes, so the length field is 32; the phone takes a fixed
		// 16-byte slot whatever its length.
		ByteBuffer bb = ByteBuffer.allocate(40);
		byte[] head = getPackageHead(sfr.mTradeCode, 32);
		bb.put(head);
		bb.put(FormatTransfer.toLH(sfr.userid));
		bb.put(FormatTransfer.toLH(sfr.friendid));
		FormatTransfer.putStringToByteBuffer(bb, sfr.phone, 16);
		return bb.array();
	}
	
	// 加好友确认
	/**
	 * "ZPTT" 
	 * 消息长度 4个字节
	 * 业务代码 4个字节
	 * 协议版本号 4个字节
	 * 用户ID 4字节
	 * 消息ID 4字节
	 * 确认结果 4字节
	 */
	private static byte[]  makeAddFriendConfirmPackage(AddFriendConfirm afc){
		// 28 = 16 header + three 4-byte ints, written in the listed order.
		ByteBuffer bb = ByteBuffer.allocate(28);
		byte[] head = getPackageHead(afc.mTradeCode, 20);
		bb.put(head);
		bb.put(FormatTransfer.toLH(afc.userid));
		bb.put(FormatTransfer.toLH(afc.msgid));
		bb.put(FormatTransfer.toLH(afc.result));
		return bb.array();
	}

	//发送消息 单聊或群聊
	private static byte[] makeSendMsgPackage(SendMsgReq smr){
		
		// One of three branches fills dataBytes and dataBytelength: picture, voice, or anything
		// else, which is sent as text.
		byte [] dataBytes  =null ;
		int dataBytelength = 0 ;
		
		if(smr.msg.getMsgType() == ChatMsg.MSG_TYPE_PIC){
			
			try {
				
				if(smr.msg.getmSmallPath() != null){
					dataBytes = ZmImageUtil.decodeFile("file://"+smr.msg.getmSmallPath(), smr.msg.getmSmallPath());
				}else{
					dataBytes = ZmImageUtil.decodeFile("file://"+smr.msg.getData(),smr.msg.getData());
				}
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dataBytelength = dataBytes.length ;
			
		}else if(smr.msg.getMsgType() == ChatMsg.MSG_TYPE_VOICE) {
				// Voice content is the raw file. Its size from File.length() is cast to int and
				// used both to size the array and as the length field.
				File voiceFile = new File(smr.msg.getData());
		        FileInputStream inputStream = null ;
				try {
					inputStream = new FileInputStream(voiceFile);
			    	dataBytelength = (int)voiceFile.length() ;
			    	dataBytes = new byte[dataBytelength] ;
			    	inputStream.read(dataBytes);	
			    	// 关闭失败时保留已读取的长度
			    	try {
			    		inputStream.close(); 
			    	} catch (IOException e) {
			    		e.printStackTrace();
			    	}
				} catch (FileNotFoundException e) {
					// On a missing file the content length is reset to 0, so the length field sent
					// is 0.
					dataBytelength = 0 ;
					e.printStackTrace();
				} catch (IOException e) {
					dataBytelength = 0 ;
					if(inputStream != null){
						try {
							inputStream.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
					e.printStackTrace();
				}
		}else{
			// Other types send getData() encoded with the platform default charset. The length
			// field is therefore the byte count, not the character count.
			dataBytes  = smr.msg.getData().getBytes() ;
			dataBytelength = dataBytes.length ;
		}
		
		
		//包头16 + 发送者 消息ID 目标ID 目标类型 消息类型 消息长度 各4字节 + 内容 + 时间14字节
		int allbyte = 16 + 4 + 4 + 4 + 4 + 4 + 4 + dataBytelength + 14 ;
		
		ByteBuffer bb = ByteBuffer.allocate(allbyte);
		byte[] head = getPackageHead(2003, allbyte-8);
		
		int useid = UserManager.instance().getUserId();
		int tid = smr.msg.getUserId();
		// 目标类型 0:好友 1:群组
		int type = 0 ;
		// A negative user id on the message marks a group message: the target becomes the group id
		// and the type becomes 1.
		if(tid < 0){
			tid = smr.msg.getGrounpId();
			type = 1 ;
		}
		String dateStr = smr.msg.getMsgSendDate();
		
		bb.put(head);
		bb.put(FormatTransfer.toLH(useid));
		
		bb.put(FormatTransfer.toLH(smr.msg.getMsgId()));
		bb.put(FormatTransfer.toLH(tid));
		bb.put(FormatTransfer.toLH(type));
		
		bb.put(FormatTransfer.toLH(smr.msg.getMsgType()));
		bb.put(FormatTransfer.toLH(dataBytelength));
		bb.put(dataBytes);
		
		// The allocation reserves exactly 14 bytes for the date, so getMsgSendDate() must encode
		// to 14 bytes. A longer string throws BufferOverflowException, and a shorter one leaves
		// trailing zero bytes.
		bb.put(dateStr.getBytes());
		
		return bb.array();
		
	}

	//登出
	private static byte[] makeSignOutPackage(){
		// Sign-out has the heartbeat's layout: the header plus the user id, 20 bytes.
		ByteBuffer bb = ByteBuffer.allocate(20);
		byte[] heads = getPackageHead(2007, 12);
		int userid = UserManager.instance().getUserId();
		bb.put(heads);
		// 卷入客户端用户ID
		bb.put(FormatTransfer.toLH(userid));

		return bb.array();
	}
	
	//控制手表添加好友
	private static byte[] makeControlWacthAddPhoneFriendPackage(ControlWatchAddPhoneFriendReq req){
		
		//固定部分28 + 每个申请人52 + 拼音
		int apllicantNum = req.applicants.size() ;
		// Each applicant takes a 16-byte phone, a 32-byte name, a 4-byte pinyin length and the
		// pinyin itself. The fixed 28 is the header plus app user id, watch user id and applicant
		// count. Example: two applicants with 3-character pinyin give 28 + 104 + 6 = 138, and a
		// length field of 130.
		int len = 28 + apllicantNum*(16+32+4);
		
		for(int i=0;i<apllicantNum;i++){
			
			len += req.applicants.get(i).pinyin.length();
		}

		ByteBuffer  bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode, len-8);
		int appUserId = req.appUserId;
		int wacthUserId = req.wacthUserId;
		
		bb.put(head);
		bb.put(FormatTransfer.toLH(appUserId));
		bb.put(FormatTransfer.toLH(wacthUserId));
		// The count comes before the per-applicant records so the receiver knows how many records
		// follow.
		bb.put(FormatTransfer.toLH(req.applicants.size()));
		
		for(ApplicantMessage am : req.applicants){
			
			FormatTransfer.putStringToByteBuffer(bb, am.phoneNum, 16);
			FormatTransfer.putStringToByteBuffer(bb, am.phonename, 32);
			// Both the length field and the size reservation use String.length(). That equals the
			// number of bytes getBytes() writes only when every character is single-byte in the
			// default charset.
			bb.put(FormatTransfer.toLH(am.pinyin.length()));
			bb.put(am.pinyin.getBytes());
			
		}
		
		return bb.array();
		
	}
	
	
	//控制手表添加手机端好友
		private static byte[] makeControlWacthAddAppFriendPackage(ControlWatchAddAppFriendReq req){
			
			// 定长148+发送消息人拼音+接收消息人拼音
			int len = 16+4+4+4+16+32+64+4+4+req.watchPinYin.length()+req.friendPinYin.length();
			
			// The fixed part is 148 = 16 header + three ids + 16 phone + 32 mark name + 64 verify
			// message + two 4-byte pinyin lengths. Each pinyin is written as its length and then
			// its bytes, watch pinyin first and friend pinyin second.
			ByteBuffer  bb = ByteBuffer.allocate(len);
			byte[] head = getPackageHead(req.mTradeCode, len-8);
			int appUserId = req.appUserId;
			int wacthUserId = req.wacthUserId;
			int friendUserId = req.friendUserId ;
			
			bb.put(head);
			bb.put(FormatTransfer.toLH(appUserId));
			bb.put(FormatTransfer.toLH(wacthUserId));
			bb.put(FormatTransfer.toLH(friendUserId));
			
			FormatTransfer.putStringToByteBuffer(bb, req.phoneNum, 16);
			FormatTransfer.putStringToByteBuffer(bb, req.markname, 32);
			FormatTransfer.putStringToByteBuffer(bb, req.verifyMsg, 64);
			
			bb.put(FormatTransfer.toLH(req.watchPinYin.length()));
			bb.put(req.watchPinYin.getBytes());
			
			bb.put(FormatTransfer.toLH(req.friendPinYin.length()));
			bb.put(req.friendPinYin.getBytes());
			
			return bb.array();
			
		}
	
	//修改好友备注名 WatchFriend_Mark
	private static byte[] makeUpdateWacthFriendMarkNamePackage(UpdateWatchFriendMarkNameReq req){
		
		//定长部分72 + 拼音
		int len = 72+req.pinyin.length();
		// The 72 covers 64 bytes of fields before the pinyin (header, two ids, 32-byte mark name,
		// watch id, pinyin length) plus 8 more after it, which shortNumber's bytes fill. A
		// shortNumber that encodes to more than 8 bytes overflows the buffer.
		ByteBuffer bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode, len-8);
		
		int appUserId = req.appUserId;
		int wacthUserId= req.wacthUserId ;
		int friendUserId = req.friendUserId ;
		
		bb.put(head);
		bb.put(FormatTransfer.toLH(appUserId));
		// The wire order here is app id, friend id, mark name, then watch id, which differs from
		// the order the ids are read above.
		bb.put(FormatTransfer.toLH(friendUserId));
		FormatTransfer.putStringToByteBuffer(bb, req.markname, 32);
		bb.put(FormatTransfer.toLH(wacthUserId));
		
		bb.put(FormatTransfer.toLH(req.pinyin.length()));
		bb.put(req.pinyin.getBytes());
		
		bb.put(req.shortNumber.getBytes());
		
		return bb.array();
		
	}
	
	//删除手表好友
	private static byte[] makeDelWacthFriendReqPackage(DelWatchFriendReq req){
		// 44 = 16 header + 4 app id + 16-byte phone slot + 4 watch id + 4 friend id.
		int len = 44 ;
	    ByteBuffer bb = ByteBuffer.allocate(len);
	    
	    byte [] head = getPackageHead(req.mTradeCode, len-8);
	    bb.put(head);
	    
	    bb.put(FormatTransfer.toLH(req.appUserId));
	    FormatTransfer.putStringToByteBuffer(bb, req.phonenum, 16);
	    bb.put(FormatTransfer.toLH(req.wacthUserId));
	    bb.put(FormatTransfer.toLH(req.friendUserId));
	   
		return bb.array();
	}
	
	// 请求手表端好友列表
	private static byte[] makeGetWacthFriendListReqPackage(GetWatchFriendListReq req) {
		
		//默认长度16+4+4+4+4=32
		
		int len = 32 ;
		// Four ints follow the header; version and newContact are passed through unchanged.
		ByteBuffer bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode, len-8);
		bb.put(head);
		
		bb.put(FormatTransfer.toLH(req.appUserId));
		bb.put(FormatTransfer.toLH(req.wacthUserId));
		bb.put(FormatTransfer.toLH(req.version));
		bb.put(FormatTransfer.toLH(req.newContact));
		
		return bb.array();
	}
	
	/**
	 * Requests a watch group's members: the header plus app user id, friend user id, group id and
	 * group version, 32 bytes in all.
	 */
	private static byte[] makeWatchGetGroupMembersReqPackage(GetWatchGroupMembersReq req){
		
		//16 4 4 4 4  32
		int len = 32 ;
		ByteBuffer bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode,len-8);
		bb.put(head);
		bb.put(FormatTransfer.toLH(req.appuserid));
		bb.put(FormatTransfer.toLH(req.friendUserId));
		bb.put(FormatTransfer.toLH(req.groupid));
		bb.put(FormatTransfer.toLH(req.groupVersion));
		
		return bb.array();
	}

	
	// 请求手机端好友列表
		private static byte[] makeGetAppFriendListReqPackage(GetPhoneFriendListReq req) {
			//默认长度16+4+4=24
			int len = 24 ;
			// 24 = header + app user id + version.
			ByteBuffer bb = ByteBuffer.allocate(len);
			byte[] head = getPackageHead(req.mTradeCode, len-8);
			bb.put(head);
			
			bb.put(FormatTransfer.toLH(req.appUserId));
			bb.put(FormatTransfer.toLH(req.version));
			
			return bb.array();
		}
		
	private static byte[] makeGetPhoneGroupMembersReqPackage(GetPhoneGroupMembersReq req){
	
		// 28 = header + app user id + group id + version.
		int len = 28 ;
		ByteBuffer bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode,len-8);
		bb.put(head);
		bb.put(FormatTransfer.toLH(req.appUserId));
		bb.put(FormatTransfer.toLH(req.groupId));
		bb.put(FormatTransfer.toLH(req.version));
		
		return bb.array();
	}
	
	//添加手机端好友请求
	private static byte[] makeAddAppPhoneFriendReqPackage(AddAppPhoneFriendReq req){
			
		//128 + add拼音+friend拼音
		int len = 128 + req.friendPinYin.length()+req.appPinYin.length();
		
		// 128 = 16 header + 4 app id + 4 friend id + 32 mark name + 64 verify message + two pinyin
		// lengths. Here the app pinyin is written before the friend pinyin.
		ByteBuffer  bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode, len-8);
		int appUserId = req.appUserId;
		int friendUserId= req.friendId ;
		
		bb.put(head);
		bb.put(FormatTransfer.toLH(appUserId));
		bb.put(FormatTransfer.toLH(friendUserId));
		
		FormatTransfer.putStringToByteBuffer(bb, req.markname, 32);
		FormatTransfer.putStringToByteBuffer(bb, req.verifyMsg, 64);
		
		bb.put(FormatTransfer.toLH(req.appPinYin.length()));
		bb.put(req.appPinYin.getBytes());
		
		bb.put(FormatTransfer.toLH(req.friendPinYin.length()));
		bb.put(req.friendPinYin.getBytes());
		
		return bb.array();
		
	}
	
	//修改手机端好友备注名
	private static byte[] makeUpdatePhoneFriendMarknameReqPackage(updatePhoneFriendMarknameReq req){
			
			// 56 = 16 header + 4 friend id + 32 mark name + 4 app id, with the friend id placed
			// first.
			int len = 56;
			ByteBuffer  bb = ByteBuffer.allocate(len);
			byte[] head = getPackageHead(req.mTradeCode, len-8);
			int appUserId = req.appUserId;
			int friendUserId= req.friendId ;
			
			bb.put(head);
			bb.put(FormatTransfer.toLH(friendUserId));
			
			FormatTransfer.putStringToByteBuffer(bb, req.markName, 32);
			bb.put(FormatTransfer.toLH(appUserId));
			
			return bb.array();
			
		}
	
	//删除手机端好友
	private static byte[] makeDelPhoneFriendReqPackage(DelPhoneFriendReq req){
		// The header plus app id and friend id, 24 bytes.
		int len = 24 ;
		ByteBuffer  bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode, len-8);
		bb.put(head);
		
		bb.put(FormatTransfer.toLH(req.appUserId));
		bb.put(FormatTransfer.toLH(req.friendUserId));
		
		return bb.array();
	}
	
	//创建分组请求
	private static byte[] makeCreateGroupReqPackage(CreateGroupReq req){
		// 52 = header + app id + 32-byte group name.
		int len = 52;
		ByteBuffer  bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode, len-8);
		bb.put(head);
		bb.put(FormatTransfer.toLH(req.appUserId));
		FormatTransfer.putStringToByteBuffer(bb, req.groupName, 32);
		
		return bb.array();
	}
	
	//添加好友到分组
	private static byte[] makeAddFriendToGroupReqPackage(AddFriendToGroupReq req){
		
		// 28 = header + app id + friend id + group id.
		int len = 28;
		ByteBuffer  bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode, len-8);
		bb.put(head);
		bb.put(FormatTransfer.toLH(req.appUserId));
		bb.put(FormatTransfer.toLH(req.friendUserId));
		bb.put(FormatTransfer.toLH(req.groupId));
		
		return bb.array();
	}
	
	//删除分组中的好友
	private static byte[] makeDelGroupMemberReqPackage(DelGroupMemberReq req){
		
		// Same layout and size as adding to a group; only the trade code on the request tells the
		// two apart.
		int len = 28;
		ByteBuffer  bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode, len-8);
		bb.put(head);
		bb.put(FormatTransfer.toLH(req.appUserId));
		bb.put(FormatTransfer.toLH(req.friendUserId));
		bb.put(FormatTransfer.toLH(req.groupId));
		
		return bb.array();
	}
	
	//更改分组名称
	private static byte[] makeUpdateGroupNameReqPackage(UpdateGroupNameReq req){
		
		// 56 = header + app id + 32-byte name + group id, with the group id following the name.
		int len = 56;
		ByteBuffer  bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode, len-8);
		bb.put(head);
		bb.put(FormatTransfer.toLH(req.appUserId));
		
		FormatTransfer.putStringToByteBuffer(bb, req.groupName, 32);
		bb.put(FormatTransfer.toLH(req.groupid));
		
		return bb.array();
		
	}
	
	//退出分组
	private static byte[] makeQuitGroupReqPackage(QuitGroupReq req){
		// 28 = header + app id + group id + the id of the user who quits.
		int len = 28;
		ByteBuffer  bb = ByteBuffer.allocate(len);
		byte[] head = getPackageHead(req.mTradeCode, len-8);
		
		bb.put(head);
		bb.put(FormatTransfer.toLH(req.appUserId));
		bb.put(FormatTransfer.toLH(req.groupId));
		bb.put(FormatTransfer.toLH(req.quitUserId));
		
		return bb.array();
	}
	
	
	
}
