/*
 * Settings for NetConnectTester: how long a result stays cached, in milliseconds, and the tryer's
 * settings.
 */
package com.alnorix.base.net;

public class NetConnectTesterConfig {
    //测试缓存时间
    public long mCacheValidTimes;

    public NetConnectTryerConfig mTryerCfg = new NetConnectTryerConfig();
}
