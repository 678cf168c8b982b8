/*
 * Subclass that keeps a Context and exposes getInstance_, which builds a new adapter on every
 * call; rebind swaps the stored context, and init_ has an empty body.
 */
package com.alnorix.reader.ui.main.classify;

import android.content.Context;

public final class ClassifyContentAdapter_
    extends ClassifyContentAdapter
{

    private Context context_;

    private ClassifyContentAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ClassifyContentAdapter_ getInstance_(Context context) {
        return new ClassifyContentAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
