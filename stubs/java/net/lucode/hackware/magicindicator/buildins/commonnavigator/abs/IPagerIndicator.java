package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/** Stand-in for MagicIndicator's IPagerIndicator (library not served here): a view drawn over the titles that follows the scroll. */
public interface IPagerIndicator {

    /** The pager is offset (0..1) of the way from the page of title from to that of title to. */
    void onPageScrolled(int position, View from, View to, float offset);
}
