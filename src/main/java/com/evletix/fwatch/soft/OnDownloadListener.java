package com.evletix.fwatch.soft;

import com.liulishuo.filedownloader.BaseDownloadTask;

/** Download callbacks of a phone-side app or resource, handed on by MyFileDownloadListener. */
public interface OnDownloadListener {

    void pending(BaseDownloadTask task);

    void started(BaseDownloadTask task);

    void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** action: the download's purpose, 0 install, 2 update */
    void completed(BaseDownloadTask task, int action);

    void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void error(BaseDownloadTask task);

    void warn(BaseDownloadTask task);

    /** 购买/包月信息变化后刷新 */
    void refreshDate(String appId, boolean isSuccess);
}
