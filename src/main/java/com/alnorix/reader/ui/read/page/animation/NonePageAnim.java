package com.alnorix.reader.ui.read.page.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * 无动画: 松手即翻页
 */
public class NonePageAnim extends HorizonPageAnim {

    public NonePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected void startAnim() {
        finishAnim();
    }

    @Override
    protected void drawMove(Canvas canvas) {
        // 拖动中显示将要停留的页
        canvas.drawBitmap(isCancel ? mCurBitmap : mNextBitmap, 0, 0, null);
    }
}
