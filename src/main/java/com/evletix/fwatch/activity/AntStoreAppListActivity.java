/*
 * Lists the store apps of one category for a watch. It builds or reuses an AntStoreListFragment,
 * then asks the watch for its forbidden-app list over the command socket and the server for the
 * watch's bought apps. Each answer goes to the fragment as it arrives. A progress dialog stays up
 * until receiveCmd handles the watch's reply.
 */
package com.evletix.fwatch.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.AppForbiddenInfo;
import com.evletix.fwatch.data.api.GetBuyAppListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.fragment.AntStoreListFragment;
import com.evletix.fwatch.proxy.YYAPPProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.DataKeeper;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AntStoreAppListActivity extends AntBaseActivity {
    private AntStoreListFragment fragment;
    private int mCateId;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_store_app_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mWatchUserId = getIntent().getIntExtra("watch_userid", 0);
            // The cate_id extra must be a decimal integer string; a missing or non-numeric value
            // makes parseInt throw.
            mCateId = Integer.parseInt(getIntent().getStringExtra("cate_id"));
            title = getIntent().getStringExtra("title");
            Map<String, String> map = new HashMap<>();
            map.put("name", title);
            map.put("id", getIntent().getStringExtra("cate_id"));
            // Logs an analytics event with the category title and the raw id.
            MobclickAgent.onEvent(FWApplication.getContext(), "ANT_STORE_LIST", map);
        }
        sp = DataKeeper.getInstance(this, Integer.toString(mWatchUserId));
        initView();
        initData();
    }

    @Override
    public int[] getCmdList() {
        // Only GET_APP_FORBIDDEN, the command that initData sends.
        return new int[]{CmdSocketService.GET_APP_FORBIDDEN};
    }

    @Override
    public void receiveCmd(int cmd, int status, String msg) {
        // Every status hides the progress dialog shown in initData, including statuses the switch
        // ignores; the cmd argument is not checked.
        hideProgressDialog();
        switch (status) {
            case -2:
            case -1:
                // 下发指令失败
                showToast(R.string.cmd_fail);
                break;
            case 0:
                // 手表不在线
                showToast(R.string.watch_outline);
                break;
            case 1:
                // msg is a JSON array of AppForbiddenInfo objects; the parsed list is kept in
                // mInfoList and passed to the fragment.
                mInfoList = new Gson().fromJson(msg, new TypeToken<ArrayList<AppForbiddenInfo>>() {
                }.getType());
                fragment.setAppForbiddenInfo(mInfoList);
                break;
        }
    }

    ArrayList<AppForbiddenInfo> mInfoList;

    private void initView() {
        setTitleBar(title)
                .setWhiteStyle();
        // Reuses a fragment already in the container, as after the activity is recreated, so a
        // second one is not added. Otherwise it creates one for this watch and category with 1 as
        // the third argument.
        fragment = (AntStoreListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = AntStoreListFragment.newInstance(mWatchUserId, mCateId, 1);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    private void initData() {
        UserManager.instance().sendCmd(CmdSocketService.GET_APP_FORBIDDEN, mWatchUserId);
        showProgressDialog();
        // Fetches the watch's bought-app list; the fragment is updated only when the reply has a
        // positive result.
        YYAPPProxy.getBuyList(mWatchUserId, 0, new BaseCallBack<GetBuyAppListRsp>(GetBuyAppListRsp.class) {
            @Override
            public void onSuccess(Response<GetBuyAppListRsp> response) {
                GetBuyAppListRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    fragment.setAppBuyInfo(rsp.getBuylist());
                }
            }
        });
    }
}
