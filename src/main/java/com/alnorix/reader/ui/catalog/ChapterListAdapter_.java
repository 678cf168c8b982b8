/*
 * Created through getInstance_ with a context that it stores; rebind replaces that context, and
 * both run init_, which does nothing.
 */
package com.alnorix.reader.ui.catalog;

import android.content.Context;

public final class ChapterListAdapter_ extends ChapterListAdapter {

    private Context context_;

    private ChapterListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ChapterListAdapter_ getInstance_(Context context) {
        return new ChapterListAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
