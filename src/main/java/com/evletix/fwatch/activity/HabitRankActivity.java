package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.HabitRankRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HabitGoodProxy;
import com.elnolin.forwatch.R;

/** Children ranked by the likes their habits got (extra watch_userid). */
public class HabitRankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBar(R.string.habit_rank_title);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        HabitGoodProxy.getHabitRank(getIntent().getIntExtra("watch_userid", 0), new BaseCallBack<HabitRankRsp>(HabitRankRsp.class) {
            @Override
            public void onSuccess(Response<HabitRankRsp> response) {
                HabitRankRsp rsp = response.body();
                if (rsp == null || rsp.getResult() != 1) {
                    return;
                }
                for (HabitRankRsp.Ranking r : rsp.getRanking_list()) {
                    adapter.add(getString(R.string.habit_rank_row, r.getSerial_no(), r.getNickname(), r.getLike_count()));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }
}
