package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT (Tencent ads) SDK's DownAPPConfirmPolicy (SDK not served): whether an app
 * download from an ad asks first.
 */
public enum DownAPPConfirmPolicy {
    NOConfirm
}
