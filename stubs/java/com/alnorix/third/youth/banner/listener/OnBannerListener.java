package com.alnorix.third.youth.banner.listener;

/**
 * Stand-in for the youth banner library's OnBannerListener (library not served here): told the
 * position of the page the user tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
