/*
 * Collects a name, phone number and short number for one watch and adds it by one of two routes,
 * chosen once in onCreate from a capability flag on that watch. Without the flag, the add button
 * rejects numbers already among the watch's phone, app or watch friends, then posts a PhoneFriend
 * through DevManageProxy; Mylistener handles the reply, asks the socket for a fresh friend list
 * and stores the friend locally. With the flag, it sends a SET_WATCH_CONTACT command and waits for
 * an "fwatch.ACTION_CMD" broadcast handled by AddContactReceiver. Both routes end in addSuccess,
 * which sets result 1 and finishes.
 */
package com.evletix.fwatch.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evletix.fwatch.data.ContactInfo;
import com.evletix.fwatch.data.Icon;
import com.evletix.fwatch.data.PhoneFriend;
import com.evletix.fwatch.data.api.AddPhoneFriendRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketMessageReceiverListener;
import com.evletix.fwatch.socket.WatchChatNetBaseStruct;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.talk.WatchFriends;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.utils.MimeUtil;
import com.evletix.fwatch.utils.PathUtils;
import com.evletix.fwatch.utils.ZmFileUtil;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.ImageOptions;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能描述: 添加联系人
 */
public class CreateContactActivity extends BaseActivity implements View.OnClickListener, SocketMessageReceiverListener{

	/**
	 * Number from the "phone_number" extra, used only to prefill ed_number; may be null when the
	 * extra is absent.
	 */
	private String phone_number;
	/**
	 * Watch id from the "watch_userid" extra, -1 when absent; it keys every friend-list lookup,
	 * request and reply filter in this class.
	 */
	private int mWatchUserId;
	
	private Button addBtn;
	private Button delBtn;
	private EditText ed_number, ed_shortNumber;
    private EditText ed_markName;
    private RelativeLayout shortTelLayout;
    
    /**
     * Built by the add button on the HTTP route before the request is sent; Mylistener and
     * addSuccess read it afterwards. On the command route it stays null, and addSuccess does not
     * touch it there.
     */
    private ChatFriend mFriend = null;
    
    //头像设置
  	private ImageView ivHead;
  	private Dialog selectDialog;
  	/**
  	 * Preset icons from UserManager. Dialog slots 0 to 5 index it modulo its size, so a shorter
  	 * list repeats icons: with 4 entries, slot 4 shows entry 0 and slot 5 shows entry 1.
  	 */
  	private ArrayList<Icon> mIcon_list;
  	/**
  	 * Base64 of the cropped photo. When set, the request sends this image with icon id 0 instead
  	 * of icon_id.
  	 */
  	private String mHead;
  	//头像id
  	private int icon_id;
  	/* 头像文件 */
  	private Uri uritempfile;
  	
  	AddContactReceiver mReceiver;
  	
  	/**
  	 * Used only on the command route: set to loading after a send and back to idle by
  	 * AddContactReceiver, so a second tap while waiting only shows a toast.
  	 */
  	private int status=STATUS_IDLE;
    static final int STATUS_IDLE = 0;
    static final int STATUS_LOADING = 1;
    
    /**
     * True selects the command route and the broadcast receiver; false selects the HTTP route with
     * local duplicate checks.
     */
    boolean newContactCap;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		if(intent != null){
			phone_number = intent.getStringExtra("phone_number");
			mWatchUserId = intent.getIntExtra("watch_userid", -1);
		}
		
		// The icon list and the watch lookup must be ready before initView, since the head dialog
		// and the click handler rely on them.
		mIcon_list = UserManager.instance().getIcon_list();
		// capability bit for creating contacts through the watch command channel
		newContactCap = ((WatchManager.instance().getWatch(mWatchUserId).getNew_capability() & 0x200000) == 0x200000);
		
