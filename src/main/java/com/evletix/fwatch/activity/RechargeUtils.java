/*
 * Drives an in-app recharge: recharge checks the Charge's price, packs user, price, time, version,
 * phone and charge ids into a Base64 ext string, and posts it as JSON to the pay URL to obtain an
 * order. GetOrderListener turns the reply into a payment tip and passes the order to doPayment.
 * doPayment starts the payment SDK and, in its result callback, records an analytics event, shows
 * a toast, notifies the success listener and closes a RechargeDialogActivity. Every step reaches
 * the activity only through a weak reference and stops once it has been cleared. init gives the
 * SDK and the WXinCharge singleton their context; getBalanceFromServer is a separate static
 * refresh of the stored balance.
 */
package com.evletix.fwatch.activity;

import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;
import com.zm.cccharge.ccuser.ZmPaymentInfo;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.Charge;
import com.evletix.fwatch.data.api.BaseReq;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetBalanceRsp;
import com.evletix.fwatch.data.api.PayParam;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.AccountProxy;
import com.evletix.fwatch.soft.OnChargeSuccessListener;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.PhoneUtil;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.sdk.OrderInfo;
import com.evletix.sdk.SDKCallbackListener;
import com.evletix.sdk.EvletixSDK;
import com.evletix.sdk.wxin.WXinCharge;
import com.elnolin.forwatch.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RechargeUtils {
    private static final String TAG = RechargeUtils.class.getSimpleName();

    /**
     * Held weakly so a pending network or SDK callback does not keep a finished activity alive;
     * each method re-reads it and returns early once it is null.
     */
    private WeakReference<BaseActivity> mActivity = null;
    /**
     * Optional; on a successful payment it is called instead of showing the pay_success toast.
     */
    private OnChargeSuccessListener mOnChargeSuccessListener;

    public RechargeUtils(BaseActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void init() {
        final BaseActivity activity = mActivity.get();

        if (activity == null) {
            Log.e(TAG, "init: activity == null");
            return;
        }

        // Any exception from SDK setup or from the WXinCharge context call is only printed, and
        // init returns normally.
        try{
            //初始化支付插件
            EvletixSDK.defaultSDK().initSDK(activity, new SDKCallbackListener<String>() {
                @Override
                public void callback(int resultCode, String oderid) {
                    Resources resources = activity.getResources();
                    // Only result code 10000 logs the success string; any other code logs the
                    // failure string, and neither result is passed on to the caller.
                    if (resultCode == 10000) {
                        Log.i(TAG, resources.getString(R.string.evletixSdk_success));
                    } else {
                        Log.i(TAG, resources.getString(R.string.evletixSdk_fail));
                    }
                }
            });

            //注册微信支付
            WXinCharge.getInstance().setContext(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setOnChargeSuccessListener(OnChargeSuccessListener listener) {
        mOnChargeSuccessListener = listener;
    }

    public void recharge(final Charge charge) {
        final BaseActivity activity = mActivity.get();
        if (activity == null) {
            Log.e(TAG, "recharge: activity == null");
            return;
        }

        // Price is kept in hundredths of the displayed unit, as the later division by 100.0 shows;
        // null or anything below 1 is rejected with a toast before any request is made.
        final Integer price = charge.getPrice();
        if (price == null || price < 1) {
            activity.showToast(R.string.recharge_tip);
            return;
        }

        String uid = String.valueOf(UserManager.instance().getUserId());
        String tprice = String.valueOf(price);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String tdate = sdf.format(new Date(System.currentTimeMillis()));
        int versionCode = EvleTixUtil.getVersionCode(activity);
        String phone = UserManager.instance().getMobile();
        String cid = charge.getRecharge_id();
        // Fields are joined with '|' in a fixed order: uid, price, timestamp, a literal 0, version
        // code, phone, recharge id, then the app id. The separator after the recharge id is always
        // written, so with no app id the string ends in '|'. For uid 42, price 600 and recharge id
        // r1 it starts "42|600|". A null phone is concatenated as the text "null".
        String extra = uid+ "|" + tprice + "|" + tdate + "|0|" + versionCode + "|" + phone + "|" + cid + "|";
        if (!ZmStringUtil.isEmpty(charge.getAppid())) {
            extra += charge.getAppid();
        }
        // NO_WRAP keeps the Base64 on one line with no trailing newline; this same ext string goes
        // into the order request, the listener and finally the payment info's expand field.
        final String ext = new String(Base64.encode(extra.getBytes(), Base64.NO_WRAP));

        PayParam payParam = new PayParam();
        payParam.prover = 10;
        payParam.imsi = PhoneUtil.getImsi(activity);
        payParam.iccid = PhoneUtil.getIccid(activity);
        payParam.imei = PhoneUtil.getImei(activity);
        payParam.apkver = versionCode;
        payParam.apkid = 0;
        payParam.partner = "fwatch";
        payParam.uid = UserManager.instance().getUserId();
        payParam.chargetype = 0;
        payParam.chargeseq = 0;
        payParam.fee = price;
        payParam.ext = ext;
        payParam.sdkindx = 0;
        payParam.appid = Global.APP_ID;
        payParam.refer = "";
        payParam.feename = activity.getResources().getString(R.string.charge);

        String url = Global.URL_PAY;
        // The order request carries the user's phone, id, token and the Base64 ext; it is sent as
        // a JSON string with a text/plain content type. GetOrderListener receives the reply and
        // keeps price, charge and ext for the payment step.
        GetOrderReq req = new GetOrderReq(UserManager.instance().getMobile(), UserManager.instance().getUserId(), UserManager.instance().getToken(), ext);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), new Gson().toJson(req));
        OkGo.<GetOrderRsp>post(url).upRequestBody(requestBody).execute(new GetOrderListener(price, charge, ext));
    }

    /**
     * Called only from GetOrderListener.onSuccess after a positive result. It hides the progress
     * dialog shown in onStart, then copies the server's key, notify URLs and order id, plus the
     * local amount, tip and expand string, into ZmPaymentInfo. Any exception while building or
     * starting the payment is caught and ignored.
     */
    private void doPayment(final Charge charge, final String amount, final String payTip, final GetOrderRsp rsp, String expand) {
        final BaseActivity activity = mActivity.get();
        if (activity == null) {
            Log.e(TAG, "doPayment: activity == null");
            return;
        }

        activity.hideProgressDialog();
        try{
            ZmPaymentInfo zmPaymentInfo = new ZmPaymentInfo();
            zmPaymentInfo.setAlipay_key(rsp.getAlipay_key());
            zmPaymentInfo.setNotify_wx(rsp.getWeixin_url());
            zmPaymentInfo.setNotify_ali(rsp.getAlipay_url());

            zmPaymentInfo.setAmount(amount);
            zmPaymentInfo.setPayTip(payTip);
            zmPaymentInfo.setOrderid(rsp.getOrder());
            zmPaymentInfo.setExpand(expand);

            EvletixSDK.defaultSDK().doPayment(zmPaymentInfo, new SDKCallbackListener<OrderInfo>() {
                @Override
                public void callback(int code, OrderInfo msg) {
                    // Results that arrive while the app is in the background are dropped entirely:
                    // no toast, no analytics event, no listener call, and the dialog activity is
                    // not closed.
                    if (FWApplication.getApplication().isAppOnForeground() && activity != null) {
                        int resid = 0;
                        boolean success = false;
                        // Code mapping: 0 is success, -2 is cancelled by the user, -1000 shows the
                        // pay_tip string, and -1 is failure. Any other code leaves resid at 0, so
                        // no toast is shown, but the dialog activity is still closed as not
                        // successful.
                        if (code == 0) {
                            UserManager.instance().setFirst(false);
                            success = true;
                            // A registered listener replaces the success toast, because resid then
                            // stays 0.
                            if (mOnChargeSuccessListener != null)
                                mOnChargeSuccessListener.OnChargeSuccessListener();
                            else
                                resid = R.string.pay_success;
                        }else if(code == -2) {//用户主动退出
                            resid = R.string.pay_cancelled;
                        }else if (code == -1000) {
                            resid = com.wangyin.wepay.R.string.pay_tip;
                        }else if (code == -1){//支付失败
                            resid = R.string.pay_fail;
                        }

                        //umeng统计充值结果
                        try {
                            // Records the recharge id, the credited amount, the paid price and the
                            // result text under the event id Recharge_coin_second.
                            Map<String, String> statisticsParam = new HashMap<>();
                            statisticsParam.put("计费点ID", charge.getRecharge_id());
                            statisticsParam.put("账户入账金额", Integer.toString(charge.getRecharge()));
                            statisticsParam.put("充值的支付金额", Integer.toString(charge.getPrice()));
                            statisticsParam.put("支付结果", activity.getResources().getString(resid));
                            MobclickAgent.onEvent(activity, "Recharge_coin_second", statisticsParam);
                        } catch (Exception e) {
                            // 捕获友盟的异常，不能因为友盟统计为程序带来bug
                        }

                        if (resid != 0) {
                            Toast.makeText(activity, resid, Toast.LENGTH_LONG).show();
                        }

                        // Runs for every result that reaches this branch, whether it succeeded or
                        // not.
                        closeDialogActivity(success);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Only a RechargeDialogActivity is finished; any other host just has its progress dialog
     * hidden and stays open. On success the first flag is cleared before finishing.
     */
    private void closeDialogActivity(boolean success) {
        final BaseActivity activity = mActivity.get();
        if (activity != null) {
            activity.hideProgressDialog();
            if (activity instanceof RechargeDialogActivity) {
                if (success) UserManager.instance().setFirst(false);
                activity.finish();
            }
        }
    }

    /**
     * Gson model for a pay-order reply: PayListener.convertResponse fills it, and onSuccess treats
     * a code of 0 or less as failure.
     */
    class Pay implements Serializable {
        private String orderid;//订单编号
        private int code;
        private String msg;// 订单描述
        private String notiurl;// 支付回调通知接口

        public int getCode() {
            return code;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Shares the start, conversion and error handling of GetOrderListener but parses the reply
     * into Pay.
     */
    class PayListener extends AbsCallback<Pay> {
        private String amount;
        private Charge mCharge;
        private String ext;

        public PayListener(Integer price, Charge charge, String extra) {
            // The price is divided by 100.0, so 600 becomes "6.0" and 599 becomes "5.99".
            amount = String.valueOf(price / 100.0);
            mCharge = charge;
            ext = extra;
        }

        @Override
        public void onStart(Request<Pay, ? extends Request> request) {
            super.onStart(request);
            final BaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.showProgressDialog();
            }
        }

        @Override
        public void onSuccess(Response<Pay> response) {
            Pay data = response.body();

            Log.i(TAG, "data=" + data);
            Log.i(TAG, "response=" + response);
            final BaseActivity activity = mActivity.get();

            if (activity != null) {
                // A missing body or a code of 0 or less counts as a failed order: the failure
                // toast is shown, then the dialog activity is closed.
                if (data == null || data.getCode() <= 0) {
                    activity.showToast(R.string.get_order_fail);
                    closeDialogActivity(false);
                    return;
                }

                Log.i(TAG, "orderid=" + data.getOrderid());

                String title = activity.getResources().getString(R.string.charge);
                String yuan = activity.getResources().getString(com.wangyin.wepay.R.string.yuan);
                String give = activity.getResources().getString(R.string.give);

                String payTip = title + (mCharge.getPrice() / 100.0) + yuan;
                if (mCharge.getType() != null && mCharge.getType().equals(1)) {
                    payTip += give + ((mCharge.getRecharge() - mCharge.getPrice()) / 100) + yuan;
                }
            }
        }

        @Override
        public void onError(Response<Pay> response) {
            super.onError(response);
            final BaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.showToast(R.string.get_order_fail);
            }
            closeDialogActivity(false);
        }

        @Override
        public Pay convertResponse(okhttp3.Response response) throws Throwable {
            // OkGo routes any status other than 200 to onError with the response message, because
            // this throws. An empty body returns null, which onSuccess reports as an order
            // failure. Trimming removes surrounding whitespace before Gson parses the text.
            if (response.code() != 200) {
                throw new IllegalStateException(response.message());
            }

            if (response.body() == null) {
                return null;
            }

            Gson gson = new Gson();
            String json = response.body().string();
            json = json.trim();
            return gson.fromJson(json, Pay.class);
        }
    }

    /**
     * Request body for the order call: BaseReq's phone, uid and token plus the Base64 ext,
     * serialised by Gson in recharge.
     */
    class GetOrderReq extends BaseReq implements Serializable {
        String ext;

        public GetOrderReq(String phone, int uid, String token, String ext) {
            super(phone, uid, token);
            this.ext = ext;
        }
    }

    /**
     * Order reply: BaseRsp's result decides success, and doPayment copies the order id, notify
     * URLs and key into ZmPaymentInfo.
     */
    class GetOrderRsp extends BaseRsp implements Serializable {
        String order;
        String alipay_url;
        String weixin_url;
        String alipay_key;

        public String getOrder() {
            return order;
        }

        public String getAlipay_url() {
            return alipay_url;
        }

        public String getWeixin_url() {
            return weixin_url;
        }

        public String getAlipay_key() {
            return alipay_key;
        }
    }

    class GetOrderListener extends AbsCallback<GetOrderRsp> {
        private String amount;
        private Charge mCharge;
        private String ext;

        public GetOrderListener(Integer price, Charge charge, String extra) {
            // Amount string in whole units for the payment SDK: 600 gives "6.0", and 1250 gives
            // "12.5".
            amount = String.valueOf(price / 100.0);
            mCharge = charge;
            ext = extra;
        }

        @Override
        public void onStart(Request<GetOrderRsp, ? extends Request> request) {
            // Shows the progress dialog before the request is sent; doPayment or
            // closeDialogActivity hides it later.
            super.onStart(request);
            final BaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.showProgressDialog();
            }
        }

        @Override
        public void onSuccess(Response<GetOrderRsp> response) {
            GetOrderRsp data = response.body();
            final BaseActivity activity = mActivity.get();

            if (activity != null) {
                // A result of 0 or less, or no body at all, aborts before any payment is started.
                if (data == null || data.getResult() <= 0) {
                    activity.showToast(R.string.get_order_fail);
                    closeDialogActivity(false);
                    return;
                }

                Log.i(TAG, "orderid=" + data.getOrder());

                String title = activity.getResources().getString(R.string.charge);
                String yuan = activity.getResources().getString(com.wangyin.wepay.R.string.yuan);
                String give = activity.getResources().getString(R.string.give);

                // The tip is the charge label, the price as a decimal and the unit; for type 1
                // charges a bonus is appended. Example: price 600 and recharge 1050 give "6.0"
                // followed by a bonus of (1050 - 600) / 100 = 4, since integer division drops the
                // 50.
                String payTip = title + (mCharge.getPrice() / 100.0) + yuan;
                if (mCharge.getType() != null && mCharge.getType().equals(Integer.valueOf(1))) {
                    payTip += give + ((mCharge.getRecharge() - mCharge.getPrice()) / 100) + yuan;
                }

                doPayment(mCharge, amount, payTip, data, ext);
            }
        }

        @Override
        public void onError(Response<GetOrderRsp> response) {
            // The failure toast needs the activity, but closeDialogActivity is called in every
            // case and does its own null check.
            super.onError(response);
            final BaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.showToast(R.string.get_order_fail);
            }
            closeDialogActivity(false);
        }

        @Override
        public GetOrderRsp convertResponse(okhttp3.Response response) throws Throwable {
            // Same conversion as PayListener: a non-200 status throws into onError, a null body
            // yields null, and otherwise the trimmed text is parsed into GetOrderRsp.
            if (response.code() != 200) {
                throw new IllegalStateException(response.message());
            }

            if (response.body() == null) {
                return null;
            }

            Gson gson = new Gson();
            String json = response.body().string();
            json = json.trim();
            return gson.fromJson(json, GetOrderRsp.class);
        }
    }

    /**
     * Static and independent of any RechargeUtils instance: it asks AccountProxy for the current
     * user's balance and, when the result is positive, stores it in UserManager.
     */
    public static void getBalanceFromServer(final TextView textView) {
        AccountProxy.getBalance(UserManager.instance().getMobile(), UserManager.instance()
                .getUserId(), new BaseCallBack<GetBalanceRsp>(GetBalanceRsp.class) {
            @Override
            public void onSuccess(final Response<GetBalanceRsp> response) {
                GetBalanceRsp data = response.body();
                if (data != null && data.getResult() > 0) {
                    UserManager.instance().setBalance(data.getBalance());
                    // When login_data is null, the ad expiry is not copied, but the balance has
                    // already been stored.
                    if (UserManager.instance().login_data != null) {
                        UserManager.instance().login_data.setAd_expire(data.getAd_expire());
                    }
                    // The text view is optional; passing null still updates the stored balance,
                    // and a null balance leaves the view unchanged.
                    if (data.getBalance() != null && textView != null) {
                        textView.setText(String.valueOf(data.getBalance()));
                    }
                }
            }
        });
    }
}
