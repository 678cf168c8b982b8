/*
 * Wraps Bolts Task handling for data sources. create runs work on the shared dynamic executor,
 * processError sorts a finished task into cancelled, faulted, empty or usable and reports a
 * failure code to an optional listener, and getData casts out the payload. getData does no checks,
 * so it belongs after processError has returned false.
 */
package com.alnorix.reader.data.source.utils;

import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.source.base.ResultInfo;
import com.alnorix.reader.utils.GlobalData;
import bolts.Task;

import java.util.concurrent.Callable;

/** 任务助手类 */
public final class TaskHelper {

    /**
     * 获取数据
     *
     * @param task 任务
     * @param <InfoT> 数据的类型
     * @return 数据
     */
    public static <InfoT> InfoT getData(Task<? extends ResultInfo> task) {
        // The cast is unchecked: InfoT comes from the caller, and a mismatch fails later at the
        // caller's assignment.
        return (InfoT) task.getResult().data;
    }

    /**
     * 处理异常
     *
     * @param task 任务
     * @param failCb 回调
     * @return 是否出错
     */
    public static <InfoT> boolean processError(Task<? extends ResultInfo> task, BookFailListener failCb) {
        // Cancellation and fault are checked before getResult, since such tasks carry no
        // ResultInfo to read.
        if (task.isCancelled()) {
            if (failCb != null) {
                failCb.onNotify(BookFailListener.ErrorCode.TASK_CANCEL);
            }
            return true;
        }

        if (task.isFaulted()) {
            if (failCb != null) {
                failCb.onNotify(BookFailListener.ErrorCode.TASK_UNKOWN);
            }
            return true;
        }

        ResultInfo taskResult = task.getResult();
        // A completed task with null data reports its failure through its own error code.
        if (taskResult.data == null) {
            if (failCb != null) {
                failCb.onNotify(taskResult.error);
            }
            return true;
        }

        return false;
    }

    public static <TResult> Task<TResult> create(Callable<TResult> callable) {
        // No cancellation token is passed, so tasks made here cannot be cancelled through Bolts.
        return Task.call(callable, GlobalData.getWorkExecutor().getDynamicsExec(), null);
    }

}
