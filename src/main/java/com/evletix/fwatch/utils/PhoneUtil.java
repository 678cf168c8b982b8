package com.evletix.fwatch.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/** Phone-number check and the SIM/device ids the pay order carries ("" when not readable). */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneUtil {

    /** 11-digit mainland mobile number: 1[3-9]xxxxxxxxx */
    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    public static String getImsi(Context context) {
        try {
            return emptyIfNull(telephony(context).getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            return emptyIfNull(telephony(context).getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            return emptyIfNull(telephony(context).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
