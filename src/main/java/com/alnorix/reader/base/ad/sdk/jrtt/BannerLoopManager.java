/*
 * Rotates a list of banner views through a handler. startLoop resets the index and posts an
 * immediate tick. Each tick hands the next view to the notifier and reschedules itself after the
 * server-configured interval. endLoop cancels any pending tick.
 */
package com.alnorix.reader.base.ad.sdk.jrtt;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alnorix.base.safe.SafeHandler;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.utils.mgr.ManagerPool;

import java.util.ArrayList;
import java.util.List;

public class BannerLoopManager {

    public interface ILoopNotify {
        void show(View adView);
    }

    private static final int MSG_LOOP = 1;

    private List<View> mAdViews = new ArrayList<>();
    private int mIndex = 0;
    private ILoopNotify mLoopNotify;
    private Handler mHandler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == MSG_LOOP) {
                // While the list is empty, it polls every 100ms. The caller's list is held by
                // reference, so views added to it later are picked up.
                if(CollectionUtils.isEmpty(mAdViews)) {
                    // When there are no ad views yet, retry 100ms later
                    mHandler.sendEmptyMessageDelayed(MSG_LOOP, 100);
                    return;
                }

                // Wraps to the start. With three views the ticks show indexes 0, 1 and 2, then 3
                // resets to 0.
                if(mIndex >= mAdViews.size()) {
                    mIndex = 0;
                }
                mLoopNotify.show(mAdViews.get(mIndex));
                mIndex++;

                ConfigureManager cfgMgr = ManagerPool.get(ConfigureManager.class);
                // The interval is read on every tick, so a config change takes effect at the next
                // rotation.
                mHandler.sendEmptyMessageDelayed(MSG_LOOP, cfgMgr.getServerCfg().getReadBannerLoopTime());
            }
        }
    };

    public BannerLoopManager(ILoopNotify notify) {
        mLoopNotify = notify;
    }

    public void startLoop(List<View> adViews) {
        // Removing pending ticks first stops a restart from running two loops at once.
        mHandler.removeMessages(MSG_LOOP);
        mIndex = 0;
        mAdViews = adViews;
        mHandler.sendEmptyMessage(MSG_LOOP);
    }
    public void endLoop() {
        mHandler.removeMessages(MSG_LOOP);
        // This empties the very list passed to startLoop, since mAdViews holds that reference.
        mAdViews.clear();
    }
}
