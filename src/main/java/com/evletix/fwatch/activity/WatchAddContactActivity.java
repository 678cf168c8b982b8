/*
 * Lets the user add a phone contact to a watch's friend list, and also carries an avatar picker
 * that can set or upload a head picture. The watch id comes from the "watch_userid" intent extra
 * or saved state and is saved again on rotation. Confirming validates the name and number, rejects
 * a number already in the watch's phone friends, keeps the new friend in mFriend, and sends an add
 * package over the socket. The activity is a registered socket listener, so the reply with trade
 * code 2032 for the same watch writes the friend to memory and the database and closes the screen.
 * The avatar path runs picker (code 0) or camera (code 4), then system crop (code 1), then
 * compress and upload.
 */
package com.evletix.fwatch.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.SetHeadIconRsp;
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
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.utils.MimeUtil;
import com.evletix.fwatch.utils.PathUtils;
import com.evletix.fwatch.utils.ZmImageUtil;
import com.evletix.fwatch.utils.ZmLog;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.EmojiFilterWatcher;
import com.elnolin.forwatch.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchAddContactActivity extends BaseActivity implements
		SocketMessageReceiverListener {
	private static final String TAG = WatchAddContactActivity.class.getName();
	private ImageView ivHead;

	private EditText et_name = null;
	private EditText et_phone = null;

	private TextView bt_ok = null;

	/** 请求添加的好友 */
	private ChatFriend mFriend = null;

	/** 关联的手表id */
	private Integer mWatchUserId = null;

	/**
	 * Registers with SocketReceiverManager so that onReceive gets the add-friend reply; onDestroy
	 * removes the registration.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // initData runs before the intent is read, so on recreation the intent extra overwrites
        // the saved id here, and onRestoreInstanceState later applies the saved value again.
        initData(savedInstanceState);

        Intent callerIntent = getIntent();

        if (callerIntent != null) {
            // A missing extra gives 0 rather than null.
            mWatchUserId = callerIntent.getIntExtra("watch_userid", 0);
        }

        initView();
		initEvent();
        SocketReceiverManager.getInstance().registerSocketListener(this);
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart and reloads the id from the bundle that onSaveInstanceState filled.
        ZmLog.i(TAG, "onRestoreInstanceState():watch_userid=" + mWatchUserId);
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getInt gives 0 if the key was never saved.
            mWatchUserId = savedInstanceState.getInt("watch_userid");
        }

        ZmLog.i(TAG, "initData():watch_userid=" + mWatchUserId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ZmLog.i(TAG, "onSaveInstanceState():watch_userid=" + mWatchUserId);
        // mWatchUserId is unboxed here, so it must hold a value by this point.
        outState.putInt("watch_userid", mWatchUserId);
        super.onSaveInstanceState(outState);
    }

    @Override
	protected int getLayoutId() {
		return R.layout.family_num;
	}

	private void initView() {
        setTitleBar(R.string.add_telephone_contact);

        ivHead = (ImageView) findViewById(R.id.head_pic);

		et_name = (EditText) findViewById(R.id.et_name);
        // ByteLimitWatcher caps the name at the byte count from R.integer.nick_name_limit and
        // passes edits through EmojiFilterWatcher.
        et_name.addTextChangedListener(new ByteLimitWatcher(et_name,
				new EmojiFilterWatcher(et_name, null),
				getResources().getInteger(R.integer.nick_name_limit)));
		et_phone = (EditText) findViewById(R.id.et_phone);

		bt_ok = (TextView) findViewById(R.id.text_confirm);

        bt_cancel = (TextView) findViewById(R.id.camera_cancel);

        activityMain = (LinearLayout) findViewById(R.id.activity_main);

        // Touching the background layout hides the soft keyboard for the focused view; the return
        // value of hideSoftInputFromWindow decides whether the touch counts as consumed.
        activityMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(
                        WatchAddContactActivity.this.getCurrentFocus()
                                .getWindowToken(),
                        0);
            }
        });
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        SocketReceiverManager.getInstance().unregisterSocketListener(this);
	}

	private void initEvent() {

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order: empty name, empty phone, then a trimmed name longer than 32
				// characters. For example, "  Al  " trims to length 2 and passes, while a
				// 33-character name shows name_long.
				if (TextUtils.isEmpty(et_name.getText())) {
					showToast(R.string.name_null);
					return;
				}
				if (TextUtils.isEmpty(et_phone.getText())) {
					showToast(R.string.phone_null);
					return;
				}
				if (et_name.getText().toString().trim().length() > 32) {
					showToast(R.string.name_long);
					return;
				}

				int watchId = mWatchUserId;
				int userId = UserManager.instance().getUserId();
				WatchFriends watchFriends = WatchFriendManger.getInstance()
						.getWatchFriends(watchId);

				// If the manager has no cached list for this watch, the list is loaded from the
				// database and fetched again, so the duplicate check below works on a fresh
				// screen.
				if ( watchFriends==null ) {
					ChatDbOperationManager.getInstance().initWatchFriends( watchId );
					watchFriends = WatchFriendManger.getInstance()
							.getWatchFriends(watchId);
				}

				//电话号码
				String phoneNum = et_phone.getText().toString();
				// An exact match on the typed number, untrimmed, counts as an existing friend, and
				// nothing is sent.
				if ( watchFriends.getPhoneFriend(phoneNum)!=null )
				{
					showToast(R.string.phone_isfriend);
					return ;
				}

				/** 创建好友 */
				ChatFriend chatFriend = new ChatFriend();
				chatFriend.setPhoneFriend( true );

				ArrayList<WatchChatNetBaseStruct.ApplicantMessage> list = new ArrayList<WatchChatNetBaseStruct.ApplicantMessage>();
				WatchChatNetBaseStruct.ApplicantMessage applicantMessage = new WatchChatNetBaseStruct.ApplicantMessage();
				applicantMessage.phonename = et_name.getText().toString();
				applicantMessage.phoneNum = phoneNum;
				// Stores the first-letter spelling of the name so it travels with the request.
				applicantMessage.pinyin = ChangeToPinYinUtil
						.getFristSpelling(applicantMessage.phonename);

				chatFriend.setPhoneNumber(applicantMessage.phoneNum);
				chatFriend.setMarkName(applicantMessage.phonename);

				// Keeps the pending friend until the socket reply arrives; addSuccess reads it
				// from here.
				mFriend = chatFriend;

				list.add(applicantMessage);

                // The progress dialog opens only when the send returned true; otherwise the tap
                // quietly does nothing.
                if (SendPackageManager.sendControlWacthAddPhoneFriendPackage(
                        userId, watchId, list)) {
                    showProgressDialog();
                }
			}
		});
	}

	/**
	 * Called only after a successful 2032 reply. It gives the friend user id 0, fills its pinyin
	 * name, adds it to the in-memory list, and re-sorts the phone friends by the pinyin comparator
	 * so their order matches the stored order. It then saves the friend through
	 * addWatchPhoneFriend and closes the activity.
	 */
	private void addSuccess() {
		showToast(R.string.add_success);
		ChatDbOperationManager instance = ChatDbOperationManager.getInstance();

		WatchFriends watchFriends = WatchFriendManger.getInstance()
				.getWatchFriends(mWatchUserId);

		mFriend.setUserId( 0 );
		ChangeToPinYinUtil.changeToPinyinName( mFriend );
		watchFriends.addWatchFriend(mFriend);

        Collections.sort(watchFriends.getPhoneFriends(),
                instance.getPinyinComparator());

		instance.addWatchPhoneFriend(mWatchUserId, mFriend);

		finish();
	}

	/**************************** 添加电话好友的回复 ********************************/
	@Override
	public void onReceive(Context context, WatchChatNetBaseStruct.BasePackage pkg) {
		// Replies for other watches are ignored. A non-zero result only hides the progress dialog
		// and shows no message. Case 2032 falls into default, which just breaks.
		switch (pkg.mTradeCode) {
		case 2032:// 添加电话好友回复
		{
			WatchChatNetBaseStruct.WatchAddPhoneFriendRecv addRecv = (WatchChatNetBaseStruct.WatchAddPhoneFriendRecv) pkg;

			if ( mWatchUserId == addRecv.watchId )
			{
				hideProgressDialog();
				if (addRecv.result == 0) {
					addSuccess();
				}
			}
		}
		default:
			break;
		}
	}

	/**
	 * The fields below belong to the avatar popup and the photo and crop flow. dialog and
	 * localPath are used here but declared in BaseActivity.
	 */
	private GridView gview;
	private List<Map<String, Object>> dataList;
	private SimpleAdapter simpleAdapter;
	/**
	 * The crop target set in startSystemCropActivity and read back when request code 1 returns.
	 */
	private Uri uritempfile;
	private LinearLayout linearLayout_backgro;
	private TextView choosePhoto;
	private TextView chooseAlbum;
	private LinearLayout activityMain;
	private TextView bt_cancel;

	// 形象图片
	private int[] icon = { R.drawable.father, R.drawable.mother,
			R.drawable.grandpa, R.drawable.grandma, R.drawable.grandpa,
			R.drawable.grandma, R.drawable.classmates, R.drawable.friends };
	/**
	 * Each label matches the picture in icon at the same index, and the grid position i picks
	 * icon[i]. Both arrays must stay the same length.
	 */
	private int[] iconName = { R.string.father, R.string.mother,
			R.string.grandpa, R.string.grandma, R.string.grandfather,
			R.string.grandmother, R.string.classmate, R.string.friends };

	/**
	 * Builds a new full-screen, focusable PopupWindow on each call. Tapping the background layout
	 * dismisses it, a grid cell sets the preset picture on ivHead locally without uploading, and
	 * the two text buttons start the camera or the album.
	 */
	public void initDialog()
    {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_head_pic, null);

        linearLayout_backgro = (LinearLayout) view
				.findViewById(R.id.layout_background);
        linearLayout_backgro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

		gview = (GridView) view.findViewById(R.id.gview);
        dialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        dialog.setOutsideTouchable(false);
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);

        // 给Grildview添加item的点击事件
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view,
                    int i, long l) {
                ivHead.setImageResource(icon[i]);
                dialog.dismiss();
            }
        });
        gview.setBackgroundResource(R.drawable.round_corner_pop);

        choosePhoto = (TextView) view.findViewById(R.id.choose_photo);
        choosePhoto.setBackgroundResource(R.drawable.round_corner_pop);
        choosePhoto.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Stores the path the camera will write to, so request code 4 can crop that file.
                localPath = startTakePhotoActivity();
            }
        });

        chooseAlbum = (TextView) view.findViewById(R.id.choose_album);
        chooseAlbum.setBackgroundResource(R.drawable.round_corner_pop);
        chooseAlbum.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // If requestPermission returns false, the album picker is not opened on this tap.
                if (!requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        0)) {
                    return;
                }

                startPhotoActivity();
            }
        });

		// dataList is replaced before getData appends to it, so each popup shows exactly one entry
		// per icon (8 in all).
		dataList = new ArrayList<Map<String, Object>>();
		getData();
		String[] from = { "image", "text" };
		int[] to = { R.id.head_img, R.id.head_text };
		simpleAdapter = new SimpleAdapter(this, dataList, R.layout.item_gview,
				from, to);
		gview.setAdapter(simpleAdapter);
		gview.setSelector(android.R.color.transparent);
	}

	// 填充view的数据
	public List<Map<String, Object>> getData() {
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", getText(iconName[i]));
			dataList.add(map);
		}
		return dataList;
	}

	// 显示popwindow
	public void showDialog() {
		// Any exception while building or showing the popup is caught and dropped, so a failure
		// shows nothing at all.
		try {
			this.initDialog();
			if (dialog != null && !dialog.isShowing()) {
				dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				dialog.setFocusable(true);
			}
		} catch (Exception e) {
		}
	}

	private void startPhotoActivity() {
        try {
            // Request code 0 routes the picked image to the album branch of onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("image/*");
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException ex) {
            showToast(R.string.find_no_photo);
        }
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes chain together: 0 (album) and 4 (camera) each start a crop with code
		// 1, and code 1 decodes the cropped file and uploads it.
		switch (requestCode) {
        case 0:// 相册
        {
            if (Activity.RESULT_OK == resultCode) {
                // Turns the content URI into a file path, because startSystemCropActivity builds a
                // File from that path.
                String uriPath = PathUtils.getImageAbsolutePath(this,
                        data.getData());

                if (!TextUtils.isEmpty(uriPath)) {
                    // 处理系统相册不同程序选取照片
                    startSystemCropActivity(uriPath);
                    dialog.dismiss();
                } else {
                    showToast(R.string.find_no_file);
                }
            }
        }
			break;
		case 1:// 裁剪完成
			if (Activity.RESULT_OK == resultCode) {
				Bitmap bitmap = null;
                // Reads the crop output from uritempfile. If it fails to open, bitmap stays null
                // and uploadHead reports picture_parse_err.
                try (InputStream in = getContentResolver()
                        .openInputStream(uritempfile)) {
                    bitmap = BitmapFactory.decodeStream(in);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                uploadHead(bitmap);
            }

			break;
        case 4:// 拍照
        {
            if (Activity.RESULT_OK == resultCode) {
                // The camera branch returns here, before the super.onActivityResult call at the
                // end, when external storage is not mounted.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    showToast(R.string.invalidSD);
                    return;
                }

                startSystemCropActivity(localPath);
                dialog.dismiss();
            }
        }
			break;

		default:
			break;
		}
        super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 150 by 150 JPEG and written to
     * small.jpg on external storage.
     */
    private void startSystemCropActivity(String filepath) {
        try {
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");

            File file = new File(filepath);
            String mimeType = MimeUtil.getMimeType(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri fileInfoUri = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName()
                                + ".fileprovider", new File(filepath));
                intent.setDataAndType(fileInfoUri, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(filepath)),
                        mimeType);
            }
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
            // The same URI goes to the crop intent as output and is kept in uritempfile for the
            // code 1 result.
            uritempfile = Uri.parse("file:///"
                    + Environment.getExternalStorageDirectory().getPath()
                    + "/small.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempfile);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException ex) {
			showToast(R.string.picture_cut_err);
		}
	}

	// 点击拍照或者从相册中选取后，获取相关图片后,对图片的路径进行处理。
	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
		// Returns null for a URI with no authority. Otherwise it reads the DATA column from the
		// first row of a managed query.
		String res = null;
		if (TextUtils.isEmpty(uri.getAuthority())) {
			return null;
		}
		String[] projs = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projs, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		res = cursor.getString(column_index);
		return res;
	}

	private void uploadHead(Bitmap bitmap) {

        // Passes 51200 (50 × 1024) and 150 by 150, the same size the crop requests. A null result,
        // including from a null input bitmap, stops the upload.
        Bitmap avatar = ZmImageUtil.compressBitmap(bitmap,
                51200L, 150,
                150);

        if (avatar == null) {
            showToast(R.string.picture_parse_err);
            return;
        }

        Integer ownerId = UserManager.instance().getUserId();
        // The current user id is passed as both ids, with the "app" tag.
        DevManageProxy.uploadHead(ownerId, ownerId, "app", avatar,
                new UpdateHeadListener(SetHeadIconRsp.class, avatar));
    }



	/**
	 * Shows progress while the upload runs. Only on a reported success does it save the returned
	 * head URL and show the compressed bitmap in ivHead.
	 */
	private class UpdateHeadListener extends BaseCallBack<SetHeadIconRsp> {
		private Bitmap bmap;

		@Override
        public void onStart(Request<SetHeadIconRsp, ? extends Request> request) {
            showProgressDialog();
			super.onStart(request);
		}

		public UpdateHeadListener(Class<SetHeadIconRsp> t, Bitmap bitmap) {
			super(t);
			this.bmap = bitmap;
		}

		@Override
		public void onSuccess(Response<SetHeadIconRsp> response) {
			SetHeadIconRsp rsp = response.body();
			hideProgressDialog();
			// Only a positive result counts as success; a missing body or a result of 0 or below
			// shows upload_fail.
			if (rsp != null && rsp.getResult() > 0) {

                String headUrl = rsp.getHeadUrl();
                UserManager.instance().setHeadUrl(headUrl);

                ivHead.setImageBitmap(bmap);
                showToast(R.string.upload_success);
            } else {
                showToast(R.string.upload_fail);
            }
        }

		@Override
		public void onError(Response<SetHeadIconRsp> response) {
			super.onError(response);
            hideProgressDialog();
            showToast(R.string.upload_fail);
        }

		@Override
		public void onFinish() {
			super.onFinish();
            // Hides the dialog again after success or error, so it closes whichever callback ran.
            hideProgressDialog();
        }
	}

}
