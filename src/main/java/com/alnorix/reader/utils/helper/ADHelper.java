package com.alnorix.reader.utils.helper;

import com.alnorix.base.util.RandomUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.utils.mgr.ManagerPool;

/**
 * 广告相关辅助方法
 */

public class ADHelper {

    /**
     * 是否显示阅读器开屏广告
     */
    public static boolean isShowReadSplash() {
        int probability = ManagerPool.get(ConfigureManager.class).getServerCfg().getReadSplashShowProbability();
        // The comparison is strict, so a draw equal to the configured probability does not show
        // the splash.
        int rnd = RandomUtils.select(1, 100);
        return rnd < probability;
    }

}
