/*
 * Recommend-list adapter subclass that holds a Context, set when built or by rebind, each time
 * followed by an empty init hook.
 */
package com.alnorix.reader.ui.detail;

import android.content.Context;

public final class RecommendListAdapter_ extends RecommendListAdapter {
    private Context context_;

    private RecommendListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static RecommendListAdapter_ getInstance_(Context context) {
        // Each call builds a new instance; nothing is cached.
        return new RecommendListAdapter_(context);
    }


    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
