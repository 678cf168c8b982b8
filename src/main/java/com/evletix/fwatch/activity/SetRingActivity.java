package com.evletix.fwatch.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.AddRingRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加自定义铃声：从手机铃声中选一个并命名，保存到服务器（URL_SET_RING），新铃声以 "data" 返回给联系人设置页
 */
public class SetRingActivity extends BaseActivity {

    private final List<String> mTitles = new ArrayList<>();
    private final List<String> mUris = new ArrayList<>();
    private EditText mName;
    private ListView mListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_ring;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView save = (TextView) setTitleBar(R.string.set_ring).addRightView(R.layout.layout_btn_text).findViewById(R.id.btn_text);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRing();
            }
        });
        mName = (EditText) findViewById(R.id.et_ring_name);
        mListView = (ListView) findViewById(R.id.lv_ring);
        loadPhoneRings();
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, mTitles));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ZmStringUtil.isEmpty(mName.getText().toString())) {
                    mName.setText(mTitles.get(position));
                }
            }
        });
    }

    /** 手机上的铃声、通知音和闹钟音 */
    private void loadPhoneRings() {
        try {
            RingtoneManager manager = new RingtoneManager(this);
            manager.setType(RingtoneManager.TYPE_ALL);
            Cursor cursor = manager.getCursor();
            while (cursor.moveToNext()) {
                mTitles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                mUris.add(manager.getRingtoneUri(cursor.getPosition()).toString());
            }
        } catch (Exception e) {
            // 读不到手机铃声时列表为空
        }
    }

    private void addRing() {
        int position = mListView.getCheckedItemPosition();
        final String name = mName.getText().toString().trim();
        if (position == ListView.INVALID_POSITION) {
            showToast(R.string.ring_select);
            return;
        }
        if (ZmStringUtil.isEmpty(name)) {
            showToast(R.string.ring_name);
            return;
        }
        showProgressDialog();
        DevManageProxy.addRing(name, mUris.get(position), new BaseCallBack<AddRingRsp>(AddRingRsp.class) {
            @Override
            public void onSuccess(Response<AddRingRsp> response) {
                AddRingRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0 && rsp.getRing() != null) {
                    setResult(RESULT_OK, new Intent().putExtra("data", rsp.getRing()));
                    finish();
                } else {
                    showToast(rsp == null ? getString(R.string.error_network) : rsp.getErrMsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }
}
