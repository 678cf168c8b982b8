/*
 * Shows one phone contact of a watch for editing or deletion, and sends each change by one of two
 * paths chosen from the watch's capability bits. When the watch supports the newer contact
 * command, both edit and delete send a JSON ContactInfo through sendCmd, and the outcome comes
 * back through SetContactReceiver. Otherwise a delete goes out as a socket package whose reply
 * reaches onReceive, and an edit goes through an HTTP call answered by Mylistener. Every success
 * path sets result 1 and finishes. The status field blocks a second command on the newer path
 * while one is pending.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.ContactInfo;
import com.evletix.fwatch.data.PhoneFriend;
import com.evletix.fwatch.data.api.AddPhoneFriendRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.service.CmdSocketService;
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
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.utils.ZmLog;
import com.elnolin.forwatch.R;

import java.util.Collections;

/***手机联系人详情：修改或删除*/
public class PhoneFriendDetailActivity extends BaseActivity implements SocketMessageReceiverListener {

    private String friendName;
    /**
     * Keeps the number as it was on entry. The old delete path uses it to name the contact, and
     * the old edit path sends it as the original phone alongside the new one.
     */
    private String friendNumber_old;
    private String friendShortNumber;
    /**
     * Comes from the "watch_id" extra, or from saved state, and is 0 when neither provides it.
     */
    private int mWatchId;
    /**
     * True when bit 0x200000 is set in the watch's capability mask. It selects the newer command
     * path for both save and delete.
     */
    private boolean newContactCap;

    /**
     * Copied into each ContactInfo so the newer command can say which contact to change.
     */
    private String mContactId;

    private static final String TAG = PhoneFriendDetailActivity.class
            .getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is applied first, and then the intent extras are read. So when both exist,
        // the extras decide the name, number and watch id.
        initData(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            friendName = intent.getStringExtra("friend_name");
            friendNumber_old = intent.getStringExtra("friend_number");
            friendShortNumber = intent.getStringExtra("friend_short_number");
            mWatchId = intent.getIntExtra("watch_id", 0);
            mContactId = intent.getStringExtra("contact_id");
        }
        // 手表是否支持新联系人协议
        newContactCap = (WatchManager.instance().getWatch(mWatchId).getNew_capability()&0x200000)==0x200000;

