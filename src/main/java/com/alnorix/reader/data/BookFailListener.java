/*
 * Callback for a failed book operation. It receives an ErrorCode whose negative reportID is
 * grouped by source: task errors from -10, network errors from -50, business errors from -100.
 */
package com.alnorix.reader.data;

/**
 * 操作失败的回调。
 */
public interface BookFailListener {

    enum ErrorCode {
        // 任务错误
        TASK_UNKOWN         (-10),
        TASK_EXCEPTION      (-11),
        TASK_CANCEL         (-12),
        // 接口错误
        NET_UNKOWN          (-50),
        NET_NOT_FOUND       (-51),
        NET_SERV_WRONG      (-52),
        // 业务错误
        BIZ_UNKOWN          (-100),
        BIZ_NOT_FOUND       (-101),
        BIZ_SERV_WRONG      (-102),
        BIZ_BOOK_REMOVE     (-103);

        public int  reportID;

        ErrorCode(int reportID) {
            this.reportID = reportID;
        }
    }

    /**
     * Receives one code per failed operation.
     */
    void onNotify(ErrorCode code);
}
