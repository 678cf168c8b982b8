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
        // select's upper bound is exclusive, so the draw is 1..100 and the comparison is
        // inclusive: probability p shows the splash p times in 100.
        int rnd = RandomUtils.select(1, 101);
        return rnd <= probability;
    }

}
