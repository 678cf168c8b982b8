/*
 * Holds the native ads loaded for a multi-feed slot. onClear destroys each ad in the list and
 * skips a null list without error.
 */
package com.alnorix.reader.base.ad.sdk.gdt;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.alnorix.reader.base.util.ActivityLifeCycler;
import com.annimon.stream.Stream;

import java.util.List;

/**
 * Multi feed ad list
 *
 */
public class MultiFeedsInfo extends ActivityLifeCycler.LifeData {

    public List<NativeUnifiedADData> ads;

    @Override
    public void onClear() {
        Stream.ofNullable(ads).forEach(NativeUnifiedADData::destroy);
    }
}
