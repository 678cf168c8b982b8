package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.GetHeartRateRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.TimeUtil;
import com.elnolin.forwatch.R;

/**
 * Heart rate of a watch with the older heart-rate capability (extra watch_userid): the last
 * reading, a measurement through command HEART_RATE (8448) that reloads it, and the day's trend
 * in HeartRateActivity2.
 */
public class HeartRateActivity extends BaseCmdActivity {

    private int mWatchUserid;
    private TextView mRate;
    private TextView mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchUserid = getIntent().getIntExtra("watch_userid", 0);
        setTitleBar(R.string.heart_rate);
        mRate = findViewById(R.id.heart_rate);
        mTime = findViewById(R.id.heart_time);
        findViewById(R.id.start).setOnClickListener(v -> {
            showProgressDialog();
            UserManager.instance().sendCmd(CmdSocketService.HEART_RATE, mWatchUserid);
        });
        findViewById(R.id.heart_trend).setOnClickListener(v -> startActivity(
                new Intent(this, HeartRateActivity2.class).putExtra("watch_userid", mWatchUserid)));
        load();
    }

    private void load() {
        DevManageProxy.getHeartRate(mWatchUserid, new BaseCallBack<GetHeartRateRsp>(GetHeartRateRsp.class) {
            @Override
            public void onSuccess(Response<GetHeartRateRsp> response) {
                GetHeartRateRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0 && rsp.getHeart_rate() > 0) {
                    mRate.setText(String.valueOf(rsp.getHeart_rate()));
                    mTime.setText(getString(R.string.health_time, TimeUtil.getMessageTime(rsp.getHealth_time() * 1000)));
                } else {
                    mRate.setText(R.string.health_no_check);
                    mTime.setText(R.string.health_no_time);
                }
            }
        });
    }

    @Override
    public int[] getCmdList() {
        return new int[]{CmdSocketService.HEART_RATE};
    }

    @Override
    public void receiveCmd(int cmd, int resultCode, String json) {
        hideProgressDialog();
        if (resultCode == 1) {
            showToast(R.string.check_success);
            load();
        } else {
            showToast(resultCode == 0 ? R.string.watch_outline : R.string.check_fail);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_heart_rate;
    }
}
