/*
 * Lists one watch user's geofences and lets the user add, edit, delete and switch them on or off.
 * Rails are loaded through LbsProxy into mRailList, which RailAdapter shows. Adding and editing
 * open SetRailActivity with the whole list and a map position. A RESULT_SUCCESS_RAIL result from
 * it reloads the list. Deleting and toggling send the change through LbsProxy, update the local
 * list, and set result 1 on the host activity to report a change. Rails with a type above 1 can't
 * be edited, deleted or toggled.
 */
package com.evletix.fwatch.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.leaking.slideswitch.ToggleButton;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.activity.BaseActivity;
import com.evletix.fwatch.activity.SetRailActivity;
import com.evletix.fwatch.adapter.RailAdapter;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetRailRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.LbsProxy;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

public class WatchNewRailFragment extends BaseFragment implements RailAdapter.OnItemClick {

    /**
     * The result code SetRailActivity is expected to return after a change. onActivityResult
     * checks it to decide whether to reload.
     */
    public static final int RESULT_SUCCESS_RAIL = 2;

    private static final int REQUEST_CODE_RAIL = 1;

    private static final int REQUEST_CODE_RAIL_UPDATA = 3;

    private RailAdapter mRailAdapter;


    private ArrayList<GetRailRsp.Enclosure> mRailList = new ArrayList<>();
    private RecyclerView mRecyclerView;

    private Context mContext;
    private View mView;

    private int mWatchUserId;

    private LatLng mWatchLocation;

    /**
     * Default map position, used until the add button finds a usable watch location.
     */
    private Double latOfChild = 39.915168;

