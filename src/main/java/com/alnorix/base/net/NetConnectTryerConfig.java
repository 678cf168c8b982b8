/*
 * Fields NetConnectTryer reads to build its probe URL; null strings are sent empty, and mTryMaxNum
 * caps the doTest calls per test().
 */
package com.alnorix.base.net;

public class NetConnectTryerConfig {

    public static final int TRY_MAX_NUM = 3;
    public String mUrl = null;
    public String mChannelID = null;
    public String mImsi = null;
    public String mImei = null;
    public String mAppPkgName = null;

    //尝试最大次数
    public int mTryMaxNum = TRY_MAX_NUM;
}
