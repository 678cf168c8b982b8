/*
 * Shows one guardian of a watch and lets the user edit the guardian's remark name. When the
 * current user manages the watch and the guardian is someone else, it also lets them grant or
 * revoke manager rights, or remove the guardian. Identity and display values come from Intent
 * extras. Manager and removal actions go over HTTP through DevManageProxy, with MyListenner
 * updating the button or closing the page. The remark change is sent as a socket package whose
 * reply arrives in onReceive. Successful removals and remark changes close the page with
 * RESULT_OK; onBack does the same when isManager and mTemp differ.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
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
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;

/**
 * 监护人操作详情页面
 */
public class GuardianDetailActivity extends BaseActivity implements View.OnClickListener, SocketMessageReceiverListener {
    /**
     * Action codes passed both to DevManageProxy.doManager and to MyListenner, which uses the same
     * value to pick the page update after a success.
     */
    public static final int ADD_MANAGER = 1;    //添加管理员
    public static final int DEL_MANAGER = 2;    //删除管理员
    public static final int DEL_GUARDIAN = 3;   //删除监护人

    private Button mBt_add;
    private Button mBt_del;
    private EditText mEt_beizhu;

    private String mNickName;
    private String mMobile;
    private String mBeiZhu;
    /**
     * Id of the guardian shown here, read from the "user_id" extra and saved across recreation; it
     * is compared with the current user id to hide the manager buttons.
     */
    private Integer mUserid;
    private String mHeadUrl;
    /**
     * Whether the guardian holds manager rights: starts from the "is_manager" extra, flips on a
     * successful add or delete, and chooses the label of mBt_add.
     */
    private boolean isManager = false;
    private Integer mWatchUserid;
    /**
     * The guardian's entry in the watch's friend list, looked up when saving; if it is null, the
     * save is refused.
     */
    private ChatFriend mFriend;
    /**
     * Set false after a successful add and true after a successful delete; onBack compares it with
     * isManager to decide whether to report RESULT_OK.
     */
    private boolean mTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores mUserid before the base class builds the page; the Intent extras read below
        // overwrite it whenever an Intent is present.
        initData(savedInstanceState);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null){
            mUserid = intent.getIntExtra("user_id",0);
            mNickName = intent.getStringExtra("nickname");
            mBeiZhu = intent.getStringExtra("beizhu");
            mMobile = intent.getStringExtra("mobile");
            mHeadUrl = intent.getStringExtra("head_url");
            mWatchUserid = intent.getIntExtra("watch_userid",0);
            isManager = intent.getBooleanExtra("is_manager",false);
        }
        // Requests the watch's friend list, passing the address version stored locally for this
        // watch; saving a remark needs WatchFriendManger to hold this guardian.
        SendPackageManager.sendGetWacthFriendListReqPackage(UserManager.instance().getUserId(),mWatchUserid, ChatDbOperationManager.getInstance().getUserAddressVersion(mWatchUserid));
        initView();
        // Registered here and removed in onDestroy; onReceive is handed every package and filters
        // by trade code itself.
        SocketReceiverManager.getInstance().registerSocketListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null){
            mUserid = savedInstanceState.getInt("watch_userId");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the guardian id is kept here; on recreation the other fields are read again from
        // the Intent in onCreate.
        outState.putInt("watch_userId",mUserid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guardian_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocketReceiverManager.getInstance().unregisterSocketListener(this);
    }

    private void initView(){

        // The title bar's right-hand text view serves as the save button for the remark name.
        TextView save = (TextView) setTitleBar(R.string.guardian_detail).addRightView(R.layout.layout_btn_text)
                .findViewById(R.id.btn_text);
        save.setText(getResources().getString(R.string.save));
        TextView tv_nickName = (TextView) findViewById(R.id.tv_name);
        tv_nickName.setText(mNickName);
        TextView tv_mobile = (TextView) findViewById(R.id.tv_phone_number);
        tv_mobile.setText(mMobile);
        mEt_beizhu = (EditText) findViewById(R.id.et_markname);
        mEt_beizhu.setText(mBeiZhu);
        CircleImageView icon = (CircleImageView) findViewById(R.id.guardian_icon);
        Glide.with(this)
                .load(mHeadUrl)
                .placeholder(R.drawable.default_head)
                .into(icon);
        mBt_add = (Button) findViewById(R.id.add_manager);
        mBt_del = (Button)findViewById(R.id.del_guardian);
        if(isManager){
            mBt_add.setText(R.string.del_manager);
        }else{
            mBt_add.setText(R.string.add_manager);
        }
        int user_id = UserManager.instance().getUserId();

        WatchInfoRsp info = WatchManager.instance().getWatch(mWatchUserid);
        // isOwner is the current user's role on the watch (false when no watch info is cached),
        // unlike isManager, which is the guardian's role.
        boolean isOwner = false;
        if (info != null){
            isOwner = info.is_manager();
        }
        // Manager controls appear only when the watch's manager views someone else; opening one's
        // own entry hides both buttons.
        if(isOwner && mUserid != user_id){
            mBt_add.setVisibility(View.VISIBLE);
            mBt_del.setVisibility(View.VISIBLE);
        }else{
            mBt_add.setVisibility(View.GONE);
            mBt_del.setVisibility(View.GONE);
        }

        mBt_add.setOnClickListener(this);
        mBt_del.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onBack() {
        // Plain back when the two flags match, otherwise the caller gets RESULT_OK; e.g. after a
        // successful add, isManager is true and mTemp false, so leaving reports RESULT_OK.
        if(isManager == mTemp){
            super.onBack();
        }else{
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_text://保存备注名
                // Looked up on each click; a null result stops the save with a toast and sends
                // nothing.
                mFriend = WatchFriendManger.getInstance().getWatchFriend(mWatchUserid, mUserid);
                if(mFriend==null){
                    showToast(R.string.w_update_friends);
                    return;
                }
                String etName = mEt_beizhu.getText().toString();
                // An unchanged, non-empty remark is rejected; an empty original with an empty
                // field still reaches the socket, so a blank remark can be sent.
                if(etName.equals(mBeiZhu) && !TextUtils.isEmpty(mBeiZhu)){
                    showToast(R.string.remark_same);
                }else{
                    if(TextUtils.isEmpty(etName)){
                        etName = "";
                    }
                    // The friend's short phone number is sent along with the new name; the
                    // progress dialog opens only if the package was handed off, and onReceive
                    // closes it.
                    boolean isOK = SendPackageManager.sendUpdateWacthFriendMarkNamePackage(UserManager.instance().getUserId(), mWatchUserid, mUserid, etName, mFriend.getShortPhoneNum());
                    if(isOK){
                        showProgressDialog(true);
                    }
                }
                break;
            case R.id.add_manager://添加管理员
                // The button toggles: a guardian who is a manager is demoted, anyone else is
                // promoted, and the matching action code goes to the listener.
                if(isManager){
                    DevManageProxy.doManager(mWatchUserid,mUserid,DEL_MANAGER,new MyListenner(BaseRsp.class,DEL_MANAGER));
                }else{
                    DevManageProxy.doManager(mWatchUserid,mUserid,ADD_MANAGER,new MyListenner(BaseRsp.class,ADD_MANAGER));
                }
                break;
            case R.id.del_guardian://删除监护人
                DevManageProxy.doManager(mWatchUserid,mUserid,DEL_GUARDIAN,new MyListenner(BaseRsp.class,DEL_GUARDIAN));
                break;
        }
    }

    /**
     * Handles the HTTP reply of one manager action; its action field decides which page change a
     * success applies.
     */
    private class MyListenner extends BaseCallBack<BaseRsp>{
        int action;
        public MyListenner(Class<BaseRsp> clazz,int action) {
            super(clazz);
            this.action = action;
        }

        @Override
        public void onSuccess(Response<BaseRsp> response) {
            BaseRsp rsp = response.body();
            // A result above zero counts as success; otherwise the server's error text, when a
            // body exists, is appended to the failure message.
            if(rsp != null && rsp.getResult() > 0){
                if (action == ADD_MANAGER){
                    // mTemp and isManager are set to opposite values, so after any successful add
                    // or delete onBack sees them differ.
                    mTemp = false;
                    isManager = true;
                    mBt_add.setText(R.string.del_manager);
                }else if (action == DEL_MANAGER){
                    mTemp = true;
                    isManager = false;
                    mBt_add.setText(R.string.add_manager);
                }else if (action == DEL_GUARDIAN){
                    // Removing the guardian ends the page at once with RESULT_OK.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }else{
                if(rsp!=null){
                    String errMsg = rsp.getErrMsg();
                    showToast(getResources().getString(R.string.get_data_fail)+errMsg);
                }else{
                    showToast(R.string.get_data_fail);
                }
            }
        }

        @Override
        public void onStart(Request<BaseRsp, ? extends Request> request) {
            super.onStart(request);
            // Paired with hideProgressDialog in onFinish, so the dialog covers the whole request.
            showProgressDialog();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideProgressDialog();
        }
    }

    @Override
    public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage pkg) {
        // -1: not a mark-name reply, 0: success, other: error code
        int result = -1;

        // Only trade code 2035 is handled, and its package is cast to the remark-change reply;
        // other codes leave result at -1 and nothing happens.
        switch (pkg.mTradeCode) {
            case 2035:
                WatchChatNetBaseStruct.AlterWatchMarkRecv recv = (WatchChatNetBaseStruct.AlterWatchMarkRecv) pkg;
                result = recv.result;
                if (result == 0) {
                    if (mFriend!=null) {
                        // Persists the remark using the field's current text, not the string that
                        // was sent.
                        ChatDbOperationManager.getInstance().
                                updateWatchFriendMarkName(mWatchUserid, mUserid, mEt_beizhu.getText().toString());
                    }
                }
                break;
        }

        // On success the remark is copied into the held friend and into the cached friend-list
        // entry, with its pinyin name rebuilt, and the page then closes with RESULT_OK.
        if (result == 0) {
            hideProgressDialog();
            showToast(R.string.change_success);
            if (mFriend != null){
                mFriend.setMarkName(mEt_beizhu.getText().toString());
            }

            ChatDbOperationManager operationManager = ChatDbOperationManager.getInstance();
            WatchFriends watchFriends = WatchFriendManger.getInstance().getWatchFriends(mWatchUserid);

            if(mFriend!=null && watchFriends!=null){
                ChatFriend watchFriend = watchFriends.getWatchFriend(mUserid);
                if (watchFriend != null){
                    watchFriend.setMarkName(mEt_beizhu.getText().toString());
                    ChangeToPinYinUtil.changeToPinyinName(watchFriend);
                    // Only an entry with device type 0 triggers a re-sort, and only the
                    // app-friends list is sorted.
                    if(watchFriend.getDeviceType()==0) {
                        Collections.sort(watchFriends.getAppFriends(), operationManager.getPinyinComparator());
                    }
                }
            }

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }else if(result != -1) {
            hideProgressDialog();
        }
    }
}
