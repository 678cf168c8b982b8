/*
 * Runs one chat screen, which is either a private chat with one user or a group chat; initData
 * picks the mode from saved state or intent extras, and a group id above 0 means group. Messages
 * are kept in a list owned by ChatDbOperationManager. The screen clears that list on create and
 * fills it page by page from the database. It adds to the list when the user sends text,
 * expressions, photos or voice, and when socket packages arrive through onReceive. Each outgoing
 * message is inserted into the database, added to the shared send list and passed to
 * SendPackageManager. onTouchEvent drives hold-to-talk voice recording, and a Handler poll task
 * shows volume and a countdown and ends at the time limit. A proximity sensor switches playback
 * between speaker and earpiece, and a bottom panel offers camera, album, audio-mode and call
 * actions gated by the watch's capability bits.
 */
package com.evletix.fwatch.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.model.Response;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.AnimationUtil;
import com.photoselector.util.CommonUtils;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.adapter.ChatMsgAdapter;
import com.evletix.fwatch.data.StoreAppDetail;
import com.evletix.fwatch.data.TakePhotoJson;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.StoreCheckAppRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.fragment.BaseFragment;
import com.evletix.fwatch.fragment.DefalutExpressFragment;
import com.evletix.fwatch.proxy.StoreProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.SocketReceiverManager;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatDefaultExpression;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.ChatGroup;
import com.evletix.fwatch.talk.ChatMsg;
import com.evletix.fwatch.talk.SoundMeter;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.MediaUtil;
import com.evletix.fwatch.utils.PathUtils;
import com.evletix.fwatch.utils.ZmImageUtil;
import com.evletix.fwatch.utils.ZmLog;
import com.evletix.fwatch.videocall.VideoCallData;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.CheckableImageButton;
import com.evletix.fwatch.view.DropdownListView;
import com.evletix.fwatch.view.ExpressionViewPager;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the pull-down refresh listener for older messages, the socket package
 * listener, the proximity sensor listener and an audio focus listener whose callback is empty. The
 * public static instance field points at the live screen, and onDestroy clears the manager's
 * current chat objects only while that field still points at this object.
 */
