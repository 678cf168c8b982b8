package com.evletix.fwatch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows and so never scrolls itself, for grids inside a
 * scrolling page.
 */
public class NoScrollGridView extends GridView {

    /** A height spec under which list views measure every row (the largest AT_MOST size). */
    static final int ALL_ROWS = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, ALL_ROWS);
    }
}
