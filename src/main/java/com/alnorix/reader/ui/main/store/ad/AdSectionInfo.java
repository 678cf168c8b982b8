/*
 * Wraps one ad payload as a non-header store section entry whose item type is the AD ordinal,
 * letting a multi-type adapter route it to the ad view; build returns a fresh one-element list for
 * adding to the section list.
 */
package com.alnorix.reader.ui.main.store.ad;

import com.alnorix.reader.base.ad.AdData;
import com.alnorix.reader.ui.main.store.base.BaseSectionMultiEntity;
import com.alnorix.reader.ui.main.store.base.StoreRecommendType;

import java.util.ArrayList;
import java.util.List;

public class AdSectionInfo extends BaseSectionMultiEntity<AdData> {
    public AdSectionInfo(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public AdSectionInfo(AdData bannerData) {
        super(bannerData);
    }

    @Override
    public int getItemType() {
        return StoreRecommendType.AD.ordinal();
    }

    public static List<BaseSectionMultiEntity> build(AdData data) {
        List<BaseSectionMultiEntity> baseSectionList = new ArrayList<>();
        baseSectionList.add(new AdSectionInfo(data));
        return baseSectionList;
    }
}
