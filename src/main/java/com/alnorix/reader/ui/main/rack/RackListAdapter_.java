/*
 * getInstance_ returns a new adapter on each call, so every caller gets its own item list.
 */
package com.alnorix.reader.ui.main.rack;

import android.content.Context;

public final class RackListAdapter_ extends RackListAdapter {

    private Context context_;

    private RackListAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }
    public static RackListAdapter_ getInstance_(Context context) {
        return new RackListAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
