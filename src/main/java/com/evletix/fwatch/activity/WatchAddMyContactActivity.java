/*
 * Shows a list of chat contacts to which a watch can send friend requests, and sends those
 * requests on the watch's behalf. One group of candidates is built from the cached watch and app
 * friend lists in ChatDbOperationManager, leaving out the watch itself. Candidates already in the
 * watch's own friend list are marked FRIEND and later dropped from the pinned-header expandable
 * list. Tapping "add" opens a popup with a prefilled verification message and sends a control
 * package through SendPackageManager. A trade code 2016 reply with result 0 arriving in onReceive
 * marks that member VERIFY and refreshes its row; mCurUserId carries the target from the send to
 * the reply.
 */
package com.evletix.fwatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.evletix.fwatch.view.FilterTextWatcher;
import com.evletix.fwatch.view.ImageOptions;
import com.evletix.fwatch.view.PinnedHeaderExpandableListView;
import com.elnolin.forwatch.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SocketMessageReceiverListener so the server's reply to an add-friend request reaches
 * onReceive; the registration made in onCreate is removed in onDestroy.
 */
public class WatchAddMyContactActivity extends BaseActivity implements SocketMessageReceiverListener {
    public final static String TAG = WatchAddMyContactActivity.class.getSimpleName();
    /**
     * Backing data of the adapter, built once in initData(); getChildrenCount and
     * ChildViewHolder.refreshView remove FRIEND members from it in place.
     */
    private List<GroupItem> groupOfFriendData;
    private PinnedHeaderExpandableListView listView;
    private MyAdapter adapter;
    private PopupWindow addContactDialog;
    /**
     * Id of the watch whose contacts are being extended; taken from the "watch_userid" extra or
     * saved state, and 0 when neither supplies it.
     */
    private int mWatchUserId;
    private View popView;
    private View headView;
    /**
     * Maps each bound row holder to the user id it last showed. Holders have no equals override,
     * so a recycled holder keeps one entry whose value is overwritten on each bind.
     */
    private Map<ChildViewHolder, Integer> mChildViewHolders = new HashMap<ChildViewHolder, Integer>();
    /**
     * Target of the most recent add request, set in addContact before sending and read by
     * updateListView when the reply arrives; only one pending target is tracked.
     */
    private Integer mCurUserId = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_add_my_contact;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the id from saved state first; the intent is read afterwards, so when an intent
        // exists its extra (or 0 if absent) replaces the restored value.
        initData(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserId = intent.getIntExtra("watch_userid", 0);
        }

