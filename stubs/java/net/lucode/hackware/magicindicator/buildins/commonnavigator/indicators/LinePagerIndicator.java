package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Stand-in for MagicIndicator's LinePagerIndicator (library not served here): a line at the bottom
 * under the current title, sliding to the next one as the pager scrolls.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** Line as wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** Line as wide as the title less its padding. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** Line as wide as setLineWidth says. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = MODE_MATCH_EDGE;
    private float mLineWidth;
    private final float mLineHeight;
    private Integer[] mColors = {0xFF000000};
    private int mPosition;
    private View mFrom, mTo;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    /** Width in pixels, for MODE_EXACTLY. */
    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    /** Colours used in turn for page 0, 1, ... */
    public void setColors(Integer... colors) {
        mColors = colors;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, View from, View to, float offset) {
        mPosition = position;
        mFrom = from;
        mTo = to;
        mOffset = offset;
        invalidate();
    }

    private float width(View title) {
        if (mMode == MODE_EXACTLY) return mLineWidth;
        if (mMode == MODE_WRAP_CONTENT) return title.getWidth() - title.getPaddingLeft() - title.getPaddingRight();
        return title.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFrom == null) return;
        float fromCenter = mFrom.getLeft() + mFrom.getWidth() / 2f;
        float center = fromCenter + mOffset * (mTo.getLeft() + mTo.getWidth() / 2f - fromCenter);
        float half = (width(mFrom) + mOffset * (width(mTo) - width(mFrom))) / 2;
        mPaint.setColor(mColors[mPosition % mColors.length]);
        canvas.drawRect(center - half, getHeight() - mLineHeight, center + half, getHeight(), mPaint);
    }
}
