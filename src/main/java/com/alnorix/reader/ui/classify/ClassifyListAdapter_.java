/*
 * Adapter subclass made through getInstance_, which builds a new instance on each call and stores
 * the given context. rebind swaps that context and runs init_ again, which does nothing.
 */
package com.alnorix.reader.ui.classify;

import android.content.Context;

public final class ClassifyListAdapter_
    extends com.alnorix.reader.ui.classify.ClassifyListAdapter
{
    private Context context;

    private ClassifyListAdapter_(Context context) {
        this.context = context;
        init_();
    }

    public static ClassifyListAdapter_ getInstance_(Context context) {
        return new ClassifyListAdapter_(context);
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    private void init_() {

    }
}
