package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/** Stand-in for MagicIndicator's ColorTransitionPagerTitleView (library not served here): a title whose colour blends as the pager scrolls. */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    private static final ArgbEvaluator BLEND = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelectedFraction(float fraction) {
        setTextColor((Integer) BLEND.evaluate(fraction, mNormalColor, mSelectedColor));
    }
}
