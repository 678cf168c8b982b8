/*
 * Lets the user pick friends either to start a chat or a group, or to add them to an existing
 * group, and then exchanges requests and replies with the server over the socket layer. init loads
 * the watch and phone friend lists, merging the watch's lists with the user's own when the owner
 * is another user. It seeds mSelectState with one state per user id and shares that map with both
 * the tree adapter and the search-result adapter, so a single toggle redraws both. Taps on either
 * list or on the bottom icon strip call changeSelectState together with addSelectPic or a remove
 * method, which keeps mResultsIcons and the map in step. The confirm button opens a direct chat,
 * opens the naming popup that sends a create-group request, or sends add-member requests; replies
 * arrive through onReceive, where a create reply triggers the member requests and member replies
 * are counted until all have arrived.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.adapter.CheckBoxItemAdapter;
import com.evletix.fwatch.adapter.CheckBoxTreeAdapter;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.SocketReceiverManager;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.ChatGroup;
import com.evletix.fwatch.talk.PinyinComparator;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.FilterTextWatcher;
import com.evletix.fwatch.view.FriendsTreeView;
import com.evletix.fwatch.view.HorizontalListView;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives socket packages while registered, which lasts from the end of onCreate until onDestroy,
 * or until the add-member confirm unregisters it early.
 */
public class AddGroupMemberActivity extends BaseActivity implements SocketMessageReceiverListener{
	
	/**
	 * Values stored in mSelectState. changeSelectState flips only between CHECKED and EMPTY, and a
	 * tap never changes DISABLE.
	 */
	public static final int CHECK_BOX_CHECKED = 0;//选中状态
	public static final int CHECK_BOX_EMPTY = 1;//变成空状态
	public static final int CHECK_BOX_DISABLE = 2;//蒙版状态，不可选
	
    private ListView mResultView = null;
    private View mllIconList = null;
    private HorizontalListView mIconList = null;
    private FriendsTreeView mDeltailView = null;
    private TextView mCreateBtn = null;
    private EditText mSearch = null;
    private TextView mCancel = null;
    private View mNotice = null;
    private LayoutInflater mInflate = null;
    /**
     * The same map instance is given to CheckBoxItemAdapter and CheckBoxTreeAdapter, so changing a
     * value here and notifying both adapters redraws the check marks in both lists.
     */
    private HashMap<Integer, Integer> mSelectState = null;//key:userID, value:select state
    private List<ChatFriend> mSearchArr = null;//搜索结果的数据
    private CheckBoxItemAdapter mCheckAdapter = null;
    private CheckBoxTreeAdapter mTreeAdapter = null;
    private HorizontalListViewAdapter mPicAdapter = null;
    private List<ChatFriend> mWacthFriends = null;//手表好友
    /**
     * Selected friends in tap order. The bottom icon strip, the count on the confirm button and
     * the outgoing add-member requests all read this list.
     */
    private List<ChatFriend> mResultsIcons = null;//选中图标列表
    private List<ChatFriend> mAppFriends = null;//手机好友
    /**
     * Rebuilt on every delRepetition call. It holds the entries of the second list whose user id
     * also appears in the first.
     */
    private List<ChatFriend> delRepetitonFriends = null;//存储相同uid的好友
    private PinyinComparator mComparator = null;
    private int mOwner;
	private ChatGroup mGroup;//群相关信息
	private View popView = null;
    private PopupWindow mCreateDlg = null;
    private EditText mGroupName = null;
    /**
     * Incremented for every add-member reply, whatever its result, and compared with the number of
     * selected friends to tell when all replies are in.
     */
    private int mAddSuccessMember = 0;//成功添加的会员数量
	
    @Override
	protected int getLayoutId() {
		return R.layout.activity_create_group_chat;
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏键盘
		// Order matters: init builds the lists, adapters and views that initEvent attaches
		// listeners to, and initData needs the friend lists that init fills.
		init();
		initEvent();
		initData();
		// Registered last, so replies are handled only once the views and lists exist.
		SocketReceiverManager.getInstance().registerSocketListener(this);
	}
	
