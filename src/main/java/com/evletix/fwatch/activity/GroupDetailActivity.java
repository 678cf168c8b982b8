/*
 * Shows a chat group's details screen: a member grid, rename, a remove-member mode, quit, clear
 * history and a nickname switch. initData loads the group and its owner id from the intent extras
 * or the saved bundle. The owner is either the phone user or a watch, and that choice decides
 * which buttons show, what the grid holds and which store a quit or removal updates. Clicks send
 * request packages through SendPackageManager, and onReceive applies the replies to the local
 * group and database; it is registered in onCreate and removed in onDestroy. mShowDelBtn is a
 * shared mode flag: while it is set, most buttons only leave delete mode instead of acting.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.leaking.slideswitch.ToggleButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.SocketReceiverManager;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.ChatGroup;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.view.NoScrollGridView;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 *@desc 聊天群详情界面
 *@class GroupDetailActivity
 *
 */
public class GroupDetailActivity extends BaseActivity implements SocketMessageReceiverListener {

	private NoScrollGridView mMembersView = null; 		//群成员表格
	/**
	 * Request code for the rename screen. No line in this class assigns it, so it keeps the int
	 * default of 0, and onActivityResult matches on that same value.
	 */
	private static int EDIT_GROUP; 
	private View mEditGroupName = null; 				//编辑群名称
	private View mRmMemberBtn = null; 					//删除群成员
	private TextView mGroupName = null; 				//群名称
	private ChatGroup mGroup = null; 					//群组对象
	private GridAdapter mAdapter = null;				//适配器
	private View mQuitGroup = null; 					//退出群
	private View mDelChatHistory = null;				//清空聊天记录
	private boolean mShowDelBtn = false;				//是否显示删除按钮
	/**
	 * Id of whoever owns the shown group: the phone user for the public chat, or a watch's user id
	 * when the group belongs to that watch. Most branches compare it with the current user id to
	 * choose phone or watch behaviour.
	 */
	private int mOwnerId = 0;
	/**
	 * Set when a removal request is sent and read back when the reply arrives in onReceive, so
	 * only one pending removal is tracked at a time.
	 */
	private int mCurUserId = -1; //待删除的群成员id
	private TextView mTvDelMem = null;
	private View mShowNicname;
	private ToggleButton mToggleBtn;
	private Integer mWatchUserId;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// initData must run before init, because init reads mGroup and mOwnerId to set visibility
		// and build the adapter.
		initData(savedInstanceState);
		init();
		initEvent();
		