public class ChatActivity extends BaseActivity implements DropdownListView.OnRefreshListenerHeader,
        SocketMessageReceiverListener, SensorEventListener, AudioManager.OnAudioFocusChangeListener {

    /** 手表录音最长20秒,手机60秒 */
    private final int WATCH_MAX_RECORD_TIME = 20000;
    /**
     * Limit used for a private friend whose device type is not 1. Both limits are in milliseconds,
     * because the poll task adds POLL_INTERVAL to mCurRecordTime each tick and compares the total
     * against them.
     */
    private final int PHONE_MAX_RECORD_TIME = 60000;
    /**
     * When the remaining recording time in milliseconds falls to this value or below, the poll
     * task replaces the volume image with a whole-seconds countdown.
     */
    private final int SHOW_COUNT_DOWN_TIME = 5000;

    /** 每次加载的消息条数 */

    private final int mLoadMsgCount = 10;
    /** 是否显示表情是否收藏Framgent */
    private final boolean isShowExpressCollectFrament = false;
    /** 录音状态刷新间隔时间 */
    private static final int POLL_INTERVAL = 300;
    /** 录音长度太短 */
    private final int RECORD_TOO_SHORT = 0;
    /** 录音时手指滑动到取消区 */
    private final int RECORD_CANCEL = 1;
    /** 录音时一切正常 */
    private final int RECORD_CONTUINE = 2;

    private static final int TAKE_PICTURE_WITH_COMP = 0;

    private static final int TAKE_PICTURE_WITHOUT_COMP = 1;

    /**
     * Request code for the album picker; onActivityResult acts only on this code.
     */
    private static final int SELECT_PICTURE = 2;

    /**
     * Adapter over mDataArrays. It also plays voice messages, which onPause, stopPlayRecord and
     * the proximity handler stop or replay through it.
     */
    ChatMsgAdapter mAdapter;
    /**
     * Static handle to the live screen. It is set in onCreate and cleared in onDestroy only when
     * it still refers to the instance being destroyed.
     */
    public static ChatActivity instance;
    /**
     * True while the text input row is visible. The mode button flips it, and onTouchEvent handles
     * recording gestures only while it is false.
     */
    boolean mIsTextModel = true;
    /**
     * True from a successful recorder start until recordStop or cancelRecord. onPause checks it to
     * abort a recording that is still running.
     */
    boolean mRecording = false;
    SensorManager mSensorManager = null;
    /**
     * Proximity sensor used by onSensorChanged. Its maximum range is the threshold for treating
     * the phone as far from the ear.
     */
    Sensor mProximiny = null;
    /** 所有图片路径 */
    private ArrayList<PhotoModel> mImagePath = null;
    private ExpressionViewPager mPager;
    private DropdownListView mChatView = null;
    /**
     * The same list object as ChatDbOperationManager's mMsgs, also handed to the adapter, so every
     * add here shows on screen after notifyDataSetChanged.
     */
    private List<ChatMsg> mDataArrays = null;
    /**
     * Shared list of messages that have been sent and are waiting on the server, taken from
     * ChatDbOperationManager.getSendList.
     */
    private List<ChatMsg> mSendList = null;
    private EditText mEdit = null;
    private ImageButton mModelBtn = null;
    private ImageButton mChatBtn = null;
    private View mExpressBtn = null;
    private View mExpressView = null;
    private TextView mRecord = null;
    private TextView mSendBtn = null;
    private TextView mMoreBtn = null;
    private SoundMeter mRcdMeter = null;
    /**
     * -1 means unset. mGroupId above 0 selects group chat throughout this class; otherwise mUserId
     * names the private partner.
     */
    private int mUserId = -1;
    private int mGroupId = -1;
    /**
     * Running counter for picture indexes. A picture message and its PhotoModel receive the same
     * value, so goToPreviewActivity can find the matching preview position.
     */
    private int mPicMsgCount = 0;
    /**
     * Only the send button writes this field, always with MSG_RECV_TYPE_SEND.
     */
    private int mRecvType = ChatMsg.MSG_RECV_TYPE_SEND;

    private List<BaseFragment> mFragments = null;

    TitleBar mTitleBar;
    private CheckableImageButton mDefault;
    private CheckableImageButton mCollect;

    private View mPop_Recding;
    private View mRecdingLayout;
    private View mRecdTooShortLayout;
    private View mRecdCancelLayout;
    private TextView mRcdNoticeText;
    private ImageView mRecordImage;

    /**
     * Timestamp of the latest message marked to show its time. addMsgToList compares new messages
     * against it to decide whether a time header is due.
     */
    private long mLastShowMsgTime = 0;
    /**
     * Set by initData from the chat type. If a private friend cannot be loaded it stays 0, so the
     * first poll tick already ends the recording.
     */
    private int mRecordMaxTime = 0;
    /**
     * Milliseconds of recording counted by the poll task in POLL_INTERVAL steps; recordStop resets
     * it to 0.
     */
    private int mCurRecordTime = 0;

    /**
     * Set true by a send reply with result 0 and false by a reply with result 4012.
     */
    private boolean mIsShowUnlineNotice = true;
    /**
     * Group nickname display setting, read from the database in initData and refreshed from the
     * group object in onStart.
     */
    private int mShowNicname = 0;

    AudioManager audioManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared list is cleared before anything fills it, so messages from an earlier chat
        // screen do not appear here.
        mDataArrays = ChatDbOperationManager.getInstance().mMsgs;
        mDataArrays.clear();
        instance = this;
        // 注册接收器
        SocketReceiverManager.getInstance().registerSocketListener(this);

        // 初始化界面数据
        initData(savedInstanceState);
        // Order matters. initData sets the ids and the manager's current chat, init reads them for
        // the title and builds the views and adapter, regsitEvent attaches listeners to those
        // views, and initChatView loads the first page into the adapter.
        init();
        regsitEvent();
        try {
            initChatView();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // audioManager has to be set before onStop or the proximity handler calls
        // setSpeakerphoneOn. mProximiny has to be set before onResume registers the listener.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 进入对话界面时需清空未读消息
        if (mGroupId > 0) {
            // On each start the unread count for this chat is reset to 0, and the title is read
            // again. The update call gets -1 for whichever id (user or group) does not apply.
            ChatGroup group = ChatDbOperationManager.getInstance().mPublicChat;
            ChatDbOperationManager.getInstance().updateFriendUnReadMsgCount(-1, mGroupId, 0);
            String name = group.getShowName();
            mTitleBar.setTitleText(name);
            setShowNicname(group.getShowNicnameType());
        } else {
            ChatDbOperationManager.getInstance().updateFriendUnReadMsgCount(mUserId, -1, 0);
            String name = ChatDbOperationManager.getInstance().mPrivateChat.getShowName();
            mTitleBar.setTitleText(name);
        }

        // Redraws rows, since messages may have arrived or changed while the screen was stopped.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen puts audio back on the speaker, undoing any earpiece switch made by
        // the proximity sensor.
        setSpeakerphoneOn(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones initData reads, so a recreated screen can rebuild itself from
        // the saved bundle alone.
        outState.putInt("user_id", mUserId);
        outState.putInt("group_id", mGroupId);

        if (mPicFilePath != null) {
            outState.putString("pic_path", mPicFilePath);
        }

        // The chat object is saved only when the manager has no local phone group or friend entry
        // for these ids; restore then writes it back into the manager.
        ChatDbOperationManager manager = ChatDbOperationManager.getInstance();
        if (mGroupId > 0) {
            if (manager.getPhoneGroup(mGroupId) == null) {
                outState.putSerializable("friend", manager.mPublicChat);
            }
        } else {
            if (manager.getPhoneFriend(mUserId) == null) {
                outState.putSerializable("friend", manager.mPrivateChat);
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate and onStart. It overwrites the ids and puts back the saved chat
        // object that initData already read from the same bundle.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            ChatDbOperationManager manager = ChatDbOperationManager.getInstance();
            mUserId = savedInstanceState.getInt("user_id");
            mGroupId = savedInstanceState.getInt("group_id");
            mPicFilePath = savedInstanceState.getString("pic_path", null);
            if (mGroupId > 0) {
                if (manager.getPhoneGroup(mGroupId) == null) {
                    manager.mPublicChat = (ChatGroup) savedInstanceState.getSerializable("friend");
                }
            } else {
                if (manager.getPhoneFriend(mUserId) == null) {
                    manager.mPrivateChat = (ChatFriend) savedInstanceState.getSerializable("friend");
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * Fills mUserId and mGroupId and makes sure the manager's current chat object (mPublicChat or
     * mPrivateChat) is loaded. It also asks the server for group members and sets the recording
     * limit. Saved state takes priority over the intent extras.
     */
    private void initData(Bundle bundle) {
        mImagePath = new ArrayList<PhotoModel>();
        // 获取发送列表
        mSendList = ChatDbOperationManager.getInstance().getSendList();

        // A null saved bundle means a fresh start, so the intent extras supply the keys instead.
        if (null == bundle) {
            bundle = getIntent().getExtras();
        }

        if (bundle == null) {
            return;
        }

        if (bundle.containsKey("user_id")) {
            mUserId = bundle.getInt("user_id", -1);
        }

        if (bundle.containsKey("group_id")) {
            mGroupId = bundle.getInt("group_id", -1);
        }

        // A serialized chat object overrides the plain ids. Its own group and user ids are taken,
        // and it becomes the manager's current chat without a database load.
        if (bundle.containsKey("friend")) {
            ZmLog.i("ChatActivity", "containsKey friend");
            // The same object is read as ChatFriend first, so a group entry also has to be a
            // ChatFriend for this cast to pass.
            ChatFriend chat = (ChatFriend) bundle.getSerializable("friend");
            mGroupId = chat.getGrounpId();
            mUserId = chat.getUserId();
            if (mGroupId > 0) {
                ChatDbOperationManager.getInstance().mPublicChat = (ChatGroup) bundle.getSerializable("friend");
            } else {
                ChatDbOperationManager.getInstance().mPrivateChat = (ChatFriend) bundle.getSerializable("friend");
            }
        } else {
            // Without a serialized object, the manager loads the current chat from its local data
            // by id.
            if (mGroupId > 0) {
                ChatDbOperationManager.getInstance().initGroupData(mGroupId);
            } else {
                ChatDbOperationManager.getInstance().initPrivateFriendData(mUserId);
            }
        }

        ZmLog.i("ChatActivity", "mGroupId=" + mGroupId + ",mUserId=" + mUserId);

        // A serialized group can arrive without the manager's group being set, so it is loaded
        // here if still null. The member request sends the locally stored group version, which the
        // server can compare.
        if (mGroupId > 0) {
            if (ChatDbOperationManager.getInstance().mPublicChat == null) {
                ChatDbOperationManager.getInstance().initGroupData(mGroupId);
            }

            int serverId = UserManager.instance().getUserId();
            int curVersion = ChatDbOperationManager.getInstance().getGroupVersion(serverId, mGroupId);
            SendPackageManager.sendGetPhoneGroupMembersReqPackage(serverId, mGroupId, curVersion);

            setRecordMaxTime(WATCH_MAX_RECORD_TIME);
        } else {
            ChatFriend mCurrentFriend = ChatDbOperationManager.getInstance().mPrivateChat;
            // 检测本地获取到的手机是否为空
            if (mCurrentFriend == null) {
                ChatDbOperationManager.getInstance().initPrivateFriendData(mUserId);
                mCurrentFriend = ChatDbOperationManager.getInstance().mPrivateChat;
            }

            // Device type 1 gets the shorter watch limit, for example 20000 ms; any other type
            // gets 60000 ms. With no friend found the limit stays 0.
            if (mCurrentFriend != null) {
                if (mCurrentFriend.getDeviceType() == 1) {
                    setRecordMaxTime(WATCH_MAX_RECORD_TIME);
                } else {
                    setRecordMaxTime(PHONE_MAX_RECORD_TIME);
                }
            }
        }

        // This assumes the current chat object exists at this point, since its unread count is
        // cleared without a null check.
        if (mGroupId > 0) {
            ChatDbOperationManager.getInstance().mPublicChat.setUnreadMsgCount(0);
            mShowNicname = ChatDbOperationManager.getInstance().getGroupShowNameState(mGroupId);
        } else {
            ChatDbOperationManager.getInstance().mPrivateChat.setUnreadMsgCount(0);
        }
    }

    /**
     * Clears the on-screen history and the preview list and restarts picture numbering at 0. The
     * database is left as it is.
     */
    public void removeHistory() {
        mPicMsgCount = 0;
        if (mImagePath != null) {
            mImagePath.clear();
        }
        if (mDataArrays != null) {
            mDataArrays.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Group ids of 0 or below, including the unset -1, count as private chat.
     */
    public boolean isPrivateChat() {
        return mGroupId <= 0;
    }

    @Override
    protected void onPause() {
        // If the screen loses focus mid-recording, the recording is stopped and its file deleted
        // instead of being sent.
        if (mRecording) {
            recordStop();
            cancelRecord();
        }

        if (mAdapter != null) {
            mAdapter.stop();
        }
        // Unregistered here and registered again in onResume, so proximity switching only happens
        // while the screen is in front.
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unread counts are reset once more so messages shown while the screen was open do not
        // stay counted as unread.
        super.onDestroy();
        SocketReceiverManager.getInstance().unregisterSocketListener(this);
        if (mGroupId > 0) {
            ChatDbOperationManager.getInstance().updateFriendUnReadMsgCount(-1, mGroupId, 0);
        } else {
            ChatDbOperationManager.getInstance().updateFriendUnReadMsgCount(mUserId, -1, 0);
        }

        // A newer chat screen may already have replaced instance and the manager's current chat.
        // Clearing is skipped in that case so the newer screen keeps its state.
        if (instance == this) {
            ChatDbOperationManager.getInstance().mPrivateChat = null;
            ChatDbOperationManager.getInstance().mPublicChat = null;
            instance = null;
        }

        // The ids are reset to -1 after the last use, and audio is put back on the speaker as in
        // onStop.
        setSpeakerphoneOn(true);
        mGroupId = -1;
        mUserId = -1;
        if (mImagePath != null) {
            mImagePath = null;
        }

    }

    /**
     * Builds the expression pager with one fragment for default expressions. The collect tab stays
     * hidden because isShowExpressCollectFrament is false, so the adapter returns a count of 1.
     */
    private void initExpressView() {
        mExpressView = findViewById(R.id.pop_expression);
        mPager = (ExpressionViewPager) findViewById(R.id.viewpager);

        mFragments = new ArrayList<BaseFragment>();

        // 默认表情
        DefalutExpressFragment defalutFragment = new DefalutExpressFragment();
        defalutFragment.setItemListener(new DefalutExpressFragment.OnItemClickListener() {

            @Override
            public void onItemClick(ChatDefaultExpression express) {
                // Taps that arrive while the panel is hidden or still closing are ignored, so only
                // visible expressions get sent.
                if (mExpressView.getVisibility() != View.VISIBLE) {
                    return;
                }

                // An expression goes out as a text message holding its character string.
                // addMsgToList recognises it through mDefaultMap and leaves the edit box alone.
                addMsgAndSend(ChatMsg.MSG_RECV_TYPE_SEND, ChatMsg.MSG_TYPE_TEXT, express.getExpressCharacter());
            }
        });

        View collectView = findViewById(R.id.express_collect);
        mCollect = (CheckableImageButton) collectView.findViewById(R.id.ib_select);
        mCollect.setImageResource(R.drawable.express_collect);
        mFragments.add(defalutFragment);

        if (!isShowExpressCollectFrament) {
            collectView.setVisibility(View.GONE);
        }

        View defaultView = findViewById(R.id.express_default);
        mDefault = (CheckableImageButton) defaultView.findViewById(R.id.ib_select);
        mDefault.setImageResource(R.drawable.express_default);

        ExpressFragmentAdapter pagerAdapter = new ExpressFragmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
    }

    /**
     * Plays the slide-down animation and hides the panel. It does nothing if the panel was never
     * built or is not visible.
     */
    private void hideExpressView() {
        if (mExpressView != null && mExpressView.getVisibility() == View.VISIBLE) {
            new AnimationUtil(getApplicationContext(), R.anim.translate_down).setLinearInterpolator()
                    .startAnimation(mExpressView);
            mExpressView.setVisibility(View.GONE);
        }
    }

    private ConstraintLayout chatMore;

    /**
     * Shows the bottom action panel, hiding the expression panel first. Click listeners are set
     * again on every open. Which items are visible depends on the chat type and on the watch
     * record for mUserId.
     */
    private void showChatMoreView() {
        hideExpressView();

        chatMore = findViewById(R.id.chat_more);
        chatMore.setVisibility(View.VISIBLE);

        ImageButton item_popupwindows_camera = (ImageButton) chatMore.findViewById(R.id.item_popupwindows_camera);
        ImageButton item_popupwindows_Photo = (ImageButton) chatMore.findViewById(R.id.item_popupwindows_Photo);
        ImageButton item_speaker_mode = (ImageButton) chatMore.findViewById(R.id.item_speaker_mode);
        ImageButton item_headphone_mode = (ImageButton) chatMore.findViewById(R.id.item_headphone_mode);

        // Capability checks apply only when a watch record exists for mUserId. Otherwise the call
        // rows keep the visibility they have in the layout.
        if (WatchManager.instance().getWatch(mUserId) != null) {

            // Any one of four capability bits shows both call rows: bit 0x100 of three_capability,
            // or 0x20000, 0x2000000 or 0x1000000 of capability.
            boolean isSupportThreeVideo = (WatchManager.instance().getWatch(mUserId)
                    .getThree_capability() & 0x100) == 0x100;

            boolean isSupportAnyChat = (WatchManager.instance().getWatch(mUserId).getCapability()
                    & 0x20000) == 0x20000;

            int mCapability = WatchManager.instance().getWatch(mUserId).getCapability();

            boolean isSupportSammbo = (mCapability & 0x2000000) == 0x2000000;

            boolean isSupportAgora = (mCapability & 0x1000000) == 0x1000000;

            if (isSupportThreeVideo || isSupportAnyChat || isSupportSammbo || isSupportAgora) {
                findViewById(R.id.ll_call_by_voice).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_call_by_video).setVisibility(View.VISIBLE);
            }

            if (WatchManager.instance().getWatch(mUserId).is8910()) {
                findViewById(R.id.ll_photo).setVisibility(View.GONE);
            }

        }

        new AnimationUtil(getApplicationContext(), R.anim.translate_up_current).setLinearInterpolator()
                .startAnimation(chatMore);

        // Taking a photo works only in a private chat whose partner is a watch, device type 1, or
        // is not loaded. It also needs a watch record whose is_manager is true; otherwise a limit
        // notice is shown.
        chatMore.findViewById(R.id.ll_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                item_popupwindows_camera.setPressed(true);

                if (mGroupId <= 0) {
                    ChatFriend mCurrentFriend = ChatDbOperationManager.getInstance().mPrivateChat;
                    if (mCurrentFriend == null || mCurrentFriend.getDeviceType() == 1) {
                        WatchInfoRsp watch = WatchManager.instance().getWatch(mUserId);
                        if (watch == null || !watch.is_manager()) {
                            showToast(R.string.limit_tip);
                        } else {
                            // 支持前置摄像头时让用户选择拍照方式
                            if ((WatchManager.instance().getWatch(mUserId)
                                    .getNew_capability() & 0x8000000) == 0x8000000) {
                                showSelectDialog(R.layout.dialog_camera_select, imageClickListener);
                            } else {
                                showToast(R.string.start_photo_tip);
                                // Watches without new_capability bit 0x8000000 get the plain photo
                                // command with no camera choice, and the panel closes right away.
                                UserManager.instance().sendCmd(CmdSocketService.TAKE_PHOTO, mUserId);
                                chatMore.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });

        // Opens the album picker for SELECT_PICTURE; the result comes back in onActivityResult.
        // Both ids go along as extras.
        chatMore.findViewById(R.id.ll_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                item_popupwindows_Photo.setPressed(true);
                // 直接打开相册
                Intent intent = new Intent(ChatActivity.this, PhotoSelectorActivity.class);
                intent.putExtra("GroupId", mGroupId);
                intent.putExtra("UserId", mUserId);
                CommonUtils.launchActivityForResult(ChatActivity.this, intent, SELECT_PICTURE);
                chatMore.setVisibility(View.GONE);
            }
        });

        // Mode 0x03 selects the receiver. onSensorChanged returns early in this mode, so the
        // proximity sensor stops switching audio output.
        chatMore.findViewById(R.id.ll_headphone_mode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                item_headphone_mode.setPressed(true);
                UserManager.instance().setVoicePlayMode(0x03);
                showToast(R.string.change_receiver);
                chatMore.setVisibility(View.GONE);
            }
        });

        // Mode 0x00 selects the speaker and turns proximity-based switching back on.
        chatMore.findViewById(R.id.ll_speaker_mode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                item_speaker_mode.setPressed(true);
                UserManager.instance().setVoicePlayMode(0x00);
                showToast(R.string.change_speaker);
                chatMore.setVisibility(View.GONE);
            }
        });

        // 语音通话
        chatMore.findViewById(R.id.ll_call_by_voice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The four flags are tried in a fixed order: capability bit 0x2000000, then
                // 0x1000000, then three_capability bit 0x100 via the store check, then capability
                // 0x20000. Only the first match opens a screen. Voice calls pass type 1, and the
                // store path uses talk type 2. If no flag is set, the tap does nothing.
                boolean isSupportThreeVideo = (WatchManager.instance().getWatch(mUserId)
                        .getThree_capability() & 0x100) == 0x100;
                boolean isSupportAnyChat = (WatchManager.instance().getWatch(mUserId).getCapability()
                        & 0x20000) == 0x20000;

                int mCapability = WatchManager.instance().getWatch(mUserId).getCapability();
                boolean isSupportSammbo = (mCapability & 0x2000000) == 0x2000000;

                boolean isSupportAgora = (mCapability & 0x1000000) == 0x1000000;

                if (isSupportSammbo) {
                    Intent intent = new Intent(ChatActivity.this, SammboActivity.class);
                    intent.putExtra("watch_userid", mUserId);
                    intent.putExtra("type", 1);
                    ChatActivity.this.startActivity(intent);
                } else if (isSupportAgora) {
                    Intent intent = new Intent(ChatActivity.this, AgoraActivity.class);
                    intent.putExtra("watch_userid", mUserId);
                    intent.putExtra("type", 1);
                    ChatActivity.this.startActivity(intent);
                } else if (isSupportThreeVideo) {
                    VideoCallData.myLog("后续测试", "mWatchUserId=" + mUserId);
                    startVideoActivity(2);
                } else if (isSupportAnyChat) {
                    Intent intent = new Intent(ChatActivity.this, AnyChatCallActivity.class);
                    intent.putExtra("watch_userid", mUserId);
                    intent.putExtra("type", 1);
                    ChatActivity.this.startActivity(intent);
                }
            }
        });

        // 视频通话
        chatMore.findViewById(R.id.ll_call_by_video).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same order as the voice call. The screens get type 2, and the store path uses
                // talk type 3.
                boolean isSupportThreeVideo = (WatchManager.instance().getWatch(mUserId)
                        .getThree_capability() & 0x100) == 0x100;

                boolean isSupportAnyChat = (WatchManager.instance().getWatch(mUserId).getCapability()
                        & 0x20000) == 0x20000;

                int mCapability = WatchManager.instance().getWatch(mUserId).getCapability();
                boolean isSupportSammbo = (mCapability & 0x2000000) == 0x2000000;

                boolean isSupportAgora = (mCapability & 0x1000000) == 0x1000000;
                if (isSupportSammbo) {
                    Intent intent = new Intent(ChatActivity.this, SammboActivity.class);
                    intent.putExtra("watch_userid", mUserId);
                    intent.putExtra("type", 2);
                    ChatActivity.this.startActivity(intent);
                } else if (isSupportAgora) {
                    Intent intent = new Intent(ChatActivity.this, AgoraActivity.class);
                    intent.putExtra("watch_userid", mUserId);
                    intent.putExtra("type", 2);
                    ChatActivity.this.startActivity(intent);
                } else if (isSupportThreeVideo) {
                    VideoCallData.myLog("后续测试", "mWatchUserId=" + mUserId);
                    startVideoActivity(3);
                } else if (isSupportAnyChat) {
                    Intent intent = new Intent(ChatActivity.this, AnyChatCallActivity.class);
                    intent.putExtra("watch_userid", mUserId);
                    intent.putExtra("type", 2);
                    ChatActivity.this.startActivity(intent);
                }
            }
        });

        // The camera row shows only in a private chat with a watch (or unknown partner) whose
        // capability has bit 0x2000. Group chats and non-watch partners never show it.
        if (mGroupId <= 0) {
            ChatFriend mCurrentFriend = ChatDbOperationManager.getInstance().mPrivateChat;

            if (mCurrentFriend == null || mCurrentFriend.getDeviceType() == 1) {
                WatchInfoRsp watch = WatchManager.instance().getWatch(mUserId);
                if (watch == null) {
                    chatMore.findViewById(R.id.ll_camera).setVisibility(View.GONE);
                } else {
                    if ((watch.getCapability() & 0x2000) == 0x2000) {
                        chatMore.findViewById(R.id.ll_camera).setVisibility(View.VISIBLE);
                    } else {
                        chatMore.findViewById(R.id.ll_camera).setVisibility(View.GONE);
                    }

                    // A watch reporting a version below 300 also loses the album row; a null
                    // version leaves the row as it is.
                    if (watch.getVersion() != null && watch.getVersion() < 300) {
                        chatMore.findViewById(R.id.ll_photo).setVisibility(View.GONE);
                    }
                }
            } else {
                chatMore.findViewById(R.id.ll_camera).setVisibility(View.GONE);
            }
        } else {
            chatMore.findViewById(R.id.ll_camera).setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of showChatMoreView; chatMore stays null until the panel is first opened, and
     * that case is skipped.
     */
    private void hideChatMoreView() {
        if (chatMore != null && chatMore.getVisibility() == View.VISIBLE) {
            new AnimationUtil(getApplicationContext(), R.anim.translate_down).setLinearInterpolator()
                    .startAnimation(chatMore);
            chatMore.setVisibility(View.GONE);

        }
    }

    /**
     * Builds the title bar and the message list, looks up the input widgets, then sets up the list
     * touch handler, the expression pager and the recording overlay. It needs initData to have set
     * the manager's current chat, because the title is read from it.
     */
    public void init() {

        String showname = "";
        mTitleBar = setTitleBar();
        if (mGroupId > 0) {
            showname = ChatDbOperationManager.getInstance().mPublicChat.getShowName();
        } else {
            showname = ChatDbOperationManager.getInstance().mPrivateChat.getShowName();
        }
        mTitleBar.setTitleText(showname);

        // The right-hand button is added only once, so calling init again does not stack extra
        // buttons on the title bar.
        if (mChatBtn == null) {
            View view = mTitleBar.addRightView(R.layout.layout_btn_icon);
            mChatBtn = (ImageButton) view.findViewById(R.id.btn_icon);
        }

        // Here the type is chosen by mUserId, while other code chooses by mGroupId. The button is
        // hidden when the manager has no local phone friend or group entry, so its detail screen
        // is not opened.
        if (mUserId >= 0) {
            mChatBtn.setImageResource(R.drawable.icon_private_chat);
            if (ChatDbOperationManager.getInstance().getPhoneFriend(mUserId) == null) {
                mChatBtn.setVisibility(View.GONE);
            }
        } else {
            mChatBtn.setImageResource(R.drawable.icon_public_chat);
            if (ChatDbOperationManager.getInstance().getPhoneGroup(mGroupId) == null) {
                mChatBtn.setVisibility(View.GONE);
            }
        }
        // 进入界面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mChatView = (DropdownListView) findViewById(R.id.chat_main);
        // The adapter gets the shared list itself rather than a copy, so later adds to mDataArrays
        // appear after notifyDataSetChanged.
        mAdapter = new ChatMsgAdapter(this, mDataArrays, mUserId);
        mChatView.setAdapter(mAdapter);
        mChatView.setDivider(null);
        mRcdMeter = new SoundMeter();

        mRecord = (TextView) findViewById(R.id.chat_speaking);
        mEdit = (EditText) findViewById(R.id.chat_edit_box);
        mModelBtn = (ImageButton) findViewById(R.id.model_btn);
        mSendBtn = (TextView) findViewById(R.id.send_btn);
        mMoreBtn = (TextView) findViewById(R.id.more_btn);
        mSpeakerChange = (TextView) findViewById(R.id.tv_speaker_change);
        mExpressBtn = findViewById(R.id.chat_express);
        initChatZoom();
        initExpressView();
        initRecordView();
    }

    /**
     * Opens the photo preview at the picture whose index matches. For example, with preview
     * indexes 4, 5, 1, 2, 3 and index 1, position 2 is passed. Calls made while another activity
     * is on top are ignored, and if no index matches no position is put.
     */
    public void goToPreviewActivity(int index) {
        if (AppManager.instance().currentActivity() != this) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", mImagePath);
        int i = 0;
        for (PhotoModel m : mImagePath) {
            if (m.getPicIndex() == index) {
                bundle.putInt("position", i);
                break;
            }
            ++i;
        }
        CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
    }

    /**
     * Caches the overlay parts that showRecordViewByType switches between and starts with the
     * overlay hidden.
     */
    private void initRecordView() {
        mPop_Recding = findViewById(R.id.record_noctice);
        mRecdingLayout = findViewById(R.id.rl_recording);
        mRecdTooShortLayout = findViewById(R.id.rl_short);
        mRecdCancelLayout = findViewById(R.id.rl_rcd_cancel);
        mRcdNoticeText = (TextView) findViewById(R.id.tv_record_text);
        mRecordImage = (ImageView) findViewById(R.id.iv_volume);
        mPop_Recding.setVisibility(View.GONE);
    }

    /**
     * Shows the overlay and exactly one of its three layouts with the matching notice text. Any
     * other type value leaves the previous layout in place.
     */
    private void showRecordViewByType(int type) {
        mPop_Recding.setVisibility(View.VISIBLE);

        if (type == RECORD_TOO_SHORT) {
            mRecdTooShortLayout.setVisibility(View.VISIBLE);
            mRecdCancelLayout.setVisibility(View.GONE);
            mRecdingLayout.setVisibility(View.GONE);
            mRcdNoticeText.setText(R.string.record_too_short);
        } else if (type == RECORD_CANCEL) {
            mRecdTooShortLayout.setVisibility(View.GONE);
            mRecdCancelLayout.setVisibility(View.VISIBLE);
            mRecdingLayout.setVisibility(View.GONE);
            mRcdNoticeText.setText(R.string.record_cancel);
        } else if (type == RECORD_CONTUINE) {
            mRecdTooShortLayout.setVisibility(View.GONE);
            mRecdCancelLayout.setVisibility(View.GONE);
            mRecdingLayout.setVisibility(View.VISIBLE);
            mRcdNoticeText.setText(R.string.record_continue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An album result with RESULT_OK sends each chosen photo as its own picture message. An
        // empty or missing list sends nothing.
        if (requestCode == SELECT_PICTURE) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    List<PhotoModel> photolist = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    if (photolist == null || photolist.isEmpty()) {
                        return;
                    } else {
                        for (PhotoModel m : photolist) {
                            addMsgAndSend(ChatMsg.MSG_RECV_TYPE_SEND, ChatMsg.MSG_TYPE_PIC, m.getOriginalPath());
                        }
                    }
                }
            } else if (resultCode == 3) {
                // Result code 3 delivers one path in the "path" extra instead of a photo list.
                String path = data.getStringExtra("path");
                addMsgAndSend(ChatMsg.MSG_RECV_TYPE_SEND, ChatMsg.MSG_TYPE_PIC, path);
            }
        }
    }

    /**
     * Lets expression fragments lock or unlock paging during a long press on an item.
     */
    public void setExpressWindowScrollState(boolean scrollable) {
        mPager.setIsItemLongPress(scrollable);
    }

    /**
     * Wires the input row, the panels and pull-to-refresh. It relies on init having set every view
     * it touches.
     */
    public void regsitEvent() {

        mModelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In voice mode (mIsTextModel false) the press restores the text row, and the send
                // and more buttons follow whether the box holds text. In text mode it shows the
                // hold-to-talk view. Either way the keyboard and both panels are hidden.
                if (!mIsTextModel) {
                    mRecord.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mEdit.getEditableText().toString())) {
                        mSendBtn.setVisibility(View.GONE);
                        mMoreBtn.setVisibility(View.VISIBLE);
                    } else {
                        mSendBtn.setVisibility(View.VISIBLE);
                        mMoreBtn.setVisibility(View.GONE);
                    }
                    findViewById(R.id.chat_edit_layout).setVisibility(View.VISIBLE);

                    mModelBtn.setImageResource(R.drawable.chat_btn_voice_model);

                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    mRecord.setVisibility(View.VISIBLE);
                    mSendBtn.setVisibility(View.GONE);
                    mMoreBtn.setVisibility(View.VISIBLE);
                    findViewById(R.id.chat_edit_layout).setVisibility(View.GONE);
                    mModelBtn.setImageResource(R.drawable.chat_btn_text_model);
                    // 软件盘隐藏
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                hideExpressView();
                hideChatMoreView();
                // The flag flips only after the views are updated, so the branch above reads the
                // mode being left.
                mIsTextModel = mIsTextModel ? false : true;
            }
        });

        // The byte-limit wrapper holds the input to the chat_input_limit resource. The inner
        // watcher shows the send button while text is present and the more button when the box is
        // empty.
        mEdit.addTextChangedListener(new ByteLimitWatcher(mEdit, new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mEdit.getText().toString())) {
                    mSendBtn.setVisibility(View.VISIBLE);
                    mMoreBtn.setVisibility(View.GONE);
                }
                else
                {
                    mSendBtn.setVisibility(View.GONE);
                    mMoreBtn.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        }, getResources().getInteger(R.integer.chat_input_limit)));

        mEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideExpressView();
                hideChatMoreView();
            }
        });

        mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideExpressView();
                    hideChatMoreView();
                }
            }
        });

        // Blank input sends nothing. The box is cleared later by addMsgToList once the message is
        // added.
        mSendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mEdit.getText().toString())) {
                    mRecvType = ChatMsg.MSG_RECV_TYPE_SEND;
                    addMsgAndSend(mRecvType, ChatMsg.MSG_TYPE_TEXT, mEdit.getText().toString());
                }
            }
        });

        // Acts as a toggle, hiding the keyboard first. A visible panel is hidden without
        // animation; otherwise showChatMoreView builds and shows it.
        mMoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
                if (chatMore != null && chatMore.getVisibility() == View.VISIBLE) {
                    chatMore.setVisibility(View.GONE);
                } else {
                    showChatMoreView();
                }
            }
        });

        mChatBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("user_id", mUserId);
                intent.putExtra("group_id", mGroupId);
                // A group id of 0 or below opens the friend details and anything else the group
                // details.
                if (mGroupId <= 0) {
                    intent.setClass(ChatActivity.this, FriendDetailActivity.class);
                } else {
                    intent.setClass(ChatActivity.this, GroupDetailActivity.class);
                }
                ChatActivity.this.startActivity(intent);
            }
        });

        // A visible panel closes without animation. A hidden one opens with the keyboard and
        // action panel dismissed. A panel in any other visibility state is left unchanged.
        mExpressBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mExpressView.getVisibility() == View.VISIBLE) {
                    mExpressView.setVisibility(View.GONE);
                } else if (mExpressView.getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    AnimationUtil anim = new AnimationUtil(getApplicationContext(), R.anim.translate_up_current);
                    anim.setLinearInterpolator().startAnimation(mExpressView);
                    mExpressView.setVisibility(View.VISIBLE);
                    hideChatMoreView();
                }
            }
        });

        mChatView.setOnRefreshListenerHead(this);
    }

    /**
     * Pull-down handler that loads the next older page of up to mLoadMsgCount messages, using the
     * number already on screen as the offset, and puts them in front of the list.
     */
    @Override
    public void onRefresh() {
        List<ChatMsg> msgs = ChatDbOperationManager.getInstance().getChatMsg(mUserId, mGroupId, mDataArrays.size(),
                mLoadMsgCount);

        if (msgs != null && msgs.size() > 0) {
            mDataArrays.addAll(0, msgs);
            mChatView.onRefreshCompleteHeader();
            mAdapter.notifyDataSetChanged();
            // Selecting the last row of the new page keeps the rows that were visible before the
            // insert on screen.
            mChatView.setSelection(msgs.size() - 1);

            List<PhotoModel> datas = null;
            for (ChatMsg msg : msgs) {
                if (msg.getMsgType() == ChatMsg.MSG_TYPE_PIC) {
                    // Older pictures keep taking higher index numbers. With three pictures already
                    // numbered 1 to 3, two older ones become 4 and 5 and go in front of
                    // mImagePath, which keeps preview order matching list order.
                    msg.setPicMsgIndex(++mPicMsgCount);
                    if (datas == null) {
                        datas = new ArrayList<PhotoModel>();
                    }
                    PhotoModel m = new PhotoModel(msg.getData());
                    m.setPicIndex(mPicMsgCount);
                    datas.add(m);
                }
                if (msg.isShowTime()) {
                    mLastShowMsgTime = msg.getDateTime();
                }
            }
            if (datas != null) {
                mImagePath.addAll(0, datas);
            }

        } else {
            mChatView.onRefreshCompleteHeader();
        }
    }

    @Override
    protected void onResume() {
        // Listener is registered on every resume and unregistered in onPause.
        mSensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    private Handler mNoticeHandler;
    private TextView mSpeakerChange;
    private Runnable mHideTask;

    /**
     * Shows the speaker notice and posts a hide after 3000 ms. The Handler and hide Runnable are
     * created once and reused.
     */
    private void showSpeakerChangeNotice() {
        if (mNoticeHandler == null) {
            mNoticeHandler = new Handler();
        }

        if (mHideTask == null) {
            mHideTask = new Runnable() {

                @Override
                public void run() {
                    mSpeakerChange.setVisibility(View.GONE);
                }
            };
        }

        mNoticeHandler.postDelayed(mHideTask, 3000);

        mSpeakerChange.setVisibility(View.VISIBLE);
    }

    /**
     * Last Y of the recording gesture. A move counts as sliding up only when the new Y is smaller
     * than this one.
     */
    private float mPrePos;

    /**
     * True while output is meant for the speaker. onSensorChanged reads it to spot a change from
     * speaker to earpiece or back.
     */
    private boolean mPlayMode;

    /**
     * In voice mode, handles the hold-to-talk gesture. Touch coordinates are tested against
     * mRecord's window rectangle. A press inside starts recording, moves flip between continue and
     * cancel, and releasing inside sends while releasing outside discards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!mIsTextModel) {
            boolean haveRecordPermission = false;
            int[] location = new int[2];
            mRecord.getLocationInWindow(location);
            int width = mRecord.getWidth();
            int height = mRecord.getHeight();
            int y = location[1];
            int x = location[0];
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only presses inside the hold-to-talk rectangle start anything. Both permissions
                // are checked first, and a missing one is requested with code 7 or 8 and the press
                // ends.
                if (event.getY() > y && event.getX() > x && event.getX() < x + width && event.getY() < y + height) {

                    haveRecordPermission = PermissionChecker.checkSelfPermission(FWApplication.getContext(),
                            Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED;
                    if (!haveRecordPermission) {
                        ToastUtils.show(R.string.open_record);
                        requestPermission(Manifest.permission.RECORD_AUDIO, 7);
                        return super.onTouchEvent(event);
                    }

                    boolean haveWritePermission = PermissionChecker.checkSelfPermission(FWApplication.getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
                    if (!haveWritePermission) {
                        ToastUtils.show(R.string.write_sdcard_permission);
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 8);
                        return super.onTouchEvent(event);
                    }

                    // Transient focus is requested for music so other playback pauses during the
                    // recording; every stop path abandons it.
                    AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    long curTime = System.currentTimeMillis();
                    mRecording = true;
                    mPrePos = event.getY();

                    // Voice files go under the chat's own folder, with flag 0 for a group and 1
                    // for a private chat. For example, start time 1000 gives
                    // "<folder>/voice/1000.zmfwatch".
                    String pathFile = "";
                    if (mGroupId > 0) {
                        pathFile = PathUtils.getFriendFilePath(mGroupId, 0);
                    } else {
                        pathFile = PathUtils.getFriendFilePath(mUserId, 1);
                    }

                    String fileName = curTime + ".zmfwatch";
                    pathFile += "/voice";
                    mRecdFileName = pathFile + "/" + fileName;
                    mCurRecordTime = 0;

                    // Starting playback of a voice message is stopped once the meter is running.
                    // The first poll tick is scheduled POLL_INTERVAL ms later.
                    if (mRcdMeter.start(pathFile, fileName)) {
                        mRecord.setPressed(true);

                        stopPlayRecord();

                        audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                        mRecord.setText(R.string.release_over);
                        showRecordViewByType(RECORD_CONTUINE);

                        mRcdHandler.postDelayed(mPollTask, POLL_INTERVAL);
                    } else {
                        // If the recorder fails to start, the state is cleared and focus released,
                        // and the user is told to allow recording.
                        mRcdMeter.stop();
                        mRecording = false;
                        audio.abandonAudioFocus(null);
                        showToast(R.string.open_record);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (mRecording) {
                    // Cancel is shown when the finger slides up above the rectangle or goes past
                    // its left, bottom or right edge; coming back inside shows continue. A finger
                    // above the rectangle that moves down matches none of these branches, so the
                    // state stays as it was.
                    if (event.getY() < mPrePos && event.getY() < y) {
                        mRecord.setText(R.string.record_cancel);
                        showRecordViewByType(RECORD_CANCEL);
                    } else if (event.getX() < x) {
                        mRecord.setText(R.string.record_cancel);
                        showRecordViewByType(RECORD_CANCEL);
                    } else if (event.getY() > y + height) {
                        mRecord.setText(R.string.record_cancel);
                        showRecordViewByType(RECORD_CANCEL);
                    } else if (event.getX() > x + width) {
                        mRecord.setText(R.string.record_cancel);
                        showRecordViewByType(RECORD_CANCEL);
                    } else if (event.getY() > y && event.getX() > x && event.getX() < x + width
                            && event.getY() < y + height) {
                        mRecord.setText(R.string.release_over);
                        showRecordViewByType(RECORD_CONTUINE);
                    }
                    // Updated on every move so the next event compares against the latest
                    // position.
                    mPrePos = event.getY();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mRecording) {
                    // A release or cancel event inside the rectangle sends the recording, and one
                    // anywhere else discards it through cancelRecord.
                    if (event.getY() > y && event.getX() > x && event.getX() < x + width
                            && event.getY() < y + height) {
                        mRecdFileName = mRcdMeter.stop();
                        // 释放音频焦点
                        audioManager.abandonAudioFocus(null);

                        // A null file name from the meter counts as too short. The notice stays up
                        // for 500 ms until mShortTask runs recordStop.
                        if (mRecdFileName == null) {
                            showRecordViewByType(RECORD_TOO_SHORT);
                            mRcdHandler.postDelayed(mShortTask, 500);
                            return super.onTouchEvent(event);
                        }

                        // Recordings under 1 second of media time are deleted and not sent.
                        if (MediaUtil.getMediaRecordTime(mRecdFileName) < 1) {
                            showRecordViewByType(RECORD_TOO_SHORT);
                            mRcdHandler.postDelayed(mShortTask, 500);

                            if (mRecdFileName != null) {
                                File file = new File(mRecdFileName);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            return super.onTouchEvent(event);
                        }
                        // recordStop clears the poll task and overlay before the message goes out.
                        // addMsgAndSend checks the duration again through addMsgToList.
                        recordStop();
                        addMsgAndSend(ChatMsg.MSG_RECV_TYPE_SEND, ChatMsg.MSG_TYPE_VOICE, mRecdFileName);
                    } else {
                        cancelRecord();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                cancelRecord();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds one outgoing message to the screen and the database, then queues and sends it. When
     * addMsgToList refuses the input (empty text or voice under 1 second), nothing is sent.
     */
    private void addMsgAndSend(int recv_type, int msg_type, String msg) {
        ChatMsg chatmsg = addMsgToList(recv_type, msg_type, msg, true);
        if (null == chatmsg) {
            return;
        }
        mSendList.add(chatmsg);
        SendPackageManager.sendSendMsgPackage(chatmsg);
    }

    /**
     * Queues and sends a message that is already in the list and database, without adding it
     * again.
     */
    public void justSendMsg(ChatMsg msg) {
        mSendList.add(msg);
        SendPackageManager.sendSendMsgPackage(msg);
    }

    /**
     * Any touch-down on the message list hides the keyboard and both panels. Returning false lets
     * the list still scroll and handle clicks.
     */
    public void initChatZoom() {
        mChatView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    hideExpressView();
                    hideChatMoreView();
                }

                return false;
            }
        });
    }

    /**
     * Loads the newest page from offset 0 and numbers its pictures. A null result leaves the list
     * empty and the adapter untouched.
     */
    private void initChatView() throws IOException {
        List<ChatMsg> msgs = ChatDbOperationManager.getInstance().getChatMsg(mUserId, mGroupId, 0, mLoadMsgCount);
        if (msgs == null) {
            return;
        }
        mDataArrays.addAll(0, msgs);

        /**
         * 如果是图片，则放入预览数组中
         */
        for (ChatMsg msg : mDataArrays) {
            // The shared list was cleared in onCreate, so this loop sees only the page just loaded
            // and numbers its pictures from 1 in list order.
            if (msg.getMsgType() == ChatMsg.MSG_TYPE_PIC) {
                msg.setPicMsgIndex(++mPicMsgCount);
                PhotoModel m = new PhotoModel(msg.getData());
                m.setPicIndex(mPicMsgCount);
                mImagePath.add(m);
            }
            if (msg.isShowTime()) {
                mLastShowMsgTime = msg.getDateTime();
            }
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls to the last row so the newest message is visible on entry.
        mChatView.setSelection(mDataArrays.size() - 1);
    }

    /**
     * Builds a ChatMsg for the current chat, appends it to the list, stores it and returns it with
     * its database id. It returns null for empty input or for voice shorter than 1 second.
     * isSendNow only decides whether the message starts in the sending state.
     */
    public ChatMsg addMsgToList(int comeForm, int msgType, String msg, boolean isSendNow) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        // Local time is shifted by the server offset so sent messages order the same way as server
        // timestamps.
        long time = System.currentTimeMillis();
        time += Global.getCsTimeOffset();

        ChatMsg chatmsg = new ChatMsg();

        // A picture gets its preview entry and index before the message is built, so the preview
        // exists by the time the adapter draws it.
        if (msgType == ChatMsg.MSG_TYPE_PIC) {
            Log.i("addmsg", Integer.toString(mPicMsgCount));
            chatmsg.setPicMsgIndex(++mPicMsgCount);
            PhotoModel model = new PhotoModel(msg);
            model.setPicIndex(mPicMsgCount);
            mImagePath.add(model);
        } else if (msgType == ChatMsg.MSG_TYPE_VOICE) {
            if (MediaUtil.getMediaRecordTime(msg) < 1) {
                return null;
            }
        }

        if (isSendNow) {
            chatmsg.setMsgSendState(ChatMsg.MSG_SEND_STATE_SENDING);
        }
        chatmsg.setMsgComeFrom(comeForm);
        chatmsg.setMsgType(msgType);
        chatmsg.setData(msg);

        chatmsg.setGrounpId(mGroupId);
        chatmsg.setUserId(mUserId);

        chatmsg.setTime(time);
        // A time header is shown when getDateTime has moved at least 300 past the last shown time.
        // For example, 1300 after 1000 shows one and becomes the new reference, while 1200 after
        // 1000 does not.
        if (chatmsg.getDateTime() - mLastShowMsgTime >= 5 * 60) {
            chatmsg.setShowTime(true);
            mLastShowMsgTime = chatmsg.getDateTime();
        }

        mDataArrays.add(chatmsg);

        mAdapter.notifyDataSetChanged();

        // Text found in mDefaultMap is an expression tapped from the panel, so the typed draft
        // stays in the box; any other text was typed and is cleared.
        if (msgType == ChatMsg.MSG_TYPE_TEXT) {
            if (ChatDbOperationManager.getInstance().mDefaultMap.get(chatmsg.getData()) == null) {
                mEdit.setText(""); // 清空编辑框
            }
        }

        // 滚动到底部
        mChatView.setSelection(mChatView.getCount() - 1);

        // The id returned by insertChatMsg is kept on the message so later updates can find the
        // stored row.
        chatmsg.setMsgId(ChatDbOperationManager.getInstance().insertChatMsg(chatmsg));

        return chatmsg;
    }

    /**
     * Decodes the image scaled toward the watch's screen size, compresses it to the user's picture
     * size setting and writes a JPEG under APP_DIR/small/. The name joins own user id, current
     * millis and mUserId. Returns the written path. It reads the watch record for mUserId without
     * a null check.
     */
    private String compressPic(String path) {
        String filePath = Global.APP_DIR + "small" + File.separator;
        String fileName = UserManager.instance().getUserId().toString() + System.currentTimeMillis() + mUserId;
        /** 获取手机设置的适配文件大小 */
        int picSize = UserManager.instance().getPic_size();
        /** 通过指定的路径来获取原图 */
        WatchInfoRsp watchInfo = WatchManager.instance().getWatch(mUserId);
        int reqWidth = watchInfo.getScrn_width();
        int reqHeight = watchInfo.getScrn_height();
        Bitmap sourceBitMap = ZmImageUtil.decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
        Bitmap compBitMap = ZmImageUtil.compressBitmap(sourceBitMap, picSize, reqWidth, reqHeight);
        ZmImageUtil.saveBitmap(compBitMap, filePath, fileName + ".jpg");
        // Both bitmaps are recycled once the file is written, freeing their pixel memory right
        // away.
        if (sourceBitMap != null && !sourceBitMap.isRecycled()) {
            sourceBitMap.recycle();
        }
        if (compBitMap != null && !compBitMap.isRecycled()) {
            compBitMap.recycle();
        }
        return filePath + fileName + ".jpg";
    }

    /**
     * Stops the meter, resets the UI and focus, and deletes the partial file. A null name from the
     * meter means there is nothing to delete.
     */
    private void cancelRecord() {
        mRecord.setPressed(false);
        mRecord.setText(R.string.press_speak);
        mRecording = false;
        mRecdFileName = mRcdMeter.stop();
        recordStop();
        // 释放音频焦点
        audioManager.abandonAudioFocus(null);

        if (mRecdFileName == null) {
            return;
        }
        File file = new File(mRecdFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Resets the recording state and overlay back to idle: pending poll and short-notice tasks are
     * removed, the countdown is swapped for the animation, and the button text is restored. It
     * does not stop the meter itself.
     */
    private void recordStop() {

        mRecording = false;
        mCurRecordTime = 0;
        mRcdHandler.removeCallbacks(mShortTask);
        mRcdHandler.removeCallbacks(mPollTask);
        mRecordImage.setImageResource(R.drawable.amp1);

        findViewById(R.id.rl_anim).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_time).setVisibility(View.GONE);
        mPop_Recding.setVisibility(View.GONE);
        mRecord.setPressed(false);
        mRecord.setText(R.string.press_speak);
    }

    /**
     * Maps amplitude to one of seven volume images by truncating to an int. For example, 4.9 gives
     * 4 and shows amp3. Any value outside 0 to 11, including negatives, falls to the default amp7.
     */
    private void updateDisplay(double signalEMA) {
        Log.i("signalEMA", Integer.toString((int) signalEMA));
        switch ((int) signalEMA) {
            case 0:
            case 1:
                mRecordImage.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                mRecordImage.setImageResource(R.drawable.amp2);

                break;
            case 4:
            case 5:
                mRecordImage.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                mRecordImage.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                mRecordImage.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                mRecordImage.setImageResource(R.drawable.amp6);
                break;
            default:
                mRecordImage.setImageResource(R.drawable.amp7);
                break;
        }
    }

    /**
     * Handles socket packages for this screen. Incoming chat messages and sign-in backlog are
     * filtered to this chat and appended, with picture indexing. Send replies refresh the send
     * state, and group member and group notify packages update the current group. Results from
     * sign-in or member replies can hide the detail button afterwards.
     */
    @Override
    public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage pkg) {
        // Only sign-in and member replies set code; other packages leave -1, which matches none of
        // the error checks below.
        int code = -1;
        switch (pkg.mTradeCode) {
            /** 群组/朋友聊天信息 */
            case 2005:
                WatchChatNetBaseStruct.SpeakComeFromMsg speakComeFromMsg = (WatchChatNetBaseStruct.SpeakComeFromMsg) pkg;
                // A message for another group or another private partner is dropped here and
                // changes nothing on this screen.
                if (speakComeFromMsg.msg.getGrounpId() > 0) {
                    if (mGroupId != speakComeFromMsg.msg.getGrounpId()) {
                        return;
                    }
                } else {
                    if (speakComeFromMsg.msg.getUserId() != mUserId) {
                        return;
                    }
                }

                // An incoming picture gets the next index on both the preview model and the
                // message, matching addMsgToList.
                if (speakComeFromMsg.msg.getMsgType() == ChatMsg.MSG_TYPE_PIC) {
                    PhotoModel m = new PhotoModel(speakComeFromMsg.msg.getData());
                    m.setPicIndex(++mPicMsgCount);
                    speakComeFromMsg.msg.setPicMsgIndex(mPicMsgCount);
                    mImagePath.add(m);
                }

                // Since the message is shown immediately, the current chat's unread count stays at
                // 0.
                if (mGroupId > 0) {
                    ChatDbOperationManager manager = ChatDbOperationManager.getInstance();
                    Log.i("ChatDbOperationManager", "" + mGroupId);
                    manager.mPublicChat.setUnreadMsgCount(0);

                } else {
                    ChatDbOperationManager.getInstance().mPrivateChat.setUnreadMsgCount(0);
                }
                mDataArrays.add(speakComeFromMsg.msg);
                mAdapter.notifyDataSetChanged();
                mChatView.setSelection(mDataArrays.size() - 1);
                break;
            // Sign-in replies may carry messages for several chats. A group message is kept when
            // its group id equals this screen's, and a private message when its user id does.
            case 2002:
                WatchChatNetBaseStruct.SignInRecv signInRecv = (WatchChatNetBaseStruct.SignInRecv) pkg;
                code = signInRecv.result;
                for (ChatMsg msg : signInRecv.msgs) {
                    if (msg.getGrounpId() > 0 ? msg.getGrounpId() == mGroupId : msg.getUserId() == mUserId) {
                        mDataArrays.add(msg);

                        if (msg.getMsgType() == ChatMsg.MSG_TYPE_PIC) {
                            PhotoModel m = new PhotoModel(msg.getData());
                            m.setPicIndex(++mPicMsgCount);
                            msg.setPicMsgIndex(mPicMsgCount);
                            mImagePath.add(m);
                        }
                    }
                }

                mAdapter.notifyDataSetChanged();
                mChatView.setSelection(mDataArrays.size() - 1);
                break;
            case 2004:
                // Any send reply redraws rows, so send-state changes made on the shared send list
                // become visible.
                WatchChatNetBaseStruct.SendMsgRecv sendRecv = (WatchChatNetBaseStruct.SendMsgRecv) pkg;
                if (sendRecv.result == 0) {
                    mIsShowUnlineNotice = true;
                } else if (sendRecv.result == 4012) {
                    if (mIsShowUnlineNotice) {
                        mIsShowUnlineNotice = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            // 手机群组响应信息
            case 2039:
                // Result 1 with this group id reloads the group from the database. If the reload
                // leaves mPublicChat null, the old object is put back so later code still has a
                // group.
                WatchChatNetBaseStruct.GetGroupMembersRecv getGroupRecv = (WatchChatNetBaseStruct.GetGroupMembersRecv) pkg;
                code = getGroupRecv.result;
                if (getGroupRecv.result == 1) {
                    if (getGroupRecv.groupid == mGroupId) {
                        ChatGroup oldGroup = ChatDbOperationManager.getInstance().mPublicChat;
                        ChatDbOperationManager.getInstance().initGroupData(mGroupId);
                        if (ChatDbOperationManager.getInstance().mPublicChat == null) {
                            ChatDbOperationManager.getInstance().mPublicChat = oldGroup;
                        }
                    }
                } else if (getGroupRecv.result == 0) {
                    // Result 0 with a loaded group that has no members asks again with version 0,
                    // which requests the member list from the start.
                    ChatGroup group = ChatDbOperationManager.getInstance().mPublicChat;
                    if (group != null && group.getMemberCount() == 0) {
                        SendPackageManager.sendGetPhoneGroupMembersReqPackage(UserManager.instance().getUserId(),
                                mGroupId, 0);
                    }
                }
                break;
            case 2045:
                // Notices for other groups are ignored. For this group the type decides what
                // changes, and the notice message is shown in every case.
                WatchChatNetBaseStruct.GroupNotifyRecv groupNotifyRecv = (WatchChatNetBaseStruct.GroupNotifyRecv) pkg;
                if (mGroupId == groupNotifyRecv.groupid) {
                    int userId = UserManager.instance().getUserId();
                    ChatGroup group = ChatDbOperationManager.getInstance().mPublicChat;

                    // If the leaving member is this user, the detail button is hidden. Otherwise
                    // that member is removed from the local group.
                    if (groupNotifyRecv.type == 1) { // 有成员离开
                        if (groupNotifyRecv.userid == userId) {
                            mChatBtn.setVisibility(View.GONE);
                        } else {
                            group.removeMember(groupNotifyRecv.userid);
                        }
                    } else if (groupNotifyRecv.type == 2) {
                        mTitleBar.setTitleText(groupNotifyRecv.groupname);
                    } else {
                        // Type 0 asks for members using the group's current version; types other
                        // than 0, 1 and 2 change nothing but the notice row.
                        if (groupNotifyRecv.type == 0) {
                            int curVersion = group.getVersion();
                            SendPackageManager.sendGetPhoneGroupMembersReqPackage(userId, groupNotifyRecv.groupid,
                                    curVersion);
                        }
                    }
                    mDataArrays.add(groupNotifyRecv.notify);
                    mAdapter.notifyDataSetChanged();
                    mChatView.setSelection(mDataArrays.size() - 1);
                }
                break;
        }
        // Result 4000, 4001 or 4006 from a sign-in or member reply hides the detail button.
        int errCode = code;
        /**
         * 出现这些错误码时隐藏详情按钮
         */
        if (errCode == 4000 || errCode == 4001 || errCode == 4006) {
            mChatBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Read by the poll task on every tick, so a change takes effect during a running recording.
     */
    public int getRecordMaxTime() {
        return mRecordMaxTime;
    }

    public void setRecordMaxTime(int mRecordMaxTime) {
        this.mRecordMaxTime = mRecordMaxTime;
    }

    public int getUserID() {
        return this.mUserId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Last proximity distance read from the sensor event.
     */
    float f_proximiny = 0;

    /**
     * The first sensor event after creation is skipped, and the flag is not set again on resume.
     */
    boolean isFirstIn = true;

    /**
     * Far from the ear, at or beyond the sensor's maximum range, output goes to the speaker. Close
     * by, it goes to the earpiece and a message that was playing on the speaker is replayed. A far
     * reading while a message plays on the earpiece shows the switch notice. Mode 0x03 turns all
     * of this off.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (UserManager.instance().getVoicePlayMode() == 0x03) {
            return;
        }
        if (isFirstIn) {
            isFirstIn = false;
            return;
        }
        f_proximiny = event.values[0];
        if (f_proximiny >= mProximiny.getMaximumRange()) {
            if (!mPlayMode) {
                if (mAdapter.isPlaying()) {
                    showSpeakerChangeNotice();
                }
            }
            setSpeakerphoneOn(true);
        } else {
            if (mPlayMode) {
                mAdapter.rePlay();
            }
            setSpeakerphoneOn(false);
        }
    }

    /**
     * Records the wanted mode, then changes the audio manager only when its speakerphone state
     * differs. The earpiece case also sets communication mode so sound leaves the earpiece.
     */
    public void setSpeakerphoneOn(boolean on) {
        mPlayMode = on;

        if (on && !audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else if (!on && audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Handler on the main thread's looper, since the activity creates it as a field; the poll and
     * short tasks run there and may touch views.
     */
    private Handler mRcdHandler = new Handler();
    /**
     * Runs every POLL_INTERVAL ms while recording. With a 20000 ms limit, the countdown shows 5
     * once mCurRecordTime reaches 15000, and the recording is sent on the tick that sees 19500.
     * With 60000 the countdown first reads 4, since the count jumps from 54900 to 55200.
     */
    private Runnable mPollTask = new Runnable() {

        @Override
        public void run() {
            // At 500 ms or less remaining, the recording is stopped, focus released and the file
            // sent without waiting for the finger to lift.
            if (getRecordMaxTime() - mCurRecordTime <= 500) {
                mRcdMeter.stop();
                audioManager.abandonAudioFocus(null);
                recordStop();
                addMsgAndSend(ChatMsg.MSG_RECV_TYPE_SEND, ChatMsg.MSG_TYPE_VOICE, mRecdFileName);
                return;
            } else if ((getRecordMaxTime() - mCurRecordTime) <= SHOW_COUNT_DOWN_TIME) {
                findViewById(R.id.rl_anim).setVisibility(View.GONE);
                findViewById(R.id.rl_time).setVisibility(View.VISIBLE);
                // Integer division floors the seconds, so 4800 ms remaining shows 4.
                int second = (getRecordMaxTime() - mCurRecordTime) / 1000;
                ((TextView) findViewById(R.id.tv_number)).setText(Integer.toString(second));
            } else {
                double amp = mRcdMeter.getAmplitude();
                updateDisplay(amp);
            }
            // The next tick is posted before the counter grows, so the counter counts ticks run
            // rather than wall-clock time.
            mRcdHandler.postDelayed(mPollTask, POLL_INTERVAL);
            mCurRecordTime += POLL_INTERVAL;
        }
    };

    /**
     * Runs 500 ms after a too-short notice so the notice stays visible briefly before recordStop
     * hides it.
     */
    private Runnable mShortTask = new Runnable() {

        @Override
        public void run() {
            recordStop();
        }
    };

    private String mRecdFileName;

    /**
     * Only ever set from saved state here; onSaveInstanceState passes it on when it is not null.
     */
    private String mPicFilePath;

    public int getShowNicname() {
        return mShowNicname;
    }

    public void setShowNicname(int mShowNicname) {
        this.mShowNicname = mShowNicname;
    }

    /**
     * Called when recording starts, so voice playback and recording never overlap.
     */
    public void stopPlayRecord() {
        if (mAdapter.isPlaying()) {
            mAdapter.stop();
        }
    }

    /**
     * Serves the pages of mFragments to the expression pager. getCount returns 0 while the list is
     * null.
     */
    public class ExpressFragmentAdapter extends FragmentPagerAdapter {

        public ExpressFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

    }

    /**
     * Handles the camera choice dialog. Both choices send the photo command with a TakePhotoJson
     * argument, "0" for the rear camera and "1" for the front one. The dialog is hidden after any
     * tap, including on other views.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.tv_photo: // 拍照

                    // 启动手表后面的摄像头拍照
                    showToast(R.string.start_photo_tip);
                    UserManager.instance().sendCmd(CmdSocketService.TAKE_PHOTO, mUserId, new TakePhotoJson("0").toString());
                    chatMore.setVisibility(View.GONE);
                    break;
                case R.id.tv_image_detail: // 自拍

                    // 启动手表前面的摄像头拍照
                    showToast(R.string.start_photo_tip);
                    UserManager.instance().sendCmd(CmdSocketService.TAKE_PHOTO, mUserId, new TakePhotoJson("1").toString());
                    chatMore.setVisibility(View.GONE);
                    break;

            }
            hideSelectDialog();
        }
    };

    /**
     * Asks the store whether the fixed video call app is active on the watch before starting a
     * call. When it is active, the call screen opens with the talk type and this user's id as the
     * room; otherwise the app's store detail page opens. There is no failure override, so only a
     * successful reply acts.
     */
    private void startVideoActivity(final int type) {
        final StoreAppDetail appDetail = new StoreAppDetail("10296", "com.ztapp.callbyvideo", "视频通话", "0");
        StoreProxy.checkStoreApp(mUserId, appDetail, new BaseCallBack<StoreCheckAppRsp>(StoreCheckAppRsp.class) {

            @Override
            public void onSuccess(Response<StoreCheckAppRsp> response) {
                StoreCheckAppRsp rsp = response.body();
                // A null body does nothing; a result of 0 or below shows the server's error
                // message.
                if (rsp == null || rsp.getResult() <= 0) {
                    if (rsp != null) {
                        showToast(rsp.getErrMsg());
                    }
                } else {
                    if (rsp.getActivate() == 1) {

                        // 已激活时进入通话界面,否则跳转应用详情
                        Intent intent = new Intent(ChatActivity.this, VideoActivity.class);
                        intent.putExtra("watch_userid", mUserId);
                        intent.putExtra("talk_type", type);
                        intent.putExtra("room_id", Integer.toString(UserManager.instance().getUserId()));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ChatActivity.this, AntStoreDetailAcitivty.class);
                        intent.putExtra("watch_userid", mUserId);
                        intent.putExtra("app_id", "10296");
                        startActivity(intent);
                    }
                }
            }

        });
    }
}
