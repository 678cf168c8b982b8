package com.evletix.fwatch.videocall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Hears android.intent.action.PHONE_STATE during a call with the watch and reports the phone's
 * call state (TelephonyManager.CALL_STATE_*), so a ringing phone can end the watch call.
 */
public class PhoneCallReceiver extends BroadcastReceiver {

    public interface OnPhoneCallListener {
        void hasNewCall(int callState);
    }

    private OnPhoneCallListener mListener;

    public void setOnOnPhoneCallListener(OnPhoneCallListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (mListener == null || state == null) {
            return;
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            mListener.hasNewCall(TelephonyManager.CALL_STATE_RINGING);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            mListener.hasNewCall(TelephonyManager.CALL_STATE_OFFHOOK);
        } else {
            mListener.hasNewCall(TelephonyManager.CALL_STATE_IDLE);
        }
    }
}
