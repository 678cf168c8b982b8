package com.evletix.sdk.new_alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evletix.sdk.OrderInfo;
import com.evletix.sdk.SDKCallbackListener;
import com.zm.cccharge.ccuser.ZmPaymentInfo;

/**
 * Stand-in for the Alipay payment (a billing service: the Alipay SDK and its servers are not
 * here): every payment ends unpaid, reported as a failed payment (-1).
 */
public class AlipayNewCharge {

    private static AlipayNewCharge sInst;

    public static synchronized AlipayNewCharge getInst() {
        if (sInst == null) {
            sInst = new AlipayNewCharge();
        }
        return sInst;
    }

    /** Nothing to set up: no Alipay app or SDK takes part. */
    public void setContext(Context context) {
    }

    public void initSDK(Context context) {
    }

    public void alipay(final ZmPaymentInfo info, final SDKCallbackListener<OrderInfo> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.callback(-1, new OrderInfo(info.getOrderid()));
            }
        });
    }
}
