/*
 * Tracks whether the user is currently exempt from ads. The start time is kept in persistent
 * storage, and the length of the exemption comes from the server config. freeAD() records the
 * start, posts event 1 and schedules a delayed task that clears the flag and posts event 2. init()
 * rebuilds the flag after a restart from the stored start time and schedules the same end task for
 * whatever time is left. The flag is an AtomicBoolean because that end task runs on a worker
 * thread.
 */
package com.alnorix.reader.base.ad.util;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.FormatUtils;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.store.PersistStorer;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.event.FreeADEvent;
import com.alnorix.reader.utils.helper.HandlerHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 免费广告辅助类
 **/
public class FreeADHelper {
    private final static String COMP = "admgr";
    private final static String MOD = "free-helper";
    //当前是否处于免广告状态
    private AtomicBoolean mIsInFreeAD = new AtomicBoolean(false);
    private PersistStorer mStorer = new PersistStorer();

    //初始化，起始可能还继续免费中
    public void init() {
        // Remaining time is the duration minus the time since the stored start. A start of 0, when
        // nothing has been stored, makes it strongly negative, so the flag stays false.
        long remain = calcInFreeADRemainTime();
        mIsInFreeAD.set((remain > 0 ? true : false));
        if (remain > 0) {
            Logger.logI(COMP, MOD, "free ad is continue");
            countDownFreeAD(remain);
        }
    }

    //进入免广告状态
    public void freeAD() {
        // A repeated call during an active period returns here, so the start time is not pushed
        // back and no second end task is scheduled.
        if (mIsInFreeAD.get()) {
            return;
        }
        Logger.logI(COMP, MOD, "free ad is on");
        //状态&时间记录
        mIsInFreeAD.set(true);
        // The start is stored before the remaining time is computed, so the countdown covers
        // almost the whole configured duration.
        mStorer.setFreeADStartTime(WrapperUtils.currentTimeMillis());
        //发送广告免费开始事件
        GlobalData.getEvtBus().post(new FreeADEvent(1));
        //开始倒计时
        countDownFreeAD(calcInFreeADRemainTime());
    }

    //是否处于免广告状态
    public boolean isFreeAD() {
        return mIsInFreeAD.get();
    }

    //结合当前广告集是否可以免费
    public boolean isFreeAD(AdLocType at) {
        // A location whose config does not allow free ads always reports false, whatever the flag
        // holds.
        if (at.config.isCanFreeAD()) {
            return mIsInFreeAD.get();
        }
        return false;
    }

    private void countDownFreeAD(long duration) {
        // The runnable runs after `duration` milliseconds on the worker handler and then clears
        // the flag.
        HandlerHelper.postToWork(
            () -> {
                //发送广告免费结束事件
                Logger.logI(COMP, MOD, "free ad is off");
                mIsInFreeAD.set(false);
                GlobalData.getEvtBus().post(new FreeADEvent(2));
            },
            duration);
    }

    private long calcInFreeADRemainTime() {
        long t1 = mStorer.getFreeADStartTime();
        long t2 = ManagerPool.get(ConfigureManager.class).getServerCfg().getReadRewardVideoFreeDuration();
        // abs counts a start time in the future, after a clock change, as elapsed time. For
        // example, a duration of 1,800,000 and a start 600,000 ms ago leave 1,200,000 ms.
        long t3 = Math.abs(WrapperUtils.currentTimeMillis() - t1);
        Logger
            .logV(COMP,
                    MOD,
                    "freead: interval {}, duration {}",
                    FormatUtils.msToStr(t3),
                    FormatUtils.msToStr(t2));
        //剩余免广告时间
        return t2 - t3;
    }
}
