/*
 * Wires the debug reporters around one shared PersistStorer and one shared NetSubmiter; the
 * exception and KPI reporters use both, and the UI access reporter uses only the submitter. init
 * and exit pass the lifecycle on to the storer and the UI reporter after the base class runs.
 * start begins UI reporting and queues a report of all stored exceptions. Each ReportPeriodEvent
 * from the daemon runs a KPI report and then flushes every queued record. A ReloadConfigEvent
 * reports the stored exceptions again.
 */
package com.alnorix.reader.base.dbg;

import com.alnorix.base.eventbus.Subscribe;
import com.alnorix.reader.base.dbg.net.NetSubmiter;
import com.alnorix.reader.base.dbg.reporter.ExceptionReporter;
import com.alnorix.reader.base.dbg.reporter.KPIReporter;
import com.alnorix.reader.base.dbg.reporter.UIAccessReporter;
import com.alnorix.reader.base.dbg.store.PersistStorer;
import com.alnorix.reader.utils.event.ReloadConfigEvent;
import com.alnorix.reader.utils.event.ReportPeriodEvent;
import com.alnorix.reader.utils.mgr.BaseManager;
import com.alnorix.reader.utils.mgr.Manager;

@Manager
public class DebugManager extends BaseManager {

    private final PersistStorer mStorer = new PersistStorer();
    private final NetSubmiter mSubmitter = new NetSubmiter();
    /**
     * Field order matters: the reporters take mStorer and mSubmitter, so those fields must be
     * initialized first.
     */
    private final ExceptionReporter mExceptor = new ExceptionReporter(mStorer, mSubmitter);
    private final UIAccessReporter mUIAccessor = new UIAccessReporter(mSubmitter);
    private final KPIReporter mKPIer = new KPIReporter(mStorer, mSubmitter);

    public DebugManager() {
        enableEventBus();
    }

    @Override
    public void init() {
        super.init();

        mStorer.init();
        mUIAccessor.init();
    }

    @Override
    public void exit() {
        super.exit();

        mStorer.exit();
        mUIAccessor.exit();
    }

    public void start() {
        mUIAccessor.start();

        // 启动时候上报一次
        postAction(() -> mExceptor.reportAll());
    }

    public void reportException(Throwable e, boolean fatal) {
        postAction(() -> mExceptor.report(e, fatal));
    }

    @Subscribe
    public void onEvent(ReportPeriodEvent evt) {
        // The KPI report runs before submitAll, so anything it queues with the submitter goes out
        // in the same flush.
        mKPIer.report();

        mSubmitter.submitAll();
    }

    @Subscribe
    public void onEvent(ReloadConfigEvent evt) {
        mExceptor.reportAll();
    }

}
