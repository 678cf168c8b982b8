/*
 * Wraps RecommendAdapter behind a static factory that records the given Context; rebind replaces
 * that Context and reruns init_, which holds no steps.
 */
package com.alnorix.reader.ui.search;

import android.content.Context;

public final class RecommendAdapter_ extends RecommendAdapter {
    private Context context_;

    private RecommendAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static RecommendAdapter_ getInstance_(Context context) {
        return new RecommendAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
