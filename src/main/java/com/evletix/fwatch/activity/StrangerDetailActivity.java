/*
 * Shows a stranger's nickname and icon and lets the user send a friend request with a verification
 * message, either as the app user or for one of their watches. onCreate reads the owner id and
 * ChatFriend, builds the views and registers for socket messages. The add button builds a popup
 * whose confirm button sends the request packet. onReceive hides the progress on the matching
 * reply and, when its result is 0, closes the popup and the screen; the listener is unregistered
 * in onDestroy.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.SocketReceiverManager;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class StrangerDetailActivity extends BaseActivity implements SocketMessageReceiverListener {
	
	private View mAddBtn = null;
    private CircleImageView mUserIcon = null;
    private TextView mNicname = null;
    /**
     * Stranger being shown, taken from the "friend" extra or from saved state.
     */
    private ChatFriend mFriend = null;
    /** Id of the user (app user or one of the watches) the friend is added for */
    private int mOwnerId = 0;
    
    private View popView = null;
    private PopupWindow mDlg = null;
    
    private EditText mVerMsg = null;
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData(savedInstanceState);
		init();
		initEvent();
		
		SocketReceiverManager.getInstance().registerSocketListener(this);
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		SocketReceiverManager.getInstance().unregisterSocketListener(this);
	}
    

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saves under the same keys initData reads, so an activity recreated without extras gets
		// them back.
		outState.putInt("user_id", mOwnerId);
		outState.putSerializable("friend", mFriend);
	}
	
	
	/**
	 * Intent extras take precedence over saved state; user_id falls back to the logged-in user's
	 * id when absent.
	 */
	private void initData(Bundle bundle) {
		Bundle data = getIntent().getExtras();
		if (data != null) {
			bundle = data;
		}
		mOwnerId = bundle.getInt("user_id", UserManager.instance().getUserId());
		mFriend = (ChatFriend) bundle.getSerializable("friend");
	}
	
	private void init() {
		setTitleBar(R.string.title_detail);
		mAddBtn = findViewById(R.id.add_to_address);
		mUserIcon = findViewById(R.id.friend_icon);
		mNicname = findViewById(R.id.nicname);
		// Without a friend, the name and icon keep their layout defaults.
		if (mFriend != null) {
			mNicname.setText(mFriend.getNicName());
			Glide.with(this).load(mFriend.getIconUrl()).placeholder(R.drawable.default_head).into(mUserIcon);
		}
	}
	
	
	/**
	 * Rebuilt on every add click, so each popup starts with a freshly prefilled message.
	 */
	private void initPopDialog(final ChatFriend dev) {
		LayoutInflater childLayout = getLayoutInflater();
		popView = childLayout.inflate(R.layout.dialog_add_contact, null);
		mVerMsg = (EditText) popView.findViewById(R.id.valitate);
		// Caps the message at the verify_message_limit resource value, as enforced by
		// ByteLimitWatcher.
		mVerMsg.addTextChangedListener(new ByteLimitWatcher(mVerMsg, null, getResources().getInteger(R.integer.verify_message_limit)));
		if (mOwnerId != UserManager.instance().getUserId()) {
		    // adding for a watch: introduce with the watch's nickname
		    String nickName = null;
		    // Takes the owner's nickname from the first watch friend whose user id matches
		    // mOwnerId.
		    for (ChatFriend friend : ChatDbOperationManager.getInstance().mChatWacthFriends) {
		    	long userId = friend.getUserId();
		    	if (userId == mOwnerId) {
		    		nickName = friend.getNicName().trim();
		    		break;
		    	}
		    }
		    mVerMsg.setText(getResources().getString(R.string.i_am) + nickName);
		} else {
			mVerMsg.setText(getResources().getString(R.string.i_am) + UserManager.instance().getNickname());
		}
		mDlg = new PopupWindow(popView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		mDlg.setOutsideTouchable(false);
		popView.setFocusableInTouchMode(true);
		
		popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDlg.dismiss();
			}
		});
		
		popView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the owner is the logged-in user, an app-phone friend request is sent;
				// otherwise a watch-control request carries both the user id and the watch id.
				// Both pass names through ChangeToPinYinUtil.getFristSpelling.
				int userId = UserManager.instance().getUserId();
				String valiMsg = mVerMsg.getText().toString();
				boolean ret = false;
				if (userId == mOwnerId) {
					String selfName = ChangeToPinYinUtil.getFristSpelling(UserManager.instance().getNickname());
					String otherName = ChangeToPinYinUtil.getFristSpelling(dev.getNicName());
					ret = SendPackageManager.sendAddAppPhoneFriendReqPackage(mOwnerId, dev.getUserId(), null, valiMsg, selfName, otherName);
				} else {
				    ChatFriend me = ChatDbOperationManager.getInstance().getPhoneFriend(mOwnerId);
                    String selfName = ChangeToPinYinUtil.getFristSpelling(me.getNicName());
                    String otherName = ChangeToPinYinUtil.getFristSpelling(dev.getNicName());
                    ret = SendPackageManager.sendControlWacthAddAppFriendPackage(userId,mOwnerId, dev.getUserId(), null, null, valiMsg, selfName, otherName);
				}
				// Progress shows only when the packet was sent; onReceive hides it.
				if (ret) {
					showProgressDialog(true);
				}
			}
		});
	}
	
	
	private void showPopDialog(final ChatFriend dev) {
		// Exceptions from building or showing the popup are swallowed, leaving the screen as it
		// was.
		try {
			initPopDialog(dev);
			if (mDlg!=null&&!mDlg.isShowing()) {
				mDlg.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				mDlg.setFocusable(true);
			}
		} catch (Exception e) {}
	}
	
	
	private void initEvent() {
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopDialog(mFriend);
			}
		});
	}
	
	
	@Override
	public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage basePackage) {
		// Both reply types hide the progress. Only result 0 dismisses the popup, shows the success
		// toast and finishes; any other result leaves the popup open.
		switch (basePackage.mTradeCode) {
    	case 2016:
    		WatchChatNetBaseStruct.AddFriendForWatchRecv watchRecv = (WatchChatNetBaseStruct.AddFriendForWatchRecv) basePackage;
    		hideProgressDialog();
    		if (watchRecv.result == 0) {
    			mDlg.dismiss();
    			showToast(R.string.verify_success);
    			finish();
    		}
    		break;
    	case 2041:
    		WatchChatNetBaseStruct.AddFriendRecv userRecv = (WatchChatNetBaseStruct.AddFriendRecv) basePackage;
    		hideProgressDialog();
    		if (userRecv.result == 0) {
    			mDlg.dismiss();
    			showToast(R.string.verify_success);
    			finish();
    		}
    		break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_stranger_detail;
	}
}
