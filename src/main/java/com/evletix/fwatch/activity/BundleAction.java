package com.evletix.fwatch.activity;

import android.os.Bundle;

/**
 * 获取界面启动参数
 */
public interface BundleAction {

    Bundle getBundle();

    /** 启动参数中的 int 值，没有时为 0 */
    default int getInt(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? 0 : bundle.getInt(name, 0);
    }
}