		initView();
		// The receiver is registered only on the command route; onDestroy unregisters it only when
		// mReceiver was created, which keeps the two in step.
		if(newContactCap) {
			initCMDReceiver();
		}
	}

	/** 
	* 功能描述:显示UI
	 */
	private void initView(){
		setTitleBar(R.string.create_contact);
		// The shared friend-detail layout is turned into a creation form here: rows are hidden or
		// shown, the label is retitled, and et_markname holds the contact's name.
		findViewById(R.id.rl_markname).setVisibility(View.GONE);
		findViewById(R.id.divider1).setVisibility(View.GONE);
		findViewById(R.id.rl_short_number).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.beizhu)).setText("名字");
		ed_markName = (EditText) this.findViewById(R.id.et_markname);
	    ed_number = (EditText) this.findViewById(R.id.tv_phone_number);
	    ed_shortNumber= (EditText) this.findViewById(R.id.tv_short_number);
	    shortTelLayout = (RelativeLayout) this.findViewById(R.id.detail_layout);
		// The short number is capped by character count through LengthFilter, while the name is
		// capped by the ByteLimitWatcher below, which limits by bytes.
		int limit = getResources().getInteger(R.integer.short_number_limit);
		InputFilter[] filters = {new InputFilter.LengthFilter(limit)};
	    ed_shortNumber.setFilters(filters);
	    int markNameLimit = getResources().getInteger(R.integer.watch_mark_limit);
		ed_markName.addTextChangedListener(new ByteLimitWatcher(ed_markName, null, markNameLimit));
		
		delBtn = (Button) findViewById(R.id.delete_friend);
	    delBtn.setVisibility(View.GONE);
	    addBtn = (Button) this.findViewById(R.id.send_message);
	    addBtn.setText(R.string.add);
	    addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The phone is checked before the name, and only an exactly empty string is
				// rejected; input of spaces passes both checks.
				if(ed_number.getText().toString().equals("")){
					showToast(R.string.phone_null);
					return;
				}
				String mark_name = ed_markName.getText().toString();
				if(mark_name.equals("")){
					showToast(R.string.markname_null);
					return;
				}
				String phone = ed_number.getText().toString();
				String short_num = ed_shortNumber.getText().toString();
				// Exact string equality is tested against the phone, app and watch friend lists in
				// turn; a null list is skipped, and the first match stops with an already-friend
				// toast.
				if(!newContactCap) {
					boolean exist = false;
					
					List<ChatFriend> phones = WatchFriendManger.getInstance().getWatchPhoneFriends(mWatchUserId);
					if(phones != null) {
						for(ChatFriend friend : phones) {
							if(friend.getPhoneNumber().equals(phone)) {
								exist = true;
								break;
							}
						}
					}
					
					if(exist) {
						showToast(R.string.already_friend);
						return;
					}
					List<ChatFriend> app = WatchFriendManger.getInstance().getWatchAppFriends(mWatchUserId);
					if(app != null) {
						for(ChatFriend friend : app) {
							if(friend.getPhoneNumber().equals(phone)) {
								exist = true;
								break;
							}
						}
					}
					
					if(exist) {
						showToast(R.string.already_friend);
						return;
					}
					
					List<ChatFriend> wf = WatchFriendManger.getInstance().getWatchWatchFriends(mWatchUserId);
					if(wf != null) {
						for(ChatFriend friend : wf) {
							if(friend.getPhoneNumber().equals(phone)) {
								exist = true;
								break;
							}
						}
					}
					
					if(exist) {
						showToast(R.string.already_friend);
						return;
					}
					
					// User id 0 marks a phone friend that has no app account; addSuccess sets it
					// to 0 again before storing.
					ChatFriend friend = new ChatFriend();
					friend.setUserId(0);
					friend.setPhoneFriend(true);
					friend.setMarkName(mark_name);
					friend.setPhoneNumber(phone);
					friend.setShortPhoneNum(short_num);
					
					mFriend = friend;
							
					PhoneFriend phoneFriend=new PhoneFriend();
					phoneFriend.setName(mark_name);
					phoneFriend.setPhone(phone);
					phoneFriend.setCornet(short_num);
					phoneFriend.setPinyin(ChangeToPinYinUtil.getFristSpelling(mark_name));
					//头像
					if(mHead!=null){
						phoneFriend.setIcon_id(0);
						phoneFriend.setImage(mHead);
					}else{
						 phoneFriend.setIcon_id(icon_id);
					}
							
					DevManageProxy.addPhoneFriend(mWatchUserId, phoneFriend, new Mylistener(AddPhoneFriendRsp.class));
				} else {
					// Blocks a repeat command while a reply is pending; the status is reset only
					// when a SET_WATCH_CONTACT broadcast arrives.
					if (status == STATUS_LOADING){
						showToast(R.string.is_request);
						return;
					}
					
					ContactInfo phoneInfo=new ContactInfo(mark_name, phone,short_num, "3");
					UserManager.instance().sendCmd(CmdSocketService.SET_WATCH_CONTACT, mWatchUserId, new Gson().toJson(phoneInfo));
					
					// The progress dialog and loading status are set after sending, and
					// AddContactReceiver clears both.
					showProgressDialog();
					status = STATUS_LOADING;
				}
			}
	    });
	    // Numeric input for both number fields; the prefill happens after the input type is set.
	    ed_number.setInputType(InputType.TYPE_CLASS_NUMBER);
	    ed_number.setText(phone_number);
	    ed_shortNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
	    
	    
		//头像设置
	  	ivHead = (ImageView) this.findViewById(R.id.friend_icon);
	  	ivHead.setVisibility(View.GONE);
	  	ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeadDialog();
			}
		});
	}
	
	/**
	 * On the HTTP route this sorts the cached phone-friend list with the pinyin comparator, then
	 * hands mFriend to the database manager. On the command route nothing is stored locally. In
	 * both cases result 1 tells the caller a contact was added.
	 */
	private void addSuccess() {
		showToast(R.string.add_success);
		if(!newContactCap) {
			ChatDbOperationManager dbOperationManager = ChatDbOperationManager.getInstance();
			WatchFriends mWatchFriends = WatchFriendManger.getInstance().getWatchFriends(mWatchUserId);
			List<ChatFriend> phoneList = mWatchFriends.getPhoneFriends();
			mFriend.setUserId(0);
			ChangeToPinYinUtil.changeToPinyinName(mFriend);
			Collections.sort(phoneList, dbOperationManager.getPinyinComparator());
			
			dbOperationManager.addWatchPhoneFriend(mWatchUserId, mFriend);
		}
		setResult(1);
		finish();
	}

	/**
	 * Callback for the add-phone-friend HTTP request. onStart shows the progress dialog and
	 * onFinish hides it, so it is hidden even when onSuccess is not reached.
	 */
	private class Mylistener extends BaseCallBack<AddPhoneFriendRsp> {

		public Mylistener(Class<AddPhoneFriendRsp> cls) {
			super(cls);
		}

		@Override
		public void onSuccess(Response<AddPhoneFriendRsp> data) {
			AddPhoneFriendRsp rsp=data.body();
			hideProgressDialog();
			// Only a positive result counts as success. The friend list is then requested with the
			// stored address version, the server's icon URL is copied into mFriend, and addSuccess
			// stores it. A null body fails silently; otherwise the server message is shown.
			if(rsp!=null &&rsp.getResult()>0){
				int uid = UserManager.instance().getUserId();
				int version = ChatDbOperationManager.getInstance().getUserAddressVersion(mWatchUserId);
				SendPackageManager.sendGetWacthFriendListReqPackage(uid, mWatchUserId,version);
				
				mFriend.setIconUrl(rsp.getIcon_url());
				addSuccess();
			}else{
				if((rsp!=null))showToast(rsp.getErrMsg());
			}
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			hideProgressDialog();
		}
		
		@Override
		public void onStart(Request<AddPhoneFriendRsp, ? extends Request> request) {
			super.onStart(request);
			showProgressDialog();
		}
	}
	
	/**
	 * Socket replies arrive for any watch, so packages for other watch ids are ignored. Only
	 * result 0 completes the add; any other result just hides the dialog and leaves the form open.
	 */
	@Override
	public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage basePackage) {
		// trade code 2032: reply to adding a phone friend
		if(basePackage.mTradeCode == 2032) {
			WatchChatNetBaseStruct.WatchAddPhoneFriendRecv recv = (WatchChatNetBaseStruct.WatchAddPhoneFriendRecv) basePackage;
			if(mWatchUserId != recv.watchId) {
				return;
			}
			hideProgressDialog();
			if(recv.result == 0) {
				addSuccess();
			}
		}
	}
	
	/**
	 * Builds the head-picture dialog. Both photo actions first need READ_EXTERNAL_STORAGE; until
	 * it is granted, the dialog stays open. The camera action stores its target path in localPath,
	 * which the camera result branch later crops. The six preset avatars load through Glide and
	 * send their clicks to this activity's onClick.
	 */
	public void showHeadDialog() {

		View dialogView = getLayoutInflater().inflate(R.layout.dialog_head_layout, null);
		
		dialogView.findViewById(R.id.tv_takephoto).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 0)){
					hideHeadDialog();
					localPath = startTakePhotoActivity();
				}
			}
		});

		dialogView.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 0)){
					hideHeadDialog();
					startPhotoActivity();
				}
			}
		});
		
		GridLayout dailog_layout=(GridLayout)dialogView.findViewById(R.id.dialog_layout);
		
		CircleImageView father=(CircleImageView) dailog_layout.findViewById(R.id.father);
		Glide.with(this).asBitmap().load(mIcon_list.get(0 % mIcon_list.size()).getIcon_url())
		.placeholder(R.drawable.default_head).into(new BitmapImageViewTarget(father));
		father.setOnClickListener(this);

		CircleImageView mother=(CircleImageView) dailog_layout.findViewById(R.id.mother);
		Glide.with(this).asBitmap().load(mIcon_list.get(1 % mIcon_list.size()).getIcon_url())
		.placeholder(R.drawable.default_head).into(new BitmapImageViewTarget(mother));
		mother.setOnClickListener(this);
		
		
		CircleImageView grandpa=(CircleImageView) dailog_layout.findViewById(R.id.grandpa);
		Glide.with(this).asBitmap().load(mIcon_list.get(2 % mIcon_list.size()).getIcon_url())
		.placeholder(R.drawable.default_head).into(new BitmapImageViewTarget(grandpa));
		grandpa.setOnClickListener(this);
		
		CircleImageView grandma=(CircleImageView) dailog_layout.findViewById(R.id.grandma);
		Glide.with(this).asBitmap().load(mIcon_list.get(3 % mIcon_list.size()).getIcon_url())
		.placeholder(R.drawable.default_head).into(new BitmapImageViewTarget(grandma));
		grandma.setOnClickListener(this);
		
		CircleImageView friends=(CircleImageView) dailog_layout.findViewById(R.id.friends);
		Glide.with(this).asBitmap().load(mIcon_list.get(4 % mIcon_list.size()).getIcon_url())
		.placeholder(R.drawable.default_head).into(new BitmapImageViewTarget(friends));
		friends.setOnClickListener(this);

		CircleImageView class_mate=(CircleImageView) dailog_layout.findViewById(R.id.class_mate);
		Glide.with(this).asBitmap().load(mIcon_list.get(5 % mIcon_list.size()).getIcon_url())
		.placeholder(R.drawable.default_head).into(new BitmapImageViewTarget(class_mate));
		class_mate.setOnClickListener(this);
		
		selectDialog=new AlertDialog.Builder(this).create();
		selectDialog.show();
		selectDialog.setContentView(dialogView);
	}
	
	public void hideHeadDialog() {
		if (null != selectDialog && selectDialog.isShowing()) {
			selectDialog.dismiss();
		}
	}
	
	/** 
	* 功能描述:开始授权手机相册的Activity
	 */
	private void startPhotoActivity() {
		// Opens an image picker; if no app handles ACTION_PICK for images, a toast replaces the
		// crash.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			// request code 0: album pick
			startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			showToast(R.string.find_no_photo);
		}
	}

	/**
	 * Request codes chain the photo flow: 0 is an album pick and 4 is a camera shot, both leading
	 * to a crop started with code 1, whose output file is decoded into ivHead and mHead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			// 选择相册中的照片
			if (RESULT_OK == resultCode) {
				// The picked content URI is resolved to a file path because the crop step builds a
				// File from it; an empty path stops the flow with a toast.
				String localPath = PathUtils.getImageAbsolutePath(this, data.getData());
				if (!TextUtils.isEmpty(localPath)) {
					startSystemCropActivity(localPath);
				} else {
					showToast(R.string.find_no_file);
				}
			}
		} else if (requestCode == 1) {
			// 取得裁剪后的图片
			if (RESULT_OK == resultCode) {
				Bitmap photo = null;
				// The crop writes to uritempfile, set in startSystemCropActivity; if the stream
				// can't be opened, photo stays null.
				try (InputStream in = getContentResolver().openInputStream(uritempfile)) {
					photo = BitmapFactory.decodeStream(in);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				ivHead.setImageBitmap(photo);
				mHead = ZmFileUtil.bitmapToBase64(photo);
			}
		}else if (requestCode == 4) {
			// camera result
			if (RESULT_OK == resultCode) {
				String state = Environment.getExternalStorageState();
				// The camera image is cropped only when external storage is mounted; otherwise the
				// method returns before calling super.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					// 启动系统自带的裁剪图片界面
					startSystemCropActivity(localPath);
				} else {
					showToast(R.string.invalidSD);
					return;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 
	* 功能描述:启动系统的裁剪图片页面
	 */
	private void startSystemCropActivity(String localPath) {
		try {
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			File file=new File(localPath);
			String type = MimeUtil.getMimeType(file);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
				Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".fileprovider",file);
				intent.setDataAndType(contentUri, type);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}else{
				intent.setDataAndType(Uri.fromFile(new File(localPath)), type);
			}
			intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        // outputX,outputY 是剪裁图片的宽高
	        intent.putExtra("outputX", 150);
	        intent.putExtra("outputY", 150);
	        intent.putExtra("scale", true);
	        intent.putExtra("scaleUpIfNeeded", true);
	        // The crop output is fixed to one file, so each crop overwrites the previous one;
	        // onActivityResult code 1 reads it back from this URI.
	        uritempfile = Uri.parse("file:///" +Environment.getExternalStorageDirectory().getPath()+"/small.jpg");
	        intent.putExtra("output",uritempfile);
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	        // request code 1: crop result
	        startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			showToast(R.string.picture_cut_err);
		}
	}
	
	/**
	 * Handles the six preset avatars: it shows the chosen icon in ivHead and remembers its id.
	 * mHead is not cleared here, so a photo cropped earlier still wins in the request. The dialog
	 * closes on any click.
	 */
	@Override
	public void onClick(View v) {
		if(mIcon_list != null) {
			switch (v.getId()) {
			case R.id.father:
				ImageLoader.getInstance().displayImage(mIcon_list.get(0 % mIcon_list.size()).getIcon_url(), ivHead, ImageOptions.getHeadOptions());
				icon_id = mIcon_list.get(0 % mIcon_list.size()).getIcon_id();
				break;
			case R.id.mother:
				ImageLoader.getInstance().displayImage(mIcon_list.get(1 % mIcon_list.size()).getIcon_url(), ivHead, ImageOptions.getHeadOptions());
				icon_id = mIcon_list.get(1 % mIcon_list.size()).getIcon_id();
				break;
			case R.id.grandpa:
				ImageLoader.getInstance().displayImage(mIcon_list.get(2 % mIcon_list.size()).getIcon_url(), ivHead, ImageOptions.getHeadOptions());
				icon_id = mIcon_list.get(2 % mIcon_list.size()).getIcon_id();
				break;
			case R.id.grandma:
				ImageLoader.getInstance().displayImage(mIcon_list.get(3 % mIcon_list.size()).getIcon_url(), ivHead, ImageOptions.getHeadOptions());
				icon_id = mIcon_list.get(3 % mIcon_list.size()).getIcon_id();
				break;
			case R.id.friends:
				ImageLoader.getInstance().displayImage(mIcon_list.get(4 % mIcon_list.size()).getIcon_url(), ivHead, ImageOptions.getHeadOptions());
				icon_id = mIcon_list.get(4 % mIcon_list.size()).getIcon_id();
				break;
			case R.id.class_mate:
				ImageLoader.getInstance().displayImage(mIcon_list.get(5 % mIcon_list.size()).getIcon_url(), ivHead, ImageOptions.getHeadOptions());
				icon_id = mIcon_list.get(5 % mIcon_list.size()).getIcon_id();
				break;
			}
		}
		
		hideHeadDialog();
	}

	/**
	 * Listens for "fwatch.ACTION_CMD" broadcasts carrying command replies; only SET_WATCH_CONTACT
	 * replies are acted on by AddContactReceiver.
	 */
	private void initCMDReceiver() {
		mReceiver = new AddContactReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("fwatch.ACTION_CMD");
		registerReceiver(mReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
	
	/**
	 * Maps a command reply to an outcome: result 2 with isBack gives 1 (added), 0 with isBack
	 * gives 0 (watch offline), and 3 with isBack gives -1. A result of 4 gives -2 whatever isBack
	 * is. Any other mix keeps -1: for example, result 2 without isBack shows sync failed, as does
	 * a missing result extra (default 1).
	 */
	private class AddContactReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = intent.getIntExtra("cmd", 0);
			boolean commErr = intent.getBooleanExtra("isBack", false);
			int state = intent.getIntExtra("result", 1);
			
			// 1: added, 0: watch offline, -1/-2: sync failed
			int result = -1;
			if(commErr && state == 2) {
				result = 1;
			}else if(commErr && state == 0) {
				result = 0;
			}else if(commErr && state == 3) {
				result = -1;
			}else if(state == 4) {
				result = -2;
			}
			
			// Replies for other commands are ignored, leaving the progress dialog and loading
			// status as they are.
			if(cmd == CmdSocketService.SET_WATCH_CONTACT) {
				hideProgressDialog();
				status = STATUS_IDLE;
				switch (result) {
				case -2:
				case -1:
					showToast(R.string.sync_failed);
					break;
				case 0:
					showToast(R.string.watch_outline);
					break;
				case 1:
					addSuccess();
					break;
				}
			}
		}
		
	}

}
