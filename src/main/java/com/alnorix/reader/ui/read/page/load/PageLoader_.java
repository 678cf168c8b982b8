/*
 * Extends PageLoader and is built through getInstance_. It posts both chapter-request callbacks to
 * the UI thread with UiThreadExecutor and no delay, so the base handlers change page state and
 * call the listener there. rebind swaps the stored context and runs init_, which is empty.
 */
package com.alnorix.reader.ui.read.page.load;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class PageLoader_
        extends PageLoader
{
    private Context context_;

    private PageLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PageLoader_ getInstance_(Context context) {
        return new PageLoader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

    @Override
    protected void onReqChapterSucc(final String str, final int i) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PageLoader_.super.onReqChapterSucc(str, i);
            }
        }, 0L);
    }

    @Override
    protected void onReqChapterFail(final int i) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PageLoader_.super.onReqChapterFail(i);
            }
        }, 0L);
    }
}
