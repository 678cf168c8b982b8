/*
 * Classify tab whose title comes from a string resource; for each channel it supplies a
 * ClassifyContentView_ made through build, so the content view is already inflated and initialized
 * when returned.
 */
package com.alnorix.reader.ui.main.classify;

import android.content.Context;
import android.view.View;

import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.common.BaseChannelView;
import com.alnorix.reader.ui.main.common.ScrollViewHider;

public class ClassifyView extends BaseChannelView {

    public ClassifyView(Context context, ScrollViewHider scrollViewHider) {
        super(context, context.getResources().getString(R.string.ytr_tab_classify), scrollViewHider);
    }

    @Override
    protected View buildTabContentView(BookChannel channel, ScrollViewHider scrollViewHider) {
        return ClassifyContentView_.build(mContext, channel, scrollViewHider);
    }
}
