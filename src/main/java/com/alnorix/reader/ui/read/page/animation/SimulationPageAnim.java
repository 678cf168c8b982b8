package com.alnorix.reader.ui.read.page.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 仿真翻页(简化为竖直折页): 翻动的页沿折线向左折起, 折起部分以背面(镜像、淡色)覆在页上,
 * 折线右侧露出下面的页. 向后翻时翻动当前页, 向前翻时上一页反向展开.
 */
public class SimulationPageAnim extends HorizonPageAnim {
    private final Paint mBackPaint = new Paint();

    public SimulationPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        mBackPaint.setColor(0xCCF2EFE6);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        boolean next = mDirection == Direction.NEXT;
        int fold = next ? mViewWidth + offset() : offset();
        int flapLeft = Math.max(0, 2 * fold - mViewWidth);

        canvas.drawBitmap(next ? mNextBitmap : mCurBitmap, 0, 0, null);

        // 折线左侧: 翻动页平铺的部分
        int save = canvas.save();
        canvas.clipRect(0, 0, fold, mViewHeight);
        canvas.drawBitmap(next ? mCurBitmap : mNextBitmap, 0, 0, null);
        canvas.restoreToCount(save);

        // 折起的部分: 折线右侧的内容以折线为轴镜像, 盖一层纸背颜色
        save = canvas.save();
        canvas.clipRect(flapLeft, 0, fold, mViewHeight);
        canvas.scale(-1, 1, fold, 0);
        canvas.drawBitmap(next ? mCurBitmap : mNextBitmap, 0, 0, null);
        canvas.restoreToCount(save);
        canvas.drawRect(flapLeft, 0, fold, mViewHeight, mBackPaint);

        drawShadow(canvas, fold);
    }
}
