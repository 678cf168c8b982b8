/*
 * Wraps ResultAdapter behind a static factory that records the given Context alongside the one the
 * base class keeps; rebind replaces only this copy and reruns init_.
 */
package com.alnorix.reader.ui.search;

import android.content.Context;

public final class ResultAdapter_ extends ResultAdapter {
    private Context context_;

    private ResultAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ResultAdapter_ getInstance_(Context context) {
        return new ResultAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
