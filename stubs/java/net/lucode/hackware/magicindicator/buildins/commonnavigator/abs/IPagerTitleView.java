package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in for MagicIndicator's IPagerTitleView (library not served here): a title view (a View) that shows how selected its page is. */
public interface IPagerTitleView {

    /** 1 when this title's page fills the pager, 0 when it is out of sight, between while scrolling. */
    void onSelectedFraction(float fraction);
}
