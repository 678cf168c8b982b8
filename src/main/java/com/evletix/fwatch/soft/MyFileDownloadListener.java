package com.evletix.fwatch.soft;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * FileDownloader listener of one download task; hands every callback to the screen now showing the
 * task (SetOnDownloadListener swaps it), with the download's action on completion.
 */
public class MyFileDownloadListener extends FileDownloadListener {
    private OnDownloadListener onDownloadListener;
    private final int action;

    public MyFileDownloadListener(OnDownloadListener onDownloadListener, int action) {
        this.onDownloadListener = onDownloadListener;
        this.action = action;
    }

    public void SetOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (onDownloadListener != null) {
            onDownloadListener.pending(task);
        }
    }

    @Override
    protected void started(BaseDownloadTask task) {
        if (onDownloadListener != null) {
            onDownloadListener.started(task);
        }
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (onDownloadListener != null) {
            onDownloadListener.progress(task, soFarBytes, totalBytes);
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if (onDownloadListener != null) {
            onDownloadListener.completed(task, action);
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (onDownloadListener != null) {
            onDownloadListener.paused(task, soFarBytes, totalBytes);
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        if (onDownloadListener != null) {
            onDownloadListener.error(task);
        }
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        if (onDownloadListener != null) {
            onDownloadListener.warn(task);
        }
    }
}
