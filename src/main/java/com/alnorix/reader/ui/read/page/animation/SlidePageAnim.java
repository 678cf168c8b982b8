package com.alnorix.reader.ui.read.page.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * 平移翻页: 两页并排一起移动
 */
public class SlidePageAnim extends HorizonPageAnim {

    public SlidePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        int dis = offset();
        if (mDirection == Direction.NEXT) {
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
            canvas.drawBitmap(mNextBitmap, dis + mViewWidth, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap, dis - mViewWidth, 0, null);
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
        }
    }
}
