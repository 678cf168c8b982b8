package com.evletix.fwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows, starting a new row when the next child does not fit. After
 * relayoutToCompress() each child goes into the first row that still has room for it, so short
 * children fill the gaps that long ones leave at row ends.
 */
public class FlowLayout extends ViewGroup {

    private boolean mCompress;
    /** Left and top of each child, worked out in onMeasure. */
    private int[] mLefts = new int[0];
    private int[] mTops = new int[0];

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void relayoutToCompress() {
        mCompress = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxRow = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        mLefts = new int[count];
        mTops = new int[count];
        // Per row: used width, height; rows are filled in order, or first-fit when compressing.
        List<int[]> rows = new ArrayList<>();
        int[] rowOf = new int[count];
        int widest = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                rowOf[i] = -1;
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int row = rows.size() - 1;
            if (mCompress) {
                row = -1;
                for (int r = 0; r < rows.size() && row < 0; r++) {
                    if (rows.get(r)[0] + w <= maxRow) {
                        row = r;
                    }
                }
            } else if (row >= 0 && rows.get(row)[0] > 0 && rows.get(row)[0] + w > maxRow) {
                row = -1;
            }
            if (row < 0) {
                rows.add(new int[2]);
                row = rows.size() - 1;
            }
            int[] used = rows.get(row);
            mLefts[i] = getPaddingLeft() + used[0] + lp.leftMargin;
            rowOf[i] = row;
            used[0] += w;
            used[1] = Math.max(used[1], h);
            widest = Math.max(widest, used[0]);
        }
        int[] rowTops = new int[rows.size()];
        int top = getPaddingTop();
        for (int r = 0; r < rows.size(); r++) {
            rowTops[r] = top;
            top += rows.get(r)[1];
        }
        for (int i = 0; i < count; i++) {
            if (rowOf[i] >= 0) {
                mTops[i] = rowTops[rowOf[i]] + ((MarginLayoutParams) getChildAt(i).getLayoutParams()).topMargin;
            }
        }
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(top + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < mLefts.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(), mTops[i] + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
