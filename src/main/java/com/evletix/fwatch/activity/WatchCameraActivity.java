package com.evletix.fwatch.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evletix.fwatch.adapter.WatchCameraAdapter;
import com.evletix.fwatch.data.Photo;
import com.evletix.fwatch.data.TakePhotoJson;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.talk.DbManager;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * 手表拍照
 */
public class WatchCameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which an ACTION_TAKE_PHOTO broadcast carries the new Photo.
     */
    public static final String INTENT_ACTION_TAKE_PHOTO = "photo";
    /**
     * The receiver is registered not exported, so other apps cannot deliver this action to it.
     */
    public static final String ACTION_TAKE_PHOTO = "fwatch.ACTION_TAKE_PHOTO";
    /**
     * Mode values are passed to the adapter through changeMode, so both sides must agree on them.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_EDIT = 1;
    private int mode = MODE_NORMAL;
    private TitleBar mTitleBar;
    private TextView mTitleEdit;
    private Dialog selectDialog;
    private View rlDelete;
    private TextView tvDelete;
    private TextView tvDeleteAll;
    private View ivNoPhoto;
    private RecyclerView recyclerView;
    private WatchCameraAdapter mAdapter;
    private Button btTakePhoto;// 拍照按钮
    private ArrayList<Photo> mPhotos = new ArrayList<>();
    private BroadcastReceiver mTakePhotoReceiver;

    @Override
    protected void onCreate(Bundle
                                    savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved id is read first. The intent extra is read afterwards and overwrites it; a
        // missing extra gives 0.
        initData(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserid = intent.getIntExtra("watchUserId", 0);
        }
        // initView must run first because initData uses recyclerView and mTitleEdit. initData must
        // run after the id is set because it loads photos for that id.
        initView();
        initData();
        initTakePhotoReceiver();
    }

    /**
     * 当内存不足时，系统将会杀死activity，这个时候需要恢复后台状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, and only on recreation, so the saved id replaces the one read
        // from the intent.
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mWatchUserid = savedInstanceState.getInt("watchUserId");
        }
    }

    /**
     * 异常情况下保存状态下信息
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in initData.
        outState.putInt("watchUserId", mWatchUserid);
        super.onSaveInstanceState(outState);
    }

    /**
     * This stays 0 when neither the intent nor the saved state supplies an id.
     */
    private int mWatchUserid;

    private void initView() {
        mTitleBar = setTitleBar(R.string.watch_camera);

        mTitleEdit = (TextView) mTitleBar.addRightView(R.layout.layout_btn_text).findViewById(R.id.btn_text);
        // Edit stays disabled and grey until showData finds at least one photo.
        mTitleEdit.setEnabled(false);
        mTitleEdit.setTextColor(getResources().getColor(R.color.textcolor5));
        mTitleEdit.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.gridview_watch_photo);

        rlDelete = findViewById(R.id.rl_delete);  //删除底部layout
        tvDeleteAll = (TextView) findViewById(R.id.tv_delete_all);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        ivNoPhoto = findViewById(R.id.iv_no_photo);  //默认无数据布局
        btTakePhoto = (Button) findViewById(R.id.btn_take_photo);
        btTakePhoto.setOnClickListener(this);
        tvDeleteAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data; showData supplies the list. On a mode change the list
        // is refreshed first, then the edit mode is toggled.
        mAdapter = new WatchCameraAdapter(this, null, new WatchCameraAdapter.OnModeChange() {
            @Override
            public void onModeChange() {
                showData(mPhotos);
                WatchCameraActivity.this.exchangeEditMode();
            }

            @Override
            public void onSelectModeChange(int type) {
                WatchCameraActivity.this.exchangeSelectMode(type);
            }
        });
        recyclerView.setAdapter(mAdapter);
        mPhotos = DbManager.getIntance(this).getWatchPhoto(mWatchUserid);
        showData(mPhotos);
    }


    /**
     * A null or empty list shows the placeholder and disables edit. Any other list hides the
     * placeholder and enables edit.
     */
    public void showData(ArrayList<Photo> photos) {
        // 当无数据时显示默认布局，编辑不可点击
        if (photos == null || photos.size() <= 0) {
            ivNoPhoto.setVisibility(View.VISIBLE);
            mTitleEdit.setEnabled(false);
            mTitleEdit.setTextColor(getResources().getColor(R.color.textcolor5));
        } else {
            ivNoPhoto.setVisibility(View.GONE);
            mTitleEdit.setEnabled(true);
            mTitleEdit.setTextColor(getResources().getColor(R.color.white));
        }
        mAdapter.setData(photos);
    }

    public void addData(Photo photo) {
        // New photos are inserted at index 0, so the newest photo shows first.
        mPhotos.add(0, photo);
        showData(mPhotos);
    }


    /**
     * Edit mode hides the take-photo button and shows the delete bar; normal mode reverses this.
     * The adapter is told the new mode last.
     */
    public void exchangeEditMode() {
        if (mode == MODE_NORMAL) {
            mode = MODE_EDIT;
            btTakePhoto.setVisibility(View.GONE);
            rlDelete.setVisibility(View.VISIBLE);
            mTitleEdit.setText(R.string.complete);
        } else if (mode == MODE_EDIT) {
            mode = MODE_NORMAL;
            rlDelete.setVisibility(View.GONE);
            btTakePhoto.setVisibility(View.VISIBLE);
            mTitleEdit.setText(R.string.edit);
        }

        mAdapter.changeMode(mode);
    }

    /**
     * Type 0 sets the label to select-all and type 1 sets it to cancel-all; any other value leaves
     * the label unchanged.
     */
    public void exchangeSelectMode(int type) {
        if (type == 0) {
            if (tvDeleteAll != null) {
                tvDeleteAll.setText(R.string.select_all);
            }
        } else if (type == 1) {
            if (tvDeleteAll != null) {
                tvDeleteAll.setText(R.string.cancel_all);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_text:
                exchangeEditMode();
                break;
            case R.id.tv_delete_all:
                if (mAdapter != null) {
                    // The current label decides which action runs, so the label texts must stay in
                    // step with exchangeSelectMode.
                    if (tvDeleteAll.getText().toString().equals(getResources().getString(R.string.select_all))) {
                        mAdapter.selectAll();
                    } else if (tvDeleteAll.getText().toString().equals(getResources().getString(R.string.cancel_all))) {
                        mAdapter.unselectAll();
                    }
                }
                break;
            case R.id.tv_delete:
                if (mAdapter != null) {
                    mAdapter.delete();
                }
                break;
            case R.id.btn_take_photo:
                // Only a managing user may trigger a photo; anyone else gets the limit tip.
                if (WatchManager.instance().getWatch(mWatchUserid).is_manager()) {
                    // 手表支持选择拍照方式时弹出选择框
                    if ((WatchManager.instance().getWatch(Integer.valueOf(mWatchUserid)).getNew_capability() & 1 << 27) == (1 << 27)) {
                        showSelectDialog(R.layout.dialog_camera_select, imageClickListener);
                    } else {
                        showToast(R.string.start_photo_tip);
                        // Without the capability, this sends the same request as the
                        // tv_image_detail choice in the dialog.
                        UserManager.instance().sendCmd(CmdSocketService.TAKE_PHOTO, mWatchUserid,
                                new TakePhotoJson("1").toString());
                    }
                } else {
                    showToast(R.string.limit_tip);
                }
                break;
            default:
                break;
        }
    }
    private View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int idRes = view.getId();

            switch (idRes) {
                case R.id.tv_photo:
                    showToast(R.string.start_photo_tip);
                    UserManager.instance().sendCmd(CmdSocketService.TAKE_PHOTO, mWatchUserid,
                            new TakePhotoJson("0").toString());
                    break;
                case R.id.tv_image_detail:
                    showToast(R.string.start_photo_tip);
                    UserManager.instance().sendCmd(CmdSocketService.TAKE_PHOTO, mWatchUserid,
                            new TakePhotoJson("1").toString());
                    break;
                default:
                    break;
            }

            // The dialog is closed after any click, including clicks on unknown ids.
            hideSelectDialog();

        }

    };

    /**
     * A photo the watch took (the JSON result of command 512): kept in the album of the watch's
     * camera and handed to an open camera screen.
     */
    public static void onPhotoTaken(Context context, int watchUserid, String json) {
        Photo photo = new Gson().fromJson(json, Photo.class);
        DbManager.getIntance(context).insertWatchPhoto(photo, watchUserid);
        context.sendBroadcast(new Intent(ACTION_TAKE_PHOTO).setPackage(context.getPackageName())
                .putExtra(INTENT_ACTION_TAKE_PHOTO, photo));
    }

    private void initTakePhotoReceiver() {
        mTakePhotoReceiver = new TakePhotoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TAKE_PHOTO);
        ContextCompat.registerReceiver(this, mTakePhotoReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public class TakePhotoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Photo photo = (Photo) intent.getSerializableExtra(INTENT_ACTION_TAKE_PHOTO);
            WatchCameraActivity.this.addData(photo);
        }
    }

    @Override
    protected void onDestroy() {
        if (mTakePhotoReceiver != null) {
            // Nulling the field keeps a second onDestroy from unregistering twice.
            unregisterReceiver(mTakePhotoReceiver);
            mTakePhotoReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_camera;
    }
}
