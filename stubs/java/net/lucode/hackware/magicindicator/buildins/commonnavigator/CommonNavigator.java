package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Stand-in for MagicIndicator's CommonNavigator (library not served here): a horizontally scrolling
 * row of the adapter's titles with its indicator over them; scrolling pages recolour the titles,
 * move the indicator and keep the current title in view.
 */
public class CommonNavigator extends HorizontalScrollView {

    private final LinearLayout mTitles;
    private final FrameLayout mContainer;
    private IPagerIndicator mIndicator;
    private int mPosition;
    private float mOffset;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mContainer = new FrameLayout(context);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTitles = new LinearLayout(context);
        mContainer.addView(mTitles, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mTitles.removeAllViews();
        if (mIndicator != null) mContainer.removeView((View) mIndicator);
        for (int i = 0; i < adapter.getCount(); i++) {
            mTitles.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        mIndicator = adapter.getIndicator(getContext());
        if (mIndicator != null) {
            mContainer.addView((View) mIndicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        onPageScrolled(mPosition, mOffset);
    }

    public void onPageScrolled(int position, float offset) {
        mPosition = position;
        mOffset = offset;
        int count = mTitles.getChildCount();
        if (count == 0) return;
        for (int i = 0; i < count; i++) {
            float fraction = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            ((IPagerTitleView) mTitles.getChildAt(i)).onSelectedFraction(fraction);
        }
        View from = mTitles.getChildAt(Math.min(position, count - 1));
        View to = mTitles.getChildAt(Math.min(position + 1, count - 1));
        if (mIndicator != null) mIndicator.onPageScrolled(position, from, to, offset);
        float center = from.getLeft() + from.getWidth() / 2f + offset * (to.getLeft() + to.getWidth() / 2f - from.getLeft() - from.getWidth() / 2f);
        scrollTo((int) (center - getWidth() / 2f), 0);
    }
}
