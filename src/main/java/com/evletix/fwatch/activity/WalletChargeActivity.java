/*
 * Shows a watch user's diamond balance and a horizontal list of recharge packages, and starts a
 * payment for the selected package. onCreate reads the watch user id, balance and app id from the
 * intent, builds the views, fetches the balance only when none was passed, loads the package list
 * and prepares a WalletChargeUtils helper. The adapter and recharge() share mChargeList and the
 * selected index mPos: tapping a card moves mPos and rebinds the list, and the pay button turns
 * the card at mPos into a Charge. On payment success the helper's listener logs an analytics
 * event, broadcasts ACTION_CHARGE and closes the screen.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.Charge;
import com.evletix.fwatch.data.Diamond;
import com.evletix.fwatch.data.api.ChargeRsp;
import com.evletix.fwatch.data.api.WalletRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.WalletProxy;
import com.evletix.fwatch.soft.OnChargeSuccessListener;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.view.StartSnapHelper;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WalletChargeActivity extends BaseActivity {

    /**
     * Action of the broadcast sent once the payment SDK reports success for a charge started here.
     */
    public static final String ACTION_CHARGE = "action_charge";

    /**
     * Index of the selected package card. It starts at 0, so the first package is preselected, and
     * recharge() ignores it while it falls outside mChargeList.
     */
    private int mPos = 0;
    private MyAdapter mAdapter;
    /**
     * Packages from the server. This stays null until the list request succeeds, and while it is
     * null the adapter reports zero items.
     */
    private ArrayList<Diamond> mChargeList;
    private TextView tv_diamond;
    private WalletChargeUtils mRechargeUtils;
    private int mWatchUserid;
    /**
     * Balance passed in the intent. It is 0 when the extra is absent, which makes getDiamond()
     * fetch the balance from the server.
     */
    private int mDiamond;
    /**
     * Optional app id from the intent. When it is set, it is attached to the analytics event sent
     * on success.
     */
    private String mAppid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_charge);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to 0, so a missing watch id is sent to the server as 0.
            mWatchUserid = intent.getIntExtra("watch_userid", 0);
            mDiamond = intent.getIntExtra("diamond", 0);

            mAppid = intent.getStringExtra("app_id");

        }

        // initView must run first, because the callbacks from getDiamond() and initData() write to
        // tv_diamond and mAdapter, which it creates.
        initView();
        getDiamond();
        initData();
        // init() starts the payment SDK with this activity, and recharge() relies on
        // mRechargeUtils being set here.
        mRechargeUtils = new WalletChargeUtils(this, mWatchUserid);
        mRechargeUtils.init();

    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_watch_id)).setText(getString(R.string.watch_id) + mWatchUserid);
        tv_diamond = (TextView) findViewById(R.id.tv_diamond);
        tv_diamond.setText(mDiamond + "");
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap to the right of every card, converted to pixels for the screen
                // density.
                outRect.right = AbViewUtil.dip2px(WalletChargeActivity.this, 10);
            }
        });
        new StartSnapHelper().attachToRecyclerView(recycler_view);
        mAdapter = new MyAdapter();
        recycler_view.setAdapter(mAdapter);

        findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    /**
     * Fetches the balance only when the intent gave none (mDiamond <= 0). The result updates only
     * the text view, not mDiamond, and a result of 0 or less shows the server's error message
     * instead.
     */
    private void getDiamond() {
        if (mDiamond > 0) {
            return;
        }
        WalletProxy.getWallet(mWatchUserid, new BaseCallBack<WalletRsp>(WalletRsp.class) {

            @Override
            public void onSuccess(Response<WalletRsp> response) {

                WalletRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    tv_diamond.setText("" + rsp.getDiamond());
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

    /**
     * Loads the packages behind a progress dialog, which both the success and error paths hide. On
     * success the new list replaces mChargeList and the adapter rebinds every card.
     */
    private void initData() {
        showProgressDialog();
        WalletProxy.getChargeList(mWatchUserid, new BaseCallBack<ChargeRsp>(ChargeRsp.class) {

            @Override
            public void onSuccess(Response<ChargeRsp> response) {
                hideProgressDialog();
                ChargeRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    mChargeList = rsp.getDiamond_list();
                    mAdapter.notifyDataSetChanged();
                } else if (rsp != null) {
                    showToast(rsp.getErrMsg());
                }
            }

            @Override
            public void onError(Response<ChargeRsp> response) {
                super.onError(response);
                hideProgressDialog();
                showToast(R.string.get_data_fail);
            }
        });

    }

    private class MyAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = getLayoutInflater().inflate(R.layout.recycle_charge_item, parent, false);

            return new Holder(layout);
        }

        /**
         * Fills one card. The bonus line is hidden when give_diamond is 0 or less, the recommend
         * image shows for any non-zero is_recommend, and the card at mPos gets the shadow
         * background. Tapping a card sets mPos and rebinds all cards, so only one stays
         * highlighted.
         */
        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            Diamond chargeItem = mChargeList.get(position);
            if (chargeItem.getGive_diamond() > 0) {
                holder.tv_give.setVisibility(View.VISIBLE);
                holder.tv_give.setText(getString(R.string.give_diamond, chargeItem.getGive_diamond()));
            } else {
                holder.tv_give.setVisibility(View.GONE);
            }
            if(chargeItem.getIs_recommend() == 0){
                holder.imageView.setVisibility(View.GONE);
            }else{
                holder.imageView.setVisibility(View.VISIBLE);
            }
            holder.tv_num.setText(chargeItem.getMoney() + "");
            holder.tv_get.setText(getString(R.string.get_diamond, chargeItem.getGet_diamond()));
            if (position == mPos) {
                holder.relativeLayout.setBackgroundResource(R.drawable.background_vip_shadow);
            } else {
                holder.relativeLayout.setBackgroundResource(R.drawable.background_vip_normal);
            }
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPos = position;
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero items until initData() stores a list, so nothing is bound before the data
            // arrives.
            return mChargeList != null ? mChargeList.size() : 0;
        }
    }

    private class Holder extends RecyclerView.ViewHolder {

        private RelativeLayout relativeLayout;
        private TextView tv_give;
        private TextView tv_get;
        private TextView tv_num;
        private ImageView imageView;

        public Holder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_background);
            tv_give = (TextView) itemView.findViewById(R.id.tv_give);
            tv_get = (TextView) itemView.findViewById(R.id.tv_get);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    private void recharge() {
        // The charge list may not be loaded yet or may be empty
        if (mPos < 0 || mChargeList == null || mPos >= mChargeList.size()) {
            return;
        }
        // Turns the selected package into a Charge whose amounts are scaled by 100: money 10 and
        // get_diamond 12 give a price of 1000 and a recharge of 1200. The package id is sent as
        // text.
        Diamond chargeItem = mChargeList.get(mPos);
        Charge charge = new Charge();
        charge.setType(1);
        charge.setPrice(chargeItem.getMoney() * 100);
        charge.setRecharge(chargeItem.getGet_diamond() * 100);
        charge.setRecharge_id(""+chargeItem.getFee_id());
        // The listener is set before recharge() so that the helper's SDK callback finds it. It
        // replaces any listener left from an earlier tap.
        mRechargeUtils.setOnChargeSuccessListener(new OnChargeSuccessListener(){

            @Override
            public void OnChargeSuccessListener() {
                if(mAppid != null) {
                    try {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("app_id", mAppid);
                        // Any exception from the analytics call is caught here, so the broadcast
                        // and finish below still run.
                        MobclickAgent.onEvent(FWApplication.getContext(), "ANT_STORE_APP_RECHARGE_SUCCESS", param);
                    } catch (Exception e) {}
                }
                Intent it = new Intent(ACTION_CHARGE);
                sendBroadcast(it);
                finish();
            }
        });
        mRechargeUtils.recharge(charge);
    }
}