		// Registered last, so replies only arrive once mGroup and the adapter exist.
		SocketReceiverManager.getInstance().registerSocketListener(this);
	}

	@Override
	public void onStart() {
		// Refreshes the name and the grid each time the screen becomes visible, so changes made
		// while another screen was on top are shown.
		mGroupName.setText(mGroup.getShowName());
		mAdapter.notifyDataSetChanged();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SocketReceiverManager.getInstance().unregisterSocketListener(this);
	}
	
	
	
	
	/**
	 * 初始化控件及变量
	 */
	private void init() {
		setTitleBar(R.string.title_edit_group_detail);
		mQuitGroup = findViewById(R.id.quit_group);
		mMembersView = (NoScrollGridView)findViewById(R.id.gv_members);
		mRmMemberBtn = findViewById(R.id.rl_del_mem);
		mEditGroupName = findViewById(R.id.rl_edit_name);
		mGroupName = (TextView)findViewById(R.id.tv_group_name);
		mDelChatHistory = findViewById(R.id.del_history);
		mAdapter = new GridAdapter();
		mMembersView.setAdapter(mAdapter);
		mShowNicname = findViewById(R.id.ll_show_nicname);
		mToggleBtn = (ToggleButton) findViewById(R.id.tb_onoff);
		mTvDelMem = (TextView) findViewById(R.id.tv_delmem);
		
		
		
		// The remove-member entry is made visible only when the phone user both owns the group and
		// is its master; otherwise it keeps its layout default.
		if(mGroup.getGroupMasterId() == UserManager.instance().getUserId() && mOwnerId == UserManager.instance().getUserId()) {
			mRmMemberBtn.setVisibility(View.VISIBLE);
		} 
		
		
		// For a watch's group, the history button is hidden and a member request is sent with the
		// locally stored group version; the reply is handled in onReceive. For the phone group,
		// the nickname switch is shown and set from the stored flag, where 1 means on.
		if (mOwnerId != UserManager.instance().getUserId()) {
			mDelChatHistory.setVisibility(View.GONE);
			SendPackageManager.sendWatchGetGroupMembersReqPackage(UserManager.instance().getUserId(), mOwnerId, mGroup.getGrounpId(), ChatDbOperationManager.getInstance().getGroupVersion(mOwnerId,mGroup.getGrounpId()));
	
		} else {
			mShowNicname.setVisibility(View.VISIBLE);
			if (mGroup.getShowNicnameType()==1) {
				mToggleBtn.toggleOn();
			} else {
				mToggleBtn.toggleOff();
			}
		}		
	}	
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two ids are saved, and initData rebuilds the group object from them.
        outState.putInt("group_id", mGroup.getGrounpId());
        outState.putInt("user_id", mOwnerId);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	
    	// initData prefers intent extras when there are any, so this bundle is only read when the
    	// intent carries none.
    	initData(savedInstanceState);
    }

	private void initData(Bundle bundle) {
		// The intent wins over the saved bundle whenever it has any extras at all, even if they
		// lack the group keys.
		Bundle data = getIntent().getExtras() != null?getIntent().getExtras():bundle;
        // With "group_id" and a watch under "user_id", the group comes from that watch's own group
        // list. Otherwise (the chat screen passes no user, -1) the screen shows the phone user's
        // public chat and the owner is the current user.
        if (data.containsKey("group_id") && data.getInt("user_id") > 0) {
        	int groupId = data.getInt("group_id");
			mOwnerId = data.getInt("user_id");
			mGroup = WatchFriendManger.getInstance().getWatchFriends(mOwnerId).getWatchGroup(groupId);
		} else {
			mGroup = ChatDbOperationManager.getInstance().mPublicChat;
			mOwnerId = UserManager.instance().getUserId();
		}
        // Both early returns leave the member list unsorted; sort only runs for a group that
        // exists and has members.
        if (mGroup == null) {
        	return;
        }
        
        if (mGroup.getMembers().size() == 0) {
        	return;
        }
        mGroup.sort();
	}
	
	 @Override
    public boolean onTouchEvent(MotionEvent event) {
	    	// Activity.onTouchEvent only receives touches no view consumed, so a finger lift on
	    	// bare screen space leaves delete mode and restores the button label.
	    	if (mShowDelBtn && event.getAction() == MotionEvent.ACTION_UP) {
	    		//点击其它地方时隐藏删除按钮
	    		mShowDelBtn = false;
	    		mTvDelMem.setText(getResources().getString(R.string.delete_groups));
	    		mAdapter.notifyDataSetChanged();
	    	}
    	
    	return super.onTouchEvent(event);
    }

	
	/**
	 * 初始化事件响应处理
	 */
	private void initEvent() {

	//删除群成员点击事件
		mRmMemberBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Toggles delete mode and flips the label; notifyDataSetChanged makes getView
				// redraw every cell with or without its delete badge and hide or show the invite
				// cell.
				if (mShowDelBtn == false) {
					mTvDelMem.setText(getResources().getString(R.string.delete_cancel));
					mShowDelBtn = true;
					mAdapter.notifyDataSetChanged(); //立即显示删除按钮
				} else {
					mTvDelMem.setText(getResources().getString(R.string.delete_groups));
					mShowDelBtn = false;
					mAdapter.notifyDataSetChanged(); // 立即取消删除按钮
				}
			}
		});
		
	//修改群名称
		
		mEditGroupName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the group master may rename. The check compares the owner id, so in a watch
				// group the watch itself must be the master.
				if (mOwnerId != mGroup.getGroupMasterId()) {
					showToast(R.string.change_group_fail); //普通用户不能更改群名称
					return;
				}
				// A click in delete mode only leaves that mode; the next click opens the rename
				// screen.
				if (mShowDelBtn) {
					mShowDelBtn = false;
					mTvDelMem.setText(getResources().getString(R.string.delete_groups));
					mAdapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent();
					intent.setClass(GroupDetailActivity.this, EditMarkNameActivity.class);
					intent.putExtra("group", mGroup);
					intent.putExtra("user_id", mOwnerId);
					startActivityForResult(intent, EDIT_GROUP);
				}
			}
		});
		
	//群成员表格框事件
		mMembersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions past the last member are the invite cell, which only exists in the
				// phone user's group (see getCount). Example: with 3 members, position 3 opens the
				// add-member screen.
				if(position >= mGroup.getMemberCount()) {
					Intent intent = new Intent();
					intent.putExtra("group_id", mGroup.getGrounpId());
					intent.setClass(GroupDetailActivity.this, AddGroupMemberActivity.class);
					startActivity(intent);					
				} else {
					ChatFriend curFriend = mGroup.getMember(position); //获取此用户
					
					//删除群成员
					if (mShowDelBtn) {
						// The master cannot be removed, so tapping the master in delete mode does
						// nothing. The progress dialog only appears if the package was sent, and
						// the reply comes back through onReceive.
						if (curFriend.getUserId() != mGroup.getGroupMasterId()) {
							mCurUserId = curFriend.getUserId();
							if (SendPackageManager.sendDelGroupMemberReqPackage(mOwnerId, curFriend.getUserId(), mGroup.getGrounpId())) {
								showProgressDialog(true);
							}
						}
						return;
					} 
					
					Intent intent = new Intent();
					int curId = UserManager.instance().getUserId();
					WatchFriendManger friendManger = WatchFriendManger.getInstance();
					
					// Picks the detail screen by relation. The phone user's own entry in their own
					// group opens account settings. A member the phone user follows as a watch, or
					// the watch owner seen from a watch group, opens friend detail with messaging.
					// Any other member opens friend detail if found in the owner's friend list,
					// else stranger detail.
					if (curId == mOwnerId && curId == curFriend.getUserId()) {
						//查看自己详情
						intent.setClass(GroupDetailActivity.this, AccountSettingsActivity.class);
					} else if (curId == mOwnerId && friendManger.getWatchFriends(curFriend.getUserId()) != null) {
					    //查看自己关注的好友(移动端)
						intent.setClass(GroupDetailActivity.this, FriendDetailActivity.class);
						intent.putExtra("user_id", UserManager.instance().getUserId().intValue());
						intent.putExtra("friend_id", curFriend.getUserId());
						intent.putExtra("send_msg", true);
						
					}else if(curId != mOwnerId && mOwnerId == curFriend.getUserId()) {
					    //查看手表主人详情（主人不再好友，移动端）
						intent.setClass(GroupDetailActivity.this, FriendDetailActivity.class);
						intent.putExtra("user_id", UserManager.instance().getUserId().intValue());
						intent.putExtra("friend_id", curFriend.getUserId());
						intent.putExtra("send_msg", true);						
					} else{
						

						intent.putExtra("user_id", mOwnerId);
						intent.putExtra("friend_id", curFriend.getUserId());
						ChatFriend fr = null;
						// The friend list checked depends on the owner: the phone friend table for
						// the public chat, or the watch's own friend list for a watch group.
						if (mOwnerId == UserManager.instance().getUserId()) {
							fr = ChatDbOperationManager.getInstance().getPhoneFriend(curFriend.getUserId());
						} else {
							fr = friendManger.getWatchFriends(mOwnerId).getWatchFriend(curFriend.getUserId());
						}
					    if (fr != null) {
					    	//群成员在我关注的好友列表
					    	intent.putExtra("send_msg", true);
					    	intent.setClass(GroupDetailActivity.this, FriendDetailActivity.class);					    					    	
					    } else {
					    	// The member object itself is passed, because the lookup found no
					    	// friend record for it.
					    	intent.putExtra("user_id", mOwnerId);
					    	intent.putExtra("friend", curFriend);
					    	intent.setClass(GroupDetailActivity.this, StrangerDetailActivity.class);
					    } 
					}
					startActivity(intent);
				}
			}
		});
		
		
		//退出群聊
		mQuitGroup.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				showDialog(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// If delete mode is on, confirming only leaves it. Otherwise the quit
						// request is sent with the current user, group and owner, and quitGroup
						// runs once the reply arrives.
						if (mShowDelBtn) {
							mShowDelBtn = false;
							mTvDelMem.setText(getResources().getString(R.string.delete_groups));
							mAdapter.notifyDataSetChanged();
						} else {
							int userId = UserManager.instance().getUserId();
							hideDialog();
							if (SendPackageManager.sendQuitGroupReqPackage(userId, mGroup.getGrounpId(), mOwnerId)) {
								showProgressDialog(true);
							}
						}
					}
				}, getResources().getString(R.string.delete_tip));
			}
		});
		
		//删除聊天记录
		mDelChatHistory.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mShowDelBtn) {
					mShowDelBtn = false;
					mTvDelMem.setText(getResources().getString(R.string.delete_groups));
					mAdapter.notifyDataSetChanged();
				} else {
					
					showDialog(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removes the stored messages and, when ChatActivity.instance is set,
							// clears that chat screen too so it stops showing them.
							ChatDbOperationManager.getInstance().removeHistoryMsg(mGroup);
							if (ChatActivity.instance != null) {
								ChatActivity.instance.removeHistory();
							}
							hideDialog();
							showToast(R.string.clean_success);
						}
					},  getResources().getString(R.string.delete_ok)+ mGroup.getShowName() + getResources().getString(R.string.record));
				}
			}
		});
		
		mToggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				// Keeps the database and the in-memory group in step: 1 shows member nicknames in
				// the chat and 0 hides them, the same values init reads.
				if (on) {
					ChatDbOperationManager.getInstance().updateGroupShowNameState(mGroup.getGrounpId(),1);
					mGroup.setShowNicnameType(1);
				} else {
					mGroup.setShowNicnameType(0); //取消显示群聊中成员的昵称
					ChatDbOperationManager.getInstance().updateGroupShowNameState(mGroup.getGrounpId(),0);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new name comes back under the key "new name" and is applied as the group's mark name
		// and to the title view.
		if(requestCode == EDIT_GROUP && resultCode == RESULT_OK) {
			String newGroupName = data.getStringExtra("new name");
			mGroup.setMarkName(newGroupName); // edit the markname of chat group
			mGroupName.setText(newGroupName);
		}
	}
	
	/**
	 * Runs after a successful removal reply: removes the pending member from the database and the
	 * group, then redraws. If the group is left empty, its row is deleted while its messages are
	 * kept, and this screen and any open chat screen close.
	 */
	private void deleteFriendFromGroup(int friendId) {
		ChatDbOperationManager dbManager = ChatDbOperationManager.getInstance();
		dbManager.deleteGroupMember(mGroup.getGrounpId(), mCurUserId);
		mGroup.removeMember(mCurUserId);
		mAdapter.notifyDataSetChanged();
		
		if (mGroup.getMemberCount() == 0) {
			//如果群聊中的成员为0, 则删除这个群聊和聊天框
			dbManager.deleteGroupWithNoDelteChatMsgs(mGroup.getGrounpId());
			finish();
			if (ChatActivity.instance != null) {
				ChatActivity.instance.finish();
			}
		}
	}
	
	/**
	 * The delete argument decides whether chat messages go with the group. For the phone user's
	 * group, the group row is removed and the in-memory public chat cleared; for a watch group,
	 * the group leaves the watch's list and its database record. In both cases this screen and any
	 * open chat screen close.
	 */
	private void quitGroup(boolean delete) {
		ChatDbOperationManager dbManager = ChatDbOperationManager.getInstance();
		if (mOwnerId == UserManager.instance().getUserId()) {
			if (delete) {
				dbManager.deleteGroup(mGroup.getGrounpId());
			} else {
				dbManager.deleteGroupWithNoDelteChatMsgs(mGroup.getGrounpId());
			}
			//手机
			dbManager.mPublicChat.clear();
		} else {			
			WatchFriendManger.getInstance().getWatchFriends(mOwnerId).removeWatchGroup(mGroup);
			dbManager.deleteWatchGroup(mOwnerId, mGroup.getGrounpId());
		}
		finish();
		
		// 如果正处在聊天的页面，则此页面需要关闭。
		if ( ChatActivity.instance != null) {
			ChatActivity.instance.finish();
		}
		
	}
	
	
	@Override
	public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage bp) {
		// Stays -1 for packets that carry no result, so handleErrorCode ignores them.
		int result = -1;
		switch(bp.mTradeCode) {
		// Removal reply: 0 applies the removal of mCurUserId locally; any other result only shows
		// a failure toast.
		case 2026:{
			WatchChatNetBaseStruct.DelMemberFromGroupRecv p = (WatchChatNetBaseStruct.DelMemberFromGroupRecv)bp;
			result = p.result;
			hideProgressDialog();
			if (p.result == 0) {
				deleteFriendFromGroup(mCurUserId);
			} else {
				showToast(R.string.delete_fail);
			}
		} break;
		// Quit reply: 0 quits and deletes the messages, 4006 quits but keeps them, and any other
		// result shows a failure toast.
		case 2030:{
			WatchChatNetBaseStruct.QuitGroupRecv p = (WatchChatNetBaseStruct.QuitGroupRecv)bp;
			result = p.result;
			
			hideProgressDialog();
			if (p.result == 0) {
				quitGroup(true);
			} else if (p.result == 4006) {
				quitGroup(false);
			} else {
				showToast(R.string.exitGroup_fail);
			}
		} break;
		// Member-list reply: 1 redraws only if it is this group. 0 with no members cached sends a
		// phone member request for that group with version 0.
		case 2039:{
			WatchChatNetBaseStruct.GetGroupMembersRecv p = (WatchChatNetBaseStruct.GetGroupMembersRecv)bp;
			result = p.result;
			if (p.result == 1) {				
				if (p.groupid == mGroup.getGrounpId()) {					
					mAdapter.notifyDataSetChanged();
				}
			} else if (p.result == 0) {
				if (mGroup.getMemberCount() == 0) {
					SendPackageManager.sendGetPhoneGroupMembersReqPackage(mOwnerId,  p.groupid, 0);
				}
			}
		} break;
		// Member-added reply: the new member is looked up in the phone friend table and added only
		// if the group lacks that user id, so a repeated reply adds no duplicate.
		case 2024:{
			WatchChatNetBaseStruct.AddMemberInGroupRecv p = (WatchChatNetBaseStruct.AddMemberInGroupRecv)bp;
			result = p.result;
			if (p.result == 0) {
				if (mGroup.getMemberByUserId(p.friend_id) == null) {
					ChatDbOperationManager dbManager = ChatDbOperationManager.getInstance();
					ChatFriend friend = dbManager.getPhoneFriend(p.friend_id);
					mGroup.addMember(friend);
					mAdapter.notifyDataSetChanged();
				}
			}
		} break;
		// Group notice: redraws only when it names this group and sets no result.
		case 2045:{
			WatchChatNetBaseStruct.GroupNotifyRecv p = (WatchChatNetBaseStruct.GroupNotifyRecv)bp;
			if (mGroup.getGrounpId() == p.groupid) {				
				mAdapter.notifyDataSetChanged();
			}
		} break;
		case 2037:{
			WatchChatNetBaseStruct.GetWatchGroupMembersRecv p = (WatchChatNetBaseStruct.GetWatchGroupMembersRecv)bp;
			result = p.result;
			if (p.result == 1) {
				mAdapter.notifyDataSetChanged();
			}
		} break;
		} //end:switch
		// Runs for every packet type with the result captured above, including packets about other
		// groups.
		handleErrorCode(result);
	}
	
	/**
	 * Acts only on a watch's group: results 4001 or 4006 drop the group from that watch's list and
	 * close the screen. For the phone user's own group it returns at once.
	 */
	public void handleErrorCode(int result) {
		int userId = UserManager.instance().getUserId();
		
		if (mOwnerId == userId) {
			return;
		}
		if ( result == 4001 || result == 4006) {
			WatchFriendManger.getInstance().getWatchFriends(mOwnerId).removeWatchGroup(mGroup.getGrounpId());
			
			finish();
		} 
	}

	public Integer getWatchUserId() {
		return mWatchUserId;
	}

	public void setWatchUserId(Integer watchUserId) {
		this.mWatchUserId = watchUserId;
	}
	
	/**
	 * Backs the member grid: each position below the member count maps to mGroup.getMember, and
	 * the phone user's group gets one extra invite cell at the end.
	 */
	public class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Watch groups get no invite cell. Example: 4 members give 4 cells in a watch group
			// and 5 in the phone group.
			if (mOwnerId != UserManager.instance().getUserId()) {
				return mGroup.getMemberCount();
			}
			return mGroup.getMemberCount() + 1; //包含一个添加好友按钮
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the invite cell, and getView uses that null to draw it.
			if(position < mGroup.getMemberCount()) {
				return mGroup.getMember(position);
			} 
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatFriend friend = (ChatFriend)getItem(position);
			// A recycled view keeps the visibility, text colour and delete badge of its last use,
			// so each branch below sets them again.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.group_member, null);
			}
			CircleImageView imageView = (CircleImageView)convertView.findViewById(R.id.iv_pic);
			TextView tv = (TextView)convertView.findViewById(R.id.tv_mark_name);
			
			if (friend == null) {
				// In delete mode the invite cell is hidden. Otherwise any pending image-loader
				// task on the recycled view is cancelled before the fixed icon is set, so a late
				// load cannot replace it.
				if (mShowDelBtn) {
					convertView.setVisibility(View.GONE);
				} else {
					convertView.setVisibility(View.VISIBLE);
					tv.setText(getResources().getString(R.string.invite));

					ImageLoader.getInstance().cancelDisplayTask(imageView);
					tv.setTextColor(getResources().getColor(R.color.titlebg));
					Bitmap circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_forbidden);
					convertView.findViewById(R.id.bt_del).setVisibility(View.GONE);
					imageView.setImageBitmap(circleBitmap);
				}
			} else {
				convertView.setVisibility(View.VISIBLE);
				String curName = friend.getShowName();
				
				tv.setTextColor(getResources().getColor(R.color.black));
				convertView.findViewById(R.id.bt_del).setVisibility(View.GONE);
				
				// The phone user's own entry in their own group shows the account's avatar and
				// nickname instead of the member record. Any other member shows its own icon and
				// name.
				if ((friend.getUserId() == UserManager.instance().getUserId()) && mOwnerId == UserManager.instance().getUserId()) {
					Glide.with(GroupDetailActivity.this).asBitmap().load(UserManager.instance().getHeadUrl()).placeholder(R.drawable.default_head).into(new BitmapImageViewTarget(imageView));
					curName = UserManager.instance().getNickname();
					tv.setText(curName);


				}  else if(mOwnerId == friend.getUserId()) {
					//如果是手表主人, 则显示关注名称
					ChatFriend phoneFriend = ChatDbOperationManager.getInstance().getPhoneFriend(mOwnerId);
					Glide.with(GroupDetailActivity.this).asBitmap().load(phoneFriend.getIconUrl()).placeholder(R.drawable.default_head).into(new BitmapImageViewTarget(imageView));
					tv.setText(phoneFriend.getShowName());

				} else { 

					Glide.with(GroupDetailActivity.this).asBitmap().load(friend.getIconUrl()).placeholder(R.drawable.default_head).into(new BitmapImageViewTarget(imageView));
					tv.setText(curName);
				}
				// The delete badge shows on every member except the master while delete mode is
				// on, matching the click rule that the master cannot be removed.
				if (mShowDelBtn && (friend.getUserId() != mGroup.getGroupMasterId())) {
					convertView.findViewById(R.id.bt_del).setVisibility(View.VISIBLE);
				}
				else {
					convertView.findViewById(R.id.bt_del).setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_detail;
	}
}
