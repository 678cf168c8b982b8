package com.evletix.fwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.WalletRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.WalletProxy;
import com.elnolin.forwatch.R;

/**
 * 手表钱包：钻石余额，进入充值、开通会员和消费记录；充值成功或开通会员后刷新余额
 */
public class WalletActivity extends BaseActivity {

    private int mWatchUserid;
    private int mDiamond;
    private TextView tv_diamond;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WalletVipActivity.ACTION_VIP.equals(intent.getAction())) {
                setDiamond(intent.getIntExtra("diamond", mDiamond));
            } else {
                getWallet();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchUserid = getIntent().getIntExtra("watch_userid", 0);
        setTitleBar(R.string.my_wallet);
        ((TextView) findViewById(R.id.tv_watch_id)).setText(getString(R.string.watch_id) + mWatchUserid);
        tv_diamond = (TextView) findViewById(R.id.tv_diamond);
        findViewById(R.id.rl_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(walletIntent(WalletChargeActivity.class));
            }
        });
        findViewById(R.id.rl_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(walletIntent(WalletVipActivity.class));
            }
        });
        findViewById(R.id.rl_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(walletIntent(WalletRecordActivity.class));
            }
        });
        IntentFilter filter = new IntentFilter(WalletChargeActivity.ACTION_CHARGE);
        filter.addAction(WalletVipActivity.ACTION_VIP);
        registerReceiver(mReceiver, filter);
        getWallet();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private Intent walletIntent(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("watch_userid", mWatchUserid);
        intent.putExtra("diamond", mDiamond);
        return intent;
    }

    private void setDiamond(int diamond) {
        mDiamond = diamond;
        tv_diamond.setText(String.valueOf(diamond));
    }

    private void getWallet() {
        WalletProxy.getWallet(mWatchUserid, new BaseCallBack<WalletRsp>(WalletRsp.class) {
            @Override
            public void onSuccess(Response<WalletRsp> response) {
                WalletRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    setDiamond(rsp.getDiamond());
                } else if (rsp != null) {
                    showToast(rsp.getErrMsg());
                }
            }

            @Override
            public void onError(Response<WalletRsp> response) {
                super.onError(response);
                showToast(R.string.get_data_fail);
            }
        });
    }
}
