/*
 * Lists a watch's geofences ("rails") and lets the user open one for editing, add a new one,
 * delete one, or switch one on or off. The list is loaded through LbsProxy.getRail into mRailList,
 * which the RailAdapter displays and which is sent whole to SetRailActivity. Rails with a type
 * above 1 are rejected by each item handler with a toast. When SetRailActivity returns
 * RESULT_SUCCESS_RAIL, or when a delete or toggle succeeds, the list is reloaded or updated and
 * this activity sets REQUEST_CODE_RAIL as its own result so its caller knows the rails changed.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.leaking.slideswitch.ToggleButton;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.adapter.RailAdapter;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetRailRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.LbsProxy;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

public class WatchNewRailActivity extends BaseActivity implements RailAdapter.OnItemClick {
    /**
     * Used both as the request code for SetRailActivity and as the result code this activity
     * reports to its own caller.
     */
    private static final int REQUEST_CODE_RAIL = 1;
    /**
     * The result code that onActivityResult treats as a change to the rails and that triggers a
     * reload.
     */
    public static final int RESULT_SUCCESS_RAIL = 2;
    private static final int REQUEST_CODE_RAIL_UPDATA = 3;

    private int mWatchUserId;
    private LatLng mWatchLocation;
    /**
     * These coordinates are sent to SetRailActivity; only the add button replaces them with the
     * watch's position, so editing an existing rail sends the defaults unless add was tapped
     * earlier.
     */
    private Double latOfChild = 39.915168; // 默认天安门广场
    private Double lngOfChild = 116.403875;
    /**
     * Shared with the adapter and with every handler, which find a rail's position with indexOf;
     * the list object is replaced on each reload.
     */
    private ArrayList<GetRailRsp.Enclosure> mRailList = new ArrayList<>();
    private RailAdapter mRailAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_rail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserId = intent.getIntExtra("watchUserId", 0);
            mWatchLocation = intent.getParcelableExtra("watchLocation");
        }
        initView();
        initData();
        initListener();
    }

    /**
     *  初始化List
     */
    private void initView() {
        setTitleBar(R.string.watch_rail);
        mRailAdapter = new RailAdapter(this, mRailList,this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutMamager1 = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutMamager1);
        mRecyclerView.setAdapter(mRailAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initData() {
        LbsProxy.getRail(mWatchUserId,new GetRailListListener(GetRailRsp.class));
    }

    /**
     * 点击围栏后跳转
     */
    @Override
    public void onItemClick(GetRailRsp.Enclosure rail) {
        // Only types 0 and 1 can be edited; any larger type is refused with a toast.
        if (rail.getEnclosure_type() > 1) {
            showToast(R.string.unsupport_rail);
            return;
        }
        Intent intent = new Intent(this, SetRailActivity.class);
        intent.putExtra("watch_userid", mWatchUserId);
        intent.putExtra("lat", latOfChild);
        intent.putExtra("lng", lngOfChild);
        intent.putExtra("rail_list",mRailList);
        // The full list plus this rail's index lets SetRailActivity tell which entry is being
        // edited.
        int index = mRailList.indexOf(rail);
        intent.putExtra("rail_position",index);
        startActivityForResult(intent, REQUEST_CODE_RAIL);

    }

    /**
     * 删除列表按钮
     */
    @Override
    public void onRailDelete(GetRailRsp.Enclosure rail) {
        if (rail.getEnclosure_type() > 1) {
            showToast(R.string.unsupport_rail);
            return;
        }
        // The index is taken before the dialog opens and is used later, when the user confirms,
        // both in the request and in the removal.
        final int position = mRailList.indexOf(rail);
        showDialog(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the rail with the value 2, where the toggle handler uses 1; the rail is
                // removed from the list only when the server result is positive.
                LbsProxy.setEncloure(mWatchUserId,  2, mRailList.get(position), new BaseCallBack<BaseRsp>(BaseRsp.class) {


                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        BaseRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() > 0) {
                            mRailList.remove(position);
                            mRailAdapter.updateData(mRailList);
                            showToast(R.string.delete_success);
                            setResult(REQUEST_CODE_RAIL);
                        } else if (rsp != null) {
                            showToast(rsp.getErrMsg());
                        }
                    }
                });
                // Closes the dialog right after sending the request rather than waiting for the
                // reply.
                hideDialog();
            }
        }, "确定删除围栏吗");

    }

    /**
     * 列表底部开关按钮
     */
    @Override
    public void onToggleChanged(GetRailRsp.Enclosure rail, boolean isToggleOn, ToggleButton toggleButton) {
        // For an unsupported type the switch widget is reverted at once, since no request is made.
        if (rail.getEnclosure_type() > 1) {
            showToast(R.string.unsupport_rail);
            toggleButton.rollBackToggle();
            return;
        }
        final int position = mRailList.indexOf(rail);
        // The new state is written into the list entry before the request; SetRailListener inverts
        // it again if the server refuses.
        mRailList.get(position).setSwitch_status(isToggleOn);
        LbsProxy.setEncloure(mWatchUserId, 1, mRailList.get(position),
                new SetRailListener(BaseRsp.class,mRailList.get(position)));

    }

    /**
     * 点击事件
     */
    private void initListener() {
        findViewById(R.id.add_rail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {////////点击增加新围栏
                // Counts only supported rails (type 0 or 1) against the limit of five, e.g. seven
                // rails of which two have type 2 give a count of 5, which blocks adding.
                int count = 0;
                for (int i = 0; i < mRailList.size(); ++i) {
                    if (mRailList.get(i).getEnclosure_type() <= 1) {
                        count++;
                    }
                }
                if (count < 5) {////////达到五个时弹出提示
                    // 如果位置不为0，则设置位置,否则使用默认位置
                    if (mWatchLocation != null && mWatchLocation.latitude != 0) {
                        latOfChild = mWatchLocation.latitude;
                        lngOfChild = mWatchLocation.longitude;
                    }
                    Intent intent = new Intent(WatchNewRailActivity.this, SetRailActivity.class);
                    intent.putExtra("watch_userid", mWatchUserId);
                    intent.putExtra("lat", latOfChild);
                    intent.putExtra("lng", lngOfChild);
                    intent.putExtra("rail_list",mRailList);
                    startActivityForResult(intent, REQUEST_CODE_RAIL);
                } else {
                    showToast(R.string.large_rail);
                }
            }
        });

    }


    /**
     * 获取围栏列表的回调
     */
    class GetRailListListener extends BaseCallBack<GetRailRsp>{

        public GetRailListListener(Class<GetRailRsp> clz) {
            super(clz);
        }

        @Override
        public void onSuccess(Response<GetRailRsp> response) {
            GetRailRsp rsp = response.body();
            // A positive result is success; a null body shows nothing and leaves the list as it
            // was.
            if (rsp != null && rsp.getResult() > 0) {
                ArrayList<GetRailRsp.Enclosure> enclosures = rsp.getEnclosures();
                if (enclosures != null && enclosures.size() >= 0) {
                    mRailList.clear();
                    // The response list replaces the field, so later handlers search the new list
                    // object; the adapter is pointed at it through updateData.
                    mRailList = rsp.getEnclosures();
                    mRailAdapter.updateData(mRailList);
                }
            } else if (rsp != null) {
                showToast(rsp.getErrMsg());
            }
        }
    }


    class SetRailListener extends BaseCallBack<BaseRsp>{

        private GetRailRsp.Enclosure rail;

        public SetRailListener(Class<BaseRsp> clz,GetRailRsp.Enclosure rail) {
            super(clz);
            this.rail = rail;
        }

        @Override
        public void onSuccess(Response<BaseRsp> response) {
            BaseRsp rsp = response.body();
            if (rsp != null && rsp.getResult() > 0) {
                showToast(R.string.sync_success);
                setResult(REQUEST_CODE_RAIL);
            } else {
                if (rsp != null) {
                    showToast(rsp.getErrMsg());
                }
                // 如果设置失败，需要恢复之前的开关按钮的状态
                rail.setSwitch_status(!rail.isSwitch_status());
                mRailAdapter.notifyDataSetChanged();
            }
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so RESULT_SUCCESS_RAIL from any request reloads the
        // list and marks this activity's own result as changed.
        switch (resultCode) {
            case RESULT_SUCCESS_RAIL:
                initData();
                setResult(REQUEST_CODE_RAIL);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
