/*
 * Shows one item's contents on a watch and lets a manager delete selected entries. With mType 0 it
 * lists apps whose player item id matches mItemId; with other types it lists either one album's
 * audio entries or the local music list. onCreate reads the extras, initView builds the title bar
 * and two ListViews, and initData sends the request chosen by mType. The response listener fills
 * the matching list, and showData then sizes boolList and enables the edit button. boolList holds
 * one selection flag per row, by index. Delete sends the selected ids through SyncListener, which
 * removes those rows and their flags together, and onBack then returns RESULT_OK.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.adapter.SoftListAdapter;
import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.data.WatchID_AppID;
import com.evletix.fwatch.data.api.AlbumListRsp;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.WatchLocalAppListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.soft.SoftManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.FWatchFormatUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * One onClick handles the title-bar edit/cancel button, the select-all toggle and the delete
 * button. Title bar, dialogs and toasts come from the inherited helpers.
 */
public class WatchStoryDetailActivity extends BaseActivitySoft implements View.OnClickListener {

    private static final String TAG = WatchStoryDetailActivity.class.getSimpleName();

    private SoftListAdapter mAdapter;
    private ListView mListView;
    private ArrayList<AppDetail> mAppList;
    /**
     * Read from the "type" extra, defaulting to 0; it is not written in onSaveInstanceState, so
     * every onCreate takes it from the intent again.
     */
    private int mType;// 0是默认包
    private int mWatchUserid;
    private int mItemId;
    private ListView mXmlyLocalListView;
    private XmlyLocalListAdapter mLocalAdapter;
    private ArrayList<AlbumListRsp.Audio> mAudioList;
    private ArrayList<AlbumListRsp.Local> mLocalList;

    /**
     * Selection flags kept in the same order as the active data list (mAppList, mAudioList or
     * mLocalList); showData appends one false per loaded item and SyncListener removes entries in
     * step with the data.
     */
    public ArrayList<Boolean> boolList = new ArrayList<Boolean>();
    private TextView mTvEditOrSave;
    private RelativeLayout mRlDelete;
    private TextView mTvDeleteAll;
    private TextView mTvDelete;
    /**
     * Edit mode: when true the checkboxes are shown and row taps change selection; initCheckBox
     * flips it.
     */
    public boolean visflag = false;
    /**
     * Set after a successful delete so onBack can report RESULT_OK to the caller.
     */
    private boolean mDeleted = false;
    private String mItemName;

