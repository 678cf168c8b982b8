/*
 * Turns book and ad events into report strings and delivers them with retries. A public report
 * call is queued through postAction. It is dropped unless its event id is enabled in the
 * configuration for that type and a non-empty template exists. Otherwise MacroReplacer renders the
 * string, the storer records it, and submitter sends it on a worker thread. The outcome either
 * deletes the record or raises its try count and schedules a delayed retry message. At init,
 * records left in the storer are resent the same way, so the storer and the try counts stored in
 * it are shared by all paths.
 */
package com.alnorix.reader.base.report;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.cfg.ReportCofnigInfo;
import com.alnorix.reader.base.report.run.Submitter;
import com.alnorix.reader.base.report.store.PersistStorer;
import com.alnorix.reader.base.report.store.ReportInfo;
import com.alnorix.reader.base.report.utils.MacroReplacer;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.mgr.BaseManager;
import com.alnorix.reader.utils.mgr.Manager;
import com.alnorix.reader.utils.mgr.ManagerPool;
import bolts.Task;

import java.util.List;
import java.util.concurrent.Callable;

@Manager
public class ReportManager extends BaseManager {
    private static final String MOD = "main";
    private static final String COMP = "reportmgr";
    /**
     * A stored record is resent only while its try count is below 3; retries are spaced 5 s apart
     * via the message queue.
     */
    private static final int MAX_TRY_REPORT_TIMES   = 3;
    private static final long RETRY_REPORT_INTERVAL = 5 * 1000l;

    private static final int MSG_RETRY_REPORT = 100;
    /**
     * Keeps each rendered report until it is delivered or out of tries, so init can resend reports
     * left from earlier.
     */
    private PersistStorer mStorer = new PersistStorer();
    private Submitter     mSubmitter = new Submitter();

    @Override
    public void init() {
        super.init();
        // The storer must be ready before submitterOnceAll reads pending records from it.
        mStorer.init();
        submitterOnceAll();
    }

    @Override
    public void exit() {
        super.exit();
        mStorer.exit();
    }

    @Override
    protected void onMessage(int what, Object msg) {
        super.onMessage(what, msg);
        switch (what) {
            case MSG_RETRY_REPORT:
            {
                // The record queued by submitter. Its try count was raised before the message was
                // sent, so resubmitting here does not count again.
                ReportInfo reportInfo = (ReportInfo)msg;
                Logger.logV(COMP, MOD, "retry submitter, tryTimes: {}", reportInfo.mTryTimes);
                submitter(reportInfo.mType, reportInfo.mData);
            }
            break;
        }
    }

    private <TResult> Task<TResult> createTask(Callable<TResult> fn) {
        // Runs fn on the shared dynamic work executor rather than the caller's thread.
        return Task.call(fn, GlobalData.getWorkExecutor().getDynamicsExec(), null);
    }

    /**
     * Assumes a config exists for type; the shown callers reach this only after
     * isContainsReportEvent has found one.
     */
    private String getTemplateString(ReportType type) {
        ReportCofnigInfo reportCofnigInfo = ManagerPool.get(ConfigureManager.class).getReportEvents(type);
        return reportCofnigInfo.template;
    }

    /**
     * A type with no config or an empty event list reports nothing, so events are opt-in per type.
     */
    private boolean isContainsReportEvent(ReportType type, int eventID) {
        ReportCofnigInfo reportCofnigInfo = ManagerPool.get(ConfigureManager.class).getReportEvents(type);

        if (null == reportCofnigInfo) {
            return false;
        }

        if (CollectionUtils.isEmpty(reportCofnigInfo.reprots)) {
            return false;
        }

        return reportCofnigInfo.reprots.contains(eventID);
    }

