/*
 * Shows the pending and handled friend and bind requests for one owner id, lets the user accept or
 * delete each one, and keeps the list in step with socket pushes. onCreate resolves the owner id
 * and copies that owner's entries out of ChatDbOperationManager's shared mVerifications list into
 * mFvList. mFvList backs the adapter and is the state every handler edits. Accepting or declining
 * an ADDFRIEND entry goes over the socket through SendPackageManager, while other types go through
 * loadData over HTTP. onReceive merges incoming requests into mFvList and reacts to confirm
 * results; the activity registers as a socket listener in onCreate and unregisters in onDestroy.
 */
package com.evletix.fwatch.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.SocketReceiverManager;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.FriendVerification;
import com.evletix.fwatch.talk.VerifivationComparator;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.talk.WatchFriends;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmLog;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VerificationActivity extends BaseActivity implements SocketMessageReceiverListener {
	private final static String TAG = VerificationActivity.class.getName();

	private ListView mListView = null;
	/**
	 * Holds entries for mOwnerId only; it backs MyListAdapter, so every change to it must be
	 * followed by notifyDataSetChanged.
	 */
	private List<FriendVerification> mFvList = null;
	private Context mContext = null;
	private MyListAdapter mAdapter = null;
	/**
	 * Owner whose requests are shown, either the logged-in user or another id passed in; 0 means
	 * not yet resolved.
	 */
	private int mOwnerId=0;
    public final static String BIND_VERIFY = "Fwatch.ACTION_BIND";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept for inflating list rows in getView.
		mContext = getApplicationContext();
		// initData must run before initView, which reads mOwnerId and mFvList to pick the title
		// and the empty-state view.
		initData(savedInstanceState);
		initView();
		initEvent();
		SocketReceiverManager.getInstance().registerSocketListener(this);
	}
	
	/**
	 * Resolves mOwnerId in priority order: an int user_id extra, an int user_id in the bundle, the
	 * watch_userid string parsed as an int, then the logged-in user id. For example, extras
	 * holding only watch_userid "1234" make getInt return 0, so the string is parsed and mOwnerId
	 * becomes 1234; an unparseable string is swallowed and falls through to the logged-in id.
	 */
	private void initData(Bundle reStore){
	    // Without saved state, the launch extras are read as the bundle.
	    if (reStore == null) {
            reStore = getIntent().getExtras();
        }
		if(mFvList == null){
			mFvList = new ArrayList<>();
		}
		if(getIntent()!=null) {
			mOwnerId=getIntent().getIntExtra("user_id", 0);
		}
		if(reStore!=null){
			mOwnerId=reStore.getInt("user_id",mOwnerId);
			if(mOwnerId==0){
				try {
					mOwnerId=Integer.valueOf(reStore.getString("watch_userid",""+mOwnerId));
				}catch (Exception e){

				}
			}
			if(mOwnerId==0){
				mOwnerId=UserManager.instance().getUserId();
			}
		}else {
			mOwnerId=UserManager.instance().getUserId();
		}
		// Only this owner's entries are copied, and they are the same objects as in the shared
		// list, so state changes made here also show in mVerifications.
		for (FriendVerification fv : ChatDbOperationManager.getInstance().mVerifications) {
			if(fv.getUserId()==mOwnerId){
				mFvList.add(fv);
			}
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		ZmLog.i(TAG, "onRestoreInstanceState():user_id="+mOwnerId);
		// Cleared first because onCreate already filled mFvList; without this, initData would
		// append every entry a second time.
		mFvList.clear();
		initData(bundle);
		super.onRestoreInstanceState(bundle);
	}
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		ZmLog.i(TAG, "onSaveInstanceState():user_id="+mOwnerId);
		// Saving the resolved id lets initData restore the same owner rather than falling back to
		// the logged-in user.
		bundle.putInt("user_id",mOwnerId);
		super.onSaveInstanceState(bundle);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_list;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		// Leaving the screen turns every entry still in VERIFICATION_UN_PASS into
		// VERIFICATION_READ, both in memory and in the database.
		for(FriendVerification temp:mFvList){
			if(temp.getVerificationState() == FriendVerification.VERIFICATION_UN_PASS){
				temp.setVerificationState(FriendVerification.VERIFICATION_READ);
				ChatDbOperationManager.getInstance().updateFriendVerificationMsgState(temp.getUserId(), temp.getFriendId(), temp.getVerificationState());
			}
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so pushes stop reaching a destroyed activity.
		SocketReceiverManager.getInstance().unregisterSocketListener(this);
	}
	private void initView() {
		// The title tells the logged-in user's own requests apart from those of another owner id.
		if(mOwnerId==UserManager.instance().getUserId()){
			setTitleBar(R.string.title_verification);
		}else{
			setTitleBar(R.string.title_watch_message);
		}
		mListView = (ListView) findViewById(com.jaltalor.platform.R.id.tv_content);
		if (mListView != null) {
			mAdapter = new MyListAdapter();
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}

        TextView tvNoData = (TextView)findViewById(R.id.tv_no_data);
        // The empty-state view is chosen here, and the list is shown again when socket requests
        // arrive.
        if(mFvList!=null&&mFvList.size()>0){
            mListView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }else {
            mListView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }

	}

	private void initEvent() {
		// A long press offers a single delete option that removes the entry from the database, the
		// shared list and mFvList, declining it first if it has not passed.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int constx, long consty) {
				AlertDialog.Builder builder = new AlertDialog.Builder(VerificationActivity.this);

				builder.setItems(new String[]{getResources().getString(R.string.delete)}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								// constx is the row position captured at press time, and mFvList
								// is read at click time.
								FriendVerification fv = mFvList.get(constx);
								ChatDbOperationManager.getInstance().deleteVerificationMsg(fv.getUserId(), fv.getFriendId());
								ChatDbOperationManager.getInstance().mVerifications.remove(fv);
								// ADDFRIEND requests are declined over the socket with a flag of
								// 0, and other types over HTTP through loadData with iscon false;
								// passed entries get no reply.
								if(fv.getMsg_type() == FriendVerification.ADDFRIEND){
									if(fv.getVerificationState() != FriendVerification.VERIFICATION_PASS){
										SendPackageManager.sendAddFriendConfirmPackage(UserManager.instance().getUserId(), fv.getMsgId(), 0);
									}
								}else{
									if(fv.getVerificationState() != FriendVerification.VERIFICATION_PASS){
										Integer bindId = fv.getUserId();
										Integer msgid = fv.getMsgId();
										loadData(bindId, msgid, false);
									}
								}
								mFvList.remove(fv);
								mAdapter.notifyDataSetChanged();
								break;

							default:
								break;
						}
					}
				});
				builder.show();

				return true;
			}
		});
	}

	@Override
	public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage basePackage) {
		// vers stays null except for the two incoming-request codes, so the merge after the switch
		// runs only for them.
		List<FriendVerification> vers = null;
		switch (basePackage.mTradeCode) {
		// watch add-friend confirm request
		case 2017:
			WatchChatNetBaseStruct.WatchAddFriendConfirmReq confirmReq = (WatchChatNetBaseStruct.WatchAddFriendConfirmReq) basePackage;
			vers = confirmReq.vers;
			break;
		// app add-friend confirm request
		case 2048:
			WatchChatNetBaseStruct.AppAddFriendConfirmReq appConfirmReq = (WatchChatNetBaseStruct.AppAddFriendConfirmReq) basePackage;
			vers = appConfirmReq.vers;
			break;
		// add-friend confirm response
		case 2051:{
			WatchChatNetBaseStruct.AddFriendConfirmRecv confirmRecv = (WatchChatNetBaseStruct.AddFriendConfirmRecv) basePackage;
			// Ends the progress dialog that a row shows after sending an accept.
			hideProgressDialog();
			// On result 0 the matching entry's friend list is re-requested with the stored address
			// version: the app list when the entry belongs to the logged-in user, otherwise that
			// watch's list on the user's behalf.
			if(confirmRecv.result == 0){
				for(FriendVerification temp:mFvList){
					if(temp.getMsgId() == confirmRecv.msgId){
						int userId=UserManager.instance().getUserId();
						ChatDbOperationManager dbOperationManager=ChatDbOperationManager.getInstance();
						if(temp.getUserId()==userId){
							int currVersion=dbOperationManager.getUserAddressVersion(userId);
							SendPackageManager.sendGetAppFriendListReqPackage(userId, currVersion);
						}else{
							int currVersion=dbOperationManager.getUserAddressVersion(temp.getUserId());
							SendPackageManager.sendGetWacthFriendListReqPackage(userId,temp.getUserId(),currVersion);
						}
						mAdapter.notifyDataSetChanged();
						break;
					}
				}
			}else if(confirmRecv.result == 4005){
				// For result 4005 an entry is dropped only when its owner's friend list is loaded
				// and lacks the owner itself; the loop breaks right after removing, so the
				// for-each never continues over the changed list.
				for(FriendVerification temp:mFvList){
					if(temp.getMsgId() != confirmRecv.msgId){
						continue;
					}
					WatchFriends bind_friends = WatchFriendManger.getInstance().getWatchFriends(temp.getUserId());
					// hide the message when the owner is missing from its own friend list
					if(bind_friends != null && bind_friends.getWatchFriend(temp.getUserId()) == null){
						mFvList.remove(temp);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			break;}
		default:
			break;
		}
		// The list is revealed only when the merge leaves at least one entry; it is never hidden
		// here.
		if (vers != null && vers.size() > 0) {
			updateFriendVerifivations(vers);
			mAdapter.notifyDataSetChanged();
			if (mFvList.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_no_data).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An entry counts as the same request when both userId and friendId match, and it is then
	 * updated in place. An unmatched request is added only if its userId equals mOwnerId. The
	 * list is re-sorted after every merge.
	 */
	private void updateFriendVerifivations(List<FriendVerification> vers) {
		for (FriendVerification inFv : vers) {
			boolean isfound = false;
			for (FriendVerification fv : mFvList) {
				// Matching is a linear scan per incoming entry, so a batch of m entries costs m
				// times the list size.
				if (fv.getUserId() == inFv.getUserId() && fv.getFriendId() == inFv.getFriendId()) {
					fv.setMsgId(inFv.getMsgId());
					fv.setIconUrl(inFv.getIconUrl());
					fv.setNicname(inFv.getNicname());
					fv.setVerificationMsg(inFv.getVerificationMsg());
					fv.setVerificationState(inFv.getVerificationState());
					isfound = true;
					break;
				}
			}
			if (!isfound) {
				// Other owners' requests are skipped because mFvList holds a single owner's
				// entries, as filtered in initData.
				if (inFv.getUserId() == mOwnerId) {
					mFvList.add(inFv);
				}
			}
		}
		Collections.sort(mFvList,new VerifivationComparator());
	}

	public class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFvList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFvList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift when entries are deleted or re-sorted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final FriendVerification fv = mFvList.get(position);
			Holder holder = null;
			// Rows are recycled: a new row caches its views in a Holder tag and a reused row reads
			// them back, so every field below must be reset on each call.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_watch_message, null);
				holder.icon = (CircleImageView) convertView.findViewById(R.id.imageView1);
				holder.msg = (TextView) convertView.findViewById(R.id.tv_verify_message);
				holder.nicname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.btnPositive = (Button) convertView.findViewById(R.id.btn_positive);
				holder.btnNegative = (Button) convertView.findViewById(R.id.btn_negative);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.msg.setText(fv.getVerificationMsg());
			holder.nicname.setText(fv.getNicname());
			// The device type picks the drawable to the right of the nickname: 0 gives ic_phone4,
			// 1 ic_watch4, 4 ic_mtk, 5 ic_toy, and any other value none, which also clears an icon
			// left by a recycled row.
			if(fv.getDevice_type()==0){
				holder.nicname.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_phone4,0);
			}else if(fv.getDevice_type()==1){
				holder.nicname.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_watch4,0);
			}else if(fv.getDevice_type()==4){
				holder.nicname.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_mtk,0);
			}else if(fv.getDevice_type()==5){
				holder.nicname.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_toy,0);
			}else {
				holder.nicname.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
			String iconUrl = fv.getIconUrl();
			Glide.with(VerificationActivity.this).load(iconUrl).placeholder(R.drawable.default_head).into(holder.icon);
			holder.btnNegative.setVisibility(View.GONE);
			// Unpassed entries get an enabled accept button styled by message type; passed ones
			// get a disabled grey button with accepted text.
			if(fv.getVerificationState() != FriendVerification.VERIFICATION_PASS){
				holder.btnPositive.setVisibility(View.VISIBLE);
				holder.btnPositive.setEnabled(true);
				if(fv.getMsg_type() == FriendVerification.ADDFRIEND){
					holder.btnPositive.setBackground(getResources().getDrawable(R.drawable.btn_edging));
					holder.btnPositive.setTextColor(getResources().getColor(R.color.titlebg));
					holder.btnPositive.setText(R.string.verification_accept);
				}
				else{
					holder.btnPositive.setBackground(getResources().getDrawable(R.drawable.btn_red));
					holder.btnPositive.setTextColor(getResources().getColor(R.color.red));
					holder.btnPositive.setText(R.string.accept_bind);
				}
			}else{
				holder.btnPositive.setEnabled(false);
				holder.btnPositive.setBackground(getResources().getDrawable(R.drawable.btn_gray));
				holder.btnPositive.setTextColor(getResources().getColor(R.color.textcolor3));
				holder.btnPositive.setVisibility(View.VISIBLE);
				if(fv.getMsg_type() == FriendVerification.ADDFRIEND){
					holder.btnPositive.setText(R.string.verification_accepted);
				}else{
					holder.btnPositive.setText(R.string.accepted_bind);
				}
			}
			holder.btnPositive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The entry is marked passed before any reply, so the row turns grey at once
					// whatever the server answers.
					FriendVerification ifv= mFvList.get(position);
					ifv.setVerificationState(FriendVerification.VERIFICATION_PASS);
					mAdapter.notifyDataSetChanged();

					if(fv.getMsg_type() == FriendVerification.ADDFRIEND){
						// The progress dialog is shown only when the send call returns true; the
						// 2051 confirm result in onReceive hides it.
						if(SendPackageManager.sendAddFriendConfirmPackage(UserManager.instance().getUserId(), ifv.getMsgId(), 1)){
							showProgressDialog();
						}
					}
					else{
						Integer bindId = fv.getUserId();
						Integer msgid = fv.getMsgId();
						loadData(bindId, msgid, true);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches one row's views; btnNegative is looked up but always hidden in getView.
	 */
	private class Holder {
		private CircleImageView icon;
		private TextView msg;
		private TextView nicname;
		private Button btnPositive;
		private Button btnNegative;
	}

	/**
	 * Sends the accept or decline of a non-ADDFRIEND request, with iscon true to accept. A body
	 * result of 0 shows the server's error message, 1 refreshes the list, and 2 shows confirm_tip
	 * and refreshes; any other result or a null body does nothing.
	 */
	private void loadData(int bindId, int msgId, final boolean iscon) {
		DevManageProxy.dealConfrim(bindId, msgId, iscon, new BaseCallBack<BaseRsp>(BaseRsp.class) {

			@Override
			public void onSuccess(Response<BaseRsp> response) {
				BaseRsp rsp = response.body();
				if (rsp != null) {
					if (rsp.getResult() == 0) {
						showToast("Err:" + rsp.getErrMsg());
					} else if (rsp.getResult() == 1) {
						mAdapter.notifyDataSetChanged();
					} else if (rsp.getResult() == 2) {
						showToast(R.string.confirm_tip);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
		
}
