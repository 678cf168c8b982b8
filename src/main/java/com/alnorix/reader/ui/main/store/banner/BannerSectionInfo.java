/*
 * Wraps a whole recommendation payload as one non-header section entry typed with the BANNER
 * ordinal, so the adapter shows all its items in a single banner view; build returns a fresh
 * one-element list.
 */
package com.alnorix.reader.ui.main.store.banner;

import com.alnorix.reader.info.RecommendsInfo;
import com.alnorix.reader.ui.main.store.base.BaseSectionMultiEntity;
import com.alnorix.reader.ui.main.store.base.StoreRecommendType;

import java.util.ArrayList;
import java.util.List;

public class BannerSectionInfo extends BaseSectionMultiEntity<RecommendsInfo>{

    public BannerSectionInfo(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public BannerSectionInfo(RecommendsInfo bannerData) {
        super(bannerData);
    }

    @Override
    public int getItemType() {
        // BANNER is declared first, so this is 0.
        return StoreRecommendType.BANNER.ordinal();
    }

    public static List<BaseSectionMultiEntity> build(RecommendsInfo info) {
        List<BaseSectionMultiEntity> baseSectionList = new ArrayList<>();
        baseSectionList.add(new BannerSectionInfo(info));
        return baseSectionList;
    }
}