    // 本地
    public static final int TYPE_LOCAL = 3;
    public static final int TYPE_XMLY = 1;
    // 普通
    public static final int TYPE_NORMAL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values are read before the intent, so when an intent is present its extras (or the
        // defaults 0 and null) replace them.
        initData(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            mType = intent.getIntExtra("type", 0);
            mWatchUserid = intent.getIntExtra("watch_userid", 0);
            mItemId = intent.getIntExtra("item_id", 0);
            mItemName = intent.getStringExtra("item_name");
        }

        initView();
        initData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Re-reads the saved ids after onCreate has already built the adapters and sent the
        // request with the values onCreate found.
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);

    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mWatchUserid = savedInstanceState.getInt("watch_userid");
            mItemId = savedInstanceState.getInt("item_id");
            mItemName = savedInstanceState.getString("item_name");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("watch_userid", mWatchUserid);
        outState.putInt("item_id", mItemId);
        outState.putString("item_name", mItemName);

        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化ui
     */
    private void initView() {
        // The title is mItemName when given; otherwise local music for TYPE_LOCAL and story music
        // for every other type. The right-side text button starts disabled and grey until showData
        // finds at least one row.
        mTvEditOrSave = (TextView) (mItemName == null
                ? (mType == TYPE_LOCAL ? setTitleBar(R.string.local_music) : setTitleBar(R.string.watch_story_music))
                : setTitleBar(mItemName)).addRightView(R.layout.layout_btn_text).findViewById(R.id.btn_text);
        mTvEditOrSave.setEnabled(false);
        mTvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));

        mRlDelete = (RelativeLayout) findViewById(R.id.rl_delete);
        mTvDeleteAll = (TextView) findViewById(R.id.tv_delete_all);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mTvDeleteAll.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.lv_watch_story_detail);
        mAdapter = new SoftListAdapter(this, 1, mWatchUserid, mItemId);
        mListView.setAdapter(mAdapter);

        mXmlyLocalListView = (ListView) findViewById(R.id.lv_watch_player_list);
        mLocalAdapter = new XmlyLocalListAdapter();
        mXmlyLocalListView.setAdapter(mLocalAdapter);
        // A tap changes selection only in edit mode; it toggles the row's checkbox and stores the
        // new state at the same position in boolList.
        mXmlyLocalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (visflag) {
                    final Holder holder = (Holder) view.getTag();
                    holder.checkBox.toggle();
                    if (holder.checkBox.isChecked()) {
                        boolList.set(position, true);
                    } else {
                        boolList.set(position, false);
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only TYPE_NORMAL asks for the app list. Any other mType value, including unknown ones,
        // asks for player resources, and PlayerResListener picks the audio or local list.
        if (mType == TYPE_NORMAL) {
            SoftProxy.getWatchLocalList(mWatchUserid, 2, new SoftListener(WatchLocalAppListRsp.class));
        } else {
            SoftProxy.getPlayerRes(mWatchUserid, new PlayerResListener(AlbumListRsp.class));
        }
    }

    /**
     * 展示数据
     */
    private void showData() {
        // size is the length of the list that matches mType; a null list or an unknown type counts
        // as 0, which leaves the edit button disabled.
        int size = 0;
        if (mType == TYPE_NORMAL) {
            if (mAppList != null) {
                size = mAppList.size();
            }
        } else if (mType == TYPE_XMLY) {
            if (mAudioList != null) {
                size = mAudioList.size();
            }
        } else if (mType == TYPE_LOCAL) {
            if (mLocalList != null) {
                size = mLocalList.size();
            }
        }
        if (size > 0) {

            mTvEditOrSave.setEnabled(true);
            mTvEditOrSave.setTextColor(getResources().getColor(R.color.white));
            mTvEditOrSave.setOnClickListener(this);

            // Each branch appends one false flag per item, so boolList lines up with the list by
            // index. The audio and local types hide the app list and show the second ListView,
            // whose adapter reads the lists directly.
            if (mType == TYPE_NORMAL) {
                for (int i = 0; i < mAppList.size(); i++) {
                    boolList.add(false);
                }
                mAdapter.addItems(mAppList, true, null);
                mAdapter.notifyDataSetChanged();
            } else if (mType == TYPE_XMLY) {
                for (int i = 0; i < mAudioList.size(); i++) {
                    boolList.add(false);
                }
                mListView.setVisibility(View.GONE);
                mXmlyLocalListView.setVisibility(View.VISIBLE);
                mLocalAdapter.notifyDataSetChanged();
            } else if (mType == TYPE_LOCAL) {
                for (int i = 0; i < mLocalList.size(); i++) {
                    boolList.add(false);
                }
                mListView.setVisibility(View.GONE);
                mXmlyLocalListView.setVisibility(View.VISIBLE);

                mLocalAdapter.notifyDataSetChanged();
            }

        } else {
            mTvEditOrSave.setEnabled(false);
            mTvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_story_detail;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_text:
                // Only the watch's manager may enter edit mode; other users get a limit toast.
                if (WatchManager.instance().getWatch(mWatchUserid).is_manager()) {
                    final String txt = ((TextView) v).getText().toString();
                    // The mode is chosen from the button's current label: edit switches to cancel
                    // and shows the delete bar, while cancel switches back and resets the
                    // select-all label. In both cases initCheckBox then flips visflag.
                    if (txt != null && txt.equals(getResources().getString(R.string.edit))) {
                        // 操作变成取消按钮
                        mTvEditOrSave.setText(getResources().getString(R.string.cancel));
                        mRlDelete.setVisibility(View.VISIBLE);

                    } else if (txt != null && txt.equals(getResources().getString(R.string.cancel))) {
                        // 变成编辑
                        mTvEditOrSave.setText(R.string.edit);
                        mTvDeleteAll.setText(R.string.select_all);
                        mRlDelete.setVisibility(View.GONE);
                    }
                    initCheckBox();
                } else {
                    showToast(R.string.limit_tip);
                }

                break;
            case R.id.tv_delete_all:
                // The label decides the action: select-all sets every flag to true and changes to
                // cancel-all; cancel-all clears every flag and changes back.
                String txt = ((TextView) v).getText().toString();
                if (txt != null && txt.equals(getResources().getString(R.string.select_all))) {

                    mTvDeleteAll.setText(R.string.cancel_all);

                    for (int i = 0; i < boolList.size(); i++) {
                        boolList.set(i, true);
                    }
                } else if (txt != null && txt.equals(getResources().getString(R.string.cancel_all))) {

                    mTvDeleteAll.setText(R.string.select_all);

                    for (int i = 0; i < boolList.size(); i++) {
                        boolList.set(i, false);
                    }
                }
                refreshList();
                break;
            case R.id.tv_delete:
                // The confirmation dialog appears only when at least one flag is set; its confirm
                // button runs delete and then hides the dialog.
                if (hasSelect(boolList)) {
                    showDeleteDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete();
                            hideDeleteDialog();
                        }
                    });
                } else {
                    showToast(R.string.unselect);
                }
                break;
        }
    }

    /**
     * 切换可编辑状态，退出编辑时清除选择
     */
    public void initCheckBox() {
        // Leaving edit mode clears every flag, so the next edit session starts with nothing
        // selected.
        if (visflag) {
            visflag = false;
            for (int i = 0; i < boolList.size(); i++) {
                boolList.set(i, false);
            }
        } else {
            visflag = true;
        }

        refreshList();

    }

    private void refreshList() {
        // The audio and local rows read boolList and visflag inside getView, so a redraw is
        // enough; the app adapter must be given the selection state and items again.
        if (mType == TYPE_XMLY || mType == TYPE_LOCAL) {
            mLocalAdapter.notifyDataSetChanged();
        } else {
            mAdapter.select(visflag, boolList);
            mAdapter.addItems(mAppList, true, null);
            mAdapter.notifyDataSetChanged();
        }
    }

    // 判断是否有选择
    public boolean hasSelect(ArrayList<Boolean> boolList) {
        // Returns at the first true flag; an empty list gives false.
        for (int i = 0; i < boolList.size(); i++) {
            if (boolList.get(i)) {
                return true;
            }
        }
        return false;
    }

    public void delete() {
        // The manager check is repeated here because delete is public and also runs from the
        // dialog.
        if (!WatchManager.instance().getWatch(mWatchUserid).is_manager()) {
            showToast(R.string.limit_tip);
            return;
        }

        // Nothing is sent unless there are flags and edit mode is on. For the audio and local
        // types each selected row becomes a WatchID_AppID that carries mType: audio rows use their
        // app id and local rows use their name. For example, flags [false,true,true] on a local
        // list of three send the names of items 1 and 2.
        if (boolList.size() > 0) {
            if (visflag) {
                if (mType == TYPE_NORMAL) {
                    SyncWatchApp(boolList, mAppList);
                } else {
                    ArrayList<WatchID_AppID> watchAppIDs = new ArrayList<>();
                    for (int i = 0; i < boolList.size(); i++) {
                        if ((boolList.get(i) != null && boolList.get(i).booleanValue() == true)) {
                            if (mAudioList != null && mType == TYPE_XMLY) {
                                watchAppIDs.add(new WatchID_AppID(mWatchUserid, mAudioList.get(i).getApp_id(), mType));
                            } else if (mLocalList != null && mLocalList.size() > i && mType == TYPE_LOCAL) {
                                watchAppIDs.add(new WatchID_AppID(mWatchUserid, mLocalList.get(i).getName(), mType));
                            }
                        }
                    }
                    if (watchAppIDs.size() > 0) {
                        SoftProxy.syncWatchApp(2, watchAppIDs, new SyncListener(BaseRsp.class));
                    }
                }
            }

        }
    }

    /**
     * @param isSelects boolean列表
     */
    public void SyncWatchApp(ArrayList<Boolean> isSelects, ArrayList<AppDetail> appList) {
        // Builds one WatchID_AppID from the app id at each selected position, so isSelects and
        // appList must be in the same order; no request is sent when nothing is selected.
        ArrayList<WatchID_AppID> watchAppIds = new ArrayList<>();
        for (int i = 0; i < isSelects.size(); i++) {
            if (isSelects.get(i)) {
                watchAppIds.add(new WatchID_AppID(mWatchUserid, appList.get(i).getAppId()));
            }
        }
        if (watchAppIds.size() > 0) {
            SoftProxy.syncWatchApp(2, watchAppIds, new SyncListener(BaseRsp.class));
        }
    }

    @Override
    protected void onDestroy() {
        // 处理缓存的Map
        SoftManager.instance().releaseDownloadHashMap();
        super.onDestroy();
    }

    @Override
    public void onBack() {
        // Without a delete the result is left unset, so the caller sees the default result.
        if (mDeleted) {
            setResult(RESULT_OK, null);
        }
        super.onBack();
    }

    private class SoftListener extends BaseCallBack<WatchLocalAppListRsp> {

        public SoftListener(Class<WatchLocalAppListRsp> cls) {
            super(cls);
        }

        @Override
        public void onSuccess(Response<WatchLocalAppListRsp> response) {
            WatchLocalAppListRsp rsp = response.body();
            if (rsp != null) {
                if (rsp.getResult() == 1) {
                    // 删除不属于当前条目的元素
                    mAppList = rsp.getWatch_list();
                    if (mAppList != null) {
                        for (int i = 0; i < mAppList.size(); i++) {
                            if (mAppList.get(i).getPlayerProperty().getItem_id() != mItemId) {
                                mAppList.remove(i);
                                i--;
                            }
                        }
                        showData();
                    }
                } else if (rsp.getResult() == 0) {
                    if (!ZmStringUtil.isEmpty(rsp.getErrMsg())) {
                        showToast(rsp.getErrMsg());
                    } else {
                        showToast(R.string.error_network);
                        finish();
                    }
                } else if (rsp.getResult() == -1) {

                }

            }
        }

        @Override
        public void onError(Response<WatchLocalAppListRsp> response) {
            // A failed request closes the screen.
            super.onError(response);
            finish();
        }

        @Override
        public void onStart(Request<WatchLocalAppListRsp, ? extends Request> request) {
            super.onStart(request);
            showProgressDialog();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideProgressDialog();
        }
    }

    /**
     * 删除同步结果回调
     */
    private class SyncListener extends BaseCallBack<BaseRsp> {

        public SyncListener(Class<BaseRsp> cls) {
            super(cls);
        }

        @Override
        public void onSuccess(Response<BaseRsp> response) {
            final BaseRsp rsp = response.body();
            // Result 0 shows the server's message and leaves the list unchanged.
            if (rsp.getResult() == 0) {
                showToast(rsp.getErrMsg());
            } else if (rsp.getResult() == 1) {
                showToast(R.string.uninstall_success);
                mDeleted = true;
                // Removes each selected flag together with the data row at the same index and
                // advances i only past kept rows, so the two lists stay aligned. Flags
                // [true,false,true] over [A,B,C] give [false,true]/[B,C], then i moves to 1, then
                // [false]/[B].
                for (int i = 0; i < boolList.size(); ) {
                    if (boolList.get(i)) {
                        boolList.remove(i);
                        if (mType == TYPE_NORMAL) {
                            mAppList.remove(i);
                        } else {
                            if (mType == TYPE_XMLY) {
                                mAudioList.remove(i);
                            } else if (mType == TYPE_LOCAL) {
                                mLocalList.remove(i);
                            }
                        }
                    } else {
                        i++;
                    }
                }

                // Once no rows remain, the screen returns to the non-edit state and the delete bar
                // is hidden.
                if (boolList.size() == 0) {
                    mTvEditOrSave.setText(R.string.edit);
                    mTvDeleteAll.setText(R.string.select_all);

                    mRlDelete.setVisibility(View.GONE);
                    visflag = false;
                }
                if (mType == TYPE_NORMAL) {

                    mAdapter.select(visflag, boolList);
                    mAdapter.addItems(mAppList, true, null);
                    mAdapter.notifyDataSetChanged();
                    // An emptied list disables and greys the edit button, as showData does for an
                    // empty load.
                    if (mAppList.size() == 0) {
                        mTvEditOrSave.setEnabled(false);
                        mTvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
                    }
                } else if (mType == TYPE_XMLY) {
                    mLocalAdapter.notifyDataSetChanged();
                    if (mAudioList.size() == 0) {
                        mTvEditOrSave.setEnabled(false);
                        mTvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
                    }
                } else if (mType == TYPE_LOCAL) {
                    mLocalAdapter.notifyDataSetChanged();
                    if (mLocalList.size() == 0) {
                        mTvEditOrSave.setEnabled(false);
                        mTvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
                    }
                }
            }
        }

        @Override
        public void onError(Response<BaseRsp> response) {
            super.onError(response);
            showToast(R.string.uninstall_failed);
            // After a failure, edit mode is left if the button still shows cancel. initCheckBox
            // then flips visflag, which turns edit mode off from edit mode and clears every flag.
            final String txt = mTvEditOrSave.getText().toString();
            if (txt != null && txt.equals(getResources().getString(R.string.cancel))) {
                // 变成编辑
                mTvEditOrSave.setText(R.string.edit);
                mTvDeleteAll.setText(R.string.select_all);
                mRlDelete.setVisibility(View.GONE);
            }
            initCheckBox();
        }
    }

    /**
     * 获取播放器资源的Listener
     */
    private class PlayerResListener extends BaseCallBack<AlbumListRsp> {

        public PlayerResListener(Class<AlbumListRsp> cls) {
            super(cls);
        }

        @Override
        public void onStart(Request<AlbumListRsp, ? extends Request> request) {
            // The progress dialog is hidden in onError and at the end of onSuccess because this
            // listener does not override onFinish.
            showProgressDialog();
            super.onStart(request);
        }

        @Override
        public void onError(Response<AlbumListRsp> response) {
            hideProgressDialog();
            finish();
            super.onError(response);

        }

        @Override
        public void onSuccess(Response<AlbumListRsp> response) {
            AlbumListRsp rsp = response.body();
            if (rsp != null) {
                if (rsp.getResult() == 1) {
                    // For the audio type, the album whose id equals mItemId supplies mAudioList;
                    // if several match, the last one wins, and if none match mAudioList stays null
                    // and showData finds 0 rows.
                    if (mType == TYPE_XMLY) {
                        if (rsp.getAlbum_list() != null) {
                            for (int i = 0; i < rsp.getAlbum_list().size(); i++) {
                                if (mItemId == rsp.getAlbum_list().get(i).getAlbum_id()) {
                                    mAudioList = rsp.getAlbum_list().get(i).getAudio_list();
                                }
                            }
                        }
                    } else if (mType == TYPE_LOCAL) {
                        if (rsp.getLocal_list() != null) {
                            mLocalList = rsp.getLocal_list();
                        }
                    }
                    showData();
                } else if (rsp.getResult() == 0) {
                    if (!ZmStringUtil.isEmpty(rsp.getErrMsg())) {
                        showToast(rsp.getErrMsg());
                        finish();
                    } else {
                        showToast(R.string.error_network);
                        finish();
                    }
                }

            } else {
                // A missing body is reported as a network error and the screen closes.
                showToast(R.string.error_network);
                finish();
            }
            hideProgressDialog();
        }
    }

    /**
     * Caches one row's views; getView stores it as the row tag, and the row click listener reads
     * it back to toggle the checkbox.
     */
    private class Holder {
        CheckBox checkBox;
        ImageView book_cover;
        TextView book_name, book_count, sync_status;
        RatingBar ratingBar;
    }

    // 音频及本地音乐列表
    private class XmlyLocalListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts only the list that matches mType; for TYPE_NORMAL this adapter has no rows.
            if (mType == TYPE_XMLY) {
                return mAudioList == null ? 0 : mAudioList.size();
            } else if (mType == TYPE_LOCAL) {
                return mLocalList == null ? 0 : mLocalList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows take their data straight from mAudioList or mLocalList by position, so no item
            // object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listitem_xmly, null);
                holder = new Holder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
                holder.book_cover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
                holder.book_name = (TextView) convertView.findViewById(com.jkgame.h5.sdk.R.id.tv_app_name);
                holder.book_count = (TextView) convertView.findViewById(R.id.tv_size_and_count);
                holder.sync_status = (TextView) convertView.findViewById(R.id.tv_sync_status);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The guard skips the checkbox state while boolList is empty, for example before any
            // data is shown.
            if (boolList.size() > 0) {
                holder.checkBox.setChecked(boolList.get(position).booleanValue());
            }

            if (visflag) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            if (mType == TYPE_XMLY) {
                Glide.with(WatchStoryDetailActivity.this).load(mAudioList.get(position).getIcon_url()).placeholder(R.drawable.default_app).into(holder.book_cover);
                holder.book_name.setText(mAudioList.get(position).getApp_name());
                // Reads the row's button type to choose the status text.
                int button = mAudioList.get(position).getButton_type();
                // Button types 3 and 4 show the wait text. Other values clear the text.
                if (button == 4 || button == 3) {
                    holder.sync_status.setText(R.string.wait);
                } else {
                    holder.sync_status.setText("");
                }

                // Joins the formatted download count, a fixed text suffix and the formatted audio
                // size in parentheses.
                holder.book_count.setText(FWatchFormatUtil.formatDownloadCount(mAudioList.get(position).getDownload_count()) + "次下载(" + FWatchFormatUtil.formatFileSize(mAudioList.get(position).getAudio_size()) + ")");
                holder.ratingBar.setRating(mAudioList.get(position).getMark());
            } else if (mType == TYPE_LOCAL) {
                // Local rows show only the name; the sync status view is hidden.
                holder.book_name.setText(mLocalList.get(position).getName());
                holder.sync_status.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
