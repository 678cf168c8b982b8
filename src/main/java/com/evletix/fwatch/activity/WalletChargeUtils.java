/*
 * Runs a payment for a Charge in two steps: it posts an order request to the server, then hands
 * the returned order to the payment SDK. init() starts the SDK with the activity. recharge()
 * checks the price and builds a Base64 payload that travels as the request's ext and later as the
 * payment's expand field, and GetOrderListener turns the server reply into a doPayment() call. The
 * activity is held only through a WeakReference, so each step reads it again and stops when it is
 * gone, and closeDialogActivity() ends the flow.
 */
package com.evletix.fwatch.activity;

import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.zm.cccharge.ccuser.ZmPaymentInfo;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.Charge;
import com.evletix.fwatch.data.api.BaseReq;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.PayParam;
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
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WalletChargeUtils {
    private static final String TAG = RechargeUtils.class.getSimpleName();
    /**
     * The reference is weak so that pending network or SDK callbacks do not keep a closed activity
     * alive. Every method that needs the activity checks it for null.
     */
    private WeakReference<BaseActivity> mActivity = null;
    private int mWatchUserId;
    /**
     * Called from the SDK callback in doPayment on success. When it is null, a success toast is
     * shown instead.
     */
    private OnChargeSuccessListener mOnChargeSuccessListener;

    public WalletChargeUtils(BaseActivity activity, int mWatchUserId) {
        this.mActivity = new WeakReference<>(activity);
        this.mWatchUserId = mWatchUserId;
    }

    /**
     * Initialises the payment SDK and the in-app payment helper with the activity. Exceptions are
     * printed and init returns normally, and the SDK result only decides which message is logged.
     */
    public void init() {

        final BaseActivity activity = mActivity.get();
        if (activity == null) {
            Log.e(TAG, "init: activity == null");
            return;
        }
        try {
            EvletixSDK.defaultSDK().initSDK(activity, new SDKCallbackListener<String>() {
                @Override
                public void callback(int code, String data) {
                    Resources resources = activity.getResources();
                    if (code == 10000) {
                        Log.i(TAG, resources.getString(R.string.evletixSdk_success));
                    } else {
                        Log.i(TAG, resources.getString(R.string.evletixSdk_fail));
                    }
                }
            });
            WXinCharge.getInstance().setContext(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnChargeSuccessListener(OnChargeSuccessListener listener) {
        mOnChargeSuccessListener = listener;
    }

    public void recharge(Charge charge) {
        BaseActivity activity = mActivity.get();
        if (activity == null) {
            Log.e(TAG, "recharge: activity == null");
            return;
        }
        Integer price = charge.getPrice();
        // Rejects a null price or one below 1 with a toast. The price is in hundredths of the
        // package amount, so a price of 1000 is later shown as 10.0.
        if (price == null || price < 1) {
            activity.showToast(R.string.recharge_tip);
            return;
        }
        Integer userid = mWatchUserId;
        String recharge = String.valueOf(price);
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String rechargetime = format.format(date);
        int apiversion = EvleTixUtil.getVersionCode(activity);
        String phone = UserManager.instance().getMobile();
        String rechargeid = charge.getRecharge_id();
        // The pipe-separated payload holds the user id, price, local time, a fixed 0, the app
        // version code, the phone, the recharge id, and then the charge's app id when one is
        // present. Without an app id the text ends with a trailing separator.
        String content = userid + "|" + recharge + "|" + rechargetime + "|0" + "|" + apiversion + "|"
                + phone + "|" + rechargeid + "|";
        if (!ZmStringUtil.isEmpty(charge.getAppid())) {
            content += charge.getAppid();
        }
        // NO_WRAP keeps the Base64 on one line so it can sit inside JSON. The same string goes
        // into the order request, the listener and the payment info.
        String encodeString = new String(Base64.encode(content.getBytes(), Base64.NO_WRAP));

        PayParam payParam = new PayParam();
        payParam.prover = 10;
        payParam.imsi = PhoneUtil.getImsi(activity);
        payParam.iccid = PhoneUtil.getIccid(activity);
        payParam.imei = PhoneUtil.getImei(activity);
        payParam.apkver = apiversion;
        payParam.apkid = 0;
        payParam.partner = "fwatch";
        payParam.uid = UserManager.instance().getUserId();
        payParam.chargetype = 0;
        payParam.chargeseq = 0;
        payParam.fee = price;
        payParam.ext = encodeString;
        payParam.sdkindx = 0;
        payParam.appid = Global.APP_ID;
        payParam.refer = "";
        payParam.feename = activity.getResources().getString(R.string.masonry_charge);

        String url = Global.URL_PAY;
        // The request body is the JSON of GetOrderReq, sent as plain text, carrying the user's
        // mobile, id, token and the encoded payload.
        GetOrderReq req = new GetOrderReq(UserManager.instance().getMobile(), UserManager.instance().getUserId(), UserManager.instance().getToken(), encodeString);
        PostRequest<GetOrderRsp> request = OkGo.<GetOrderRsp>post(url).upRequestBody(RequestBody
                .create(MediaType.parse("text/plain; charset=UTF-8"), new Gson().toJson(req)));
        // The listener keeps the price, charge and payload so that onSuccess can build the payment
        // without reading them again.
        request.execute(new GetOrderListener(price, charge, encodeString));
    }

    class GetOrderListener extends AbsCallback<GetOrderRsp> {
        private String amount;
        private Charge mCharge;
        private String ext;

        public GetOrderListener(Integer price, Charge charge, String encodeString) {
            // Converts hundredths to a decimal string for the SDK, so 1000 gives "10.0" and 1050
            // gives "10.5".
            this.amount = String.valueOf(price / 100.0);
            mCharge = charge;
            ext = encodeString;
        }

        @Override
        public void onStart(Request<GetOrderRsp, ? extends Request> request) {
            // Shows the progress dialog for the order request. doPayment or closeDialogActivity
            // hides it later.
            super.onStart(request);
            BaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.showProgressDialog();
            }
        }

        @Override
        public void onSuccess(Response<GetOrderRsp> response) {
            GetOrderRsp order = response.body();
            BaseActivity activity = mActivity.get();
            if (activity != null) {
                // A null body (see convertResponse) or a result of 0 or less counts as a failed
                // order and ends the flow through closeDialogActivity(false).
                if (order != null && order.getResult() > 0) {
                    Log.i(TAG, "orderid=" + order.getOrder());
                    String needPayDesc = activity.getResources().getString(R.string.charge);
                    String needRewardDesc = activity.getResources().getString(R.string.masonry);
                    String rewardText = activity.getResources().getString(R.string.give);
                    // The tip reads: charge text, price in whole units, diamond text, so a price
                    // of 1000 appends 10.0. For type 1 it also adds the bonus (recharge - price) /
                    // 100 using integer division, so a recharge of 1200 and a price of 1000 give
                    // 2.
                    needPayDesc += (double) (mCharge.getPrice()) / (double) (100) + needRewardDesc;
                    if (mCharge.getType() != null && mCharge.getType().equals(1)) {
                        needPayDesc += rewardText + (mCharge.getRecharge() - mCharge.getPrice()) / 100 + needRewardDesc;
                    }
                    doPayment(amount, needPayDesc, order, ext);
                } else {
                    activity.showToast(R.string.get_order_fail);
                    closeDialogActivity(false);
                }
            }
        }

        @Override
        public void onError(Response<GetOrderRsp> response) {
            super.onError(response);
            BaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.showToast(R.string.get_order_fail);
            }
            // This is called even when the activity is gone, because closeDialogActivity checks
            // for null itself.
            closeDialogActivity(false);
        }

        @Override
        public GetOrderRsp convertResponse(okhttp3.Response response) throws Throwable {
            // A non-200 status throws so that the request ends in onError. The body is trimmed
            // before Gson parses it.
            if (response.code() != 200)
                throw new IllegalStateException(response.message());
            if (response.body() == null)
                return null;
            String s = response.body().string();
            return new Gson().fromJson(s.trim(), GetOrderRsp.class);
        }
    }

    private void doPayment(String amount, String payTip, GetOrderRsp order, String encodeString) {
        final BaseActivity activity = mActivity.get();
        if (activity == null) {
            Log.e(TAG, "doPayment: activity == null");
            return;
        }
        // Hides the order request's dialog before the SDK payment starts.
        activity.hideProgressDialog();

        try {
            ZmPaymentInfo info = new ZmPaymentInfo();
            info.setAlipay_key(order.getAlipay_key());
            info.setNotify_wx(order.getWeixin_url());
            info.setNotify_ali(order.getAlipay_url());
            info.setAmount(amount);
            info.setPayTip(payTip);
            info.setOrderid(order.getOrder());
            info.setExpand(encodeString);

            EvletixSDK.defaultSDK().doPayment(info, new SDKCallbackListener<OrderInfo>() {

                @Override
                public void callback(int i, OrderInfo orderInfo) {
                    // Results that arrive while the app is in the background are dropped, with no
                    // toast and no closeDialogActivity call.
                    if (FWApplication.getApplication().isAppOnForeground() && activity != null) {
                        int resId = 0;
                        boolean isSuccess = false;
                        // Code 0 is success, -2 is cancelled, and -1000 and -1 each map to their
                        // own message. Any other code shows nothing and counts as a failure.
                        if (i == 0) {
                            isSuccess = true;
                            // When a listener is set, it handles success (the wallet screen
                            // broadcasts and finishes), so no toast is shown.
                            if (mOnChargeSuccessListener != null) {
                                mOnChargeSuccessListener.OnChargeSuccessListener();
                            } else {
                                resId = R.string.pay_success;
                            }
                        } else if (i == -2) {
                            isSuccess = false;
                            resId = R.string.pay_cancelled;
                        } else if (i == -1000) {
                            isSuccess = false;
                            resId = R.string.pay_tip;
                        } else if (i == -1) {
                            isSuccess = false;
                            resId = R.string.pay_fail;
                        }
                        if (resId != 0) {
                            Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
                        }
                        closeDialogActivity(isSuccess);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Hides the progress dialog. Only a RechargeDialogActivity is finished here, and on success
     * this also calls setFirst(false) on the user manager. Other activities, such as
     * WalletChargeActivity, stay open.
     */
    private void closeDialogActivity(boolean isSuccess) {
        BaseActivity activity = mActivity.get();
        if (activity != null) {
            activity.hideProgressDialog();
            if (activity instanceof RechargeDialogActivity) {
                if (isSuccess) {
                    UserManager.instance().setFirst(false);
                }
                activity.finish();
            }
        }
    }

    /**
     * Order request body, in which ext carries the Base64 payload alongside the base credentials.
     */
    class GetOrderReq extends BaseReq implements Serializable {
        String ext;

        public GetOrderReq(String mobile, int userid, String token, String encodeString) {
            super(mobile, userid, token);
            ext = encodeString;
        }
    }

    /**
     * Order reply parsed by Gson: the order id, plus the key and notify URLs that doPayment copies
     * into the payment info.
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

    class Pay implements Serializable {

        private int code;
        private String msg;
        private String notiurl;
        private String orderid;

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

}
