/*
 * AdListener whose callbacks all do nothing, so a caller can extend it and override only the
 * events it needs.
 */
package com.alnorix.reader.base.ad;

import java.util.List;

public class EmptyAdListener implements AdListener {

    @Override
    public void onValid() {
    }

    @Override
    public void onLoad(List<AdData> list) {
    }

    @Override
    public void onRender() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
    }
}
