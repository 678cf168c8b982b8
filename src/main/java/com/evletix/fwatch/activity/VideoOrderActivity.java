/*
 * Shows a video-call order screen whose cards depend on the OrderAction passed in the launching
 * intent. onCreate reads the intent extras, initView wires a vertical RecyclerView to
 * OrderListAdapter, and initData fills the shared dataList that the adapter reads, then refreshes
 * it. Each card's button acts on its DataHolder.action: 0 starts a call, 1 opens recharge and
 * closes the screen, and 2 buys the monthly package from the balance. If the balance is short,
 * action 2 instead fetches fee points and offers a charge dialog. The watch user id and price from
 * the intent are used by these handlers.
 */
package com.evletix.fwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrimex.cloud.sample.JCWrapper.JCManager;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.Charge;
import com.evletix.fwatch.data.api.BuyAppRsp;
import com.evletix.fwatch.data.api.FeePointRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.soft.OnChargeSuccessListener;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.ZmNetUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

public class VideoOrderActivity extends BaseActivitySoft {

    /**
     * Set to this activity in onCreate; the button handlers pass it to the network check and to
     * the recharge screen.
     */
    private Context mContext;
    private TextView mtv_top_tips;
    /**
     * Backing list for the adapter; initData rebuilds it, and each entry becomes one card.
     */
    private ArrayList<DataHolder> dataList = new ArrayList<>();
    private OrderListAdapter mAdapter;
    private OrderAction mOrderAction;
    private String mDesc;
    /**
     * Read from the "price" extra with a default of 1000. It is compared directly against the user
     * balance and divided by 100 for display, so both use the same unit.
     */
    private int mPrice;
    /**
     * Read from the "watchUseId" extra with a default of 0. It is both the command target and the
     * basis of the call id in playVideo.
     */
    private int mWatchUserId;
    /**
     * Replaced with the server list on each successful getMonthData. The charge-dialog click reads
     * it later, so the dialog's positions index into this list.
     */
    private ArrayList<FeePointRsp.FeePoint> mFeePonitList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        // The OrderAction extra must be present, because initData switches on it.
        mOrderAction = (OrderAction) intent.getSerializableExtra("OrderAction");
        mDesc = intent.getStringExtra("desc");
        mPrice = intent.getIntExtra("price", 1000);
        mWatchUserId = intent.getIntExtra("watchUseId", 0);
        // initView must run before initData, because initData writes to mtv_top_tips and notifies
        // mAdapter, and both are assigned in initView.
        initView();
        initData();
    }

    private void initView() {
        setTitleBar(R.string.video_call);
        mtv_top_tips = (TextView) findViewById(R.id.tv_top_tips);
        RecyclerView rv_order_list = (RecyclerView) findViewById(R.id.rv_order_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_order_list.setLayoutManager(mLayoutManager);
        rv_order_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        // The adapter is created before dataList is filled, so it starts with zero items until
        // initData notifies it.
        rv_order_list.setAdapter(mAdapter = new OrderListAdapter());
    }

    /**
     * Requests the fee points for "VD0001". When the result is greater than zero, it stores the
     * list and opens a selection dialog with two choices: a charge path and a coin path that only
     * shows an in-development toast. A result of zero or less shows the server's error message,
     * and a null body shows a generic failure toast.
     */
    private void getMonthData() {
        SoftProxy.getWatchFeePoint("VD0001", new BaseCallBack<FeePointRsp>(FeePointRsp.class) {
            @Override
            public void onSuccess(Response<FeePointRsp> response) {
                FeePointRsp rsp = response.body();
                if (rsp != null && rsp.getResult() > 0) {
                    mFeePonitList = rsp.getFeepoint();
                    View.OnClickListener chargeClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The charge path lists the stored fee points. Picking one builds a
                            // charge from that entry and hands it to RechargeUtils.
                            showChargeDialog(mFeePonitList, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // A new RechargeUtils is created per pick. On success it marks
                                    // the monthly service as bought in UserManager.
                                    RechargeUtils mRechargeUtils = new RechargeUtils(VideoOrderActivity.this);
                                    mRechargeUtils.init();
                                    mRechargeUtils.setOnChargeSuccessListener(new OnChargeSuccessListener() {
                                        @Override
                                        public void OnChargeSuccessListener() {
                                            UserManager.instance().setMonthlyBuyed(true);
                                            if (VideoOrderActivity.this == null) return;
                                        }
                                    });
                                    // The charge dialog is closed before the recharge starts. The
                                    // selection dialog itself is closed after the charge dialog is
                                    // shown.
                                    hideChargeDialog();
                                    // Position i from the dialog is used as an index into
                                    // mFeePonitList, the same list that was shown.
                                    FeePointRsp.FeePoint item = mFeePonitList.get(i);
                                    Charge charge = new Charge();
                                    // The fee id is sent as a string, and the app id "VD0001"
                                    // matches the one used for the fee-point request and the
                                    // purchase.
                                    charge.setRecharge_id(Integer.toString(item.getFee_id()));
                                    charge.setPrice(item.getFee_price());
                                    charge.setAppid("VD0001");
                                    mRechargeUtils.recharge(charge);
                                }
                            });
                            hideSelectChargeDialog();
                        }
                    };

                    View.OnClickListener onCoinRechargeClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showToast(R.string.in_develop);
                        }
                    };
                    // mPrice is passed to the selection dialog so it can show the amount.
                    showSelectChargeDialog(chargeClickListener, onCoinRechargeClickListener ,mPrice);
                } else if (rsp != null) {
                    showToast(rsp.getErrMsg());
                } else {
                    showToast(R.string.get_data_fail);
                }
            }
        });
    }

    /**
     * Rebuilds the cards from mOrderAction. Every handled case ends with the membership card from
     * initDataHolder, which puts it last. NOT_MONTHLY_BALANCE_ENOUGH yields one card, and the
     * other three handled values yield two. MONTHLY and NO_MONTH match no case, so the list stays
     * empty and the tip keeps its layout visibility.
     */
    private void initData() {
        dataList.clear();
        switch (mOrderAction) {
            case NOT_MONTHLY_BALANCE_ENOUGH: {
                mtv_top_tips.setVisibility(View.GONE);

                initDataHolder();
                break;
            }
            case MONTHLY_DUE_BALANCE_ENOUGH: {
                mtv_top_tips.setVisibility(View.VISIBLE);
                mtv_top_tips.setText(R.string.order_overdue);

                // Balance card with action 0, whose button starts a call. When no "desc" extra was
                // given, the content is the order_price_content string formatted with 5.
                DataHolder dhBalance = new DataHolder();
                dhBalance.title = getResources().getString(R.string.video_call);
                dhBalance.subtitle = getResources().getString(R.string.order_price_tip);
                if (mDesc != null) {
                    dhBalance.content = mDesc;
                } else {
                    dhBalance.content = getResources().getString(R.string.order_price_content, 5);
                }
                dhBalance.btn = getResources().getString(R.string.start_use);
                dhBalance.action = 0;
                dataList.add(dhBalance);
                initDataHolder();
                break;
            }
            case NOT_MONTHLY_BALANCE_NOT_ENOUGH:
            case MONTHLY_DUE_BALANCE_NOT_ENOUGH: {
                mtv_top_tips.setVisibility(View.VISIBLE);
                // Both "not enough" states share one card with action 1, whose button leads to
                // recharge.
                mtv_top_tips.setText(R.string.nomore_coins);

                DataHolder dhBalance = new DataHolder();
                dhBalance.title = getResources().getString(R.string.video_call);
                dhBalance.subtitle = getResources().getString(R.string.order_price_tip);
                if (mDesc != null) {
                    dhBalance.content = mDesc;
                } else {
                    dhBalance.content = getResources().getString(R.string.order_price_content, 5);
                }
                dhBalance.btn = getResources().getString(R.string.goto_recharge);
                dhBalance.action = 1;
                dataList.add(dhBalance);
                initDataHolder();
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the membership card with action 2, priced at mPrice. Only this card sets a price.
     */
    private void initDataHolder() {
        DataHolder orderDataHolder = new DataHolder();
        orderDataHolder.title = getResources().getString(R.string.order_title);
        orderDataHolder.subtitle = getResources().getString(R.string.order_member_tip);
        orderDataHolder.content = getResources().getString(R.string.order_member_content);
        orderDataHolder.price = mPrice;
        orderDataHolder.btn = getResources().getString(R.string.order_pay_now);
        orderDataHolder.action = 2;
        dataList.add(orderDataHolder);
    }

    /**
     * On Wi-Fi it sends VIDEO_TALK_CMD to the watch user and places the call at once. Otherwise it
     * first shows a mobile-data warning, and confirming runs the same two steps and closes the
     * dialog.
     */
    private void playVideo() {
        if (ZmNetUtil.isWifi(mContext)) {
            UserManager.instance().sendCmd(CmdSocketService.VIDEO_TALK_CMD, mWatchUserId);
            // The callee id depends on the watch company. For "FA18" the id is prefixed with "dw",
            // so user 123 is called as "dw123"; any other company is called as "123".
            if (WatchManager.instance().getWatch(mWatchUserId).getCompany().equals("FA18")) {
                JCManager.getInstance().call.call("dw" + mWatchUserId, true, null);
            } else {
                JCManager.getInstance().call.call(mWatchUserId + "", true, null);
            }
        } else {
            String title = getString(R.string.tips);
            String content = getString(R.string.cmcc_data_now);
            String confirm = getString(R.string.confirm);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserManager.instance().sendCmd(CmdSocketService.VIDEO_TALK_CMD, mWatchUserId);
                    if (WatchManager.instance().getWatch(mWatchUserId).getCompany().equals("FA18")) {
                        JCManager.getInstance().call.call("dw" + mWatchUserId, true, null);
                    } else {
                        JCManager.getInstance().call.call(mWatchUserId + "", true, null);
                    }
                    hideVideoSimpleDialog();
                }
            };
            showVideoSimpleDialog(title, content, confirm, true, false, onClickListener);
        }
    }

    /**
     * Renders dataList entries into video_order_list_item rows and routes each button press by the
     * entry's action.
     */
    class OrderListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_order_list_item, viewGroup, false);
            return new OrderViewHolder((view));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            final DataHolder dataHolder = dataList.get(position);
            OrderViewHolder holder = (OrderViewHolder) viewHolder;
            holder.tv_title.setText(dataHolder.title);
            holder.tv_subtitle.setText(dataHolder.subtitle);
            holder.tv_content.setText(dataHolder.content);
            holder.tv_btn.setText(dataHolder.btn);
            // Actions 0 and 1 share the first style. Action 2 uses the second style and is the
            // only one that fills tv_price.
            if (dataHolder.action == 0) {
                holder.tv_title.setBackgroundResource(R.drawable.video_order_list_bg1);
                holder.tv_title.setTextColor(Color.rgb(0xa7, 0x7c, 0x11));
                holder.tv_content.setTextColor(Color.rgb(0x80, 0x80, 0x80));
            } else if (dataHolder.action == 1) {
                holder.tv_title.setBackgroundResource(R.drawable.video_order_list_bg1);
                holder.tv_title.setTextColor(Color.rgb(0xa7, 0x7c, 0x11));
                holder.tv_content.setTextColor(Color.rgb(0x80, 0x80, 0x80));
            } else if (dataHolder.action == 2) {
                holder.tv_title.setBackgroundResource(R.drawable.video_order_list_bg2);
                holder.tv_title.setTextColor(Color.rgb(0xa7, 0x2b, 0x11));
                holder.tv_content.setTextColor(Color.rgb(0xe5, 0x85, 0xfc));
                // The price is divided by 100 as a float, so 1000 shows as ￥10.0 and 1999 as
                // ￥19.99.
                holder.tv_price.setText("￥" + ((float) dataHolder.price / 100));
            }
            // A new listener is set on every bind, and it captures the DataHolder for this
            // position.
            holder.tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (dataHolder.action) {
                        case 0: {
                            playVideo();
                            break;
                        }
                        case 1: {
                            if (mContext != null) {
                                WebViewActivity.startRechargeActivity(mContext);
                                // After opening the recharge page, this screen is finished.
                                finish();
                            }
                            break;
                        }
                        case 2: {
                            // The check passes when the balance equals the price, so a balance of
                            // 1000 against a price of 1000 buys at once. A smaller balance goes to
                            // getMonthData instead.
                            if (UserManager.instance().getBalance() >= dataHolder.price) {
                                // Buys "VD0001" with FEE_ID and the fixed arguments 3 and 0.
                                SoftProxy.buyApp("VD0001", FEE_ID, 3, 0, new BaseCallBack<BuyAppRsp>(BuyAppRsp.class) {
                                    @Override
                                    public void onSuccess(Response<BuyAppRsp> response) {
                                        BuyAppRsp rsp = response.body();
                                        if (rsp != null) {
                                            // -1 reports too little balance, 0 a failure, and 2 an
                                            // earlier purchase. 1 shows a success dialog, and
                                            // acknowledging it closes the screen. Any other
                                            // result, or a null body, shows nothing.
                                            switch (rsp.getResult()) {
                                                case -1: {
                                                    showToast(R.string.buy_not_enough);
                                                    break;
                                                }
                                                case 0: {
                                                    showToast(R.string.buy_fail);
                                                    break;
                                                }
                                                case 1: {
                                                    showVideoSimpleDialog(getString(R.string.order_pay_succ), getString(R.string.order_pay_succ_tips), getString(R.string.know_it), false, false, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            hideVideoSimpleDialog();
                                                            finish();
                                                        }
                                                    });
                                                    break;
                                                }
                                                case 2: {
                                                    showToast(R.string.buy_done);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                getMonthData();
                            }
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // dataList holds between zero and two items, depending on the OrderAction.
            return dataList.size();
        }

        /**
         * Looks up the five text views once when the row is inflated, so binding only sets their
         * text and style.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_title;
            private TextView tv_subtitle;
            private TextView tv_price;
            private TextView tv_content;
            private TextView tv_btn;

            public OrderViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_btn = (TextView) itemView.findViewById(R.id.tv_btn);
            }
        }
    }

    /**
     * One card's display data. action is 0, 1 or 2 and chooses both the styling and the button
     * behavior in the adapter; price is read only when action is 2.
     */
    class DataHolder {
        String title;
        String subtitle;
        String content;
        int price;
        String btn;
        int action;
    }

    /**
     * 月服务费未购买,余额足够
     * 月服务费过期,余额足够
     * 月服务费未购买,余额不够
     * 月服务费过期,余额不够
     * 月服务费购买
     * 未开启月服务费,随时开启
     */

    public enum OrderAction {
        /**
         * Passed in through the "OrderAction" extra. initData handles only the four values that
         * name a balance state.
         */
        MONTHLY,
        NOT_MONTHLY_BALANCE_ENOUGH,
        NOT_MONTHLY_BALANCE_NOT_ENOUGH,
        MONTHLY_DUE_BALANCE_ENOUGH,
        MONTHLY_DUE_BALANCE_NOT_ENOUGH,
        NO_MONTH
    }

    /**
     * Sent as the fee id in the buyApp call made by the membership card's button.
     */
    public static final int FEE_ID = 99999;
}
