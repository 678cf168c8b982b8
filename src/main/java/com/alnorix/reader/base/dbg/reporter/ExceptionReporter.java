/*
 * Persists each reported throwable, bumps per-category counters in the storer, and submits it
 * right away only while the server config enables verbose exception reporting; reportAll resends
 * everything stored as one batch. Both paths go through needSubmit, which sends an exception the
 * first time and afterwards only once ten new occurrences have piled up. They also go through
 * buildSubmitData, which saves the new reported total before the payload is built, so each send
 * carries only the occurrences since the previous one.
 */
package com.alnorix.reader.base.dbg.reporter;

import androidx.annotation.NonNull;

import com.alnorix.base.net.HttpBoxIOException;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.dbg.net.NetSubmiter;
import com.alnorix.reader.base.dbg.net.SubmitDataInfo;
import com.alnorix.reader.base.dbg.store.ExceptionInfo;
import com.alnorix.reader.base.dbg.store.PersistStorer;
import com.alnorix.reader.base.dbg.utils.ExceptionHelper;
import com.alnorix.reader.utils.mgr.ManagerPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 异常报告模块
 */
public class ExceptionReporter {
    private static final String MOD = "excep-report";
    private static final String COMP = "dbgmgr";
    /**
     * Minimum number of unsent occurrences before an already reported exception is sent again.
     */
    private static final int EXCEPTION_SUBMIT_INTERVAL = 10;

    private final PersistStorer mStorer;
    private final NetSubmiter mSubmitter;

    public ExceptionReporter(@NonNull PersistStorer storer,
                             @NonNull NetSubmiter submiter) {
        mStorer = storer;
        mSubmitter = submiter;
    }

    /**
     * 提交Exception, 需要同步记录并提交
     */
    public void report(@NonNull Throwable t, boolean isUncatch) {
        // 记录
        String excepId = record(t, isUncatch);
        // 启用上报时即时提交
        if (isEnableReport()) {
            // Reloads the stored record by id, so needSubmit sees the totals as the storer holds
            // them after saving.
            submitOne(excepId);
        }
    }

    public void reportAll() {
        if (!isEnableReport()) {
            return;
        }
        Collection<ExceptionInfo> infos = mStorer.getAllException();
        if (CollectionUtils.isEmpty(infos)) {
            return;
        }

        // Every qualifying record goes into one submitDirect call; when none qualify, the empty
        // list is still passed on.
        Collection<SubmitDataInfo> asyncInfos = new ArrayList<>();
        for (ExceptionInfo info : infos) {
            if (!needSubmit(info)) {
                continue;
            }

            // Same exception- prefix as submitOne, so both paths label a record the same way.
            String originID = String.format("exception-%s", info.mExcepID);
            Logger.logV(COMP, MOD, "batch submit : {}", originID);
            asyncInfos.add(new SubmitDataInfo(originID, buildSubmitData(info)));
        }

        mSubmitter.submitDirect(asyncInfos);
    }

    private boolean needSubmit(@NonNull ExceptionInfo info) {
        // 从未报告过的
       if (info.mReportedTotalNum == 0) {
           return true;
       }
       // 其他的每次都至少积累10次才提交
       if (info.mTotalNum - info.mReportedTotalNum >= EXCEPTION_SUBMIT_INTERVAL) {
           return true;
       }
       Logger.logV(COMP, MOD, "not need submit, not arrive num of sumbit interval. " +
                              "totalNum = {}, reportNum = {}",
               info.mTotalNum, info.mReportedTotalNum);
       return false;
    }

    private void submitOne(@NonNull String excepID) {
        ExceptionInfo excepInfo = mStorer.getException(excepID);
        if (!needSubmit(excepInfo)) {
            return;
        }

        String originID = String.format("exception-%s", excepID);
        Logger.logV(COMP, MOD, "submit : {}", originID);
        mSubmitter.submitDirect(originID, buildSubmitData(excepInfo));
    }

    /**
     * The reported total is set to the current total and saved before the submitter is called, so
     * with total 30 and reported 20 the payload count is 10 and the stored reported total becomes
     * 30.
     */
    private ReportInfoException buildSubmitData(@NonNull ExceptionInfo info) {
        // 更新报告次数
        int leftNum = info.mTotalNum - info.mReportedTotalNum;
        info.mReportedTotalNum = info.mTotalNum;
        mStorer.saveReportedTotalNum(info);

        // 构造上传数据
        ReportInfoException reportInfo = new ReportInfoException();
        reportInfo.info = info.mExcepData;
        reportInfo.count = leftNum;
        reportInfo.isUncatch = info.mIsUncatch;
        return reportInfo;
    }

    private String record(@NonNull Throwable t, boolean isUncatch) {
        statisInfo(t, isUncatch);
        // 保存异常信息
        return save(t, isUncatch);
    }

    private String save(@NonNull Throwable t, boolean isUncatch) {
        String desc = ExceptionHelper.toStr(t);
        String excepID = ExceptionHelper.toID(t);
        Logger.logV(COMP, MOD, "save exception. id = {}", excepID);
        mStorer.saveException(excepID, desc, isUncatch);
        return excepID;
    }

    private boolean isEnableReport() {
        ConfigureManager mgr = ManagerPool.get(ConfigureManager.class);
        return mgr.getServerCfg().isDebugExceptionVerbose();
    }

    /**
     * The type branches are exclusive, so each throwable adds one to exactly one of netio, diskio,
     * sec, null or other, and an uncaught one adds to uncatch as well.
     */
    private void statisInfo(@NonNull Throwable t, boolean isUncatch) {
        if (isUncatch) {
            mStorer.excepStatisNum.inc("uncatch", 1);
        }

        if (t instanceof HttpBoxIOException) {
            mStorer.excepStatisNum.inc("netio", 1);
        } else if (t instanceof IOException) {
            mStorer.excepStatisNum.inc("diskio", 1);
        } else if (t instanceof SecurityException) {
            mStorer.excepStatisNum.inc("sec", 1);
        } else if (t instanceof NullPointerException) {
            mStorer.excepStatisNum.inc("null", 1);
        } else {
            mStorer.excepStatisNum.inc("other", 1);
        }
    }


}
