/*
 * Extends the config getter with per-SDK defaults and wrappers keyed by AdSdk. Each default
 * override looks up the AdSdk by ctrlID and reads its AdSdkConfig, taking the T variant when limit
 * is true and the C variant otherwise. The public wrappers pass the SDK's ctrlID to the inherited
 * getters keyed by ctrlID.
 */
package com.alnorix.reader.base.cfg;

import com.alnorix.reader.base.ad.sdk.AdSdk;
import com.alnorix.reader.base.ad.sdk.AdSdkConfig;
import com.alnorix.reader.base.hb.protocol.RespConfigInfoGetter_;

public class ServerConfigure extends RespConfigInfoGetter_ {

    public long getReadRewardVideoCacheValidity(AdSdk adSdk) {
        return getReadRewardVideoCacheValiditys(adSdk.ctrlID);
    }

    @Override
    protected long getDefaultReadRewardVideoCacheValiditys(String ctrlID, boolean limit) {
        // findByCtrlID must yield a constant here, because its config is read directly.
        AdSdkConfig c = AdSdk.findByCtrlID(ctrlID).config;
        return limit
                ? c.readRewardVideoCacheValidityT()
                : c.readRewardVideoCacheValidityC();
    }

    public boolean isReadInterstitialPrereqEnable(AdSdk adSdk) {
        return isReadInterstitialPrereqEnables(adSdk.ctrlID);
    }

    @Override
    protected int getDefaultReadInterstitialPrereqEnables(String ctrlID, boolean limit) {
        AdSdkConfig c = AdSdk.findByCtrlID(ctrlID).config;
        return limit
                ? c.readInterstitialPrereqEnableT()
                : c.readInterstitialPrereqEnableC();
    }

    @Override
    protected int getDefaultReadFeedsPrereqEnables(String ctrlID, boolean limit) {
        AdSdkConfig c = AdSdk.findByCtrlID(ctrlID).config;
        return limit
                ? c.readFeedsPrereqEnableT()
                : c.readFeedsPrereqEnableC();
    }

}
