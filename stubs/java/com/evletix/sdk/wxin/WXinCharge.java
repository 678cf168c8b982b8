package com.evletix.sdk.wxin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.sdk.OrderInfo;
import com.evletix.sdk.SDKCallbackListener;
import com.zm.cccharge.ccuser.ZmPaymentInfo;

/**
 * Stand-in for the WeChat Pay payment (a billing service: WeChat and its pay servers are not here):
 * every payment ends unpaid, reported as a failed payment (-1). The app id is the manifest's
 * WAPP_ID, as the WeChat callback screen needs it.
 */
public class WXinCharge {

    private static WXinCharge sInstance;

    private Context mContext;

    public static synchronized WXinCharge getInstance() {
        if (sInstance == null) {
            sInstance = new WXinCharge();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public String getWxappid() {
        return ChannelUtil.getChannelDef(mContext != null ? mContext : FWApplication.getContext(), "WAPP_ID");
    }

    public boolean initSDK(Context context, SDKCallbackListener<String> listener) {
        setContext(context);
        return true;
    }

    public void wxinpay(final ZmPaymentInfo info, final SDKCallbackListener<OrderInfo> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.callback(-1, new OrderInfo(info.getOrderid()));
            }
        });
    }
}
