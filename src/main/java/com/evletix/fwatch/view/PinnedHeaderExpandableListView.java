package com.evletix.fwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that pins the header of the group being scrolled through at its top. The
 * adapter, a {@link HeaderAdapter}, says per first visible row whether the pinned header shows and
 * fills it in; at a group's last child the next group pushes it up. A tap on the pinned header
 * acts as a tap on that group's row.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /** State for the first visible row; childPosition -1 is the group row itself. */
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View mHeaderView;
    private HeaderAdapter mHeaderAdapter;
    private boolean mHeaderVisible;
    private int mHeaderGroup = -1;
    private boolean mTouchOnHeader;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (view != null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mHeaderAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int firstVisible) {
        if (mHeaderView == null || mHeaderAdapter == null || getExpandableListAdapter() == null) {
            return;
        }
        long packed = getExpandableListPosition(firstVisible);
        boolean onRow = getPackedPositionType(packed) != PACKED_POSITION_TYPE_NULL;
        int group = onRow ? getPackedPositionGroup(packed) : -1;
        int child = onRow ? getPackedPositionChild(packed) : -1;
        int height = mHeaderView.getHeight();
        int top = 0;
        int alpha = 255;
        switch (mHeaderAdapter.getHeaderState(group, child)) {
            case HeaderAdapter.PINNED_HEADER_GONE:
                mHeaderVisible = false;
                return;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                int bottom = first == null ? height : first.getBottom();
                if (bottom < height) {
                    top = bottom - height;
                    alpha = 255 * (height + top) / height;
                }
                break;
            default:
                break;
        }
        mHeaderAdapter.configureHeader(mHeaderView, group, child, alpha);
        if (mHeaderView.getTop() != top) {
            mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), top + height);
        }
        mHeaderGroup = group;
        mHeaderVisible = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches on the pinned header stay with it instead of reaching the row drawn under it.
        if (mHeaderVisible && mHeaderView != null && mHeaderGroup >= 0) {
            int action = ev.getActionMasked();
            boolean inHeader = ev.getY() <= mHeaderView.getBottom();
            if (action == MotionEvent.ACTION_DOWN && inHeader) {
                mTouchOnHeader = true;
                return true;
            }
            if (mTouchOnHeader) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mTouchOnHeader = false;
                    if (action == MotionEvent.ACTION_UP && inHeader) {
                        clickHeader();
                    }
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Clicks the group row under the header, so the group listener decides, and keeps its state. */
    private void clickHeader() {
        int group = mHeaderGroup;
        int flat = getFlatListPosition(getPackedPositionForGroup(group));
        performItemClick(mHeaderView, flat, getExpandableListAdapter().getGroupId(group));
        mHeaderAdapter.setGroupClickStatus(group, isGroupExpanded(group) ? 1 : 0);
        // The group may have closed; bring its row back to the top.
        setSelectedGroup(group);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }
}
