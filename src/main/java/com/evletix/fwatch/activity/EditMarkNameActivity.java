/*
 * Lets the user rename a chat group or set a remark name for a friend, sends the change to the
 * server over the socket, and applies it locally only after a successful reply. initData loads the
 * target ChatFriend and owner id, init fills the editor, and the Complete button sends one of
 * three request kinds. onReceive, registered as a socket listener in onCreate, matches the reply,
 * writes the new name to the database and in-memory contact lists, and returns it to the caller.
 * The editor's current text is read again at reply time, so that text is what gets stored.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.SocketReceiverManager;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.talk.WatchFriends;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.EmojiFilterWatcher;
import com.evletix.fwatch.view.FilterTextWatcher;
import com.elnolin.forwatch.R;

import java.util.Collections;

public class EditMarkNameActivity extends BaseActivity implements
		SocketMessageReceiverListener {

	/**
	 * Read from the "watch_userid" extra by initData.
	 */
	private Integer mWatchUserId;
	private EditText mEdit = null;
	private Button mComplete = null;
	/**
	 * Set when ACTION_DOWN lands on the clear icon; text is cleared only if the matching ACTION_UP
	 * also lands there.
	 */
	private boolean mClearPressed = false;
	/**
	 * Id of the user whose contact list holds mFd; comparing it with the logged-in user id picks
	 * the phone or watch path.
	 */
	private int mOwnerId = 0;
	private ChatFriend mFd = null;
	private boolean mIsGroup = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// initData must run before init, because init reads mFd and mIsGroup.
		initData(savedInstanceState);
		init();
		initEvent();
		SocketReceiverManager.getInstance().registerSocketListener(this);
	}
	
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key written here decides mIsGroup when initData restores, since initData checks for
		// "group" first.
		if (mIsGroup) {
			outState.putSerializable("group",mFd);
		}else {
			outState.putSerializable("friend",mFd);
		}
		
		outState.putInt("user_id", mOwnerId);
	}

	private void initData(Bundle outState) {
		// Intent extras take precedence over the saved state
		Bundle bl = getIntent().getExtras();
		if (bl != null) {
			// A non-null extras bundle replaces the saved state completely; the two are not
			// merged.
			outState = bl;
		}
		if (outState.containsKey("group")) {
			mIsGroup = true;
			mFd = (ChatFriend) outState.getSerializable("group");
		}else {
			mIsGroup = false;
			mFd = (ChatFriend) outState.getSerializable("friend");
		}
		mOwnerId = outState.getInt("user_id");
		mWatchUserId = outState.getInt("watch_userid");
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_name_setting;
	}

	private void init() {
		if (mIsGroup) {
			setTitleBar(R.string.title_edit_group_name);
		}else {
			setTitleBar(R.string.title_edit_mark_name);
		}
		mEdit = (EditText) findViewById(R.id.et_group_name);
		mComplete = (Button) findViewById(R.id.bt_complete);
		mEdit.setText(mFd.getMarkName());
		// The emptiness check also covers a null mark name, which would make length() throw.
		if (!TextUtils.isEmpty(mFd.getMarkName())) {
			mEdit.setSelection(mFd.getMarkName().length());
		}
		// Nested watchers; the outer byte limit comes from the nick_name_limit resource, and 255
		// goes to the innermost FilterTextWatcher.
		mEdit.addTextChangedListener(new ByteLimitWatcher(mEdit,new EmojiFilterWatcher(mEdit,
				new FilterTextWatcher(mEdit, null, 255)),getResources().getInteger(R.integer.nick_name_limit)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SocketReceiverManager.getInstance().unregisterSocketListener(this);
	}

	private void initEvent() {
		// Tapping the right compound drawable clears the text
		mEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Index 2 of getCompoundDrawables is the right-hand drawable; without one, touches
				// pass through untouched.
				final Drawable x = mEdit.getCompoundDrawables()[2];
				if (x == null)
					return false;
				// Hit test on the icon's strip at the right edge: with width 600, right padding 20
				// and icon width 40, only x above 540 counts.
				if (event.getX() > mEdit.getWidth() - mEdit.getPaddingRight()
						- x.getIntrinsicWidth()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mClearPressed = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP
							&& mClearPressed) {
						mEdit.setText("");
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mClearPressed = false;
				}
				// Returning false lets the EditText still handle the touch for focus and cursor
				// placement.
				return false;
			}
		});
		mComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatDbOperationManager.getInstance();
				String name = mEdit.getText().toString();
				boolean flag = true;
				// Runs before the empty check, so clearing a name that was already empty shows
				// remark_same rather than name_null.
				if (name.equals(mFd.getMarkName())) {
					showToast(R.string.remark_same);
					return;
				}
				if (TextUtils.isEmpty(name)) {
					showToast(R.string.name_null);
					return;
				}
				if (mIsGroup) {
					flag = SendPackageManager.sendUpdateGroupNameReqPackage(mOwnerId, mFd.getGrounpId(), name);
				}else{
					int userId = UserManager.instance().getUserId();
					if (mOwnerId == userId) {
						flag = SendPackageManager.sendUpdatePhoneFriendMarknameReqPackage(mOwnerId, mFd.getUserId(), name);
					} else {
						// Editing a watch's contact, so the request carries both the logged-in
						// user and the watch owner plus the friend's short number.
						flag = SendPackageManager.sendUpdateWacthFriendMarkNamePackage(userId,mOwnerId,mFd.getUserId(),name,mFd.getShortPhoneNum());
					}
				}
				
				// The progress dialog is shown only when the send call reports success; it is
				// hidden again in onReceive.
				if (flag) {
					showProgressDialog(true);
				}
			}
		});
		
		mEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i("addTextChangedListener", "count=" + count);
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
	public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage bs) {
		// -1 means the package is not a rename response
		int res = -1;
		// The trade code selects the reply type to cast to; packages with any other code leave res
		// at -1 and are ignored.
		switch (bs.mTradeCode) {
		case 2047:
			WatchChatNetBaseStruct.AlterMarkRecv amr = (WatchChatNetBaseStruct.AlterMarkRecv) bs;
			if (amr.result == 0) {
				// Passes -1 as the group id so the update targets the friend; the group case below
				// passes -1 as the user id instead.
				ChatDbOperationManager.getInstance().updateFriendMarkname(mFd.getUserId(), -1, mEdit.getText().toString());
				res = 0;
			} else {
				res = amr.result;
			}
			break;
		case 2035:
			WatchChatNetBaseStruct.AlterWatchMarkRecv awmr = (WatchChatNetBaseStruct.AlterWatchMarkRecv) bs;
			if (awmr.result == 0) {
				ChatDbOperationManager.getInstance().updateWatchFriendMarkName(mOwnerId, mFd.getUserId(), mEdit.getText().toString());
				res = 0;
			}else {
				res = awmr.result;
			}
			break;
		case 2028:
			WatchChatNetBaseStruct.AlterGroupNameRecv agnr = (WatchChatNetBaseStruct.AlterGroupNameRecv) bs;
			if (agnr.result == 0 ) {
				ChatDbOperationManager.getInstance().updateFriendMarkname(-1,mFd.getGrounpId(), mEdit.getText().toString());
				res = 0;
			}else {
				res = agnr.result;
			}
		default:
			break;
		}
		// On success the in-memory copies are renamed too, and their pinyin is recomputed so the
		// lists can be re-sorted by name.
		if (res == 0) {
			hideProgressDialog();
			showToast(R.string.change_success);
			mFd.setMarkName(mEdit.getText().toString());
			ChatDbOperationManager db = ChatDbOperationManager.getInstance();
			int uId = UserManager.instance().getUserId();
			if (mOwnerId == uId) {
				// A positive group id selects the group list; otherwise the friend is looked up by
				// user id.
				if (this.mFd.getGrounpId()>0) {
					ChatFriend f = db.getPhoneGroup(this.mFd.getGrounpId());
					if (f!=null) {
						f.setMarkName(mEdit.getText().toString());
						ChangeToPinYinUtil.changeToPinyinName(f);
						db.sortGroups();
					}
				}else {
					ChatFriend f = db.getPhoneFriend(this.mFd.getUserId());
					if (f!=null) {
						f.setMarkName(mEdit.getText().toString());
						ChangeToPinYinUtil.changeToPinyinName(f);
						// Device type 0 puts the friend in the app-friends list; any other value,
						// the watch-friends list.
						if (f.getDeviceType() == 0) {
							Collections.sort(db.mChatAppFriends, db.getPinyinComparator());
						}else {
							Collections.sort(db.mChatWacthFriends, db.getPinyinComparator());
						}
					}
				}
			} else{
				// When the owner is not the logged-in user, the contact lives in that watch's own
				// friend lists; nothing is updated if they are not loaded.
				WatchFriends wfs = WatchFriendManger.getInstance().getWatchFriends(mOwnerId);
				if (wfs != null) {
					if (this.mFd.getGrounpId() > 0) {
						ChatFriend f = wfs.getWatchGroup(this.mFd.getGrounpId());
						if (f!=null) {
							f.setMarkName(mEdit.getText().toString());
							ChangeToPinYinUtil.changeToPinyinName(f);
							Collections.sort(wfs.getWatchGroups(), db.getPinyinComparator());
						}
					} else {
						ChatFriend f = wfs.getWatchFriend(this.mFd.getUserId());
						if (f!=null) {
							f.setMarkName(mEdit.getText().toString());
							ChangeToPinYinUtil.changeToPinyinName(f);
							if (f.getDeviceType() == 0) {
								Collections.sort(wfs.getAppFriends(), db.getPinyinComparator());
							}else {
								Collections.sort(wfs.getWatchFriends(), db.getPinyinComparator());
							}
						}
					}
				}
			}
			Intent intent = new Intent();
			// The caller reads the new name from the "new name" extra.
			intent.putExtra("new name", mEdit.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}else if (res != -1) {
			hideProgressDialog();
		}
	}

}
