/*
 * Shows and edits up to three SOS contacts for the watch whose user id comes from the
 * "watchUserId" extra. On create it loads the contacts from the server into six EditTexts held as
 * name/number pairs in mTextViewList, and registers SosReceiver for "fwatch.ACTION_CMD"
 * broadcasts. Saving sends only the non-blank numbers through DevManageProxy.setSosData. On
 * success it sends a REFRESH_SOS command with the same numbers as JSON and leaves edit mode. The
 * receiver answers REFRESH_SOS broadcasts with a toast and a fresh load.
 */
package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.data.SosInfo;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetSosDataRsp;
import com.evletix.fwatch.data.api.SetWifiReq;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

public class SosActivity extends BaseActivity implements View.OnClickListener {


    private TextView sync;
    private TextView edit;
    /**
     * The order is name1, number1, name2, number2, name3, number3, so index 2k is contact k's name
     * and 2k+1 its number.
     */
    private ArrayList<EditText> mTextViewList = new ArrayList<>();
    private EditText name1;
    private EditText name2;
    private EditText name3;
    private EditText number1;
    private EditText number2;
    private EditText number3;

    /**
     * Defaults to 0 when the extra is missing.
     */
    private Integer mWatchUserid;
    /**
     * Holds the last list loaded from the server or last saved successfully. changeEditMode(false)
     * refills the number fields from it.
     */
    private ArrayList<SosInfo> mSosList;
    private SosReceiver mSosReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mWatchUserid = intent.getIntExtra("watchUserId", 0);
        }

        initView();
        getSosData();
        initCMDReceiver();
    }

    private void initCMDReceiver() {
        mSosReceiver = new SosReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("fwatch.ACTION_CMD");
        // Registered in onCreate and unregistered in onDestroy, so the pair must stay together.
        registerReceiver(mSosReceiver, filter2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSosReceiver);
    }

    private void initView() {
        View mLlRightSyn = setTitleBar(R.string.watch_sos).addRightView(R.layout.layout_titlebar_right);
        sync = mLlRightSyn.findViewById(R.id.btn_sync);
        // The sync button is hidden, although its click listener is still attached.
        sync.setVisibility(View.GONE);
        sync.setOnClickListener(this);
        edit = findViewById(R.id.btn_text);
        edit.setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        name1 = findViewById(R.id.name1);
        name2 = findViewById(R.id.name2);
        name3 = findViewById(R.id.name3);
        number1 = findViewById(R.id.number1);
        number2 = findViewById(R.id.number2);
        number3 = findViewById(R.id.number3);
        mTextViewList.add(name1);
        mTextViewList.add(number1);
        mTextViewList.add(name2);
        mTextViewList.add(number2);
        mTextViewList.add(name3);
        mTextViewList.add(number3);
    }

    private void getSosData() {
        DevManageProxy.getSosData(mWatchUserid, new BaseCallBack<GetSosDataRsp>(GetSosDataRsp.class) {

            @Override
            public void onSuccess(Response<GetSosDataRsp> data) {
                GetSosDataRsp rspAll = data.body();
                if ((rspAll != null)
                        && (rspAll.getResult() > 0)) {
                    mSosList = rspAll.getSos();
                    if (mSosList == null) {
                        return;
                    }
                    for (int i = 0; i < mSosList.size(); i++) {
                        // Only the first three entries fill the fields. With fewer entries, the
                        // remaining fields keep their current text.
                        if (i < 3) {
                            // For example, i=1 writes to indices 2 and 3, which are name2 and
                            // number2.
                            mTextViewList.get(i * 2).setText(mSosList.get(i).getNickname());
                            mTextViewList.get(i * 2 + 1).setText(mSosList.get(i).getMobile());
                        }

                    }
                } else {
                    if (rspAll != null) {
                        showToast(rspAll.getErrMsg());
                    } else {
                        showToast(R.string.get_data_fail);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the progress dialog shown in onStart, whether the request succeeded or
                // failed.
                hideProgressDialog();
            }

            @Override
            public void onStart(Request<GetSosDataRsp, ? extends Request> request) {
                super.onStart(request);
                showProgressDialog();
            }
        });
    }

    private ArrayList<SosInfo> getSosList() {
        ArrayList<SosInfo> sosList = new ArrayList<>();
        // Only trimmed, non-blank numbers become entries, and the name fields are not read.
        // Numbers "", "123" and "456" give two entries, so later numbers move up.
        String tel1 = number1.getText().toString().trim();
        if (!ZmStringUtil.isEmpty(tel1)) {
            sosList.add(new SosInfo("", tel1));
        }

        String tel2 = number2.getText().toString().trim();
        if (!ZmStringUtil.isEmpty(tel2)) {
            sosList.add(new SosInfo("", tel2));
        }

        String tel3 = number3.getText().toString().trim();
        if (!ZmStringUtil.isEmpty(tel3)) {
            sosList.add(new SosInfo("", tel3));
        }
        return sosList;
    }

    private String  getSosJson(){
        Gson gson = new Gson();
        // Rebuilds the list from the current field contents and serialises it with Gson.
        return (gson.toJson(getSosList()));
    }


    private void setSosData() {
        final ArrayList<SosInfo> sosList = getSosList();
        // On result 1 the progress dialog stays up, and SosReceiver hides it when a command
        // broadcast arrives. Result 0 hides it here.
        showProgressDialog();
        DevManageProxy.setSosData(mWatchUserid, sosList, new BaseCallBack<BaseRsp>(BaseRsp.class) {

            @Override
            public void onSuccess(Response<BaseRsp> data) {
                BaseRsp rspAll = data.body();
                if (rspAll != null) {
                    if (rspAll.getResult() == 0) {
                        showToast("Err:" + rspAll.getErrMsg());
                        hideProgressDialog();
                    } else if (rspAll.getResult() == 1) {

                        UserManager.instance().sendCmd(CmdSocketService.REFRESH_SOS, mWatchUserid, getSosJson());
                        // Stored before leaving edit mode, because changeEditMode(false) rewrites
                        // the number fields from mSosList.
                        mSosList = sosList;
                        changeEditMode(false);
                    }
                }
            }

            @Override
            public void onError(Response<BaseRsp> data) {
                hideProgressDialog();
                super.onError(data);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text:
                // The button label decides the direction: the edit text enters edit mode, and
                // anything else leaves it.
                if (edit.getText().equals(getResources().getString(R.string.edit))) {
                    changeEditMode(true);
                } else {
                    changeEditMode(false);
                }
                break;
            case R.id.save:
                // At least one non-blank number is required before saving.
                if(getSosList().isEmpty()){
                    showToast(R.string.pls_add);
                }else {
                    setSosData();
                }
        }
    }

    private void changeEditMode(boolean isEdit) {
        if (isEdit) {
            edit.setText(R.string.cancel);
            for (int i = 0; i < mTextViewList.size(); i++) {
                mTextViewList.get(i).setEnabled(true);

                // Even indices are name fields and odd indices are number fields, following the
                // order of mTextViewList.
                if (i % 2 == 0) {
                    mTextViewList.get(i).setHint(R.string.input_name);
                } else {
                    mTextViewList.get(i).setHint(R.string.input_number);
                }
            }
        } else {

            edit.setText(R.string.edit);

            for (int i = 0; i < mTextViewList.size(); i++) {
                mTextViewList.get(i).setEnabled(false);
                if (i % 2 == 0) {
                    mTextViewList.get(i).setHint(R.string.sos_set);
                } else {
                    mTextViewList.get(i).setHint(R.string.sos_set);
                }
            }
            // Each number field is refilled from mSosList. A null list or a missing entry throws
            // and is caught, which clears that field. A one-entry list sets number1 and clears
            // number2 and number3. Name fields are left untouched.
            for (int i = 0; i < 3; i++) {
                try {
                    mTextViewList.get(2 * i + 1).setText(mSosList.get(i).getMobile());
                } catch (Exception e) {

                    mTextViewList.get(2 * i + 1).setText("");
                }

            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_sos;
    }


    private class SosReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the command, whether it is a reply from the watch, and the result code. The
            // result defaults to 1, which matches none of the toast cases below.
            boolean successed = intent.getBooleanExtra("successed", false);
            int cmd = intent.getIntExtra("cmd", 0);
            boolean isBack = intent.getBooleanExtra("isBack", false);
            int watchUserId = intent.getIntExtra("watch_userid", 0);
            int result = intent.getIntExtra("result", 1);
            String json = intent.getStringExtra("json");
            // The JSON is parsed as SetWifiReq only to take the SSID for the failure message.
            SetWifiReq wifi = new Gson().fromJson(json, SetWifiReq.class);

            // The dialog is hidden for any command before filtering, which ends the wait begun in
            // setSosData.
            hideProgressDialog();

            if (cmd != CmdSocketService.REFRESH_SOS) {
                return;
            }

            // Replies with result 2, 0 or 3 show the sync_wifi_success, watch_outline or
            // sync_failed message respectively.
            if (isBack && result == 2) {
                showToast(R.string.sync_wifi_success);
            } else if (isBack && result == 0) {
                showToast(R.string.watch_outline);
            } else if (isBack && result == 3) {
                if (wifi != null) {
                    showToast(wifi.getSsid() + getResources().getString(R.string.sync_failed));
                } else {
                    showToast(R.string.sync_failed);
                }


            }
            // Every REFRESH_SOS broadcast reloads the contacts from the server, with or without a
            // toast.
            getSosData();
        }
    }
}
