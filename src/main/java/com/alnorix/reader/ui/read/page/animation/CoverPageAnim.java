package com.alnorix.reader.ui.read.page.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * 覆盖翻页: 向后翻时当前页移出露出下一页, 向前翻时上一页从左侧盖上来
 */
public class CoverPageAnim extends HorizonPageAnim {

    public CoverPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        int dis = offset();
        if (mDirection == Direction.NEXT) {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
            drawShadow(canvas, mViewWidth + dis);
        } else {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
            canvas.drawBitmap(mNextBitmap, dis - mViewWidth, 0, null);
            drawShadow(canvas, dis);
        }
    }
}