        // Registered in every case because the old delete reply arrives through onReceive.
        // onDestroy unregisters it.
        SocketReceiverManager.getInstance().registerSocketListener(this);
        initView();
        // Only the newer path waits for SET_WATCH_CONTACT results on the broadcast, so the
        // receiver is registered only then.
        if(newContactCap){
            initCMDReceiver();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ZmLog.i(TAG, "onRestoreInstanceState():watch_userid=" + mWatchId);
        // This runs after onCreate, so the saved name, number and watch id replace the values
        // taken from the intent.
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            friendName = savedInstanceState.getString("friend_name");
            friendNumber_old = savedInstanceState.getString("friend_number");
            mWatchId = savedInstanceState.getInt("watch_id");
        }
        ZmLog.i(TAG, "initData():watch_userid=" + mWatchId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ZmLog.i(TAG, "onSaveInstanceState():watch_userid=" + mWatchId);
        // Only the name, number and watch id go into the bundle. Short number and contact id come
        // only from the intent.
        outState.putString("friend_name", friendName);
        outState.putString("friend_number", friendNumber_old);
        outState.putInt("watch_id", mWatchId);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        setTitleBar(R.string.phone_details);
        final TextView registerTV = (TextView) findViewById(R.id.save_friend);
        final EditText etName = (EditText) findViewById(R.id.et_markname);
        etName.setText(friendName);
        final EditText etNumber = (EditText) findViewById(R.id.et_number);
        etNumber.setText(friendNumber_old);
        final EditText etShortNumber = (EditText) findViewById(R.id.et_short_number);
        etShortNumber.setText(friendShortNumber);

        View deleteTV=findViewById(R.id.delete_friend);
        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the watch's manager may delete. Anyone else gets a limit toast, and no
                // confirmation dialog is shown.
                if(WatchManager.instance().getWatch(mWatchId).is_manager()) {
                    showDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideDialog();
                            /**删除手表手机联系人*/
                            showProgressDialog();
                            if(newContactCap) {
                                if (status == STATUS_LOADING) {
                                    showToast(R.string.is_request);
                                    return;
                                }
                                // The delete request uses action "1" and leaves the name, number
                                // and short number null. The id set on the next line alone names
                                // the contact.
                                ContactInfo contactInfo = new ContactInfo(null,null,null,"1");
                                contactInfo.setId(mContactId);
                                UserManager.instance().sendCmd(CmdSocketService.SET_WATCH_CONTACT, mWatchId, new Gson().toJson(contactInfo));
                                showProgressDialog();
                                // Marks a request in flight. SetContactReceiver sets it back to
                                // STATUS_IDLE when a SET_WATCH_CONTACT result arrives.
                                status = STATUS_LOADING;
                            }else {
                                // On the old path the socket request is keyed by the original
                                // number. Its reply, trade code 2020, is handled in onReceive.
                                SendPackageManager.sendDelWacthFriendReqPackage(UserManager.instance().getUserId(), mWatchId, 0, friendNumber_old);
                            }
                        }
                    }, getResources()
                            .getString(R.string.delete_friend_ok));
                }else {
                    showToast(R.string.limit_tip);
                }
            }
        });

        registerTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order: empty number, then fewer than 8 characters after
                // trimming, then empty name. For example, "1234567" is rejected and "12345678"
                // passes.
                if (etNumber.getText().toString().equals("")) {
                    showToast(R.string.phone_null);
                    return;
                }
                if (etNumber.getText().toString().trim().length() < 8) {
                    showToast(R.string.input_phone);
                    return;
                }
                final String name = etName.getText().toString();
                if (name.equals("")) {
                    showToast(R.string.markname_null);
                    return;
                }

                final String number =etNumber.getText().toString();
                final String shortNumber =etShortNumber.getText().toString();
                if(newContactCap){
                    if(status == STATUS_LOADING){
                        showToast(R.string.is_request);
                        return;
                    }
                    // The edit request uses action "2" and carries the edited name, number and
                    // short number for this contact id.
                    ContactInfo contactInfo = new ContactInfo(name,number,shortNumber,"2");
                    contactInfo.setId(mContactId);
                    UserManager.instance().sendCmd(CmdSocketService.SET_WATCH_CONTACT, mWatchId, new Gson().toJson(contactInfo));
                    showProgressDialog();
                    status = STATUS_LOADING;
                }else {
                    // This ChatFriend is kept in mFriend for the HTTP success path. That path sets
                    // its icon URL, user id and pinyin name.
                    ChatFriend chatFriend = new ChatFriend();
                    // 设置该手机好友的Id:0
                    chatFriend.setUserId(0);
                    chatFriend.setPhoneFriend(true);
                    // 设置手机好友的备注名
                    chatFriend.setMarkName(name);
                    // 设置手机联系人号码
                    chatFriend.setPhoneNumber(number);
                    chatFriend.setShortPhoneNum(shortNumber);
                    mFriend = chatFriend;
                    PhoneFriend phoneFriend = new PhoneFriend();
                    phoneFriend.setName(name);
                    phoneFriend.setPhone(number);
                    // The request carries both the number as opened and the new number.
                    phoneFriend.setOri_phone(friendNumber_old);
                    phoneFriend.setCornet(shortNumber);
                    // Stores the first-letter spelling of the name.
                    phoneFriend.setPinyin(ChangeToPinYinUtil.getFristSpelling(name));
                    DevManageProxy.addPhoneFriend(mWatchId, phoneFriend, new Mylistener(AddPhoneFriendRsp.class));
                }
            }
        });


        // Hides the keyboard for each of the three input fields.
        findViewById(R.id.hide_input).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideKeyboard(etName);
                HideKeyboard(etNumber);
                HideKeyboard(etShortNumber);
            }
        });
    }

    static final int STATUS_IDLE = 0;
    static final int STATUS_LOADING = 1;
    /**
     * Shared by both click handlers and SetContactReceiver. It is only ever set to STATUS_LOADING
     * on the newer command path.
     */
    private int status = STATUS_IDLE;
    @Override
    public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage pkg) {
        // Only trade code 2020 is handled, and its package is cast to DelWatchFriendRecv. On
        // result 0 the cached entry keyed by the old number is removed before finishing. Any other
        // result only hides the progress dialog.
        if(pkg.mTradeCode == 2020){
            hideProgressDialog();
            WatchChatNetBaseStruct.DelWatchFriendRecv recvPkg = (WatchChatNetBaseStruct.DelWatchFriendRecv)pkg;
            if(recvPkg.result == 0){
                //获取本地数据库
                ChatDbOperationManager.getInstance();
                WatchFriends friends = WatchFriendManger.getInstance().getWatchFriends(mWatchId);
                if(friends != null){
                    friends.removePhoneFriend(friendNumber_old);
                }

                setResult(1);
                finish();
            }
        }
    }

    /**
     * 保存成功
     */
    private void addSuccess(){
        // Runs after a successful HTTP edit. It fills in mFriend's pinyin name and re-sorts the
        // cached phone-friend list in place with the database's pinyin comparator before
        // finishing.
        showToast(R.string.change_success);
        ChatDbOperationManager db = ChatDbOperationManager.getInstance();
        WatchFriends friends = WatchFriendManger.getInstance().getWatchFriends(mWatchId);

        mFriend.setUserId(0);
        ChangeToPinYinUtil.changeToPinyinName(mFriend);
        // 重新对列表重新排序
        if (friends != null) {
            Collections.sort(friends.getPhoneFriends(),
                    db.getPinyinComparator());
        }
        setResult(1);
        finish();
    }

    SetContactReceiver mReceiver;
    /**
     * Called only when newContactCap is true. Otherwise mReceiver stays null, and onDestroy skips
     * unregistering it.
     */
    private void initCMDReceiver() {
        mReceiver = new SetContactReceiver();
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("fwatch.ACTION_CMD");
        registerReceiver(mReceiver, broadcastFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocketReceiverManager.getInstance().unregisterSocketListener(this);
        if(mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    public void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden from the view's window only when the input method manager reports
        // itself active.
        if (imm.isActive()) {

            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }

    }

    private class SetContactReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd",0);
            boolean isBack = intent.getBooleanExtra("isBack", false);
            int result = intent.getIntExtra("result", 1);
            // Maps the extras to suc. isBack with result 2 gives 1, and isBack with result 0 gives
            // 0. isBack with result 3 leaves -1. Result 4 gives -2 whatever isBack is. Anything
            // else stays -1, including a missing result, which defaults to 1. For example, isBack
            // false with result 1 gives -1.
            int suc = -1;
            if(isBack && result == 2){
                suc = 1;
            }else if(isBack && result == 0){
                suc = 0;
            }else if(isBack && result == 3){

            }else if(result == 4){
                suc = -2;
            }

            // Broadcasts for other commands are ignored. For SET_WATCH_CONTACT the dialog and
            // status are always cleared. Then 0 shows an offline toast, -1 or -2 a sync-failed
            // toast, and 1 a success toast, after which the screen finishes with result 1.
            if (cmd == CmdSocketService.SET_WATCH_CONTACT) {
                hideProgressDialog();
                status = STATUS_IDLE;
                if(suc == 0){
                    showToast(R.string.watch_outline);
                }else if(suc==-2||suc==-1){
                    showToast(R.string.sync_failed);
                }
                else if(suc == 1){
                    showToast(R.string.sync_success);
                    PhoneFriendDetailActivity.this.setResult(1);
                    finish();
                }
            }
        }
    }

    private ChatFriend mFriend = null;

    private class Mylistener extends BaseCallBack<AddPhoneFriendRsp> {

        public Mylistener(Class<AddPhoneFriendRsp> clz) {
            super(clz);
        }

        @Override
        public void onSuccess(Response<AddPhoneFriendRsp> response) {
            AddPhoneFriendRsp data = response.body();
            hideProgressDialog();
            // A result above 0 means success. The watch's friend list is then requested again over
            // the socket, using the locally stored address version, before addSuccess finishes. A
            // non-null body with result 0 or less shows the server's message, and a null body
            // shows nothing.
            if (null != data && data.getResult() > 0) {
                int uid =  UserManager.instance().getUserId();

                ChatDbOperationManager dbManager = ChatDbOperationManager
                        .getInstance();
                int version = dbManager.getUserAddressVersion(mWatchId);
                SendPackageManager.sendGetWacthFriendListReqPackage(uid,mWatchId, version);
                mFriend.setIconUrl(data.getIcon_url());
                addSuccess();
            } else if(null != data){
                showToast(data.getErrMsg()) ;
            }
        }

        @Override
        public void onStart(Request<AddPhoneFriendRsp, ? extends Request> request) {
            super.onStart(request);
            // Shown when the request starts and hidden in onFinish, so the dialog closes even when
            // onSuccess is not reached.
            showProgressDialog();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideProgressDialog();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_friend;
    }
}
