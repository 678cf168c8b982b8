/*
 * Shows one contact's details (avatar, nickname, phone, short number, editable remark name) from
 * either the signed-in user's own contacts or a watch owner's contact list. init works out which
 * contact and owner to show from the launch extras or saved state, then decides which buttons
 * appear. initEvent wires the send or clear-history button, the delete button and the title-bar
 * save button, and these send socket requests through SendPackageManager. Replies come back
 * through onReceive, which is registered in onCreate and removed in onDestroy. On a successful
 * remark change it updates the in-memory contact lists, re-sorts them by pinyin, returns the new
 * name with RESULT_OK and finishes.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.SocketReceiverManager;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.talk.WatchFriends;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.EmojiFilterWatcher;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;

public class FriendDetailActivity extends BaseActivity implements SocketMessageReceiverListener{
	
	private CircleImageView mUserIcon = null; //好友头像
	private TextView mTitleView = null; //标题栏保存按钮
	private EditText mNicname = null;
	/**
	 * The contact being shown. It stays null when no lookup in init finds it, and then initEvent
	 * attaches no click listeners at all.
	 */
	private ChatFriend mFriend = null;
	private EditText mTelephoneName = null;
	private EditText mEditText = null;
	private Button mSendBtn = null;
	private Button mDeleteBtn = null;
	
	private RelativeLayout rl_short_number;
	private EditText mShortNumber;
	
	
	private boolean mComFromIcon = false; //表示是否来自这个群聊好友列表点过来 来自点击消息则代表清聊天记录传入false
	private int mOwnerId = 0; //记录手表用户id，用来区别是自己还是手表好友
	private boolean isWatch = false; //记录是不是手表好友，外层联系人不算
	private boolean isBindWatch = false; //记录该好友是否为已绑定的手表
	private boolean mIsGroup = false; //表示是否群
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
		initEvent();
		// Registered after init, so that replies handled in onReceive find mFriend and mOwnerId
		// already set.
		SocketReceiverManager.getInstance().registerSocketListener(this);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are the same ones init reads. friend_id is stored only when a contact was
		// found; without it, init falls back to the current private chat.
		outState.putBoolean("send_msg", mComFromIcon);
		if(mFriend != null) {
			outState.putInt("friend_id", mFriend.getUserId());
		}
		outState.putInt("user_id", mOwnerId);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SocketReceiverManager.getInstance().unregisterSocketListener(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend_detail;
	}
	
	private void init(Bundle savedInstanceState) {
		//启动参数优先于保存的状态
		Bundle extras = getIntent().getExtras();
		// Launch extras replace the saved bundle as a whole. Saved values are used only when the
		// intent carries no extras, so after recreation the original extras are read again.
		if(extras != null) {
			savedInstanceState = extras;
		}
		if(savedInstanceState != null) {
			if(savedInstanceState.containsKey("send_msg")) {
				mComFromIcon = savedInstanceState.getBoolean("send_msg");
			}
		}
		mTitleView = (TextView)setTitleBar(R.string.contact_detail).addRightView(R.layout.layout_btn_text).findViewById(R.id.btn_text);
		mTitleView.setText(getResources().getString(R.string.save));
		mUserIcon = (CircleImageView)findViewById(R.id.friend_icon);
		mNicname = (EditText)findViewById(R.id.tv_mark_name);
		mNicname.setFocusable(false);
		mEditText=(EditText)findViewById(R.id.et_markname);
		mTelephoneName=(EditText) findViewById(R.id.tv_phone_number);
		mTelephoneName.setFocusable(false);
		mSendBtn = (Button)findViewById(R.id.send_message);
		mDeleteBtn = (Button)findViewById(R.id.delete_friend);
		
		rl_short_number=(RelativeLayout) findViewById(R.id.rl_short_number);
		mShortNumber=(EditText) findViewById(R.id.tv_short_number);
		
		// When a ChatActivity is open on a group (group id above 0), the button is forced into
		// send mode whatever the extras said, and delete is hidden.
		if(ChatActivity.instance != null) {
			if(ChatActivity.instance.getGroupId() > 0) {
				mComFromIcon = true;
				mDeleteBtn.setVisibility(View.GONE);
			}
		}
		// In send mode the button opens a chat. Otherwise it clears the chat history, is styled
		// red with 10dp vertical padding, and delete is hidden here, though the visibility rules
		// below can show it again.
		if(mComFromIcon) {
			mSendBtn.setText(R.string.send_message);
		}
		else {
			mSendBtn.setText(R.string.clean_chat_record);
			mSendBtn.setBackgroundResource(R.drawable.btn_red_selector);
			mSendBtn.setPadding(0, dip2px(10), 0, dip2px(10));
			mDeleteBtn.setVisibility(View.GONE);
		}
		// There are three cases. If user_id equals friend_id the user is viewing themselves, so
		// both buttons are hidden. A user_id other than the signed-in user means the contact
		// belongs to that watch's list, so the short number is shown. Otherwise it is the user's
		// own contact. A missing user_id reads as 0.
		if(savedInstanceState != null && savedInstanceState.containsKey("friend_id")) {
			int user_id = savedInstanceState.getInt("user_id");
			int friend_id = savedInstanceState.getInt("friend_id");
			mOwnerId = user_id;
			if(user_id == friend_id) {
				mSendBtn.setVisibility(View.GONE);
				mDeleteBtn.setVisibility(View.GONE);
			}
			else if(user_id != UserManager.instance().getUserId()) {
				mSendBtn.setVisibility(View.GONE);
				isWatch = true;
				rl_short_number.setVisibility(View.VISIBLE);
				// A friend id of 0 means the contact is looked up in the watch's phone book by the
				// text currently in the phone-number field.
				if(friend_id == 0) { //根据电话簿查找
					mFriend = WatchFriendManger.getInstance().getWatchFriends(mOwnerId).getPhoneFriend(mTelephoneName.getText().toString());
				}
				else {
					mFriend = WatchFriendManger.getInstance().getWatchFriend(mOwnerId, friend_id);
				}
			}
			else {
				isWatch = false;
				mFriend = ChatDbOperationManager.getInstance().getPhoneFriend(friend_id);
				// The phone-friend list is searched first; if that misses, the chat-record table
				// is searched with -1 as the second argument.
				if(mFriend == null) { //先在聊天界面找一遍 找不到从聊天记录表里找一遍
					mFriend = ChatDbOperationManager.getInstance().getFriendMsg(friend_id, -1);
				}
			}
		}
		else {
			// With no friend_id at all, the contact is the private chat held by
			// ChatDbOperationManager and the owner is the signed-in user.
			mFriend = ChatDbOperationManager.getInstance().mPrivateChat;
			mOwnerId = UserManager.instance().getUserId();
		}
		// The contact counts as a bound watch if it has its own watch-friend list or WatchManager
		// knows it as a watch.
		if(!isBindWatch) { //还只是false
			WatchFriendManger manger = WatchFriendManger.getInstance();
			if(mFriend != null && (manger.getWatchFriends(mFriend.getUserId()) != null || WatchManager.instance().getWatch(mFriend.getUserId()) != null)) {
				isBindWatch = true;
			}
		}
		// This overrides the earlier visibility choices. A contact that is not a bound watch gets
		// delete only when no ChatActivity is open. A bound watch gets delete only when it is
		// shown inside a watch owner's list.
		if(!isBindWatch) { //非绑定手表的联系人显示删除按钮
			if(ChatActivity.instance == null) { //聊天界面里的不显示删除按钮
				mDeleteBtn.setVisibility(View.VISIBLE);
			}
		} else {
			if(!isWatch) { //外层手表联系人无删除按钮
				mDeleteBtn.setVisibility(View.GONE);
			}else {
				mDeleteBtn.setVisibility(View.VISIBLE);
			}
		}
		if(mFriend != null) {
			mNicname.setText(mFriend.getNicName());
			// With no icon URL, the default image depends on device type: 0 gives the phone-user
			// head, 1 gives the watch head, and any other value gives the generic head.
			if(!ZmStringUtil.isEmpty(mFriend.getIconUrl())) { //人像的需要用Glide来加载
				Glide.with(this).load(mFriend.getIconUrl()).placeholder(R.drawable.default_head).into(mUserIcon);
			}
			else {
				if(mFriend.getDeviceType() == 0)
					mUserIcon.setImageResource(R.drawable.ic_headuser);
				else if(mFriend.getDeviceType() == 1)
					mUserIcon.setImageResource(R.drawable.default_watch_head);
				else
					mUserIcon.setImageResource(R.drawable.default_head);
			}
			mTelephoneName.setText(mFriend.getPhoneNumber());
			mShortNumber.setText(mFriend.getShortPhoneNum());
			
			// Both branches set black text; only an existing remark is filled in. The cursor goes
			// to the end of the remark, capped at 11. For example, a 15-character remark puts the
			// cursor at 11, and a 4-character one puts it at 4.
			if(mFriend.getMarkName()==null){//初始状态未设置备注名 为黑色
				ColorStateList colors = getResources().getColorStateList(R.color.black);
                  if (colors != null) {
                	  mEditText.setTextColor(colors);
                  }
			}else {
				ColorStateList colors = getResources().getColorStateList(R.color.black);
                if (colors != null) {
              	  mEditText.setTextColor(colors);
                }
				mEditText.setText(mFriend.getMarkName());
				if(mFriend.getMarkName().length() < 11)
					mEditText.setSelection(mFriend.getMarkName().length());
				else
					mEditText.setSelection(11); //初始总长度为11
			}
		}
	}
	
	private void initEvent() {
		if(mFriend == null)
			return;
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Before starting a fresh ChatActivity, send mode finishes any open
					// ChatActivity together with GroupDetailActivity. A contact missing from the
					// phone-friend list is passed whole as "friend"; a listed one is passed as
					// user and group ids.
					if(mComFromIcon) {
						if (ChatActivity.instance != null) {
							ChatActivity.instance.finish();
							AppManager.instance().finishActivity(GroupDetailActivity.class);
						}
						Intent it = new Intent();
						if (ChatDbOperationManager.getInstance().getPhoneFriend(mFriend.getUserId()) == null)
							it.putExtra("friend", mFriend);
						else {
							it.putExtra("user_id", mFriend.getUserId());
							it.putExtra("group_id", mFriend.getGrounpId());
						}
						it.setClass(getApplicationContext(), ChatActivity.class);
						startActivity(it);
						finish();
					}
					else {
						// Clear mode asks for confirmation first. On confirm, it removes the
						// stored history for the contact and also empties the open chat screen if
						// there is one.
						showDialog(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ChatDbOperationManager.getInstance().removeHistoryMsg(mFriend);
								if (ChatActivity.instance != null)
									ChatActivity.instance.removeHistory();
								hideDialog();
								showToast(R.string.clean_success);
								
							}
						}, getResources().getString(R.string.delete_and)+ mFriend.getShowName()+getResources().getString(R.string.record));
					}
				}
				catch(Exception e) {
					// Any exception from the lookups or from starting the activity is only
					// printed, so the screen stays as it is.
					e.printStackTrace();
				}
			}
		});
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isWatch) {
					// For watch contacts, only a watch manager may delete. If WatchManager has no
					// entry for the owner, the check passes.
					if((WatchManager.instance().getWatch(mOwnerId) != null) && !WatchManager.instance().getWatch(mOwnerId).is_manager()) {
						showToast(R.string.limit_tip);
						return;
					}
				}
				showDialog(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideDialog();
						// Watch contacts send a delete for the owner's watch list that also
						// carries the contact's phone number; other contacts send a phone-friend
						// delete. The outcome arrives in onReceive as code 2020 or 2044.
						if (isWatch){
							SendPackageManager.sendDelWacthFriendReqPackage(UserManager.instance().getUserId(), mOwnerId, mFriend.getUserId(),mFriend.getPhoneNumber());
						}
						else
							SendPackageManager.sendDelPhoneFriendReqPackage(mOwnerId, mFriend.getUserId());
					}
				}, getResources().getString(R.string.delete_friend));
			}
		});
		// The byte limit comes from the nick_name_limit resource and wraps an emoji filter on the
		// same field.
		mEditText.addTextChangedListener(new ByteLimitWatcher(mEditText, new EmojiFilterWatcher(mEditText, null), getResources().getInteger(R.integer.nick_name_limit)));
		mTitleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isWatch) {
					if((WatchManager.instance().getWatch(mOwnerId) != null) && !WatchManager.instance().getWatch(mOwnerId).is_manager()) {
						showToast(R.string.limit_tip);
						return;
					}
				}
				ChatDbOperationManager.getInstance();
				String markname = mEditText.getText().toString();
				String shortNumber=mShortNumber.getText().toString();
				
				// Saving is refused with a no-change toast only when both the remark and the short
				// number equal non-empty stored values. For example, with a stored remark "Amy"
				// and an empty short number, saving "Amy" unchanged still sends a request. A null
				// stored remark never matches.
				if(markname.equals(mFriend.getMarkName()) && !TextUtils.isEmpty(mFriend.getMarkName())) {
					//备注名和短号都未修改
					if(shortNumber.equals(mFriend.getShortPhoneNum()) && !TextUtils.isEmpty(mFriend.getShortPhoneNum())){
						showToast(R.string.no_change);
						return;
					}
				}
				else if(TextUtils.isEmpty(markname)) {
					markname = "";
				}
				boolean result = true;
				if (mIsGroup){
					result = SendPackageManager.sendUpdateGroupNameReqPackage(mOwnerId,mFriend.getGrounpId(), markname);
				}
				else {
					int userId = UserManager.instance().getUserId();
					// If the owner is the signed-in user, a phone-friend remark update is sent.
					// Otherwise a watch-friend update is sent that carries the short number as
					// well.
					if(mOwnerId == userId)
						result = SendPackageManager.sendUpdatePhoneFriendMarknameReqPackage(mOwnerId, mFriend.getUserId(), markname);
					else
						//修改微聊好友备注
						result =SendPackageManager.sendUpdateWacthFriendMarkNamePackage(userId,mOwnerId, mFriend.getUserId(), markname,shortNumber);
				}
				// The progress dialog opens only if the request was handed off; onReceive closes
				// it.
				if(result)
					showProgressDialog(true);
			
			}
		});
		// This second watcher only logs the inserted count and does not change the text.
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				Log.i("addTextChangedListener", "count="+count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. "new name" is the same key this screen puts in its own result
		// in onReceive.
		if(-1 == resultCode) {
			mEditText.setText(data.getExtras().getString("new name"));
			mFriend.setMarkName(data.getExtras().getString("new name"));
		}
	}
	
	
	/**
	 * This removes the contact from local storage and also closes any open ChatActivity, as well
	 * as this screen.
	 */
	private void deleteAppFriend() {
		ChatDbOperationManager.getInstance().removeAppFriend(mFriend);
		finish();
		if (ChatActivity.instance != null) {
			ChatActivity.instance.finish();
		}
	}

	private void deleteWatchFriend() {
		// Only the owner watch's list is changed, and only this screen is closed.
		WatchFriendManger.getInstance().getWatchFriends(mOwnerId).removeWatchFriend(mFriend);
		finish();
	}
	
	private int dip2px(float dpValue)
    {
        Resources resources = getResources();
        if (resources != null) {
            final float scale = resources.getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at
            // density 1.5 gives 15.5, which becomes 15, and at density 2.0 it gives 20.5, which
            // becomes 20. Without resources, the dp value is returned unchanged.
            return (int) (dpValue * scale + 0.5f);
        }
        return (int) dpValue;
    }
	

	/**
	 * Every socket packet reaches this listener. In errnocode, 0 leads to the shared success path,
	 * -1 means nothing more is done, and any other value only hides the progress dialog. Unknown
	 * trade codes fall to -1.
	 */
	@Override
	public void onReceive(Context pContext, WatchChatNetBaseStruct.BasePackage pPackage) {
		//0表示修改成功，-1表示无需后续处理
		int errnocode = 0;
		switch (pPackage.mTradeCode) {
		// Both delete replies act locally only when the result is 0, and they always set -1 so the
		// remark-success path below is skipped.
		case 2020: //删除手表好友
			hideProgressDialog();
			WatchChatNetBaseStruct.DelWatchFriendRecv recv = (WatchChatNetBaseStruct.DelWatchFriendRecv)pPackage;
			if(recv.result == 0) {
				showToast(R.string.delete_success);
				deleteWatchFriend();
			}
			errnocode = -1;
			break;
		case 2044: //删除好友
			hideProgressDialog();
			WatchChatNetBaseStruct.DelFriendRecv recv2 = (WatchChatNetBaseStruct.DelFriendRecv)pPackage;
			if(recv2.result == 0) {
				showToast(R.string.delete_success);
				deleteAppFriend();
			}
			errnocode = -1;
			break;
		// A 0 result stores the remark from the field and continues to the success path. A nonzero
		// result becomes errnocode, so only the dialog is closed.
		case 2047: //修改好友备注
			WatchChatNetBaseStruct.AlterMarkRecv recv3 = (WatchChatNetBaseStruct.AlterMarkRecv)pPackage;
			if(recv3.result == 0) {
				if(mFriend != null) {
					ChatDbOperationManager.getInstance().updateFriendMarkname(mFriend.getUserId(), -1, mEditText.getText().toString());
				}
			}
			else {
				errnocode = recv3.result;
			}
			break;
		case 2035: //修改手表好友备注
			WatchChatNetBaseStruct.AlterWatchMarkRecv recv4 = (WatchChatNetBaseStruct.AlterWatchMarkRecv)pPackage;
			if(recv4.result == 0) {
				if(mFriend != null) {
					ChatDbOperationManager.getInstance().updateWatchFriendMarkName(mOwnerId, mFriend.getUserId(), mEditText.getText().toString());
					// A watch-friend reply stores both the remark and the short number exactly as
					// they now appear in the fields.
					ChatDbOperationManager.getInstance().updateWatchFriendShortNumber(mOwnerId, mFriend.getUserId(), mShortNumber.getText().toString());
				}
			}
			else {
				errnocode = recv4.result;
			}
			break;
		default:
			errnocode = -1;
			break;
		}
		// On success the shown contact is updated first, then the matching entry in the signed-in
		// user's lists or in the watch's lists. Its pinyin name is recomputed, the list is
		// re-sorted, and the new name is returned to the caller.
		if(errnocode == 0) {
			hideProgressDialog();
			showToast(R.string.change_success);
			mFriend.setMarkName(mEditText.getText().toString());
			mFriend.setShortPhoneNum(mShortNumber.getText().toString());
			ChatDbOperationManager instance = ChatDbOperationManager.getInstance();
			if(mOwnerId == UserManager.instance().getUserId()) {
				// A group is re-sorted among the groups. A single contact is re-sorted in the app
				// list if its device type is 0, and in the watch list otherwise.
				if(mFriend.getGrounpId() > 0) {
					ChatFriend friend = instance.getPhoneGroup(mFriend.getGrounpId());
					if(friend != null) {
						friend.setMarkName(mEditText.getText().toString());
						ChangeToPinYinUtil.changeToPinyinName(friend);
						instance.sortGroups();
					}
				}
				else if(mFriend != null) {
					ChatFriend friend = instance.getPhoneFriend(mFriend.getUserId());
					if(friend != null) {
						friend.setMarkName(mEditText.getText().toString());
						ChangeToPinYinUtil.changeToPinyinName(friend);
						if (friend.getDeviceType() == 0) {
							Collections.sort(instance.mChatAppFriends, instance.getPinyinComparator());
						} else {
							Collections.sort(instance.mChatWacthFriends, instance.getPinyinComparator());
						}
					}
				}
			}
			else {
				// Only this watch-owner branch also copies the short number onto the list entry.
				WatchFriends friend = WatchFriendManger.getInstance().getWatchFriends(mOwnerId);
				if(mFriend != null && friend != null) {
					if(mFriend.getGrounpId() > 0) {
						ChatFriend fri = friend.getWatchGroup(mFriend.getGrounpId());
						if(fri != null) {
							fri.setMarkName(mEditText.getText().toString());
							ChangeToPinYinUtil.changeToPinyinName(fri);
							Collections.sort(friend.getWatchGroups(), instance.getPinyinComparator());
						}
					}
					else {
						ChatFriend fri = friend.getWatchFriend(mFriend.getUserId());
						if(fri != null) {
							fri.setMarkName(mEditText.getText().toString());
							fri.setShortPhoneNum(mShortNumber.getText().toString());
							ChangeToPinYinUtil.changeToPinyinName(fri);
							if (fri.getDeviceType() == 0) {
								Collections.sort(friend.getAppFriends(), instance.getPinyinComparator());
							} else {
								Collections.sort(friend.getWatchFriends(), instance.getPinyinComparator());
							}
						}
					}
				}
			}
			Intent data = new Intent();
			data.putExtra("new name", mEditText.getText().toString());
			setResult(RESULT_OK, data);
			finish();
		}
		else if(errnocode != -1) {
			hideProgressDialog();
		}
		
	}
	
}
