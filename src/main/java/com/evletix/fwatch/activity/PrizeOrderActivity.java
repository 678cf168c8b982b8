package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.PrizeTraceRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HabitGoodProxy;
import com.elnolin.forwatch.R;

/**
 * One prize order (extras from PrizeComfirmActivity or MyPrizeActivity: order_id, watchUserId,
 * desc, pic_url, prize_like_count, name, phone, address) with its delivery trace.
 */
public class PrizeOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitleBar(R.string.prize_order);
        Glide.with(this).load(intent.getStringExtra("pic_url")).into((ImageView) findViewById(R.id.rv_prize_icon));
        ((TextView) findViewById(R.id.tv_prize_name)).setText(intent.getStringExtra("desc"));
        ((TextView) findViewById(R.id.tv_prize_favors)).setText(String.valueOf(intent.getIntExtra("prize_like_count", 0)));
        ((TextView) findViewById(R.id.order_id)).setText(getString(R.string.prize_order_id, intent.getStringExtra("order_id")));
        ((TextView) findViewById(R.id.order_address)).setText(intent.getStringExtra("name") + "  "
                + intent.getStringExtra("phone") + "\n" + intent.getStringExtra("address"));
        ArrayAdapter<String> trace = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list)).setAdapter(trace);
        HabitGoodProxy.getPrizeTrace(intent.getIntExtra("watchUserId", 0), intent.getStringExtra("order_id"),
                new BaseCallBack<PrizeTraceRsp>(PrizeTraceRsp.class) {
                    @Override
                    public void onSuccess(Response<PrizeTraceRsp> response) {
                        PrizeTraceRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() == 1 && rsp.getTrace() != null) {
                            trace.addAll(rsp.getTrace());
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_order;
    }
}
