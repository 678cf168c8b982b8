/*
 * Shows one watch's contacts in a pinned-header expandable list with two groups: a family list
 * built from the watch's app, phone and watch friends, and the watch's groups. onCreateView builds
 * the view once, after which initView sets up the header row and click handlers, and initData
 * loads both lists from WatchFriendManger into WatchContactsAdapter. groupOfFriendData is shared
 * by the child-click handler, onStart and the socket callback, and the last two refill its first
 * list and notify the adapter. A verification badge in the header is read from
 * ChatDbOperationManager on visibility changes, bind broadcasts and some socket packages.
 */
package com.evletix.fwatch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.evletix.fwatch.activity.AddGroupMemberActivity;
import com.evletix.fwatch.activity.FriendDetailActivity;
import com.evletix.fwatch.activity.GroupDetailActivity;
import com.evletix.fwatch.activity.PhoneFriendDetailActivity;
import com.evletix.fwatch.activity.VerificationActivity;
import com.evletix.fwatch.activity.WatchAddMyContactActivity;
import com.evletix.fwatch.adapter.WatchContactsAdapter;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.SocketReceiverManager;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.view.BadgeView;
import com.evletix.fwatch.view.PinnedHeaderExpandableListView;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseFragment implements SocketMessageReceiverListener {
    private final static String TAG = ContactsFragment.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private WatchContactsAdapter adapter;
    private View mView;
    private PinnedHeaderExpandableListView list;
    private View headView;
    private BindVerifyReceiver bindVerifyReceiver;
    private BadgeView mBadge;
    /**
     * Index 0 holds the combined family list and index 1 the group list; the child-click handler,
     * onStart and onReceive all rely on this layout.
     */
    private List<List<ChatFriend>> groupOfFriendData;
    /**
     * Set by onVisible and onInvisible; onReceive uses it so that only a visible fragment sends
     * the friend-list request.
     */
    private boolean isVisible = true;
    /**
     * Stays 0 until setWatchUserId is called; initData, onStart, the badge count and every click
     * handler read it, so it must be set before the view is created.
     */
    private int mWatchUserId;

    /**
     * Titles for the two list groups, filled in initData; its length decides how many groups are
     * expanded.
     */
    private String[] groupData = new String[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        // The view is built only once and kept after the view is destroyed, so initView, initData
        // and the first receiver registration run a single time per fragment instance.
        if (null == mView) {
            mContext = getActivity();
            mView = inflater.inflate(R.layout.fragment_contacts, null);
            initView();
            initData();
            initBindVerifyReceiver();
        }
        // A reused view may still be attached to the previous container; it is detached so it can
        // be returned without already having a parent.
        if (null != mView) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (null != parent) {
                parent.removeView(mView);
            }
        }
        // onDestroyView unregisters this receiver and sets it to null, so a recreated view
        // registers it again here; on the first pass it is already set.
        if (null == bindVerifyReceiver) {
            initBindVerifyReceiver();
        }
        // Paired with the unregister in onDestroyView, so socket packages reach onReceive only
        // while the view exists.
        SocketReceiverManager.getInstance().registerSocketListener(this);
        return mView;
    }

    private void initView() {
        headView = mInflater.inflate(R.layout.list_header_watch_contacts, null);
        mBadge = new BadgeView(mContext);
        mBadge.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View ver_tv = headView.findViewById(R.id.tv_ver);
        mBadge.setTargetView(ver_tv);

        headView.findViewById(R.id.ll_add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddGroupContactActivity();
            }
        });
        headView.findViewById(R.id.ll_add_my_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a manager of this watch may open the add-my-contact screen; a non-manager,
                // or a watch WatchManager does not know, gets a toast.
                if (WatchManager.instance().getWatch(mWatchUserId) != null && WatchManager.instance().getWatch(mWatchUserId).is_manager()) {
                    startWatchAddMyContactActivity();
                } else {
                    showToast(R.string.limit_tip);
                }
            }
        });
        headView.findViewById(R.id.ll_add_info_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startContactInfoActivity();
            }
        });

        // mBadge was created just above, so the count can be shown before the list is set up.
        updateVerMsgCount();

        list = (PinnedHeaderExpandableListView) mView.findViewById(R.id.explistview);
        list.setChildDivider(getResources().getDrawable((R.drawable.divider_line)));
        list.setDivider(getResources().getDrawable((R.drawable.divider_line)));
        list.setCacheColorHint(Color.WHITE);
        // Passing false keeps the header row from being selectable.
        list.addHeaderView(headView, null, false);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition indexes groupOfFriendData directly, so 0 is the family list and 1
                // the groups; the bounds check ignores clicks outside the current child list.
                if (childPosition >= 0 && childPosition < groupOfFriendData.get(groupPosition).size()) {
                    ChatFriend friend = groupOfFriendData.get(groupPosition).get(childPosition);
                    if (friend == null) {
                        return false;
                    }
                    Log.i(TAG, groupPosition + "," + childPosition);
                    Intent intent = null;

                    int watchUserId = mWatchUserId;
                    // A positive group id opens the group screen. A user id of 0 opens the phone
                    // friend screen, with name, numbers and icon URL sent as extras. Anything else
                    // opens the friend screen by user id, so a contact with group id 0 and user id
                    // 0 takes the second branch.
                    if (friend.getGrounpId() > 0) {
                        intent = new Intent(mContext, GroupDetailActivity.class);
                        intent.putExtra("group_id", friend.getGrounpId());
                        intent.putExtra("user_id", watchUserId);
                    } else if (friend.getUserId() == 0) {
                        intent = new Intent(mContext, PhoneFriendDetailActivity.class);
                        intent.putExtra("watch_id", watchUserId);
                        intent.putExtra("friend_name", friend.getMarkName());
                        intent.putExtra("friend_number", friend.getPhoneNumber());
                        intent.putExtra("friend_short_number", friend.getShortPhoneNum());
                        intent.putExtra("friend_head_url", friend.getIconUrl());
                    } else {
                        intent = new Intent(mContext, FriendDetailActivity.class);
                        intent.putExtra("friend_id", friend.getUserId());
                        intent.putExtra("user_id", watchUserId);
                    }
                    startActivity(intent);
                }
                // Returns false in every case, including after an activity is started.
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refills the family list in place on every start, in the same app, phone, watch order as
        // initData, so entries changed while stopped are shown; the group list at index 1 is not
        // reloaded here.
        ArrayList<ChatFriend> familyList = (ArrayList<ChatFriend>) groupOfFriendData.get(0);
        familyList.clear();
        WatchFriendManger watchFriendManger = WatchFriendManger.getInstance();
        familyList.addAll(watchFriendManger.getWatchAppFriends(mWatchUserId));
        familyList.addAll(watchFriendManger.getWatchPhoneFriends(mWatchUserId));
        familyList.addAll(watchFriendManger.getWatchWatchFriends(mWatchUserId));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        if (null != bindVerifyReceiver) {
            // Uses the same context that registered the receiver, and clears the field so the next
            // onCreateView registers a new one.
            mContext.unregisterReceiver(bindVerifyReceiver);
            bindVerifyReceiver = null;
        }
        SocketReceiverManager.getInstance().unregisterSocketListener(this);
        super.onDestroyView();
    }

    private void updateVerMsgCount() {
        int nCount = ChatDbOperationManager.getInstance().getVerifivationMsgCountById(mWatchUserId);
        // Counts above 99 are shown as text, so 150 shows "99+", while 5 goes through
        // setBadgeCount and shows 5.
        if (nCount > 99) {
            mBadge.setText("99+");
        } else {
            mBadge.setBadgeCount(nCount);
        }
    }

    /**
     * 注册绑定手表广播接收器
     */
    private void initBindVerifyReceiver() {
        bindVerifyReceiver = new BindVerifyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Fwatch.ACTION_BIND");
        mContext.registerReceiver(bindVerifyReceiver, filter);
    }

    private class BindVerifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast with success set to true refreshes the badge; a missing extra
            // counts as false.
            boolean result = intent.getBooleanExtra("success", false);
            if (result) {
                updateVerMsgCount();
            }
        }
    }

    private void initData() {
        Integer watchUserId = mWatchUserId;
        WatchFriendManger dbOperator = WatchFriendManger.getInstance();
        groupOfFriendData = new ArrayList<List<ChatFriend>>();
        // An unknown watch gets an empty entry first, so the reads below run against a watch the
        // manager already holds.
        if (!dbOperator.isContainWatch(watchUserId)) {
            dbOperator.addNewWatch(watchUserId, new ArrayList<ChatFriend>());
        }
        ArrayList<ChatFriend> familyList = new ArrayList<ChatFriend>();
        familyList.addAll(dbOperator.getWatchAppFriends(watchUserId.intValue()));
        familyList.addAll(dbOperator.getWatchPhoneFriends(watchUserId.intValue()));
        familyList.addAll(dbOperator.getWatchWatchFriends(watchUserId.intValue()));
        // The order of adds fixes the group indexes, family at 0 and groups at 1, which must match
        // groupData.
        groupOfFriendData.add(familyList);
        groupOfFriendData.add(dbOperator.getWatchGroups(watchUserId.intValue()));
        groupData[0] = getResources().getString(R.string.watch_friend);
        groupData[1] = getResources().getString(R.string.groups);
        // The pinned header is inflated with the list as parent for its layout parameters but is
        // not attached to it.
        list.setHeaderView(mInflater.inflate(R.layout.group_head, list, false));
        adapter = new WatchContactsAdapter(groupOfFriendData, groupData, mContext, list);
        list.setAdapter(adapter);
        // Expands both groups so all contacts show without tapping a group header.
        for (int i = 0; i < groupData.length; i++) {
            list.expandGroup(i);
        }
    }

    private void startAddGroupContactActivity() {
        Intent intent = new Intent(mContext, AddGroupMemberActivity.class);
        intent.putExtra("watch_userid", getWatchUserId());
        intent.putExtra("userid", UserManager.instance().getUserId());
        intent.putExtra("group_id", -1);
        startActivity(intent);
    }

    private void startWatchAddMyContactActivity() {
        Intent intent = new Intent(mContext, WatchAddMyContactActivity.class);
        intent.putExtra("watch_userid", getWatchUserId());
        startActivity(intent);
    }

    private void startContactInfoActivity() {
        Intent intent = new Intent(mContext, VerificationActivity.class);
        intent.putExtra("user_id", mWatchUserId);
        startActivity(intent);
    }

    public Integer getWatchUserId() {
        return mWatchUserId;
    }

    public void setWatchUserId(Integer mWatchUserId) {
        this.mWatchUserId = mWatchUserId;
    }

    @Override
    protected void onFirstVisible() {
        // Each visibility callback rereads the badge count, so the header matches the database
        // whenever the fragment is shown or hidden.
        updateVerMsgCount();
        super.onFirstVisible();
    }

    @Override
    protected void onVisible() {
        updateVerMsgCount();
        super.onVisible();
        isVisible = true;

    }

    @Override
    protected void onInvisible() {
        updateVerMsgCount();
        super.onInvisible();
        isVisible = false;
    }


    @Override
    public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage bp) {
        // Dispatches on the package's trade code; each case casts bp to the type it reads, and
        // codes without a case are ignored.
        switch (bp.mTradeCode) {
            case 2017:
                //收到验证信息更新角标
                WatchChatNetBaseStruct.WatchAddFriendConfirmReq confirmReq = (WatchChatNetBaseStruct.WatchAddFriendConfirmReq) bp;
                // The badge is refreshed only when the package carries verification entries, but
                // the adapter is notified either way.
                if(confirmReq.vers.size() > 0){
                    updateVerMsgCount();
                }

                //更新好友列表
                adapter.notifyDataSetChanged();
                break;
            case 2032:
                // Handled only while visible and only for the watch this fragment shows; it then
                // sends a friend-list request for that watch, passing the address version stored
                // for it.
                if (isVisible) {
                    WatchChatNetBaseStruct.WatchAddPhoneFriendRecv addFriendRecv = (WatchChatNetBaseStruct.WatchAddPhoneFriendRecv) bp;
                    int watchId = mWatchUserId;
                    if (watchId == addFriendRecv.watchId) {
                        SendPackageManager.sendGetWacthFriendListReqPackage(UserManager.instance().getUserId(), watchId,
                                                                            ChatDbOperationManager.getInstance().getUserAddressVersion(watchId));
                    }
                }
                break;
            case 2010:
                // Rebuilds the family list in place exactly as onStart does and notifies the
                // adapter; the group list is left unchanged.
                ArrayList<ChatFriend> familyList = (ArrayList<ChatFriend>) groupOfFriendData.get(0);
                familyList.clear();
                WatchFriendManger watchFriendManger = WatchFriendManger.getInstance();
                familyList.addAll(watchFriendManger.getWatchAppFriends(mWatchUserId));
                familyList.addAll(watchFriendManger.getWatchPhoneFriends(mWatchUserId));
                familyList.addAll(watchFriendManger.getWatchWatchFriends(mWatchUserId));
                adapter.notifyDataSetChanged();
                break;
        }
    }

}
