package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetChildRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.YYAPPProxy;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手表钱包的钻石转入本账户：列出各手表的钻石，点一块手表确认后全部转入；转过后结果为 RESULT_OK（网页重新加载）
 */
public class MoveDiamondListActivity extends BaseActivity {

    private final List<GetChildRsp.Child> mChildren = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.move_diamond);
        ListView listView = (ListView) findViewById(R.id.lv_child);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GetChildRsp.Child child = mChildren.get(position);
                if (child.getDiamond() <= 0) {
                    return;
                }
                showDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialog();
                        move(child.getWatch_userid());
                    }
                }, getString(R.string.move_diamond_tip, child.getName(), child.getDiamond()));
            }
        });
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_diamond;
    }

    private void initData() {
        YYAPPProxy.getChild(new BaseCallBack<GetChildRsp>(GetChildRsp.class) {
            @Override
            public void onSuccess(Response<GetChildRsp> response) {
                GetChildRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    mChildren.clear();
                    mAdapter.clear();
                    if (rsp.getChild_list() != null) {
                        mChildren.addAll(rsp.getChild_list());
                    }
                    for (GetChildRsp.Child child : mChildren) {
                        mAdapter.add(child.getName() + "：" + child.getDiamond() + getString(R.string.masonry));
                    }
                } else if (rsp != null) {
                    showToast(rsp.getErrMsg());
                }
            }

            @Override
            public void onError(Response<GetChildRsp> response) {
                super.onError(response);
                showToast(R.string.get_data_fail);
            }
        });
    }

    private void move(int watchUserid) {
        showProgressDialog();
        YYAPPProxy.moveDiamond(watchUserid, new BaseCallBack<BaseRsp>(BaseRsp.class) {
            @Override
            public void onSuccess(Response<BaseRsp> response) {
                hideProgressDialog();
                BaseRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    setResult(RESULT_OK);
                    initData();
                } else if (rsp != null) {
                    showToast(rsp.getErrMsg());
                }
            }

            @Override
            public void onError(Response<BaseRsp> response) {
                super.onError(response);
                hideProgressDialog();
                showToast(R.string.get_data_fail);
            }
        });
    }
}
