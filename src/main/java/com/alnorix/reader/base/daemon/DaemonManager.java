/*
 * Runs a self-rescheduling check loop that tells the rest of the reader when a reporting period
 * has passed. start queues the first check message, and each handled check queues the next one
 * after the local check interval. A check compares the server-configured report interval with the
 * last report time kept in a PersistStorer, so the period carries over across restarts. When the
 * interval has elapsed, it posts a ReportPeriodEvent on the global event bus. exit removes any
 * pending check so the loop stops.
 */
package com.alnorix.reader.base.daemon;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.FormatUtils;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.event.ReportPeriodEvent;
import com.alnorix.reader.utils.mgr.BaseManager;
import com.alnorix.reader.utils.mgr.Manager;
import com.alnorix.reader.utils.mgr.ManagerPool;

@Manager
public class DaemonManager extends BaseManager {

    private static final String COMP = "daemonmgr";
    private static final String MOD = "main";

    private static final int MSG_CHECK = 100;

    private final PersistStorer mStorer = new PersistStorer();

    DaemonManager() {
    }

    public void start() {
        sendMessage(MSG_CHECK);
    }

    @Override
    public void exit() {
        super.exit();

        removeMessage(MSG_CHECK);
    }

    @Override
    protected void onMessage(int id, Object arg) {
        if (id == MSG_CHECK) {
            // The next check is queued before the period test, so the loop keeps running even when
            // this check reports nothing.
            sendMessageDelayed(MSG_CHECK, LocalConfigGetter.getDaemonCheckInterval(), null);

            if (checkReportPeriod()) {
                GlobalData.getEvtBus().post(new ReportPeriodEvent());
            }
        }
    }

    private boolean checkReportPeriod() {
        long interval = ManagerPool.get(ConfigureManager.class).getServerCfg().getDaemonReportInterval();
        // abs makes a clock set backwards also count as elapsed time; e.g. stored 10000 and now
        // 4000 give diff 6000.
        long diff = Math.abs(WrapperUtils.currentTimeMillis() - mStorer.lastChkTimeReportPeriod.get());
        if (diff >= interval) {
            Logger.logV(COMP, MOD, "checkReportPeriod, arrive to interval");

            // If the new time cannot be persisted, no event is posted and the old time stays
            // stored, so the next check tries again.
            if (!mStorer.lastChkTimeReportPeriod.set(WrapperUtils.currentTimeMillis())) {
                Logger.logW(COMP, MOD, "checkReportPeriod fail, set last-chk-time wrong");
                return false;
            }

            return true;
        } else {
            Logger.logV(COMP, MOD, "checkReportPeriod time not enough, remain time is {}",
                    FormatUtils.msToStr(interval - diff));
            return false;
        }
    }

}