    private Double lngOfChild = 116.403875;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // Arguments are read again each time the view is created, but the view and the first load
        // happen only once.
        Bundle args = getArguments();
        if (args != null) {
            mWatchUserId = args.getInt("watch_userid");
            mWatchLocation = args.getParcelable("watchLocation");
        }
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_new_rail, null);
            initView();
            initData();
            initListener();
        }
        return mView;
    }

    private void initView() {
        mRailAdapter = new RailAdapter(mContext, mRailList, this);
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mRailAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    private void initData() {
        // The request runs asynchronously; the list is replaced in GetRailListListener.onSuccess.
        LbsProxy.getRail(mWatchUserId, new GetRailListListener(GetRailRsp.class));
    }


    @Override
    public void onItemClick(GetRailRsp.Enclosure item) {
        // Editing sends the rail's index in the list as "rail_position". lat and lng come from the
        // fields, which only the add button updates from the watch location.
        if (item.getEnclosure_type() > 1) {
            showToast(R.string.unsupport_rail);
            return;
        }
        Intent intent = new Intent(mContext, SetRailActivity.class);
        intent.putExtra("watch_userid", mWatchUserId);
        intent.putExtra("lat", latOfChild);
        intent.putExtra("lng", lngOfChild);
        intent.putExtra("rail_list", mRailList);
        intent.putExtra("rail_position", mRailList.indexOf(item));
        startActivityForResult(intent, REQUEST_CODE_RAIL);
    }

    class GetRailListListener extends BaseCallBack<GetRailRsp> {

        public GetRailListListener(Class<GetRailRsp> clazz) {
            super(clazz);
        }

        @Override
        public void onSuccess(Response<GetRailRsp> response) {
            GetRailRsp rsp = response.body();
            // A result above 0 means success. The list is replaced by the response's own list
            // object, and the old list is cleared first.
            if (rsp != null && rsp.getResult() > 0) {
                ArrayList<GetRailRsp.Enclosure> enclosures = rsp.getEnclosures();
                if (enclosures != null && enclosures.size() >= 0) {
                    mRailList.clear();
                    mRailList = rsp.getEnclosures();
                    mRailAdapter.updateData(mRailList);
                }
            } else if (rsp != null) {
                showToast(rsp.getErrMsg());
            }
        }
    }

    @Override
    public void onRailDelete(GetRailRsp.Enclosure item) {
        if (item.getEnclosure_type() > 1) {
            showToast(R.string.unsupport_rail);
            return;
        }
        // The rail is captured when the dialog opens and used when deletion is confirmed.
        int position = mRailList.indexOf(item);

        ((BaseActivity) getActivity()).showDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // operation 2: delete the rail
                LbsProxy.setEncloure(mWatchUserId, 2,
                        item
                        , new BaseCallBack<BaseRsp>(BaseRsp.class) {
                            @Override
                            public void onSuccess(Response<BaseRsp> response) {
                                BaseRsp rsp = response.body();
                                if (rsp != null && rsp.getResult() > 0) {
                                    mRailList.remove(item);
                                    mRailAdapter.updateData(mRailList);
                                    showToast(R.string.delete_success);
                                    getActivity().setResult(1);
                                } else if (rsp != null) {
                                    showToast(rsp.getErrMsg());
                                }
                            }
                        });
                ((BaseActivity) getActivity()).hideDialog();
            }
        }, "确定删除围栏吗");

    }

    @Override
    public void onToggleChanged(GetRailRsp.Enclosure item, final boolean on, ToggleButton toggleButton) {
        if (item.getEnclosure_type() > 1) {
            showToast(R.string.unsupport_rail);
            toggleButton.rollBackToggle();
            return;
        }
        int position = mRailList.indexOf(item);
        // The switch state is changed on the local rail before the request. SetRailListener undoes
        // the change if the server rejects it.
        mRailList.get(position).setSwitch_status(on);
        // operation 1: update the rail
        LbsProxy.setEncloure(mWatchUserId, 1,
                mRailList.get(position),
                new SetRailListener(BaseRsp.class, mRailList.get(position)));
    }

    class SetRailListener extends BaseCallBack<BaseRsp> {
        GetRailRsp.Enclosure rail;

        public SetRailListener(Class<BaseRsp> clazz, GetRailRsp.Enclosure enclosure) {
            super(clazz);
            this.rail = enclosure;
        }

        @Override
        public void onSuccess(Response<BaseRsp> response) {
            BaseRsp rsp = response.body();
            if (rsp != null && rsp.getResult() > 0) {

                showToast(R.string.sync_success);
                getActivity().setResult(1);
            } else {
                if (rsp != null) {
                    showToast(rsp.getErrMsg());
                }
                // On failure, including a null body, the state is flipped back and the list is
                // redrawn, so the toggle matches what the server holds.
                rail.setSwitch_status(!rail.isSwitch_status());
                mRailAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initListener() {
        mView.findViewById(R.id.add_rail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rails of type 1 or below count toward the limit of 5. For example, 4 such
                // rails plus 2 of other types give a count of 4, so adding is still allowed.
                int count = 0;
                for (int i = 0; i < mRailList.size(); i++) {
                    GetRailRsp.Enclosure rail = mRailList.get(i);
                    if (rail.getEnclosure_type() <= 1) {
                        count++;
                    }
                }
                if (count >= 5) {
                    showToast(R.string.large_rail);
                    return;
                }
                // A latitude of exactly 0 is treated as no location, and the coordinates from
                // before are kept.
                if (mWatchLocation != null && mWatchLocation.latitude != 0) {
                    latOfChild = mWatchLocation.latitude;
                    lngOfChild = mWatchLocation.longitude;
                }
                Intent intent = new Intent(mContext, SetRailActivity.class);
                intent.putExtra("watch_userid", mWatchUserId);
                intent.putExtra("lat", latOfChild);
                intent.putExtra("lng", lngOfChild);
                intent.putExtra("rail_list", mRailList);
                startActivityForResult(intent, REQUEST_CODE_RAIL);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload depends only on the result code, not on which request started the activity.
        if (resultCode == RESULT_SUCCESS_RAIL) {
            initData();
            getActivity().setResult(1);
        }
    }

}
