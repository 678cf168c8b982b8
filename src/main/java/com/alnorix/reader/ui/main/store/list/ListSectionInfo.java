/*
 * Turns a recommendation payload into one non-header LIST-typed section entry per item, so each
 * book gets its own row, unlike the banner which takes the whole payload as one entry.
 */
package com.alnorix.reader.ui.main.store.list;

import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.info.RecommendsInfo;
import com.alnorix.reader.ui.main.store.base.BaseSectionMultiEntity;
import com.alnorix.reader.ui.main.store.base.StoreRecommendType;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import java.util.List;

public class ListSectionInfo extends BaseSectionMultiEntity<RecommendItemInfo> {
    public ListSectionInfo(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ListSectionInfo(RecommendItemInfo bookBasicInfo) {
        super(bookBasicInfo);
    }

    @Override
    public int getItemType() {
        return StoreRecommendType.LIST.ordinal();
    }

    /**
     * Keeps the item order and yields one entry per item, including for a null item; the result is
     * cast to the raw List to match the declared element type.
     */
    public static List<BaseSectionMultiEntity> build(RecommendsInfo info) {
        return (List) Stream.of(info.items).map(new Function<RecommendItemInfo, ListSectionInfo>() {
            @Override
            public ListSectionInfo apply(RecommendItemInfo item) {
                return new ListSectionInfo(item);
            }
        }).collect(Collectors.toList());
    }
}
