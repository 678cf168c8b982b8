package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.api.FavorRecordRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HabitGoodProxy;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * The prizes a watch's likes can earn (extra watch_userid): each with the likes it takes; one the
 * likes reach opens PrizeComfirmActivity to order it.
 */
public class PrizeZoneActivity extends BaseActivity {

    private int mWatchUserid;
    private int mLikeCount;
    private final ArrayList<FavorRecordRsp.Prize> mPrizes = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mLikes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWatchUserid = getIntent().getIntExtra("watch_userid", 0);
        setTitleBar(R.string.prize_zone);
        mLikes = findViewById(R.id.like_count);
        ListView list = findViewById(R.id.list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> order(mPrizes.get(position)));
        HabitGoodProxy.getPrizeZone(mWatchUserid, new BaseCallBack<FavorRecordRsp>(FavorRecordRsp.class) {
            @Override
            public void onSuccess(Response<FavorRecordRsp> response) {
                FavorRecordRsp rsp = response.body();
                if (rsp == null || rsp.getResult() != 1) {
                    return;
                }
                mLikeCount = rsp.getLike_count();
                mLikes.setText(getString(R.string.prize_likes_have, mLikeCount));
                mPrizes.clear();
                mPrizes.addAll(rsp.getPrize_list());
                mAdapter.clear();
                for (FavorRecordRsp.Prize prize : mPrizes) {
                    mAdapter.add(getString(R.string.prize_row, prize.getDesc(), prize.getLike_count(), prize.getOwn_count()));
                }
            }
        });
    }

    private void order(FavorRecordRsp.Prize prize) {
        if (mLikeCount < prize.getLike_count()) {
            showToast(R.string.prize_likes_short);
            return;
        }
        startActivity(new Intent(this, PrizeComfirmActivity.class).putExtra("watch_userid", mWatchUserid)
                .putExtra("prize_id", prize.getPrize_id()).putExtra("prize_like_count", prize.getLike_count())
                .putExtra("own_count", prize.getOwn_count()).putExtra("desc", prize.getDesc())
                .putExtra("pic_url", prize.getPic_url()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_zone;
    }
}
