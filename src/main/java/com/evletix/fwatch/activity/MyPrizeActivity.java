package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.MyPrizeRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HabitGoodProxy;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/** The prizes ordered for a watch (extra watch_userid); a row opens its order and delivery trace. */
public class MyPrizeActivity extends BaseActivity {

    private int mWatchUserid;
    private final ArrayList<MyPrizeRsp.Order> mOrders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchUserid = getIntent().getIntExtra("watch_userid", 0);
        setTitleBar(R.string.my_prize);
        ListView list = findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            MyPrizeRsp.Order order = mOrders.get(position);
            startActivity(new Intent(this, PrizeOrderActivity.class).putExtra("order_id", order.getOrder_id())
                    .putExtra("watchUserId", mWatchUserid).putExtra("prize_like_count", order.getLike_count())
                    .putExtra("own_count", order.getOwn_count()).putExtra("desc", order.getDesc())
                    .putExtra("pic_url", order.getPic_url()).putExtra("name", order.getName())
                    .putExtra("phone", order.getPhone()).putExtra("address", order.getAddress()));
        });
        HabitGoodProxy.getMyPrizes(mWatchUserid, new BaseCallBack<MyPrizeRsp>(MyPrizeRsp.class) {
            @Override
            public void onSuccess(Response<MyPrizeRsp> response) {
                MyPrizeRsp rsp = response.body();
                if (rsp == null || rsp.getResult() != 1) {
                    return;
                }
                mOrders.addAll(rsp.getPrize_list());
                for (MyPrizeRsp.Order order : mOrders) {
                    adapter.add(order.getDesc() + "  " + order.getOrder_time());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }
}