    /**
     * Resends pending records at startup. Records that already reached 3 tries are deleted. Others
     * have their count raised before sending, so an attempt cut short still counts, and a failed
     * update skips the send.
     */
    private void submitterOnceAll() {
        List<ReportInfo> infos = mStorer.getAll();
        if (CollectionUtils.isEmpty(infos)) {
            return;
        }

        for (ReportInfo info : infos) {
            if (info.mTryTimes >= MAX_TRY_REPORT_TIMES) {
                mStorer.del(info.mId);
                continue;
            }

            if (mStorer.update(info.mId, info.mTryTimes + 1)) {
                submitter(info.mType, info.mData);
            }
        }
    }

    /**
     * Sends info in the background and settles its stored record by the outcome, finding the
     * record again by its data string. On failure with a count below 3, the count is raised and a
     * retry is scheduled 5 s later; success, or failure at 3, deletes the record. Trace: a failure
     * at count 2 raises it to 3 and retries, then the next failure sees 3 and deletes.
     */
    private void submitter(ReportType type, String info) {
        createTask(() -> mSubmitter.submitter(type, info))
                .continueWith(task -> {
                    ReportInfo reportInfo = mStorer.get(info);
                    boolean isSucc = task.getResult();
                    if (!isSucc && reportInfo.mTryTimes < MAX_TRY_REPORT_TIMES) {
                        if (mStorer.update(reportInfo.mId, reportInfo.mTryTimes + 1)) {
                            sendMessageDelayed(MSG_RETRY_REPORT, RETRY_REPORT_INTERVAL, reportInfo);
                        }
                    } else {
                        mStorer.del(reportInfo.mId);
                    }
                    return null;
                });

    }

    public void reportBook(ReportBookInfo reportBookInfo, ReportBookEvent event) {
        reportBook(reportBookInfo, event, 0);
    }

    /**
     * Index is logged as the status and passed into the template; the default overload uses 0.
     */
    public void reportBook(ReportBookInfo reportBookInfo, ReportBookEvent event, int index) {
        postAction(() -> {
            Logger.logI(COMP, MOD, "page {} : event {}  status {}", reportBookInfo.pageID, event, index);

            if (!isContainsReportEvent(ReportType.BOOK, event.reportID)) {
                Logger.logV(COMP, MOD, "not report book event, eventID: {}", event);
                return;
            }

            String templateString = getTemplateString(ReportType.BOOK);

            if (StringUtils.isEmpty(templateString)) {
                Logger.logV(COMP, MOD, "not report book, template is empty.");
                return;
            }

            String bookInfo = MacroReplacer.replaceBook(templateString, reportBookInfo, event, index);
            // Stored before sending so that submitter's lookup by this exact string finds the
            // record.
            mStorer.add(ReportType.BOOK, bookInfo);
            submitter(ReportType.BOOK, bookInfo);

        });
    }

    public void reportAD(ReportBookInfo reportBookInfo, ReportADInfo reportADInfo, ReportADEvent event) {
        reportAD(reportBookInfo, reportADInfo,event, 0);
    }

    /**
     * Follows the same gate, render, store and send order as reportBook, but checks the AD event
     * list and template.
     */
    public void reportAD(ReportBookInfo reportBookInfo, ReportADInfo reportADInfo, ReportADEvent event, int index) {
        postAction(() -> {
            Logger.logI(COMP, MOD, "ad loc {} sdk {} event {} status {} of page {}",reportADInfo.type,reportADInfo.sdk, event, index, reportBookInfo.pageID);

            if (!isContainsReportEvent(ReportType.AD, event.reportID)) {
                Logger.logW(COMP, MOD, "not report ad event, event: {}", event);
                return;
            }

            String templateString = getTemplateString(ReportType.AD);
            if (StringUtils.isEmpty(templateString)) {
                Logger.logW(COMP, MOD, "not report ad event, template is empty.");
                return;
            }

            String addInfo = MacroReplacer.replaceAD(templateString, reportBookInfo, reportADInfo, event, index);
            // Stored before sending so that submitter's lookup by this exact string finds the
            // record.
            mStorer.add(ReportType.AD, addInfo);
            submitter(ReportType.AD, addInfo);
        });
    }
}
