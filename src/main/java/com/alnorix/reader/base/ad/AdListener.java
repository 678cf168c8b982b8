/*
 * Callbacks for one ad request: loaded AdData list, failure code and message, then display events.
 */
package com.alnorix.reader.base.ad;

import java.util.List;

public interface AdListener {
    void onLoad(List<AdData> adData);
    void onFail(int code, String errorMsg);
    void onValid();
    void onRender();
    void onShow();
    void onComplete();
    void onClose();
}
