/*
 * Base screen for the watch app-store pages. It reads the watch user id from the launching intent,
 * opens a DataKeeper store keyed by that id, and fetches the account's diamond balance in the
 * background. install either buys at once or first shows a bottom payment sheet with the price and
 * the cached balance. buy calls StoreProxy.buyStoreApp and uses the server's result code to update
 * the app's install status, notify the BuyListener, return the result to the caller and choose a
 * showMyDialog prompt. Subclasses override getLayoutId and the command hooks.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.lzy.okgo.model.Response;
import com.evletix.fwatch.data.StoreAppDetail;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetBalanceRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.AccountProxy;
import com.evletix.fwatch.proxy.StoreProxy;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.DataKeeper;
import com.evletix.fwatch.view.dialog.BaseDialog;
import com.elnolin.forwatch.R;

public class AntBaseActivity extends BaseCmdActivity {
    /**
     * Id of the watch user this screen acts for; 0 when the intent has no watch_userid extra.
     */
    protected int mWatchUserId;
    /**
     * Per-watch key-value store; buy writes WatchAppBuy_ flags into it.
     */
    protected DataKeeper sp;
    /**
     * Diamond balance from the latest successful getBalance reply. It stays 0 until the first
     * reply arrives, so a pay sheet opened early can show 0.
     */
    private int banlance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mWatchUserId = getIntent().getIntExtra("watch_userid", 0);
        }
        // The store name is the watch id as text, e.g. id 1024 gives "1024", so each watch keeps
        // its own flags.
        sp = DataKeeper.getInstance(this, Integer.toString(mWatchUserId));
        getBalance();
    }

    /**
     * Asynchronous. The reply overwrites banlance only when the body is present and its result is
     * positive; a failure leaves the previous value. buy calls this again after a result-1
     * purchase, so the next pay sheet shows the new balance.
     */
    public void getBalance() {
        AccountProxy.getBalance(UserManager.instance().getMobile(), UserManager.instance().getUserId(),
                new BaseCallBack<GetBalanceRsp>(GetBalanceRsp.class) {
                    @Override
                    public void onSuccess(Response<GetBalanceRsp> response) {
                        GetBalanceRsp rsp = response.body();
                        if (rsp != null && rsp.getResult() > 0) {
                            banlance = rsp.getDiamond();
                        }
                    }
                });
    }

    /**
     * Empty here, and getCmdList returns no codes, so the base screen handles no watch commands;
     * subclasses override both.
     */
    @Override
    public void receiveCmd(int cmd, int status, String msg) {

    }

    @Override
    public int[] getCmdList() {
        return new int[0];
    }

    /**
     * Kept only for type 3 so that repeated update prompts don't stack; the other types build
     * throwaway dialogs.
     */
    private BaseDialog mUpdateDialog;

    /**
     * @param type     1 购买成功 2 等待手表安装 3 等待手表更新 4 账户余额不足充值
     * @param download 应用 id
     */
    protected void showMyDialog(int type, String download) {
        // Types outside 1 to 4 show nothing. This includes the 0 that buy passes for result 0 or
        // an unknown result.
        switch (type) {
            case 1:
                new BaseDialog.Builder<>(this)
                        .setContentView(R.layout.dialog_simple_yellow)
                        .setAnimStyle(R.style.ScaleAnimStyle)
                        .setText(R.id.title, "购买成功")
                        .setText(R.id.tip, "该应用已同步给手表，您可以在手表中打开奇布小广播完成安装")
                        .setOnClickListener(R.id.close, (dialog1, view1) -> {
                            dialog1.dismiss();
                        })
                        .setOnClickListener(R.id.next, (dialog1, view1) -> {
                            dialog1.dismiss();
                        })
                        .show();
                break;
            case 2:
                new BaseDialog.Builder<>(this)
                        .setContentView(R.layout.dialog_simple_yellow)
                        .setAnimStyle(R.style.ScaleAnimStyle)
                        .setText(R.id.title, "等待手表安装")
                        .setText(R.id.tip, "该应用已同步给手表，您可以在手表中打开奇布小广播完成安装")
                        .setOnClickListener(R.id.close, (dialog1, view1) -> {
                            dialog1.dismiss();
                        })
                        .setOnClickListener(R.id.next, (dialog1, view1) -> {
                            dialog1.dismiss();
                        })
                        .show();
                break;
            case 3:
                // If an update prompt is still on screen, a second call returns without building
                // another.
                if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                    return;
                }
                mUpdateDialog = new BaseDialog.Builder<>(this)
                        .setContentView(R.layout.dialog_simple_yellow)
                        .setAnimStyle(R.style.ScaleAnimStyle)
                        .setText(R.id.title, "等待手表更新")
                        .setText(R.id.tip, "该应用已同步给手表，您可以在手表中打开奇布小广播完成安装")
                        .setOnClickListener(R.id.close, (dialog1, view1) -> {
                            dialog1.dismiss();
                        })
                        .setOnClickListener(R.id.next, (dialog1, view1) -> {
                            dialog1.dismiss();
                        })
                        .show();
                break;
            // Insufficient balance: next opens the recharge web page, and next2 opens
            // WalletVipActivity carrying the watch id and the app id passed in download.
            case 4:
                new BaseDialog.Builder<>(this)
                        .setContentView(R.layout.dialog_simple2_yellow)
                        .setAnimStyle(R.style.ScaleAnimStyle)
                        .setText(R.id.title, "购买失败")
                        .setText(R.id.tip, "账户余额不足，是否立即充值")
                        .setText(R.id.next, "去充值")
                        .setText(R.id.next2, "购买奇布市场礼包(全场免费)")
                        .setOnClickListener(R.id.close, (dialog1, view1) -> {
                            dialog1.dismiss();
                        })
                        .setOnClickListener(R.id.next, (dialog1, view1) -> {
                            WebViewActivity.startRechargeActivity(AntBaseActivity.this);
                            dialog1.dismiss();
                        })
                        .setOnClickListener(R.id.next2, (dialog1, view1) -> {
                            Intent intent = new Intent(AntBaseActivity.this, WalletVipActivity.class);
                            intent.putExtra("watch_userid", mWatchUserId);
                            intent.putExtra("app_id", download);
                            startActivity(intent);
                            dialog1.dismiss();
                        })
                        .show();
                break;
        }

    }

    /**
     * A null detail counts as paid. The price is compared as a string, so only null or exactly "0"
     * is free; "0.0" counts as paid.
     */
    protected boolean isFree(StoreAppDetail appDetail) {
        if (appDetail == null) {
            return false;
        }
        return appDetail.getPrice() == null || appDetail.getPrice().equals("0");
    }

    /**
     * Always true here. It is protected so a subclass can return false, and then the detail screen
     * gives apps status -1 and hides the download button.
     */
    protected boolean isSupportDownload() {
        return true;
    }

    /**
     * A free app, or one whose install status is anything but 0, goes straight to buy. Only a paid
     * app with status 0 gets the pay sheet, whose buy button calls buy and then closes the sheet.
     */
    public void install(StoreAppDetail appDetail, BuyListener buyListener) {
        if (isFree(appDetail) || appDetail.getInstall_status() != 0) {
            buy(appDetail, buyListener);
        } else {
            new BaseDialog.Builder<>(this)
                    .setContentView(R.layout.dialog_pay)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setGravity(Gravity.BOTTOM)
                    .setText(R.id.price, appDetail.getPrice() + getString(R.string.masonry))
                    .setText(R.id.account, banlance + getString(R.string.masonry))
                    .setText(R.id.name, appDetail.getName())
                    .setText(R.id.type, R.string.soft)
                    .setOnClickListener(R.id.close, (dialog1, view1) -> {
                        dialog1.dismiss();
                    })
                    .setOnClickListener(R.id.buy, (dialog1, view1) -> {
                        buy(appDetail, buyListener);
                        dialog1.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Called after buy has updated the install status and before the result dialog appears; the
     * detail screen uses it to redraw its button.
     */
    public interface BuyListener {
        void onBuySuccess();
    }

    /**
     * Posts the purchase for this watch and maps the server result to a dialog type. Result 0
     * toasts the error message, 1 and 2 mark the app bought, -1 leads to the insufficient-balance
     * prompt, and any other code shows nothing. A null body does nothing.
     */
    public void buy(StoreAppDetail appDetail, BuyListener buyListener) {
        StoreProxy.buyStoreApp(mWatchUserId, appDetail,
                new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {
                        BaseRsp rsp = response.body();
                        if (rsp != null) {
                            int type = 0;
                            switch (rsp.getResult()) {
                                case 0:
                                    showToast(rsp.getErrMsg());
                                    break;
                                case 1:
                                    // Status moves to 3 (wait for update) if it was 1 or 3, and to
                                    // 4 (bought) otherwise; e.g. 0 becomes 4 and 1 becomes 3.
                                    appDetail.setInstall_status(appDetail.getInstall_status() == 1
                                            || appDetail.getInstall_status() == 3 ? 3 : 4);
                                    buyListener.onBuySuccess();
                                    // Type 2 (wait for install) for a free app, 1 (purchase
                                    // succeeded) for a paid one. buyListener must be non-null on
                                    // this path and on result 2.
                                    type = isFree(appDetail) ? 2 : 1;
                                    if (appDetail.getInstall_status() == 3) {
                                        // Flags a pending update under WatchAppBuy_ plus the app
                                        // id in this watch's store.
                                        sp.putBoolean("WatchAppBuy_"
                                                + appDetail.getAppid(), true);
                                    }
                                    // Result code 1 carries app_id and the new install_status back
                                    // to a launcher that started this screen for a result.
                                    setResult(1, new Intent()
                                            .putExtra("app_id", appDetail.getAppid())
                                            .putExtra("install_status", appDetail.getInstall_status()));
                                    getBalance();
                                    break;
                                // Same status move as result 1 but without a balance refresh; type
                                // 3 for an update, 2 for a new install.
                                case 2:
                                    appDetail.setInstall_status(appDetail.getInstall_status() == 1
                                            || appDetail.getInstall_status() == 3 ? 3 : 4);
                                    buyListener.onBuySuccess();
                                    if (appDetail.getInstall_status() == 3) {
                                        type = 3;
                                        sp.putBoolean("WatchAppBuy_"
                                                + appDetail.getAppid(), true);
                                    } else {
                                        type = 2;
                                    }
                                    setResult(1, new Intent()
                                            .putExtra("app_id", appDetail.getAppid())
                                            .putExtra("install_status", appDetail.getInstall_status()));
                                    break;
                                case -1:
                                    type = 4;
                                    break;
                            }
                            // Runs for every non-null reply, so type 0 from result 0 or an unknown
                            // code reaches the switch and shows no dialog.
                            showMyDialog(type, appDetail.getAppid());
                        }
                    }
                });
    }
}
