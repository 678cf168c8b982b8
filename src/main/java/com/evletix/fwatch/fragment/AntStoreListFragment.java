package com.evletix.fwatch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.activity.AntBaseActivity;
import com.evletix.fwatch.activity.AntStoreDetailAcitivty;
import com.evletix.fwatch.adapter.AntStoreRecommendAdapter;
import com.evletix.fwatch.data.AppForbiddenInfo;
import com.evletix.fwatch.data.api.StoreGetAppListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.StoreProxy;
import com.elnolin.forwatch.R;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

/**
 * 应用市场一个分类(或排序：9 最新，3 最热门，-99 我的已购)的应用格子。type 1 为整页列表，滑到底加载下一页；
 * type 0 为首页标签页，只显示第一页。安装/购买走所在的 AntBaseActivity。
 */
public class AntStoreListFragment extends Fragment {
    private int mWatchUserId;
    private int mCateId;
    private int mType;
    private int mNextPage = 1;
    private boolean mLoading;
    private AntStoreRecommendAdapter mAdapter;
    private ArrayList<String> mBought;
    private ArrayList<AppForbiddenInfo> mWatchApps;

    public static AntStoreListFragment newInstance(int watchUserId, int cateId, int type) {
        AntStoreListFragment fragment = new AntStoreListFragment();
        Bundle args = new Bundle();
        args.putInt("watch_userid", watchUserId);
        args.putInt("cate_id", cateId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchUserId = getArguments().getInt("watch_userid");
        mCateId = getArguments().getInt("cate_id");
        mType = getArguments().getInt("type");
        mAdapter = new AntStoreRecommendAdapter(getActivity());
        mAdapter.setAppBuyInfo(mBought);
        mAdapter.setAppForbiddenInfo(mWatchApps);
        mAdapter.setOnItemClickListener((parent, view, position) -> startActivity(new Intent(getActivity(), AntStoreDetailAcitivty.class)
                .putExtra("watch_userid", mWatchUserId)
                .putExtra("app_id", mAdapter.getItem(position).getAppid())
                .putExtra("install_status", mAdapter.getItem(position).getInstall_status())));
        mAdapter.setOnChildClickListener(R.id.install, (parent, view, position) ->
                ((AntBaseActivity) getActivity()).install(mAdapter.getItem(position), () -> mAdapter.notifyItemChanged(position)));
        loadPage();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        list.setAdapter(mAdapter);
        if (mType == 1) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (!recyclerView.canScrollVertically(1)) {
                        loadPage();
                    }
                }
            });
        }
        return list;
    }

    private void loadPage() {
        if (mLoading || mNextPage <= 0) {
            return;
        }
        mLoading = true;
        StoreProxy.getStoreAppList(mWatchUserId, mNextPage, mCateId, new BaseCallBack<StoreGetAppListRsp>(StoreGetAppListRsp.class) {
            @Override
            public void onSuccess(Response<StoreGetAppListRsp> response) {
                StoreGetAppListRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    if (mNextPage == 1) {
                        mAdapter.setData(rsp.getList());
                    } else {
                        mAdapter.addData(rsp.getList());
                    }
                    mNextPage = mType == 1 ? rsp.getNext_page() : 0;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLoading = false;
            }
        });
    }

    /** May come before the fragment is created; kept until then. */
    public void setAppBuyInfo(ArrayList<String> appIds) {
        mBought = appIds;
        if (mAdapter != null) {
            mAdapter.setAppBuyInfo(appIds);
        }
    }

    public void setAppForbiddenInfo(ArrayList<AppForbiddenInfo> watchApps) {
        mWatchApps = watchApps;
        if (mAdapter != null) {
            mAdapter.setAppForbiddenInfo(watchApps);
        }
    }
}
