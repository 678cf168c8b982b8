package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the GDT (Tencent ads) SDK's NativeADUnifiedListener (SDK not served): result of a
 * native load; the stand-in only ever calls onNoAD.
 */
public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
