package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evletix.fwatch.fragment.ContactsFragment;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmLog;
import com.elnolin.forwatch.R;

public class WatchContactsActivity extends BaseActivity {
	private static final String TAG = WatchContactsActivity.class.getName();
	private Integer mWatchUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// The saved state is read first, then overwritten by the intent extra. A missing extra
		// gives 0.
		initData(savedInstanceState);
		Intent intent = this.getIntent();
		if (intent != null) {
			mWatchUserId = intent.getIntExtra("watch_userid", 0);
		} else {
			mWatchUserId = 0;
		}
        initView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This logs the value from before the restore below.
        ZmLog.i(TAG, "onRestoreInstanceState():watch_userid=" + mWatchUserId);
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The key matches the intent extra and onSaveInstanceState.
            mWatchUserId = savedInstanceState.getInt("watch_userid");
        }
        ZmLog.i(TAG, "initData():watch_userid=" + mWatchUserId);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ZmLog.i(TAG, "onSaveInstanceState():watch_userid=" + mWatchUserId);
        outState.putInt("watch_userid", mWatchUserId);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        setTitleBar(R.string.watch_chat);
        // The title bar is set even when the activity is already finishing.
        if (isFinishing()) {
			return;
		}
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        ContactsFragment evictableFragmentGroup = new ContactsFragment();
        evictableFragmentGroup.setWatchUserId(mWatchUserId);
        // The friend list request sends the stored address version for this watch and is issued
        // before the fragment is committed.
        SendPackageManager.sendGetWacthFriendListReqPackage(
                UserManager.instance().getUserId(), mWatchUserId,
                ChatDbOperationManager.getInstance().getUserAddressVersion(
                        mWatchUserId));
        // The fragment replaces the whole content root.
        transaction.replace(android.R.id.content, evictableFragmentGroup);
        // This commit does not throw if state was already saved, but the transaction may then be
        // lost.
        transaction.commitAllowingStateLoss();
    }
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_watch_contacts;
	}
}
