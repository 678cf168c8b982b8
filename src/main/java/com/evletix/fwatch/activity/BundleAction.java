package com.evletix.fwatch.activity;

import android.os.Bundle;

/**
 * 获取界面启动参数
 */
public interface BundleAction {

    Bundle getBundle();
}
