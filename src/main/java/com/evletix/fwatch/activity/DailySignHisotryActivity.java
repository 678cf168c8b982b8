package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.SigDayInfo;
import com.evletix.fwatch.data.api.SigHistoryRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.YYAPPProxy;
import com.elnolin.forwatch.R;

import java.util.List;

/** The days of the current sign-in cycle, each with its points and whether it is signed. */
public class DailySignHisotryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.sign_history);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        YYAPPProxy.sigHistory(new BaseCallBack<SigHistoryRsp>(SigHistoryRsp.class) {
            @Override
            public void onSuccess(Response<SigHistoryRsp> response) {
                SigHistoryRsp rsp = response.body();
                if (rsp == null || rsp.getResult() <= 0) {
                    return;
                }
                // day: the next day to sign, or today's plus one once signed (as DailySignActivity reads it)
                List<SigDayInfo> days = rsp.getDay_list();
                for (int i = 0; i < days.size(); i++) {
                    adapter.add(getString(R.string.sign_day_n, i + 1) + "  " + getString(R.string.sign_point_n, days.get(i).getReward_point())
                            + "  " + getString(i < rsp.getDay() ? R.string.has_sign : R.string.sign_not_yet));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }
}