	/**
	 * Stores a pinyin form of each display name, which the search filter matches typed text
	 * against. When mOwner is the current user, these are the manager's own friend objects, so the
	 * pinyin is written onto the shared instances.
	 */
	private void initData() {
		for (ChatFriend chatFriend : mWacthFriends) {
			String pinyinName = ChangeToPinYinUtil.ChineseChangeToPinYing(chatFriend.getShowName());
			chatFriend.setPinYin(pinyinName);
		}
		for (ChatFriend chatFriend : mAppFriends) {
			String pinyinName = ChangeToPinYinUtil.ChineseChangeToPinYing(chatFriend.getShowName());
			chatFriend.setPinYin(pinyinName);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so replies stop reaching this screen once it is
		// destroyed.
		SocketReceiverManager.getInstance().unregisterSocketListener(this);
	}
	
	//创建群名命名输入框
    private void initCreateGroupDialog() {
    	// Inflates a new popup view on every call, so each showCreateGroupDialog gets a newly
    	// inflated name field and fresh listeners.
    	popView = getLayoutInflater().inflate(R.layout.dialog_add_contact, null);
        mGroupName = (EditText)popView.findViewById(R.id.valitate);
        // Name input passes through a FilterTextWatcher and a ByteLimitWatcher whose limit comes
        // from the group_name_limit integer resource.
        mGroupName.addTextChangedListener(new ByteLimitWatcher(mGroupName,new FilterTextWatcher(mGroupName,null,255),getResources().getInteger(R.integer.group_name_limit)));
        ((TextView) popView.findViewById(R.id.tv_tips)).setText(R.string.group_name);
        // Full-screen and focusable so the name field can take keyboard input. Touches outside the
        // popup do not dismiss it.
        mCreateDlg = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mCreateDlg.setOutsideTouchable(false);
        popView.setFocusableInTouchMode(true);
        popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mCreateDlg.dismiss();
            }
        });
        popView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String groupName = mGroupName.getText().toString();
            	if ( ZmStringUtil.isEmpty(groupName)) {
            		showToast(R.string.input_group_name);
				}else{
					// This only sends the request. The group is created locally in
					// createGroupResult when the 2022 reply arrives, and the progress dialog stays
					// up until the member replies are counted.
					if (SendPackageManager.sendCreateGroupReqPackage( mOwner, groupName)) {
						showProgressDialog(true);
					}else{
						showToast(R.string.operation_fail);
					}
				}
            }
        });
    }
    
    private void showCreateGroupDialog() {
    	// Any exception while inflating or showing the popup is swallowed, so the confirm tap then
    	// has no visible effect.
    	try {
    		initCreateGroupDialog();
            if (null != mCreateDlg && !mCreateDlg.isShowing()) {
                mCreateDlg.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                mCreateDlg.setFocusable(true);
            }
		} catch (Exception e) {
		}
    }

    private void init() {
    	
    	// The confirm button starts invisible and appears once addSelectPic adds the first friend.
    	TitleBar titleBar = setTitleBar(R.string.tv_new_friend);
    	mCreateBtn = (TextView)titleBar.addRightView(R.layout.layout_btn_text).findViewById(R.id.btn_text);
    	mCreateBtn.setVisibility(View.INVISIBLE);//先隐藏按钮
    	mCreateBtn.setText(R.string.confirm);
    	
    	// getExtras must not return null here. A group_id below zero, or absent and so defaulting
    	// to -1, selects create mode; any other value selects add-member mode.
    	Bundle bundle = getIntent().getExtras();
    	//标题栏文字处理
    	if (bundle.getInt("group_id", -1) < 0) {
    		titleBar.setTitleText(R.string.title_start_group);
		}else{
			// In add-member mode the group comes from ChatDbOperationManager.mPublicChat, not from
			// the group_id extra. initSeleactState and sendAddGroupMembersReq both use it.
			mGroup = ChatDbOperationManager.getInstance().mPublicChat;
			titleBar.setTitleText(R.string.title_add_member);
		}
    	
        mInflate = LayoutInflater.from(getApplicationContext());
        mResultView = (ListView)findViewById(R.id.search_result);
        mDeltailView = (FriendsTreeView)findViewById(R.id.friends_detail);
        mDeltailView.setGroupIndicator(null);//隐藏父类标题左部箭头
        mSearch = (EditText)findViewById(R.id.tv_search);
        mSearch.setFocusable(false);//让EditText失去焦点
        mllIconList = findViewById(R.id.icon_scroll_bar);
        mIconList = (HorizontalListView)findViewById(R.id.icon_view);
        mNotice = mInflate.inflate(R.layout.friend_text, null);
        // The header is added before setAdapter further down, and the third argument makes it
        // unselectable.
        mDeltailView.addHeaderView(mNotice, null, false);//最前面添加公告
        mCancel = (TextView)findViewById(R.id.tv_cancel);
        
        //监听实现搜索编辑框的绑定监听
        mSearch.addTextChangedListener(new TextWatcher() {  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {//输入结束响应  
                // Runs on every text change and attaches a new touch listener to the cancel label
                // each time the text is non-empty; the most recently attached one handles taps.
                final Resources res = getResources();
            	if (!TextUtils.isEmpty(mSearch.getText())) {
                    mCancel.setTextColor(res.getColor(R.color.background_blue));
                    // Pressing down only recolours the label. Lifting the finger clears the search
                    // text, which makes the search watcher restore the tree view. Returning true
                    // consumes the whole gesture.
                    mCancel.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    int color = res.getColor(R.color.press_bg_blue);
                                    mCancel.setTextColor(color);
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    mSearch.getText().clear();
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                } else {
                    mCancel.setTextColor(res.getColor(R.color.textcolor2));
                }
            }  

            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
            }
            @Override  
            public void afterTextChanged(Editable s) {  
            }  
        }); 
        
        mSelectState = new HashMap<Integer, Integer>();
        //搜索结果的适配器
        mSearchArr = new ArrayList<ChatFriend>();
        mCheckAdapter = new CheckBoxItemAdapter(mSearchArr, this, mSelectState);
        mResultView.setAdapter(mCheckAdapter);
        
        String tit = getResources().getString(R.string.watch_friend);
		String tit1 = getResources().getString(R.string.phone_friend);
		
		// mOwner defaults to the logged-in user when the extra is missing. It is also the sender
		// id in create and add-member requests.
		mOwner = bundle.getInt("watch_userid", UserManager.instance().getUserId());
		// For another user's watch, both lists are new ArrayLists that merge that watch's friends
		// with the user's own. Example: watch friends with ids 1 and 2 plus own friends with ids 2
		// and 3 give 1,2,2,3; delRepetition collects the own-list entry with id 2, and removeAll
		// removes what equals it from the merged list.
		if (mOwner != UserManager.instance().getUserId()) {
			//合并该手表的好友与自己的好友
			mWacthFriends = new ArrayList<ChatFriend>();
			List<ChatFriend>  mTmpWacthFriends = WatchFriendManger.getInstance().getWatchWatchFriends(mOwner);
			List<ChatFriend> mChatWacthFriends = ChatDbOperationManager.getInstance().mChatWacthFriends;
			mWacthFriends.addAll(mTmpWacthFriends);
			mWacthFriends.addAll(mChatWacthFriends);
			delRepetition(mTmpWacthFriends, mChatWacthFriends);
			mWacthFriends.removeAll(delRepetitonFriends);//去除重复的好友
			
			mAppFriends = new ArrayList<ChatFriend>();
			List<ChatFriend> mTmpAppFriends = WatchFriendManger.getInstance().getWatchAppFriends(mOwner);
			List<ChatFriend> mChatAppFriends = ChatDbOperationManager.getInstance().mChatAppFriends;			
			mAppFriends.addAll(mTmpAppFriends);
			mAppFriends.addAll(mChatAppFriends);
			delRepetition(mTmpAppFriends, mChatAppFriends);
			mAppFriends.removeAll(delRepetitonFriends);//去除重复的好友
		}else{
			//这里是自己查自己的好友，可以用自己本身好友的列表
			mWacthFriends = ChatDbOperationManager.getInstance().mChatWacthFriends;
			mAppFriends = ChatDbOperationManager.getInstance().mChatAppFriends;
		}
		
    	// Must run after both lists are set and before the adapters are built, because the
    	// adapters are given mSelectState.
    	initSeleactState();//mWacthFriends,mAppFriends要求不为空
		
		// The group titles come from string resources. The tree view's map and parent strings are
		// then handed to the tree adapter.
		mDeltailView.put(tit, mWacthFriends);
		mDeltailView.put(tit1, mAppFriends);
		
		//好友树形列表适配器
		mTreeAdapter = new CheckBoxTreeAdapter(mDeltailView.getMap(), this, mDeltailView.getParentStrings(), mSelectState);
		mDeltailView.setAdapter(mTreeAdapter);
		//展开树形列表
		for (int i = 0; i < mTreeAdapter.getGroupCount(); i++) {
            mDeltailView.expandGroup(i);
        }
		
		//底部选中图标的适配器
        mResultsIcons = new ArrayList<ChatFriend>();
        mPicAdapter = new HorizontalListViewAdapter();
        mIconList.setAdapter(mPicAdapter);
        //比较器
        mComparator = new PinyinComparator();
    }
    
    /**
     * Nested loop over both lists, so the cost grows with the product of their sizes. An entry of
     * friend2 is added once per matching user id in friend1. The result is left in
     * delRepetitonFriends rather than returned, so callers read that field right after the call.
     */
    private void delRepetition(List<ChatFriend> friend1,List<ChatFriend> friend2){
    	delRepetitonFriends = new ArrayList<ChatFriend>();
    	for (int i = 0; i < friend1.size(); i++) {
			for (int j = 0; j < friend2.size(); j++) {
				if (friend1.get(i).getUserId() == friend2.get(j).getUserId()) {
					delRepetitonFriends.add(friend2.get(j));
				}
			}
		}
    }

	//初始化Map
    private void initSeleactState(){
    	// Reads group_id from the extras again, using the same rule as init: below zero means
    	// create mode.
    	Bundle bundle = getIntent().getExtras();
    	int group_id = bundle.getInt("group_id", -1);
    	//制作存储选中和没有选中的用户列表
		if (group_id < 0 ) {
	    	for (ChatFriend friend : mWacthFriends) {	
				mSelectState.put(friend.getUserId(), CHECK_BOX_EMPTY);
			}
	    	
	    	for (ChatFriend friend : mAppFriends) {	
				mSelectState.put(friend.getUserId(), CHECK_BOX_EMPTY);
			}
		}else{
			// If the group is missing in add-member mode, the map stays empty and every click
			// handler then returns early on a null state, so nothing can be selected.
			if (mGroup == null) {
				return;
			}
			//群里已有人员为蒙版状态，未添加的好友为空选框状态
			for (ChatFriend friend : mWacthFriends) {
				// Friends already in the group get DISABLE, so they show masked and cannot be
				// toggled; everyone else starts EMPTY.
				if (mGroup.hasMember(friend.getUserId())) {
					mSelectState.put(friend.getUserId(), CHECK_BOX_DISABLE);
				}else{
					mSelectState.put(friend.getUserId(), CHECK_BOX_EMPTY);
				}
			}
			
			for (ChatFriend friend : mAppFriends) {
				if (mGroup.hasMember(friend.getUserId())) {
					mSelectState.put(friend.getUserId(), CHECK_BOX_DISABLE);
				}else{
					mSelectState.put(friend.getUserId(), CHECK_BOX_EMPTY);
				}
			}
		}
    }
    
    /**
     * Passes either a user id with group -1 for a one-to-one chat, or user -1 with a group id for
     * a group chat. finish removes this picker from the back stack.
     */
    private void goToChatActivity(int uid,int group_id){
    	Intent intent = new Intent();
		intent.putExtra("user_id", uid);
		intent.putExtra("group_id", group_id);
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
		finish();
    }
    
    /**
     * Sends one request per selected friend without checking the send result. Each reply arrives
     * as trade code 2024 and is counted in addFriendToGroupResult. mGroup must be set before this
     * is called.
     */
    private void sendAddGroupMembersReq(){
    	for (ChatFriend friend : mResultsIcons) {
			SendPackageManager.sendAddFriendToGroupReqPackage(mOwner, friend.getUserId(), mGroup.getGrounpId());
    	}
    }

    private void initEvent() {

        // Tapping an icon in the bottom strip deselects that friend: the state flips from CHECKED
        // to EMPTY, then the icon is removed by position.
        mIconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        	//点击去除选项
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatFriend friend = mResultsIcons.get(position);
				// Holds the user id, which changeSelectState uses as the map key.
				int curState = friend.getUserId();
				changeSelectState(curState);
				removeSelectPicByPosition(position);
			}
		});
        

        // CheckBox切换选中状态
        mResultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatFriend friend = mSearchArr.get(position);

                Integer select_state = mSelectState.get(friend.getUserId());
                // Friends without a map entry, for instance after initSeleactState returned early,
                // are ignored.
                if (select_state == null) {
                    return;
                }
                ImageView check = (ImageView)findViewById(R.id.checkBox);

                // CHECKED removes the friend's icon and EMPTY adds it. changeSelectState below
                // then flips the stored state, which keeps the icon list and the map in step.
                // DISABLE and unknown values return before any change.
                switch (select_state) {
                    case CHECK_BOX_CHECKED:
                        check.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_box_checked));//选中
                        removeSelectPicById(friend.getUserId());
                        break;
                    case CHECK_BOX_EMPTY:
                        check.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_box_empty));//非选中
                        addSelectPic(friend);
                        break;
                    case CHECK_BOX_DISABLE:
                		return;//群内成员与灰色背景
                	default:
                		return;
                }
                changeSelectState(friend.getUserId());
            }
        });


        //点击好友切换选中状态
        mDeltailView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group and child positions are resolved through the tree view to the friend
                // shown in that row.
                ChatFriend friend = mDeltailView.getCurFriendInfo(groupPosition, childPosition);
                
                ImageView check = (ImageView)findViewById(R.id.checkBox);
                Integer selectState = mSelectState.get(friend.getUserId());
                
                if (selectState == null) {
					return false;
				}
                // Same toggle as in the search list. Every branch returns false, so this listener
                // does not consume the click.
                switch (selectState) {
                    case CHECK_BOX_CHECKED:
                        //如果选中，则未选中状态
                        check.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_box_checked));//选中
                        removeSelectPicById(friend.getUserId());
                        break;
                    case CHECK_BOX_EMPTY:
                        check.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_box_empty));//非选中
                        addSelectPic(friend);
                        break;
                    case CHECK_BOX_DISABLE:
                		return false;//群内成员与灰色背景
                	default:
                		return false;
				}
                changeSelectState(friend.getUserId());
                return false;
            }
        });

        // 创建聊天/添加成员（确定，点击创建群）按钮
        mCreateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent while no friend is selected; the button is also hidden in that
				// state.
				if (mResultsIcons == null || mResultsIcons.size() == 0) {
					showToast(R.string.please_select_group_number);
				}else{ 
					//选择1个成员点击确定，则进入聊天界面。选择1个以上成员点击确定弹出创建群界面。
					Bundle bundle = getIntent().getExtras();
					// Create mode: two or more selections open the naming popup. Exactly one opens
					// a direct chat, but only when the user is browsing their own friends.
					if (bundle.getInt("group_id", -1) < 0) {//创建群聊
						if (mResultsIcons.size() > 1) {
							showCreateGroupDialog();
						}else{
							if (mOwner == UserManager.instance().getUserId()) {//查看自己的好友列表
								goToChatActivity(mResultsIcons.get(0).getUserId(),-1);
							}
						}
					}else{//添加群聊成员
						// Add-member mode: the requests are sent and the screen closes at once, so
						// the 2024 replies are not handled here. The listener is unregistered
						// before finish.
						if (mResultsIcons.size() > 0) {
							showProgressDialog();
							sendAddGroupMembersReq();
							// back to the group's screen, which takes the replies (2024)
							SocketReceiverManager.getInstance().unregisterSocketListener(AddGroupMemberActivity.this);
							finish();
						}
					}

				}
			}
		});
        
        // The search placeholder hides itself and hands focus to the EditText that init made
        // unfocusable; toggleSoftInput then shows the keyboard.
        View searchView = findViewById(R.id.ll_constact_serach);
        searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				mSearch.setFocusable(true);  
				mSearch.setFocusableInTouchMode(true);  
				mSearch.requestFocus();  
				InputMethodManager im=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				im.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				
			}
		});
        
        // The filtering watcher is passed into a FilterTextWatcher and a ByteLimitWatcher, and
        // that outer watcher is the one registered on mSearch.
        mSearch.addTextChangedListener(new ByteLimitWatcher(mSearch,new FilterTextWatcher(mSearch,new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Empty text switches back to the tree and refreshes it, so check marks
					// changed during the search are shown.
					if (TextUtils.isEmpty(s)) {//初始化恢复
						mResultView.setVisibility(View.GONE);
						mDeltailView.setVisibility(View.VISIBLE);
						mTreeAdapter.notifyDataSetChanged();
					}else{
						mResultView.setVisibility(View.VISIBLE);
						mDeltailView.setVisibility(View.GONE);
						//mSearchArr中存储搜索结果
						mSearchArr.clear();
						
				    	// A friend is added when the typed text, used as a case-insensitive
				    	// regular expression, matches at the start of the pinyin or, failing that,
				    	// at the start of the display name. Example: typing "zh" adds a friend
				    	// whose pinyin starts with "Zhang". The else branch keeps a friend that
				    	// matches both from being added twice.
				    	for (ChatFriend chatFriend : mWacthFriends) {
							String name = chatFriend.getPinYin();
							String cur_name = chatFriend.getShowName();
							// The typed text is compiled as a regular expression, so input such as
							// "(" fails to compile. The catch below swallows the exception after
							// mSearchArr was cleared, and then notifies the adapter.
							Pattern pattern = Pattern.compile(s.toString(), Pattern.CASE_INSENSITIVE);//无法解决连续短语查询
							if (pattern.matcher(name).lookingAt()) {//是否以输入信息开头
								mSearchArr.add(chatFriend);
							}else{
								Matcher matcher = pattern.matcher(cur_name);
								if (matcher.lookingAt()) {//是否以输入信息开头,此处不支持姓名连续多字查找
									mSearchArr.add(chatFriend);
								}
							}			
						}
				    	
				    	for (ChatFriend chatFriend : mAppFriends) {
							String name = chatFriend.getPinYin();
							String cur_name = chatFriend.getShowName();
							// Same prefix test for phone friends. The pattern is compiled again
							// for every friend in both loops.
							Pattern pattern = Pattern.compile(s.toString(), Pattern.CASE_INSENSITIVE);//无法解决连续短语查询
							if (pattern.matcher(name).lookingAt()) {//是否以输入信息开头
								mSearchArr.add(chatFriend);
							}else{
								Matcher matcher = pattern.matcher(cur_name);
								if (matcher.lookingAt()) {//是否以输入信息开头,此处不支持姓名连续多字查找
									mSearchArr.add(chatFriend);
								}
							}			
						}
					}
			        // Results are sorted with PinyinComparator. On an empty query, mSearchArr
			        // keeps its last contents and is sorted again.
			        Collections.sort(mSearchArr, mComparator);
			    	mCheckAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					mCheckAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		}, 255), 32));
    }

    /**
     * Replaces the value only for a key that already exists; a user id not in the map stays
     * absent. entry.getKey() is unboxed for the comparison, so values are compared, not
     * references.
     */
    private void changeMapValue(int key, int value){
        for (Map.Entry<Integer, Integer>entry : mSelectState.entrySet()) {
            if (entry.getKey() == key){
                entry.setValue(value);
                break;
            }
        }
    }
    
    /**
     * Returns without change when the map or the entry is missing, or when the state is DISABLE.
     * Otherwise CHECKED becomes EMPTY and EMPTY becomes CHECKED, and both adapters redraw from the
     * shared map.
     */
    private void changeSelectState(int uid){
    	if (mSelectState == null || mSelectState.get(uid) == null) {
			return;
		}
    	int curState = mSelectState.get(uid);
    	//灰色背景点击，异常处理
    	if (curState == AddGroupMemberActivity.CHECK_BOX_DISABLE) {
			return;
		}
    	if (curState == AddGroupMemberActivity.CHECK_BOX_CHECKED) {
			curState = AddGroupMemberActivity.CHECK_BOX_EMPTY;
		}else if (curState == AddGroupMemberActivity.CHECK_BOX_EMPTY) {
			curState = AddGroupMemberActivity.CHECK_BOX_CHECKED;
		}
    	changeMapValue(uid, curState);
    	mCheckAdapter.notifyDataSetChanged();
        mTreeAdapter.notifyDataSetChanged();
    }
    
    /**
     * Removes the first selected friend with this user id. The break right after remove ends the
     * for-each before its iterator is used again, which avoids a ConcurrentModificationException.
     * The button then shows the confirm text followed by "(2)" when two remain, or hides when none
     * remain.
     */
    private void removeSelectPicById(int uid){
        for (ChatFriend chatFriend : mResultsIcons) {
			//单选模式图标删除
	    	if (chatFriend.getUserId() != uid) {
	    		continue;
	    	}
			mResultsIcons.remove(chatFriend);
	        if (mResultsIcons.size() == 0){
	            mllIconList.setVisibility(View.GONE);
	            mCreateBtn.setVisibility(View.INVISIBLE);
	            mCreateBtn.setText(R.string.confirm);
	        } else {
	            mllIconList.setVisibility(View.VISIBLE);
	            mCreateBtn.setVisibility(View.VISIBLE);
	            mCreateBtn.setText(getResources().getString(R.string.confirm)+"("+mResultsIcons.size()+")");
	        }
	        mPicAdapter.notifyDataSetChanged();
			break;
		}
    }
    
    /**
     * Removes by index in the icon strip, so position must be valid for mResultsIcons.
     */
    private void removeSelectPicByPosition(int position){
    	//多选模式点击底部图标移除
    	mResultsIcons.remove(position);
    	if (mResultsIcons.size() == 0) {
			mllIconList.setVisibility(View.GONE);
            mCreateBtn.setVisibility(View.INVISIBLE);
            mCreateBtn.setText(R.string.confirm);
		}else{
			mllIconList.setVisibility(View.VISIBLE);
            mCreateBtn.setVisibility(View.VISIBLE);
            mCreateBtn.setText(getResources().getString(R.string.confirm)+"("+mResultsIcons.size()+")");
		}
    	mPicAdapter.notifyDataSetChanged();
    }
    
    /**
     * Appends without a duplicate check. Callers invoke it only from the EMPTY state, so each
     * toggle adds a friend once.
     */
    private void addSelectPic(ChatFriend friend){
        mResultsIcons.add(friend); 
        mCreateBtn.setText(getResources().getText(R.string.confirm)+"("+mResultsIcons.size()+")");
        mllIconList.setVisibility(View.VISIBLE);
        mCreateBtn.setVisibility(View.VISIBLE);
        mPicAdapter.notifyDataSetChanged();
    }
    
    /**
     * A result of 0 means success: the new group is saved, added to the in-memory group list,
     * given a pinyin name and sorted, and then becomes mGroup so sendAddGroupMembersReq can use
     * its id. Any other result only hides the progress dialog.
     */
    private void createGroupResult(WatchChatNetBaseStruct.CreateGroupRecv recv){
    	if (recv.result == 0) {
    		//保存到本地
			ChatDbOperationManager chatDataManage = ChatDbOperationManager.getInstance();
			ChatGroup group = new ChatGroup();
			group.setGrounpId(recv.groupid);
			group.setVersion(recv.version);
			// The name is taken from the popup field, which still exists because the popup is
			// dismissed only after all member replies have arrived.
			group.setMarkName(mGroupName.getText().toString());
			group.setGroupMasterId(UserManager.instance().getUserId());
			chatDataManage.createGroup(group);
			chatDataManage.mChatGroups.add(group);
			ChangeToPinYinUtil.changeToPinyinName(group);
			chatDataManage.sortGroups();
			mGroup = group;
			sendAddGroupMembersReq();
		}else{
			hideProgressDialog();
		}
    }
    
    private void addFriendToGroupResult(WatchChatNetBaseStruct.AddMemberInGroupRecv recv){
    	// Counted before the result check, so failed replies also count toward completion.
    	// Example: with three friends selected, replies of success, failure and success bring the
    	// count to 3 and navigation follows, with only the two successful members stored.
    	mAddSuccessMember++;
    	if (recv.result == 0) {
			int friendId = recv.friend_id;
			// Matches the reply's friend_id against the selection to find the ChatFriend object,
			// which is then stored both in the database and in mGroup.
			for (ChatFriend chatFriend : mResultsIcons) {
				if (chatFriend.getUserId() == friendId) {
					ChatDbOperationManager.getInstance().insertGroupMember(mGroup.getGrounpId(),chatFriend);//将成员添加内存保存到本地
					mGroup.addMember(chatFriend);
					break;
				}
			}
		}else{
			hideProgressDialog();
		}
    	//所有请求都已回调，隐藏对话框，进入群聊界面。
    	if (mAddSuccessMember == mResultsIcons.size()) {
    		hideProgressDialog();
    		if (mCreateDlg != null && mCreateDlg.isShowing()) {
    			mCreateDlg.dismiss();
    		}
    		goToChatActivity(-1,mGroup.getGrounpId());
		}
    }

	@Override
	public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage pack) {
		// Going by the case labels, trade code 2022 is the create-group reply and 2024 the
		// add-member reply. The casts assume the package class matches the code. Other codes are
		// ignored.
		switch (pack.mTradeCode) {
			case 2022://创建群回执
				createGroupResult((WatchChatNetBaseStruct.CreateGroupRecv)pack);
				break;
			case 2024://添加群成员回执
				addFriendToGroupResult((WatchChatNetBaseStruct.AddMemberInGroupRecv)pack);
				break;
			default:
				break;
		}
	}
    
    /**
     * Shows the avatar of each selected friend and reads mResultsIcons directly, so callers must
     * call notifyDataSetChanged after changing that list.
     */
    public class HorizontalListViewAdapter extends BaseAdapter{
    	public HorizontalListViewAdapter() {
		}
		@Override
		public int getCount() {
			return mResultsIcons.size();
		}

		@Override
		public Object getItem(int position) {
			return mResultsIcons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatFriend friend = mResultsIcons.get(position);
			if (convertView == null) {
				// A view passed back by the strip is reused and only its image is rebound. Glide
				// loads the icon URL with default_head as the placeholder.
				convertView = mInflate.inflate(R.layout.group_search_result_item, null);
			}
			CircleImageView iconView = (CircleImageView) convertView.findViewById(R.id.iv_pic);
			Glide.with(AddGroupMemberActivity.this).load(friend.getIconUrl()).placeholder(R.drawable.default_head).into(iconView);

            return convertView;
		}
    }

}