        // Order matters: initView reads the watch's capability using mWatchUserId, and initData()
        // needs the listView that initView looks up.
        initView();
        initData();
        SocketReceiverManager.getInstance().registerSocketListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState():watch_userid=" + mWatchUserId);
        // Runs after onCreate, so the views and list already built in onCreate keep using the id
        // chosen there; this only updates the field.
        initData(savedInstanceState);

        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mWatchUserId = savedInstanceState.getInt("watch_userid");
        }
        Log.i(TAG, "initData():watch_userid=" + mWatchUserId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState():watch_userid=" + mWatchUserId);
        // Persisting the id lets a recreated activity find the same watch before the intent is
        // consulted.
        outState.putInt("watch_userid", mWatchUserId);
        super.onSaveInstanceState(outState);
    }


    private void initView() {
        setTitleBar(R.string.tv_new_friend);
        // The watch for mWatchUserId must be known to WatchManager, otherwise getWatch or
        // getNew_capability would fail here; the int value is widened to long for the mask test.
        long capabilityStatus = WatchManager.instance().getWatch(mWatchUserId).getNew_capability().intValue();
        // 手表支持电话本能力时隐藏"添加电话联系人"入口
        boolean isSupportBindPhone = ((capabilityStatus & 0x200000) == 0x200000);

        headView = LayoutInflater.from(this).inflate(R.layout.list_header_search, null);
        // The search entry passes the id under "user_id", not "watch_userid", and closes this
        // screen.
        headView.findViewById(R.id.ll_constact_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "进入搜索页面");
                Intent intent = new Intent(WatchAddMyContactActivity.this, AddFriendActivity.class);
                intent.putExtra("user_id", mWatchUserId);
                startActivity(intent);
                finish();
            }
        });

        // For example, a capability of 0x200000 or 0x300000 has the tested bit set, so the phone
        // entry and its divider are hidden; 0x100000 lacks it and the entry stays clickable.
        if (isSupportBindPhone) {
            headView.findViewById(R.id.ll_add_phone).setVisibility(View.GONE);
            // The divider id comes from the com.warkiz.widget R class, not the app's own R.
            headView.findViewById(com.warkiz.widget.R.id.divider).setVisibility(View.GONE);
        } else {
            // Opens the contact creation screen for the same watch and finishes this one, so
            // returning does not land back here.
            headView.findViewById(R.id.ll_add_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i(TAG, "进入创建电话联系人页面");
                    Intent intent = new Intent(WatchAddMyContactActivity.this, CreateContactActivity.class);
                    intent.putExtra("watch_userid", mWatchUserId);
                    startActivity(intent);
                    finish();
                }
            });
        }


        listView = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);

        // Added as a non-selectable header; on older Android versions a ListView header must be
        // added before setAdapter, which happens later in initData().
        listView.addHeaderView(headView, null, false);

        listView.setDivider(getResources().getDrawable(R.drawable.divider_line));

        // Child clicks are only logged; returning false leaves default handling, and the row's
        // button carries the real action.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                Log.i(TAG, groupPosition + "," + childPosition);
                return false;
            }
        });

        // Returning true consumes group clicks, so groups expanded in initData() cannot be
        // collapsed by tapping.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;
            }
        });
    }

    private void initData() {

        // getSignTalkContacts always yields one group in the shown code; the null fallback keeps
        // the adapter working on an empty list.
        groupOfFriendData = getSignTalkContacts();
        if (groupOfFriendData == null) {
            groupOfFriendData = new ArrayList<GroupItem>();
        }

        // The pinned header view is filled by MyAdapter.configureHeader with the current group's
        // name.
        listView.setHeaderView(getLayoutInflater().inflate(R.layout.group_head,
                listView, false));
        adapter = new MyAdapter(this);

        listView.setAdapter(adapter);

        // Expanding happens after setAdapter because expandGroup needs the adapter's groups; with
        // one group this expands just that group.
        int size = groupOfFriendData.size();
        for (int i = 0; i < size; i++) {
            // 展开所有组
            listView.expandGroup(i);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears input method references to this activity before the listener is removed and the
        // activity is torn down.
        fixInputMethodManagerLeak(this);
        SocketReceiverManager.getInstance().unregisterSocketListener(this);
        super.onDestroy();
    }

    /**
     * Returns the union of the watch's watch friends and app friends, in that order; it is empty,
     * never null, when the watch has no WatchFriends entry.
     */
    private List<ChatFriend> getWatchContacts(int userId) {
        List<ChatFriend> chatFriends = new ArrayList<ChatFriend>();
        WatchFriends watchFriendsInfo = WatchFriendManger.getInstance().getWatchFriends(userId);
        if (watchFriendsInfo != null) {
            if (watchFriendsInfo.getWatchFriends() != null) {
                chatFriends.addAll(watchFriendsInfo.getWatchFriends());
            }
            if (watchFriendsInfo.getAppFriends() != null) {
                chatFriends.addAll(watchFriendsInfo.getAppFriends());
            }
        }
        return chatFriends;
    }
	
	/**
	 * Always returns exactly one group named by R.string.parents_know. The watch-friend loop skips
	 * the entry whose id equals the field mWatchUserId; app friends are added unfiltered. Both
	 * cached lists must be non-null, or the for-each loops throw.
	 */
	private List<GroupItem> getTalkContactsWithoutCurrentWatch(int userId) {
		List<GroupItem> talkContacts = new ArrayList<GroupItem>();
		GroupItem family = new GroupItem();
		family.groupName = getResources().getString(R.string.parents_know);
		family.groupMembers = new ArrayList<Member>();
		List<ChatFriend> watchFriends = ChatDbOperationManager.getInstance().mChatWacthFriends;
		List<ChatFriend> appFriends = ChatDbOperationManager.getInstance().mChatAppFriends;


		for (ChatFriend chatFriend : watchFriends) {
			if (chatFriend.getUserId() == mWatchUserId) {
				continue;
			}
			// Every candidate starts as STRANGER; getSignTalkContacts upgrades those already known
			// to the watch.
			Member member = new Member(chatFriend, false);
			family.groupMembers.add(member);
		}
		for (ChatFriend chatFriend : appFriends) {
			Member member = new Member(chatFriend, false);
			family.groupMembers.add(member);
		}
		
		talkContacts.add(family);
		return talkContacts;
	}

    /**
     * Marks a candidate FRIEND when its user id appears among the watch's contacts. Example:
     * candidates 5, 7 and 9 with watch contacts 7 and 12 leave 5 and 9 as STRANGER and mark 7
     * FRIEND, which getChildrenCount later removes from the list.
     */
    private List<GroupItem> getSignTalkContacts() {
        List<GroupItem> talkContactsNum = getTalkContactsWithoutCurrentWatch(mWatchUserId);
        if (talkContactsNum == null) {
            return null;
        }
        List<ChatFriend> watchContacts = getWatchContacts(mWatchUserId);
        if (watchContacts == null) {
            return null;
        }

        for (GroupItem groupItem : talkContactsNum) {
            if (groupItem.groupMembers == null) {
                // A group without members ends the whole scan; with the single group built above,
                // it simply stops the loop.
                break;
            }
            for (Member member : groupItem.groupMembers) {
                if (watchContacts != null) {
                    for (ChatFriend chatFriend : watchContacts) {
                        // The first matching contact ends the inner scan, since one match is
                        // enough to mark the candidate.
                        if (member.friend.getUserId() == chatFriend.getUserId()) {
                            member.state = State.FRIEND;
                            break;
                        }
                    }
                }
            }
        }
        return talkContactsNum;
    }

    /**
     * Builds a fresh full-screen, focusable PopupWindow on every call, replacing popView and
     * addContactDialog. userId is captured for the confirm button.
     */
    private void initAddContactDialog(final int userId) {

        LayoutInflater inflater = getLayoutInflater();
        popView = inflater.inflate(R.layout.dialog_add_contact, null);
        addContactDialog = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        addContactDialog.setOutsideTouchable(false);
        popView.setFocusableInTouchMode(true);

        final EditText edit = (EditText) popView.findViewById(R.id.valitate);
        // Input is limited by ByteLimitWatcher, wrapping a FilterTextWatcher set to 255, with the
        // resource R.integer.verify_message_limit as its limit.
        edit.addTextChangedListener(new ByteLimitWatcher(edit, new FilterTextWatcher(
                edit, null, 255),
                getResources().getInteger(R.integer.verify_message_limit)));

        List<ChatFriend> watchFriends = ChatDbOperationManager.getInstance().mChatWacthFriends;
        String nicName = "";

        // Looks up the watch's own nickname in the cached watch friends; if the watch is not
        // there, the nickname stays empty.
        for (ChatFriend chatFriend : watchFriends) {
            if (chatFriend.getUserId() == mWatchUserId) {
                nicName = chatFriend.getNicName().trim();
                break;
            }
        }
        // Prefills the message as the "i_am" string followed by the trimmed nickname.
        edit.setText(getResources().getString(R.string.i_am) + nicName);

        popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideAddContactDialog();
            }
        });

        popView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed first; the EditText still holds its text, so the message
                // can be read afterwards and sent.
                hideAddContactDialog();
                String msg = edit.getText().toString();
                addContact(userId, msg);
            }
        });
    }

    /**
     * Exceptions while building or showing the popup are logged and swallowed, so a failure leaves
     * the screen unchanged. Focus is enabled after showing so the EditText can receive input.
     */
    private void showAddContactDialog(final int userId) {
        try {
            initAddContactDialog(userId);
            if (addContactDialog != null && !addContactDialog.isShowing()) {
                addContactDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                addContactDialog.setFocusable(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "showAddContactDialog() failed", e);
        }
    }

    /**
     * No-op when the popup was never created or is already hidden.
     */
    private void hideAddContactDialog() {
        if (addContactDialog != null && addContactDialog.isShowing()) {
            addContactDialog.setFocusable(false);
            addContactDialog.dismiss();
        }
    }

    //添加好友
    protected void addContact(final int userId, String msg) {

        // Recorded before sending, so it changes even when the send fails.
        mCurUserId = userId;
        //控制指令可能会发送失败
        String src_user_name_first = ChangeToPinYinUtil.getFristSpelling(ChatDbOperationManager.getInstance().getPhoneFriend(mWatchUserId).getNicName());
        // Both nicknames are reduced to their initial spelling by ChangeToPinYinUtil;
        // getPhoneFriend must return an entry for both the watch and the target, or getNicName
        // fails.
        String target_user_name_first = ChangeToPinYinUtil.getFristSpelling(ChatDbOperationManager.getInstance().getPhoneFriend(userId).getNicName());
        // The progress dialog is shown only when the package was handed off successfully;
        // onReceive hides it when a 2016 reply arrives.
        if (SendPackageManager.sendControlWacthAddAppFriendPackage(UserManager.instance().getUserId(), mWatchUserId, userId, "", "", msg, src_user_name_first, target_user_name_first)) {
            showProgressDialog();
        }
    }

    /**
     * Applies the new state to the member for mCurUserId, then refreshes only the row currently
     * bound to that id. That member must still be in groupOfFriendData, since getMember returns
     * null otherwise and the state assignment would throw.
     */
    private void updateListView(State state) {
        if (mCurUserId == null) {
            return;
        }
        Member member = getMember(mCurUserId);
        member.state = state;

        // Stops at the first holder whose last bound id matches; if that row has scrolled out and
        // been rebound, no holder matches and only notifyDataSetChanged updates it.
        for (Map.Entry<ChildViewHolder, Integer> entry : this.mChildViewHolders.entrySet()) {
            if (entry.getValue().intValue() == mCurUserId.intValue()) {
                ChildViewHolder holder = entry.getKey();
                holder.refreshView();
                break;
            }

        }
    }

    /**
     * Linear search across all groups; equals compares the boxed id with the friend's id and
     * returns the first match or null.
     */
    private Member getMember(Integer userId) {
        if (userId == null) {
            return null;
        }
        for (GroupItem item : groupOfFriendData) {
            for (Member member : item.groupMembers) {
                if (userId.equals(member.friend.getUserId())) {
                    return member;
                }
            }
        }
        return null;
    }

    @Override
    public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage basePackage) {
        // Replies are ignored unless this activity is in front according to AppManager, so a reply
        // arriving while another screen is shown changes nothing here.
        Activity currentActivity = AppManager.instance().currentActivity();
        if (currentActivity == null ||
                !(currentActivity instanceof WatchAddMyContactActivity)) {
            return;
        }
        switch (basePackage.mTradeCode) {
            // Any 2016 packet hides the progress dialog; the member becomes VERIFY only when the
            // packet is an AddFriendForWatchRecv whose result is 0, otherwise its state is left as
            // is.
            case 2016:
                hideProgressDialog();
                if (basePackage != null && basePackage instanceof WatchChatNetBaseStruct.AddFriendForWatchRecv) {
                    WatchChatNetBaseStruct.AddFriendForWatchRecv recv = (WatchChatNetBaseStruct.AddFriendForWatchRecv) basePackage;
                    if (recv.result == 0) {
                        showToast(R.string.wait_verify);
                        updateListView(State.VERIFY);
                        if (adapter != null) {
                            // Rebinds every visible row after the targeted refresh, so the new
                            // button label shows even if no holder matched.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Also serves PinnedHeaderExpandableListView as its HeaderAdapter; groupStatusMap keeps a
     * click status per group position.
     */
    private class MyAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
        private Context context;
        private SparseIntArray groupStatusMap = new SparseIntArray();

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupOfFriendData.get(groupPosition).groupMembers
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Reuses the holder stored as the row's tag, or inflates a new row when there is no
            // view to recycle.
            ChildViewHolder holder = null;
            if (convertView != null) {
                holder = (ChildViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                holder = new ChildViewHolder(inflater);
            }

            Member member = groupOfFriendData.get(groupPosition).groupMembers
                    .get(childPosition);
            holder.setData(member, groupOfFriendData.get(groupPosition).groupMembers);
            // Records which user this holder now shows so updateListView can find the row later.
            mChildViewHolders.put(holder, member.friend.getUserId());

            return holder.getRootView();
        }

        /**
         * Querying the count also removes FRIEND members from the backing list. Example: four
         * members with one FRIEND shrink the list to three and return 3; later calls return 3
         * without further change.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            List<Member> willRemove = new ArrayList<Member>();
            for (Member member : groupOfFriendData.get(groupPosition).groupMembers) {
                if (member.state == State.FRIEND) {
                    willRemove.add(member);
                }
            }
            groupOfFriendData.get(groupPosition).groupMembers.removeAll(willRemove);
            return groupOfFriendData.get(groupPosition).groupMembers.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupOfFriendData.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupOfFriendData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group positions serve as ids because groups are never reordered or removed.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            GroupViewHolder holder = null;
            if (convertView != null) {
                holder = (GroupViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                holder = new GroupViewHolder(inflater);
            }
            // The count shown is the member list size at bind time, after any pruning done by
            // getChildrenCount.
            holder.setData(groupOfFriendData.get(groupPosition),
                    isExpanded, groupOfFriendData.get(groupPosition).groupMembers.size());

            return holder.getRootView();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        // 0: 隐藏悬浮头, 1: 显示悬浮头, 2: 悬浮头被上推
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            // Negative positions mean no group is under the header, so it is hidden.
            if (groupPosition < 0)
                return 0;
            // This count call prunes FRIEND members too. Example: with 3 children, child 2 returns
            // 2 so the header is pushed up; child -1 of a collapsed group returns 0; all other
            // cases return 1.
            int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1)
                return 2;
            else if (childPosition == -1
                    && !listView.isGroupExpanded(groupPosition))
                return 0;
            else
                return 1;
        }


        /**
         * Only the group name is set; the alpha value is not used.
         */
        @Override
        public void configureHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {

            String groupData = groupOfFriendData.get(groupPosition).groupName;
            ((TextView) header.findViewById(R.id.groupto)).setText(groupData);
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            // Stores the status reported by the list view per group position.
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            // Groups with no stored status report 0.
            if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }

    }


    /**
     * Inflated once per row and stored as the view's tag so recycled views find their holder
     * again.
     */
    private static class GroupViewHolder {
        private GroupItem groupItem;
        private int count;
        private View rootView;
        private ImageView ivGroupIcon;
        private TextView tvGroupText;
        private TextView tvCount;

        public GroupViewHolder(LayoutInflater inflater) {
            rootView = inflater.inflate(R.layout.group, null);
            rootView.setTag(this);
            ivGroupIcon = (ImageView) rootView.findViewById(R.id.groupIcon);
            tvGroupText = (TextView) rootView.findViewById(R.id.groupto);
            tvCount = (TextView) rootView.findViewById(R.id.tv_count);
        }

        public View getRootView() {
            return rootView;
        }


        public void setData(final GroupItem groupItem, boolean isExpanded, int count) {
            this.groupItem = groupItem;
            this.count = count;
            refreshView(isExpanded);
        }

        /**
         * The arrow follows the expanded flag passed in by getGroupView.
         */
        public void refreshView(boolean isExpanded) {
            ivGroupIcon
                    .setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
            tvGroupText.setText(groupItem.groupName);
            tvCount.setText(count + "");
        }

    }

    /**
     * Non-static because it uses the activity's resources, showAddContactDialog and member state
     * directly.
     */
    private class ChildViewHolder {

        private View rootView;
        private ImageView ivHead;
        private ImageView ivDevice;
        public TextView tvName;
        public Button btnAdd;

        private Member member;
        private List<Member> memberList;


        public ChildViewHolder(LayoutInflater inflater) {
            rootView = inflater.inflate(R.layout.listitem_add_contact, null);
            rootView.setTag(this);
            ivHead = (ImageView) rootView.findViewById(R.id.iv_head);
            tvName = (TextView) rootView.findViewById(R.id.tv_mark_name);
            btnAdd = (Button) rootView.findViewById(R.id.btn_add);
            ivDevice = (ImageView) rootView.findViewById(R.id.device_type);

            // Acts only while the label equals the "add" string, so taps on "added" or "wait for
            // verification" rows do nothing. The member is read at click time, so a recycled row
            // acts on the member it was last bound to.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button btn = (Button) v;
                    if (btn.getText().equals(getResources().getString(R.string.add))) {
                        showAddContactDialog(member.friend.getUserId());
                    }
                }
            });
        }

        public View getRootView() {
            return rootView;
        }


        /**
         * memberList is the group's own list, which refreshView may shrink.
         */
        public void setData(final Member member, List<Member> memberList) {
            this.member = member;
            this.memberList = memberList;
            refreshView();
        }

        private void refreshView() {

            // An icon URL is loaded with ImageLoader; without one, device type 1 gets the watch
            // placeholder and every other type gets the phone placeholder.
            if (!ZmStringUtil.isEmpty(member.friend.getIconUrl())) {
                ImageLoader.getInstance().displayImage(member.friend.getIconUrl(), ivHead, ImageOptions.getHeadOptions());
            } else {
                if (member.friend.getDeviceType() == 1) {//手表
                    ivHead.setImageResource(R.drawable.default_watch_head);
                } else { //普通手机
                    ivHead.setImageResource(R.drawable.default_head);
                }
            }

            tvName.setText(member.getName());
            if (member.state == State.FRIEND) {//已经是好友
                btnAdd.setText(getResources().getString(R.string.added));
                // A FRIEND member is removed from its group while being bound, so the next count
                // query returns one less.
                memberList.remove(member);
            } else if (member.state == State.VERIFY) {//已经发送验证消息
                btnAdd.setText(getResources().getString(R.string.wait_verify));
            } else {
                btnAdd.setText(getResources().getString(R.string.add));
            }

            // Only device types 0, 1, 4 and 5 get a badge; any other type hides it so a recycled
            // row does not keep an old badge.
            if (member.friend.getDeviceType() == 0) {
                ivDevice.setImageResource(R.drawable.ic_phone4);
                ivDevice.setVisibility(View.VISIBLE);
            } else if (member.friend.getDeviceType() == 1) {
                ivDevice.setImageResource(R.drawable.ic_watch4);
                ivDevice.setVisibility(View.VISIBLE);
            } else if (member.friend.getDeviceType() == 4) {
                ivDevice.setImageResource(R.drawable.ic_mtk);
                ivDevice.setVisibility(View.VISIBLE);
            } else if (member.friend.getDeviceType() == 5) {
                ivDevice.setImageResource(R.drawable.ic_toy);
                ivDevice.setVisibility(View.VISIBLE);
            } else {
                ivDevice.setVisibility(View.GONE);
            }


        }
    }

    /**
     * A named group of members; groupMembers is shared with the adapter and holders, which remove
     * items from it in place.
     */
    private static class GroupItem {
        public String groupName;
        public List<Member> groupMembers;

    }

    /**
     * STRANGER is the starting state, FRIEND marks members already known to the watch and pruned
     * from display, VERIFY is set after a 2016 reply with result 0.
     */
    private enum State {STRANGER, FRIEND, VERIFY}

    /**
     * Wraps a ChatFriend with a mutable state; isFriend only picks FRIEND or STRANGER as the
     * starting state.
     */
    private static class Member {
        public ChatFriend friend;
        public State state;


        public Member(ChatFriend chatFriend, boolean isFriend) {
            super();
            this.friend = chatFriend;
            state = isFriend ? State.FRIEND : State.STRANGER;
        }

        /**
         * Shows the friend's display name as returned by getShowName.
         */
        public String getName() {
            return friend.getShowName();
        }
    }

    /**
     * Uses reflection to clear three InputMethodManager fields that may hold views of this
     * context. A field is set to null only when its View belongs to context; the first View from
     * another context stops the loop. Null or non-View values are skipped. Example: mCurRootView
     * from this activity is cleared, mServedView from another activity ends the loop, and
     * mNextServedView is never checked.
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Object obj_get;
        for (String param : arr) {
            try {
                // A field missing on this platform version throws NoSuchFieldException, which the
                // catch below prints before trying the next name.
                Field f =
                        imm.getClass().getDeclaredField(param);
                // The fields are not public, so access checks must be turned off before reading or
                // writing them.
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == context) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
