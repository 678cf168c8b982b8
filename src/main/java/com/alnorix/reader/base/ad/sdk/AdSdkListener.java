/*
 * Callbacks an SDK implementation raises during an ad's life. EventReporter implements them,
 * forwarding to AdListener and reporting events; uid identifies an ad for per-ad deduplication.
 */
package com.alnorix.reader.base.ad.sdk;

import java.util.List;

public interface AdSdkListener {

    void onLoadDone(List<IAdData> renderers);

    void onShow(String uid);

    void onClick(String uid);

    void onClose();

    void onFail(int code, String msg);

    void onComplete();

    void onRenderDone();

    void onPlayStart();

    void onPlayComplete();

    void onVerifySucc();
}
