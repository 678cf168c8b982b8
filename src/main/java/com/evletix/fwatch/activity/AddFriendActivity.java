/*
 * Lets the user find a friend by phone number or by numeric id and send that person a friend
 * request, either for the signed-in user or for another account chosen through the launch intent.
 * Typing in the title-bar search field switches the right-hand button between cancel and search.
 * startSearch sends a search packet, and onReceive fills mFriends, which ResultAdapter shows. Each
 * row's add button opens a popup whose confirm button sends the request, and later replies hide
 * the progress dialog and close the popup. The socket listener is registered at the end of
 * onCreate and removed in onDestroy, so replies arrive only while the activity exists.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.SocketReceiverManager;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.FilterTextWatcher;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseActivity implements
        SocketMessageReceiverListener {
    private ListView mResult = null;
    private EditText mEditSearch = null;
    private List<ChatFriend> mFriends = null;
    private ResultAdapter mAdapter = null;
    /**
     * Read from the intent's "user_id" extra and 0 when absent. A value above 0 turns on the
     * watch-mobile check in startSearch and lets a 4000 search result show the create-contact
     * layout.
     */
    private int mWatchUserId;
    private View mLayoutContact;
    /**
     * Account on whose behalf searches are checked and requests are sent. When it differs from the
     * signed-in user, the control-watch request path is used.
     */
    private int mOwnerId = 0;
    private EditText mVerMsg = null;
    private View popView = null;
    private TextView mBtnSearch = null;
    /**
     * Popup for the current add request; initPopDialog replaces it with a new window on every
     * call.
     */
    private PopupWindow mDlg = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must run before initData and initEvent because it assigns mEditSearch, mBtnSearch
        // and the list views they use. The listener is registered last so replies only reach a
        // fully built screen.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent!=null) {
            // getIntExtra falls back to 0, so without this extra the watch-related checks stay
            // off.
            mWatchUserId = intent.getIntExtra("user_id",0);
        }
        init();
        initData(savedInstanceState);
        initEvent();
        SocketReceiverManager.getInstance().registerSocketListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the input manager's references to this activity's views
        // are cleared once the window is torn down.
        fixInputMethodManagerLeak(this);
        SocketReceiverManager.getInstance().unregisterSocketListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key initData reads, so mOwnerId survives recreation when the
        // intent carries no extras.
        outState.putInt("user_id", mOwnerId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Chooses the acting account. Intent extras, when present, replace the saved bundle. For
     * example, launched with user_id=5, mOwnerId becomes 5 (and mWatchUserId is also 5). With
     * extras lacking the key, getInt falls back to the signed-in user's id. Any exception leaves
     * mOwnerId at 0.
     */
    private void initData(Bundle savedInstanceState){
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                savedInstanceState = extras;
            }
            if (savedInstanceState != null) {
                mOwnerId = savedInstanceState.getInt("user_id",
                        UserManager.instance().getUserId());
            } else {
                mOwnerId = UserManager.instance().getUserId();
            }
        } catch (Exception e) {
            mOwnerId = 0;
        }
    }

    private void init() {
        TitleBar titleBar = setTitleBar().hideBack(true);
        View centerView = titleBar.replaceMiddleView(R.layout.layout_search_app);
        mEditSearch = (EditText) centerView.findViewById(R.id.edit_search);
        mEditSearch.setHint(R.string.input_friend_phone);
        mEditSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditSearch.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        // The inner watcher is wrapped by FilterTextWatcher and then ByteLimitWatcher, the outer
        // one given phone_number_limit plus one. mBtnSearch and mLayoutContact are assigned
        // further down in init, and this callback runs only on later edits.
        mEditSearch.addTextChangedListener(new ByteLimitWatcher(mEditSearch,new FilterTextWatcher(mEditSearch, new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, or digits that parse to zero such as "000", put the button in cancel
                // mode and hide the create-contact layout. Any other number makes it a search
                // button. Each edit replaces the click listener, so the latest text decides the
                // action.
                if (TextUtils.isEmpty(mEditSearch.getText())
                        || (Long.parseLong(mEditSearch.getText().toString()) == 0)) {
                    mBtnSearch.setText(getResources().getString(R.string.cancel));
                    mLayoutContact.setVisibility(View.GONE);
                    mBtnSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }

                    });
                } else {
                    mBtnSearch.setText(getResources().getString(R.string.tv_search));
                    mBtnSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startSearch();
                        }
                    });
                }
            }
        },1),getResources().getInteger(R.integer.phone_number_limit) + 1));

        View btn_right = titleBar.addRightView(R.layout.layout_btn_text);
        mBtnSearch = (TextView) btn_right.findViewById(R.id.btn_text);
        // The button starts as cancel because the field is empty when the screen opens.
        mBtnSearch.setText(getResources().getString(R.string.cancel));
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLayoutContact = findViewById(R.id.layout_create_contact);

        mResult = (ListView) findViewById(R.id.listview_soft);
        // The adapter reads mFriends directly, so every change to the list must be followed by
        // notifyDataSetChanged.
        mFriends = new ArrayList<ChatFriend>();
        mAdapter = new ResultAdapter();

        mResult.setAdapter(mAdapter);

    }

    /**
     * Passes the typed number and mWatchUserId to CreateContactActivity and closes this screen, so
     * going back does not return here.
     */
    private void startCreatContactActivity(){
        Intent intent = new Intent(AddFriendActivity.this, CreateContactActivity.class);
        intent.putExtra("phone_number",  mEditSearch.getText().toString());
        intent.putExtra("watch_userid",  mWatchUserId);
        startActivity(intent);
        finish();
    }

    private void initPopDialog(final ChatFriend friend) {
        LayoutInflater layoutInflater = getLayoutInflater();
        popView = layoutInflater.inflate(R.layout.dialog_add_contact, null);
        mVerMsg = (EditText) popView.findViewById(R.id.valitate);
        // The verify message is limited by verify_message_limit through ByteLimitWatcher, with no
        // inner watcher.
        mVerMsg.addTextChangedListener(new ByteLimitWatcher(mVerMsg,null,getResources().getInteger(R.integer.verify_message_limit)));
        String nickname = "";
        // The default verify message uses the acting account's nickname. For another account it is
        // looked up in the watch-friend list by mOwnerId, and if no entry matches, nickname stays
        // empty.
        if (mOwnerId != UserManager.instance().getUserId()) {
            List<ChatFriend> mWatchFriend = ChatDbOperationManager.getInstance().mChatWacthFriends;
            for (ChatFriend chatFriend : mWatchFriend) {
                if (chatFriend.getUserId() == mOwnerId) {
                    nickname = chatFriend.getNicName().trim();
                    break;
                }
            }
        }else {
            nickname = UserManager.instance().getNickname();
            if (nickname == null) {
                nickname = "";
            }
        }

        // Prefills the message as the i_am string followed by the nickname, for example i_am +
        // "Tom".
        mVerMsg.setText(getResources().getString(R.string.i_am) + nickname);
        // Built full screen and focusable so it takes input over the activity. Outside touches are
        // switched off, so only the two buttons close it.
        mDlg = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //点击popviewd的空白部分，是否可以dismiss
        mDlg.setOutsideTouchable(false);
        popView.setFocusableInTouchMode(true);

        popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDlg != null) {
                            mDlg.dismiss();
                        }
                    }
                });
        popView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stays false on the early returns, and the progress dialog appears only
                        // when the send call reports success.
                        boolean sendSuccess = false;
                        int userId = UserManager.instance().getUserId();
                        String message = mVerMsg.getText().toString();
                        // Own account: an existing phone friend with the target id stops the
                        // request with a had_friend toast. Otherwise the first spellings of both
                        // nicknames are sent along with the message.
                        if (userId == mOwnerId) {
                            if (ChatDbOperationManager.getInstance().getPhoneFriend(
                                    friend.getUserId()) != null) {
                                showToast(R.string.had_friend);
                                if (mDlg != null) {
                                   mDlg.dismiss();
                                }
                                return;
                            }
                            String requestSpell = ChangeToPinYinUtil.getFristSpelling(UserManager.instance().getNickname());
                            String responseSpell = ChangeToPinYinUtil.getFristSpelling(friend.getNicName());
                            sendSuccess = SendPackageManager.sendAddAppPhoneFriendReqPackage(
                                    mOwnerId, friend.getUserId(), null, message,requestSpell, responseSpell);
                        }else {
                            // Other account: the duplicate check looks up the (mOwnerId, target)
                            // pair in WatchFriendManger. The requester's nickname comes from the
                            // phone-friend entry for mOwnerId.
                            if (WatchFriendManger.getInstance().getWatchFriend(mOwnerId,
                                    friend.getUserId()) != null) {
                                showToast(R.string.had_friend);
                                if (mDlg != null) {
                                   mDlg.dismiss();
                                }
                                return;
                            }

                            String requestSpell = ChangeToPinYinUtil.getFristSpelling(ChatDbOperationManager.getInstance().getPhoneFriend(
                                    mOwnerId).getNicName());
                            String responseSpell = ChangeToPinYinUtil.getFristSpelling(friend.getNicName());
                            sendSuccess = SendPackageManager
                                    .sendControlWacthAddAppFriendPackage(userId,
                                            mOwnerId, friend.getUserId(), null,
                                            null, message, requestSpell,responseSpell);
                        }
                        if (sendSuccess) {
                            showProgressDialog(true);
                        }

                        // The popup closes after any send attempt, successful or not. A later
                        // success reply also calls dismiss on it.
                        if (mDlg != null) {
                            mDlg.dismiss();
                        }
                    }
        });
    }

    private void showPopDialog(final ChatFriend friend) {
        try {
            initPopDialog(friend);
            // The popup is shown only if it is not already visible. Any exception while building
            // or showing it is logged, and nothing appears.
            if (mDlg != null && !mDlg.isShowing()) {
                mDlg.showAtLocation(getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
                mDlg.setFocusable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    private void initEvent() {
        // Enter triggers a search on key release only, so one press sends a single request.
        // Returning false leaves the event for other handlers.
        mEditSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    startSearch();
                }
                return false;
            }

        });
    }

    /**
     * Validates the typed text and sends a search request. Text longer than watch_id_limit digits
     * is treated as a phone number and sent with id 0. Shorter text is parsed as an id and sent
     * with no number.
     */
    private void startSearch() {
        String userInfo = mEditSearch.getText().toString();
        if (TextUtils.isEmpty(userInfo)
                || (Long.parseLong(userInfo) == 0)) {
            showToast(R.string.number_null_tip);
            return;
        }
        // Old results and the create-contact layout are cleared before sending, so a reply shows
        // only the new search.
        mLayoutContact.setVisibility(View.GONE);
        mFriends.clear();
        mAdapter.notifyDataSetChanged();
        int myId = UserManager.instance().getUserId();
        int searchId = 0;
        boolean sendSuccess = false;
        if (userInfo.length() > getResources().getInteger(R.integer.watch_id_limit)) {// phonenum
            // Searching for one's own mobile, or for the mobile of watch mWatchUserId, is refused
            // with a toast and nothing is sent.
            if (userInfo.equals(UserManager.instance().getMobile())) {
                showToast(R.string.add_tip);
                return;
            }
            if (mWatchUserId>0 && userInfo.equals(WatchManager.instance().getWatch(mWatchUserId).getWatchMobile())) {
                showToast(R.string.had_friend);
                return;
            }
            sendSuccess = SendPackageManager.sendSearchFriendReqPackage(myId, 0, userInfo);
        } else {// watchid
            searchId = Integer.valueOf(userInfo);
            // An id equal to the acting account is refused the same way.
            if (mOwnerId == searchId) {
                showToast(R.string.add_tip);
                return;
            }
            sendSuccess = SendPackageManager.sendSearchFriendReqPackage(myId, searchId, null);
        }
        if (sendSuccess) {
            showProgressDialog();
        }

    }

    /**
     * Reads mFriends by position, so the item id is just the row index.
     */
    public class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return mFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChatFriend friend = mFriends.get(position);
            if (convertView == null) {
                // A recycled row view is reused when offered. Otherwise the row layout is inflated
                // without a parent.
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.friend_search_result_item, null);
            }
            CircleImageView headIcon = (CircleImageView) convertView.findViewById(R.id.friend_icon);

            // Glide is tied to this activity. The default head image shows until the icon loads,
            // or stays if loading fails.
            Glide.with(AddFriendActivity.this)
                    .load(friend.getIconUrl())
                    .placeholder(R.drawable.default_head)
                    .into(headIcon);
            TextView nicname = (TextView) convertView.findViewById(R.id.nicname);
            nicname.setText(friend.getNicName());
            TextView btnAdd = (TextView) convertView.findViewById(R.id.btn_add);
            // Device types 0, 1, 4 and 5 each pick a trailing icon beside the nickname. Any other
            // type clears it, so a recycled row never keeps a stale icon.
            if (friend.getDeviceType() == 0) {
                nicname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_phone4, 0);
            }else if (friend.getDeviceType() ==  1) {
                nicname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_watch4, 0);
            }else if (friend.getDeviceType() ==  4) {
                nicname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_mtk, 0);
            }else if (friend.getDeviceType() ==  5) {
                nicname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_toy, 0);
            }else {
                nicname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The listener is set on every bind so a reused row opens the popup for its current
            // friend, not an earlier one.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopDialog(friend);
                }
            });

            return convertView;
        }

    }

    @Override
    public void onReceive(Context con, WatchChatNetBaseStruct.BasePackage bp) {
        try {
            // Each reply hides the progress dialog started by the matching send. The packet is
            // cast to the reply type for its trade code, and any exception is printed and ignored.
            switch (bp.mTradeCode) {
                case 2050:
                    WatchChatNetBaseStruct.SearchFriendRecv search = (WatchChatNetBaseStruct.SearchFriendRecv) bp;
                    hideProgressDialog();
                    // On result 0 each friend is inserted at index 0, so the order is reversed: a
                    // reply of [A, B, C] is shown as C, B, A.
                    if (search.result == 0) {
                        mLayoutContact.setVisibility(View.GONE);
                        ArrayList<ChatFriend> friends = search.list;
                        if (friends.size() > 0) {
                            for (ChatFriend friend : friends) {
                                mFriends.add(0, friend);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // Result 4000 shows the create-contact layout only when a watch id was
                    // supplied.
                    if (((WatchChatNetBaseStruct.SearchFriendRecv) bp).result == 4000) {
                        if (mWatchUserId>0) {
                            mLayoutContact.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2041:
                    WatchChatNetBaseStruct.AddFriendRecv add = (WatchChatNetBaseStruct.AddFriendRecv) bp;
                    hideProgressDialog();
                    // Only result 0 closes the popup and shows verify_success. Other results just
                    // hide the progress dialog.
                    if (add.result == 0) {
                        mDlg.dismiss();
                        showToast(R.string.verify_success);
                    }
                    break;
                case 2016:
                    WatchChatNetBaseStruct.AddFriendForWatchRecv addforWatch = (WatchChatNetBaseStruct.AddFriendForWatchRecv) bp;
                    hideProgressDialog();
                    if (addforWatch.result == 0) {
                        mDlg.dismiss();
                        showToast(R.string.verify_success);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fix the mem leaked by InputMethodManager, this mem leak belong to Android
     * Framework.
     *
     * @param destContext host context
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Each named field is read by reflection. A missing field or access error is printed and
        // the loop moves on to the next name.
        String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
        Field f;
        Object obj_get;
        for (String param : arr) {
            try {
                f = imm.getClass().getDeclaredField(param);
                if (f.isAccessible() == false) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                // A View held for destContext is nulled. The first held View from another context
                // ends the loop, leaving the remaining fields untouched.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // init finds listview_soft and layout_create_contact through the activity's findViewById.
        return R.layout.activity_search_app;
    }
}
