/*
 * Shows the apps installed on one watch and lets a manager of that watch select and uninstall
 * them. loadData fetches the list from the server for the watch user id taken from the intent, and
 * initappList copies it into applistApplication. A Boolean selection list (boolList) is kept
 * index-aligned with that list, and both are handed back to the adapter after every change. The
 * title-bar button toggles edit mode through initCheckBox, which flips visflag. The delete bar
 * then calls delete, which sends the selected entries through SyncWatchApp and, on success,
 * removes the same indices from both lists.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.adapter.SoftListAdapter;
import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.data.WatchID_AppID;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.BuyAppRsp;
import com.evletix.fwatch.data.api.WatchLocalAppListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.soft.ActionDataListenner;
import com.evletix.fwatch.soft.SoftManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.ZmLog;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

public class SoftStudyActivity extends BaseActivitySoft implements
        View.OnClickListener, ActionDataListenner<BuyAppRsp>,
        SoftListAdapter.OnUpdateListener {


    private static final String TAG = SoftStudyActivity.class.getName();

    Context mContext;

    TitleBar mTitleBar;
    TextView tvEditOrSave;
    TextView tv_delete;
    TextView tv_delete_all;
    /**
     * Read from the "watch_userid" extra, or restored from saved state. It defaults to 0, and
     * loadData sends no request while it is 0.
     */
    private int mWatchUserId;
    /**
     * Passed to checkNoApp, which only updates the views when the page id is 1.
     */
    private static int PAGE_ID_SOFT = 1;
    RelativeLayout relativeLayout;
    /**
     * True while edit mode shows the checkboxes. Selection flags are only acted on while it is
     * true.
     */
    public boolean visflag = false;
    /**
     * Filled with one false per app in initappList, after which boolList refers to this same list
     * object, so changes through either name affect both.
     */
    public ArrayList<Boolean> boolListApp = new ArrayList<>();
    public ArrayList<Boolean> boolList = new ArrayList<>();

    private ArrayList<AppDetail> appList = new ArrayList<>();

    private View mllNoApp2;
    private TextView mDownload2;
    private ListView listView2;
    private SoftListAdapter mAdapter2;

    /**
     * Becomes 1 once the adapter reports an update. onBackPressed returns it as the activity
     * result.
     */
    private int mResultCode = 0;
    private ArrayList<AppDetail> applistApplication = new ArrayList<>();

    /**
     * Set when the loaded list contains the habit app. initappList stores it in shared
     * preferences.
     */
    private boolean isHasHabit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the id at 0, which makes loadData do nothing.
            mWatchUserId = intent.getIntExtra("watch_userid", 0);
        }
        mContext = this;
        initData();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ZmLog.i(TAG, "onSaveInstanceState():watch_userid=" + mWatchUserId);
        // Keeps the watch id across activity recreation, since the intent extra alone is read in
        // onCreate.
        outState.putInt("watch_userid", mWatchUserId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mWatchUserId = savedInstanceState.getInt("watch_userid");
        }
        ZmLog.i(TAG, "onRestoreInstanceState():watch_userid=" + mWatchUserId);
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void initView() {
        mTitleBar = setTitleBar("学习");
        mTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View llRight = mTitleBar.addRightView(R.layout.layout_btn_text);
        tvEditOrSave = llRight.findViewById(R.id.btn_text);
        // The edit button starts disabled and greyed out. initappList enables it and attaches the
        // click listener only once a non-empty list arrives.
        if (appList.size() == 0) {
            tvEditOrSave.setEnabled(false);
            tvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
        }

        relativeLayout = findViewById(R.id.rl_delete);
        tv_delete_all = findViewById(R.id.tv_delete_all);
        tv_delete = findViewById(R.id.tv_delete);

        tv_delete_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        mllNoApp2 = findViewById(R.id.ll_no_app);
        mDownload2 = findViewById(R.id.download);
        listView2 = findViewById(R.id.lv_list);
        // A single adapter instance serves the whole screen. Every refresh goes through select,
        // addItems and notifyDataSetChanged on it.
        mAdapter2 = new SoftListAdapter(mContext, 1, mWatchUserId, 0);
        listView2.setAdapter(mAdapter2);

        mDownload2.setOnClickListener(this);
        mDownload2.setVisibility(View.GONE);
        // The adapter's update callback lands in onUpdateListener, which sets the result code.
        mAdapter2.setOnUpdateListener(this);
    }

    public void initData() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_all:
                // The button label doubles as its state. Matching the select_all text selects
                // every entry and switches the label, and matching cancel_all does the reverse.
                String delete_all = ((TextView) v).getText().toString();
                int i = 0;
                if (delete_all != null && delete_all.equals(getResources().getString(R.string.select_all))) {
                    tv_delete_all.setText(R.string.cancel_all);
                    for (i = 0; i < boolList.size(); i++) {
                        boolList.set(i, true);
                    }
                } else if (delete_all != null && delete_all.equals(getResources().getString(R.string.cancel_all))) {
                    tv_delete_all.setText(R.string.select_all);
                    for (i = 0; i < boolList.size(); i++) {
                        boolList.set(i, false);
                    }
                }

                // The adapter is given the flags and the full list again, so the checkboxes redraw
                // with the new selection.
                mAdapter2.select(visflag, boolList);
                mAdapter2.addItems(applistApplication, true, null);
                mAdapter2.notifyDataSetChanged();
                checkNoApp(PAGE_ID_SOFT, applistApplication);
                break;

            case R.id.tv_delete:
                // Deleting needs at least one selected entry. Otherwise only a toast appears, and
                // the confirm dialog calls delete before hiding itself.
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

            case R.id.btn_text:
                // Only a manager of the watch may enter edit mode. Other users get the limit toast
                // and nothing changes.
                if (WatchManager.instance().getWatch(mWatchUserId).is_manager()) {
                    String text = ((TextView) v).getText().toString();
                    if (text != null && text.equals(getResources().getString(R.string.edit))) {
                        tvEditOrSave.setText(getResources().getString(R.string.cancel));
                        relativeLayout.setVisibility(View.VISIBLE);
                        mDownload2.setVisibility(View.GONE);
                    } else if (text != null && text.equals(getResources().getString(R.string.cancel))) {
                        tvEditOrSave.setText(R.string.edit);
                        tv_delete_all.setText(R.string.select_all);
                        relativeLayout.setVisibility(View.GONE);
                        mDownload2.setVisibility(View.GONE);
                    }
                    // Runs whichever label matched, flipping visflag so the delete bar and the
                    // checkboxes stay in step.
                    initCheckBox();
                } else {
                    showToast(R.string.limit_tip);
                }
                break;
            case R.id.download:
                startMainActivity();
                break;

        }
    }

    public boolean hasSelect(ArrayList<Boolean> mlist) {
        // Returns at the first true flag. An empty list yields false.
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i)) {
                return true;
            }
        }
        return false;
    }

    public void initCheckBox() {

        // Leaving edit mode clears every flag, so the next edit session starts with nothing
        // selected. Entering keeps the current flags.
        if (visflag) {
            visflag = false;
            for (int i = 0; i < boolList.size(); i++) {
                boolList.set(i, false);
            }
        } else {
            visflag = true;
        }
        mAdapter2.select(visflag, boolList);
        mAdapter2.addItems(applistApplication, true, null);
        mAdapter2.notifyDataSetChanged();
        checkNoApp(PAGE_ID_SOFT, applistApplication);
    }

    public void delete() {
        // Nothing is sent unless edit mode is on and there are flags.
        if (boolList.size() > 0 && visflag) {
            SyncWatchApp(boolList, applistApplication);
        }
    }

    @Override
    public void onSuccess(BuyAppRsp data) {
        // Only result 1 triggers the WatchManager reload. Any other result is ignored.
        if (data.getResult() == 1) {
            WatchManager.instance().loadWatchAppNearDeadline(null);
        }

    }

    private void loadData() {
        if (mWatchUserId != 0) {
            SoftProxy.getWatchLocalList(mWatchUserId, 1, new BaseCallBack<WatchLocalAppListRsp>(WatchLocalAppListRsp.class) {
                @Override
                public void onStart(Request<WatchLocalAppListRsp, ? extends Request> request) {
                    super.onStart(request);
                    showProgressDialog();
                }

                @Override
                public void onSuccess(Response<WatchLocalAppListRsp> response) {
                    WatchLocalAppListRsp rspAll = response.body();

                    // A missing body or a result of 0 or less counts as failure. The server
                    // message is appended to the toast when it is non-empty.
                    if ((rspAll == null) || (rspAll.getResult() <= 0)) {
                        String errMsg = null;
                        if (rspAll != null) {
                            errMsg = rspAll.getErrMsg();
                        }
                        if (!ZmStringUtil.isEmpty(errMsg)) {
                            showToast(getResources().getString(R.string.get_data_fail) + errMsg);
                        } else {
                            showToast(getResources().getString(R.string.get_data_fail));
                        }
                        hideProgressDialog();
                        return;
                    }

                    // An empty or missing list leaves applistApplication unchanged.
                    if (rspAll.getWatch_list() != null && rspAll.getWatch_list().size() > 0) {
                        initappList(rspAll.getWatch_list());
                    }
                    hideProgressDialog();
                }

                @Override
                public void onFinish() {
                    hideProgressDialog();
                    checkNoApp(PAGE_ID_SOFT, applistApplication);
                    super.onFinish();
                }
            });
        }

    }

    private void initappList(ArrayList<AppDetail> list) {

        // The list is rebuilt from scratch each time a response arrives.
        applistApplication.clear();
        for (AppDetail appDetail : list) {
            // Only an app of type 0 whose name equals the watch_habit string sets the flag.
            // Nothing here resets it to false.
            if (appDetail.getAppType() == 0 && appDetail.getAppName().equals(getResources().getString(R.string.watch_habit))) {
                isHasHabit = true;
            }
            applistApplication.add(appDetail);
        }
        mAdapter2.formatAppList(applistApplication, null);

        if (applistApplication != null) {
            for (int m = 0; m < applistApplication.size(); m++) {
                boolListApp.add(false);
            }

        }
        mAdapter2.select(visflag, boolListApp);
        mAdapter2.addItems(applistApplication, true, null);
        mAdapter2.notifyDataSetChanged();
        // From here boolList and boolListApp are the same list, which the adapter also received.
        boolList = boolListApp;

        if (applistApplication.size() > 0) {
            tvEditOrSave.setEnabled(true);
            tvEditOrSave.setTextColor(getResources().getColor(R.color.white));
            tvEditOrSave.setOnClickListener(this);
        }
        // The key joins the word and the id, for example watch id 42 gives "habit42".
        SharedPrefsUtils.getInstance(mContext).putBoolean("habit"+mWatchUserId,isHasHabit);
    }


    /**
     * Called with the boolList and applistApplication fields, so the removals below change the
     * activity's own lists, not copies.
     */
    public void SyncWatchApp(final ArrayList<Boolean> boolList, final ArrayList<AppDetail> appList) {
        ArrayList<WatchID_AppID> ids = new ArrayList<>();
        // Flags map to apps by index, so lists of different lengths send nothing.
        if (boolList.size() != appList.size()) {
            return;
        }
        for (int i = 0; i < boolList.size(); i++) {

            if (boolList.get(i)) {
                // One watch-id/app-id pair is added per selected index.
                ids.add(new WatchID_AppID(mWatchUserId, appList.get(i).getAppId()));
            }
        }

        // No request is made when nothing is selected.
        if (ids.size() > 0) {
            SoftProxy.syncWatchApp(2, ids, new BaseCallBack<BaseRsp>(BaseRsp.class) {

                @Override
                public void onSuccess(Response<BaseRsp> response) {

                    BaseRsp rsp = response.body();
                    if (rsp != null) {
                        // Result 0 shows the server's message and changes nothing. Result 1
                        // removes the uninstalled entries.
                        if (rsp.getResult() == 0) {
                            showToast(rsp.getErrMsg());
                        } else if (rsp.getResult() == 1) {
                            showToast(R.string.uninstall_success);
                            // Drop the uninstalled entries; the index only advances past kept ones
                            int i = 0;
                            while (i < boolList.size()) {
                                if (boolList.get(i)) {
                                    // For example, flags [true, false, true] become [false, true]
                                    // at i=0, then i moves to 1 and the last entry goes, leaving
                                    // [false]. The app list loses the same two entries.
                                    boolList.remove(i);
                                    appList.remove(i);
                                } else {
                                    i++;
                                }
                            }
                            // When every entry has been removed, the screen leaves edit mode and
                            // resets both button labels.
                            if (boolList.size() == 0) {


                                tvEditOrSave.setText(R.string.edit);
                                tv_delete_all.setText(R.string.select_all);
                                relativeLayout.setVisibility(View.GONE);
                                visflag = false;
                            }


                            mAdapter2.select(visflag, boolList);
                            mAdapter2.addItems(appList, true, null);
                            mAdapter2.notifyDataSetChanged();
                            checkNoApp(PAGE_ID_SOFT, appList);
                            // An emptied list disables and greys the edit button, matching its
                            // initial state in initView.
                            if (appList.size() == 0) {
                                tvEditOrSave.setEnabled(false);
                                tvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
                            }

                        }
                    } else {
                        // A missing body is reported as a failed uninstall.
                        showToast(R.string.uninstall_failed);

                    }
                }

                @Override
                public void onError(Response<BaseRsp> data) {
                    super.onError(data);
                    showToast(R.string.uninstall_failed);
                    // If edit mode was on, the labels are reset. initCheckBox then flips visflag,
                    // which clears the selection when it was true.
                    String text = tvEditOrSave.getText().toString();
                    if (text != null && text.equals(getResources().getString(R.string.cancel))) {
                        tvEditOrSave.setText(R.string.edit);
                        tv_delete_all.setText(R.string.select_all);
                        relativeLayout.setVisibility(View.GONE);
                    }
                    initCheckBox();
                }


            });
        }

    }

    @Override
    public void onUpdateListener() {
        // Marks that something changed, so the caller receives result 1 on back.
        mResultCode = 1;


    }

    @Override
    protected void onResume() {
        if (mAdapter2 != null) {
            // Redraws the rows when the screen returns to the foreground.
            mAdapter2.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases SoftManager's download map when this screen goes away.
        SoftManager.instance().releaseDownloadHashMap();
        super.onDestroy();
    }

    private void startMainActivity() {
        // Opens the SoftListActivity catalogue with fixed item, title and analytics extras.
        Intent intent = new Intent(this, SoftListActivity.class);
        intent.putExtra("item_id", "508");
        intent.putExtra("title", "手表趣玩");
        intent.putExtra("analytics", "Click_Homepage");
        startActivity(intent);
    }

    private void checkNoApp(int pageId, ArrayList<AppDetail> mAppList) {
        if (pageId == 1) {
            // A null list counts as empty: the placeholder shows and the list view hides.
            if (mAppList == null || mAppList.size() == 0) {
                mllNoApp2.setVisibility(View.VISIBLE);
                listView2.setVisibility(View.GONE);
            } else {
                mllNoApp2.setVisibility(View.GONE);
                listView2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports mResultCode, which is 0 unless the adapter signalled an update, and finishes
        // directly without calling the superclass method.
        setResult(mResultCode);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study_soft;
    }
}
