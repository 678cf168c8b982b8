package com.evletix.player.activity;

import com.evletix.fwatch.utils.AppManager;

/**
 * 播放器界面栈：播放器各界面登记于此(与应用的界面栈分开)，退出登录时一并关闭
 */
public class ActivityMgr extends AppManager {
    private static final ActivityMgr INSTANCE = new ActivityMgr();

    public static ActivityMgr instance() {
        return INSTANCE;
    }
}
