package com.qq.e.comm.managers.setting;

/**
 * Stand-in for the GDT (Tencent ads) SDK's GlobalSetting (SDK not served). The reader looks this
 * class up by name to learn that the GDT stand-ins are present; no member of it is called.
 */
public final class GlobalSetting {
    private GlobalSetting() {
    }
}
