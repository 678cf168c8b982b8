/*
 * Shows the themes installed on one watch, lets a watch manager select several of them and
 * uninstall them, and links to the screen where more themes can be downloaded. The watch user id
 * comes from the launch intent or from saved state, and loadData fills mAppList from the server.
 * Every visible change goes through refreshAdapter, which hands the edit flag and the selection
 * flags to the adapter. The title-bar button switches between browsing and edit mode, and the
 * delete bar is shown only in edit mode. A confirmed delete sends the checked app ids to the
 * server and removes them locally once the server accepts the request.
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
import com.evletix.fwatch.data.api.WatchLocalAppListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.soft.SoftManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.ZmLog;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

public class WatchThemeActivity extends BaseActivitySoft implements View.OnClickListener{

    private static final String TAG = WatchThemeActivity.class.getSimpleName();
    private TitleBar mTitleBar;
    private TextView tvEditOrSave;
    private Context mContext;
    private int mWatchUserId;
    private View mDownload;
    private ArrayList<AppDetail> mAppList = new ArrayList<>();
    /**
     * One checkbox flag per entry, kept index-aligned with mAppList; SyncWatchApp relies on this
     * when it removes entries.
     */
    private ArrayList<Boolean> boolList = new ArrayList<>();
    /**
     * True while edit mode shows the checkboxes; initCheckBox toggles it and delete only sends a
     * request when it is set.
     */
    private boolean visflag=false;
    /**
     * Theme id the server reports as current; hasOtherDial leaves it out when deciding whether
     * anything can be deleted.
     */
    private String mCur_theme;
    /*adapter*/
    private SoftListAdapter mAdapter;
    private RelativeLayout rl_delete;
    private TextView tv_delete_all;
    private TextView tv_delete;
    private TextView tv_no_data;
    /*listview*/
    private ListView mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id from saved state first. The intent extra read just below overwrites it
        // whenever an intent is present.
        initData(savedInstanceState);
        mContext  = this;
        Intent intent = getIntent();
        if(intent!=null){
            mWatchUserId = intent.getIntExtra("watch_userid", 0);
        }
        initData();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ZmLog.i(TAG, "onSaveInstanceState():mWatchUserid=" + mWatchUserId);
        // This saved-state key is "mWatchUserid", which differs from the intent key
        // "watch_userid"; initData(Bundle) reads this key back.
        outState.putInt("mWatchUserid", mWatchUserId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ZmLog.i(TAG, "onRestoreInstanceState():mWatchUserid=" + mWatchUserId);
        initData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dial;
    }

    private void initData(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            // Falls back to 0 if the key is absent, and loadData then skips the request.
            mWatchUserId = savedInstanceState.getInt("mWatchUserid");
        }
        ZmLog.i(TAG, "initData():mWatchUserid=" + mWatchUserId);
    }

    private void initView() {

        mTitleBar = setTitleBar(R.string.theme_manager);
        tvEditOrSave = (TextView) mTitleBar.addRightView(R.layout.layout_btn_text)
                .findViewById(R.id.btn_text);
       //如果为表盘为0，则置灰,否则可以编辑
        if(mAppList.size() == 0){
        	tvEditOrSave.setEnabled(false);
        	tvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
        }
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        tv_delete_all = (TextView) findViewById(R.id.tv_delete_all);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        mListView = (ListView) findViewById(R.id.lv_dial);
        // The 5 matches the type value passed to SoftProxy.getWatchLocalList in loadData.
        mAdapter = new SoftListAdapter(mContext, 5,
                mWatchUserId,0);
        mListView.setAdapter(mAdapter);
        mDownload = findViewById(R.id.download);
        mDownload.setOnClickListener(this);
    }

    private void initData() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text:
            	//有管理员权限才能编辑表盘
                if (WatchManager.instance().getWatch(mWatchUserId).is_manager()) {
                    String textEdit = ((TextView) v).getText().toString();
                    // The mode is read from the button's current label: "edit" enters edit mode,
                    // "cancel" leaves it.
                    if (textEdit != null && textEdit.equals(getResources().getString(R.string.edit))) {
                        tvEditOrSave.setText(getResources().getString(R.string.cancel));
                        rl_delete.setVisibility(View.VISIBLE);
                        mDownload.setVisibility(View.GONE);
                    } else if (textEdit != null && textEdit.equals(getResources().getString(R.string.cancel))) {
                        setEdit();
                        mDownload.setVisibility(View.VISIBLE);
                    }
                    // Runs after either label branch, so entering edit mode sets visflag to true
                    // and cancelling clears it along with every checkbox.
                    initCheckBox();
                } else {
                	showToast(R.string.limit_tip);
                }
                break;
            case R.id.download:
                //跳转至下载界面
                Intent intent5 = new Intent(this, SoftListActivity.class);
                intent5.putExtra("from", 0);
                intent5.putExtra("item_id", String.valueOf(308));
                intent5.putExtra("title", "主题");
                intent5.putExtra("analytics", "Click_Homepage");
                startActivity(intent5);
                break;
            case R.id.tv_delete:
                // The confirmation dialog opens only if at least one entry is checked.
                if (hasSelect(boolList)) {
                	//展示删除弹框
                	showDeleteDialog(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 delete();//确认删除
		                     hideDeleteDialog();//隐藏删除弹框
						}
					});
                } else {
                	showToast(R.string.unselect);
                }
                break;
            //全选和取消
            case R.id.tv_delete_all:
                String textAll = ((TextView) v).getText().toString();
                // The label records whether the next tap selects everything or clears everything;
                // each tap sets every flag to the same value and swaps the label.
                if (textAll != null && textAll.equals(getResources().getString(R.string.select_all))) {
                    tv_delete_all.setText(R.string.cancel_all);
                    for (int i = 0; i < boolList.size(); i++) {
                        boolList.set(i, true);
                    }
                } else if (textAll != null && textAll.equals(getResources().getString(R.string.cancel_all))) {
                    tv_delete_all.setText(R.string.select_all);
                    for (int i = 0; i < boolList.size(); i++) {
                        boolList.set(i, false);
                    }
                }
                refreshAdapter();
                break;
        }
    }

    public void initCheckBox() {
        // Leaving edit mode also unchecks every entry, so the next edit session starts with
        // nothing selected.
        if (visflag) {
            visflag = false;
            for (int i = 0; i < boolList.size(); i++) {
                boolList.set(i, false);
            }
        }else{
        	visflag = true;
        }
        //取消checkbox选中状态刷新
        refreshAdapter();
    }

    public boolean hasSelect(ArrayList<Boolean> boolList) {
        for (int i = 0; i < boolList.size(); i++) {
            if (boolList.get(i)) {
                return true;
            }
        }
        return false;
    }

    /*删除listitem*/
    public void delete() {
        // The request is sent only when there are flags and edit mode is on; SyncWatchApp then
        // sends nothing if no flag is set.
        if (boolList.size() > 0) {
        	if(visflag){
        		SyncWatchApp(boolList, mAppList);
        	}
        }
    }

    private void loadData() {
        // 0 is the default when neither the intent nor saved state supplied an id.
        if (mWatchUserId == 0) {
            return;
        }
        SoftProxy.getWatchLocalList(mWatchUserId, 5, new BaseCallBack<WatchLocalAppListRsp>(WatchLocalAppListRsp.class) {
            @Override
            public void onStart(Request<WatchLocalAppListRsp, ? extends Request> request) {
                super.onStart(request);
                showProgressDialog();
            }
            @Override
            public void onSuccess(Response<WatchLocalAppListRsp> response) {
                WatchLocalAppListRsp rsp = response.body();
                // Any result of 0 or below, or a missing body, counts as failure; the toast shows
                // the raw result code and message, which are null when the body is missing.
                if (rsp == null || rsp.getResult() <= 0) {
                	Integer result = null;
                	String errMsg = null;
                	if(rsp != null) {
                		result = rsp.getResult();
                		errMsg = rsp.getErrMsg();
                	}
                	showToast(getResources().getString(R.string.get_data_fail) + "result=" + result + ", msg=" + errMsg + "]");
                    return;
                }

                if (rsp.getWatch_list() != null) {
                    if (rsp.getWatch_list().size() > 0) {
                    	// The current theme is recorded before the list is applied, so the
                    	// refreshAdapter call inside initAppList already excludes it in
                    	// hasOtherDial.
                    	if(rsp.getCur_theme()!=null){
                    		mAdapter.setCurID(rsp.getCur_theme());
                    		mCur_theme = rsp.getCur_theme();
                    	}
                        initAppList(rsp.getWatch_list());
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                super.onFinish();
            }
        });
    }

    private void initAppList(ArrayList<AppDetail> newAppList) {
        mAppList.clear();
        mAppList.addAll(newAppList);
        // Appends one unchecked flag per loaded app.
        if (mAppList.size() > 0) {
            for (int i = 0; i < mAppList.size(); i++) {
                boolList.add(false);
            }
        }
        if(mAppList.size() > 0) {
        	tvEditOrSave.setEnabled(true);
        	tvEditOrSave.setTextColor(getResources().getColor(R.color.white));
        	tvEditOrSave.setOnClickListener(this);
        }
        refreshAdapter();
    }

    private void refreshAdapter() {
        mAdapter.select(visflag,boolList);
        // Passes the whole list every time, with true as the second argument.
        mAdapter.addItems(mAppList, true, null);
        mAdapter.notifyDataSetChanged();
        // Runs after initAppList, so the state it sets here overrides the enabling done there. For
        // example, a list holding only the default theme and the current theme leaves the edit
        // button disabled.
        if (hasOtherDial())
        {
        	tvEditOrSave.setEnabled(true);
        	tvEditOrSave.setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
        	tvEditOrSave.setEnabled(false);
        	tvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
        }
    }

    //查询是否有不是系统默认和当前表盘外的其它表盘
    private boolean hasOtherDial()
    {
    	// Returns true at the first entry that is neither a default theme nor the current theme;
    	// an empty list returns false.
    	for (int i = 0; i < mAppList.size(); i++) {
    		AppDetail info = mAppList.get(i);
    		if((!info.is_default())&&(!info.getAppId().equals(mCur_theme)))//非默认表盘，非当前表盘 
    			return true;
    	}
    	return false;
    }
    
    private void setEdit() {
        tvEditOrSave.setText(R.string.edit);
        tv_delete_all.setText(R.string.select_all);
        rl_delete.setVisibility(View.GONE);
        mDownload.setVisibility(View.VISIBLE);
    }
    /**
     * Builds one (watch user id, app id) pair for each checked index and sends them with operation
     * 2; indexes in boolList must match indexes in appList.
     */
    public void SyncWatchApp(final ArrayList<Boolean> boolList, final ArrayList<AppDetail> appList) {
        ArrayList<WatchID_AppID> watch_applist = new ArrayList<>();
        for (int i = 0; i < boolList.size(); i++) {
            if(boolList.get(i)) {
                WatchID_AppID item = new WatchID_AppID(mWatchUserId,appList.get(i).getAppId());
                watch_applist.add(item);
            }
        }
        if (watch_applist.size() > 0) {
            SoftProxy.syncWatchApp(2, watch_applist, new BaseCallBack<BaseRsp>(BaseRsp.class) {
                @Override
                public void onError(Response<BaseRsp> response) {
                    // On failure the screen leaves edit mode if it was in it, and initCheckBox
                    // clears the selection.
                    super.onError(response);
                    showToast(R.string.uninstall_failed);
                    String textEdit = tvEditOrSave.getText().toString();
                    if (textEdit != null && textEdit.equals(getResources().getString(R.string.cancel))) {
                        setEdit();
                    }
                    initCheckBox();
                }

                @Override
                public void onSuccess(Response<BaseRsp> response) {
                    BaseRsp rsp = response.body();
                    // A result of 0 shows the server's message; any result other than 0 or 1
                    // changes nothing on screen.
                    if (rsp.getResult() == 0) {
                        showToast(rsp.getErrMsg());
                    } else if (rsp.getResult() == 1) {
                        showToast(R.string.uninstall_success);
                        // The index advances only past unchecked entries, because a removal shifts
                        // the next entry into the same slot. Example: flags [true,false,true] with
                        // apps [A,B,C]: i=0 removes A, i=0 keeps B and moves to 1, i=1 removes C,
                        // and the loop ends with [B].
                        for (int i = 0; i < boolList.size(); ) {
                            if (boolList.get(i)) {
                                boolList.remove(i);
                                appList.remove(i);
                            } else {
                                i++;
                            }
                        }

                        setEdit();
                        // Set directly rather than through initCheckBox, because the checked flags
                        // have just been removed along with their apps.
                        visflag=false;
                        refreshAdapter();
                        // Runs after refreshAdapter so that an emptied list also shows the no-data
                        // text on top of the disabled button.
                        if(appList.size()==0) {
                        	tvEditOrSave.setEnabled(false);
                        	tvEditOrSave.setTextColor(getResources().getColor(R.color.textcolor5));
                        	tv_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Releases SoftManager's download map before the activity is torn down.
        SoftManager.instance().releaseDownloadHashMap();
        super.onDestroy();
    }

}
