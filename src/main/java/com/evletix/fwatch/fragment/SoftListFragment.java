package com.evletix.fwatch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evletix.fwatch.adapter.SoftListAdapter;
import com.evletix.fwatch.data.api.AppItemListRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.elnolin.forwatch.R;
import com.lzy.okgo.model.Response;

/**
 * 一个专题(item_id)的应用列表，滑到底加载下一页。参数：item_id、analytics，可选 fun_play、watch_userid。
 * 所在界面须为 BaseActivitySoft(列表的下载、购买、同步走它)。
 */
public class SoftListFragment extends BaseFragment {
    private static final int LOAD_NUM = 18;
    private SoftListAdapter mAdapter;
    private View mNoApp;
    private int mItemId;
    private int mTotal;
    private boolean mLoading;
    private boolean mReloadPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.study_list, container, false);
        Bundle args = getArguments();
        mItemId = Integer.parseInt(String.valueOf(args.getSerializable("item_id")));
        mAdapter = new SoftListAdapter(getActivity(), 0, mItemId, args.getString("analytics"));
        ListView list = view.findViewById(R.id.lv_list);
        list.setAdapter(mAdapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && mAdapter.getCount() < mTotal) {
                    load(mAdapter.getCount());
                }
            }
        });
        mNoApp = view.findViewById(R.id.ll_no_app);
        mNoApp.setVisibility(View.GONE);
        load(0);
        return view;
    }

    /** 重新加载第一页(购买后价格、到期时间有变) */
    public void reload() {
        mReloadPending = mReloadPending || mLoading;
        load(0);
    }

    private void load(final int start) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        Bundle args = getArguments();
        SoftProxy.getItemList(mItemId, start, LOAD_NUM, args.getInt("fun_play"), args.getInt("watch_userid"),
                new BaseCallBack<AppItemListRsp>(AppItemListRsp.class) {
                    @Override
                    public void onSuccess(Response<AppItemListRsp> response) {
                        AppItemListRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() == 1) {
                            mAdapter.addItems(rsp.getApps(), start == 0, rsp);
                            mTotal = rsp.getTotal();
                            mNoApp.setVisibility(start == 0 && (rsp.getApps() == null || rsp.getApps().isEmpty()) ? View.VISIBLE : View.GONE);
                        } else if (rsp != null) {
                            showToast(rsp.getErrMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mLoading = false;
                        if (mReloadPending) {
                            mReloadPending = false;
                            load(0);
                        }
                    }
                });
    }
}
