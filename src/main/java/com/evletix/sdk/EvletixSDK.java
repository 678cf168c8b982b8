/*
 * Payment entry point kept as one shared instance. initSDK checks the network, initializes the
 * WeChat and Alipay charge singletons, and reports the result through the listener. doPayment then
 * opens a channel picker dialog, and the user's choice hands the order to one of those two
 * singletons. The context is held only weakly in mContext, and setContext forwards it to both
 * charge singletons so they act on the current screen. Because mContext starts null, initSDK or
 * setContext must run before getContext or doPayment.
 */
package com.evletix.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.wangyin.wepay.R;
import com.zm.cccharge.ccuser.ZmPaymentInfo;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.sdk.new_alipay.AlipayNewCharge;
import com.evletix.sdk.wxin.WXinCharge;

import java.lang.ref.WeakReference;

/**
 * 功能说明：支付SDK类，负责初始化与发起支付
 *
 *
 */
public class EvletixSDK {

    /**
     * SDK单一模式实例
     */
    private static EvletixSDK sdk = null;

    /**
     * 自定义提示框
     */
    private AlertDialog mAlertDialog;

    /**
     * 是否初始化
     */
    private boolean mInit = false;

    /**
     * Held weakly so the shared SDK instance does not keep a screen alive; get() can return null
     * once that context has been collected.
     */
    private WeakReference<Context> mContext = null;

    /**
     * 单一模式的SDK实例
     *
     * @return SDK实例
     */
    public static EvletixSDK defaultSDK() {
        // Created on the first call and returned unchanged on every later call.
        if (sdk == null)
            sdk = new EvletixSDK();
        return sdk;
    }

    public Context getContext() {
        // Dereferences mContext directly, so this throws NullPointerException before initSDK or
        // setContext has run; afterwards it may still return null if the context was collected.
        return mContext.get();
    }

    public void setContext(Context context) {
        // A null context is ignored and the previously stored one is kept.
        if (context != null) {
            mContext = new WeakReference<Context>(context);
            Context weakContext = mContext.get();
            if (weakContext != null) {
                AlipayNewCharge.getInst().setContext(weakContext);
                WXinCharge.getInstance().setContext(weakContext);
            }
        }
    }

    /**
     * 初始化SDK
     *
     * @param listener 监听器
     * @throws CallbackListenerNullException 异常
     */
    public void initSDK(Context context,
                        SDKCallbackListener<String> listener)
            throws CallbackListenerNullException {

        // The error text is read through context, so context must be non-null even on this failure
        // path.
        if (listener == null) {
            throw new CallbackListenerNullException(context.getString(
                    R.string.callback_null));
        }
        // mInit is set only after WeChat init succeeds, so an offline or failed first attempt runs
        // the full path again on the next call.
        if (mInit) {
            // A later screen's init hands its context on, so the pay dialog opens on that screen.
            setContext(context);
            return;
        }

        mContext = new WeakReference<Context>(context);

        Context weakContext = mContext.get();
        // Offline: report -20000 and return before either channel is initialized, leaving mInit
        // false.
        if (!CmdSocketService.checkNetworkAvailable(weakContext)) {
            listener.callback(-20000,
                    weakContext.getString(R.string.net_error));
            return;
        }
        // 初始化微信支付
        if (WXinCharge.getInstance().initSDK(weakContext, listener
        )) {
            // Success code 10000 is reported only when the WeChat charge accepts the init; the
            // Alipay init below runs whether or not it did.
            mInit = true;
            listener.callback(10000,
                    weakContext.getString(R.string.init_suc));
        }
        AlipayNewCharge.getInst().initSDK(weakContext);

    }

    @SuppressWarnings("deprecation")
    private AlertDialog showPayDialog(Context context,
                                      AdapterView.OnItemClickListener paytypeItemClickListener,
                                      View.OnClickListener onclickListener, String payTipStr, String amount) {
        // The dialog width is the shorter screen side minus 10 pixels, so it fits in either
        // orientation: a 1080x1920 display gives 1070, and so does 1920x1080.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            // The dialog is shown before its window is configured, and the PaymentDialog view is
            // then added as window content; the size and position attributes take effect in
            // setAttributes at the end.
            dialog.show();
        }
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp;
        lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        int width = metrics.widthPixels;
        if (width > metrics.heightPixels)
            width = metrics.heightPixels;
        lp.x = 0;// 新位置X坐标
        lp.x = 0;
        lp.width = width - 10;// 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The pay tip is displayed as the product name; the grid click listener and the close
        // click listener are wired inside PaymentDialog.
        window.addContentView(new PaymentDialog(context, dialog, payTipStr, amount,
                paytypeItemClickListener, onclickListener, 1), params);

        window.setAttributes(lp);

        return dialog;
    }

    /**
     * SDK充值 功能说明
     *
     * @param info (PaymentInfo对象实例)
     * @param payListener （充值结果回调处理 ）
     */
    public void doPayment(final ZmPaymentInfo info,
                          final SDKCallbackListener<OrderInfo> payListener) {
        // An order without an appid gets a fixed default before it is handed to a channel.
        if(info!= null&&info.getAppid() == null){
            info.setAppid("YOUR_APP_ID");
        }
        info.getOrderid();
        // Dismisses a picker left open by an earlier call, so mAlertDialog tracks at most one
        // dialog.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        Context weakContext = mContext.get();
        // If the screen has been collected, nothing is shown and payListener is never called.
        if (weakContext == null)
            return;

        mAlertDialog = showPayDialog(weakContext,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // Grid positions match Paytype values and the adapter's order: 0 is Alipay
                        // and 1 is WeChat; any other position does nothing.
                        if (position == PaymentDialog.Paytype.ALIPAYTPE
                                .getType()) {
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                                mAlertDialog = null;
                            }
                            AlipayNewCharge.getInst().alipay(info,
                                    payListener);
                        } else if (position == PaymentDialog.Paytype.WXINPAYTPE
                                .getType()) {
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                                mAlertDialog = null;
                            }
                            WXinCharge.getInstance().wxinpay(info, payListener);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing only dismisses the picker; payListener is not called.
                        if (mAlertDialog != null) {
                            mAlertDialog.dismiss();
                            mAlertDialog = null;
                        }
                    }
                }, info.getPayTip(), info.getAmount());

    }
}
