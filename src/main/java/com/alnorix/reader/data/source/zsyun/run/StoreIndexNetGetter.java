/*
 * Loads a store index page for a recommend type and turns each non-empty recommendation group into
 * a titled RecommendsInfo. setRecommendType must run before the URL is prepared, since preDealUrl
 * fills the <type> placeholder from the stored value. buildRespToInfo then walks the response's
 * groups, and buildRecommend maps the books of each one.
 */
package com.alnorix.reader.data.source.zsyun.run;

import com.alnorix.reader.data.source.zsyun.protocol.RespStoreIndexInfo;
import com.alnorix.reader.data.source.zsyun.protocol.RespStoreItemInfo;
import com.alnorix.reader.data.source.zsyun.utils.BookIDHelper;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.info.RecommendsInfo;
import com.alnorix.reader.info.StoreIndexInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class StoreIndexNetGetter extends BasicNetGetter<RespStoreIndexInfo, StoreIndexInfo> {

    public StoreIndexNetGetter() {
        super("api/v1/book/<type>/index", RespStoreIndexInfo.class);
    }

    /**
     * Set by setRecommendType and read only in preDealUrl; it stays null until set.
     */
    private String mRecommendType;

    public void setRecommendType(String recommendType) {
        mRecommendType = recommendType;
    }

    @Override
    protected String preDealUrl(String url) {
        // With type "abc" the path becomes api/v1/book/abc/index; a null type makes String.replace
        // throw NullPointerException.
        return url.replace("<type>", mRecommendType);
    }

    @Override
    protected StoreIndexInfo buildRespToInfo(RespStoreIndexInfo respDataInfo) {
        StoreIndexInfo storeIndexInfo = new StoreIndexInfo();
        // Groups come from the map's values in its iteration order. A group with no books is
        // dropped, so the result may hold fewer groups than the response.
        storeIndexInfo.recommends = Stream.of(respDataInfo.items.values())
                .filterNot(respStoreItem -> respStoreItem.items.isEmpty())
                .map(this::buildRecommend)
                .collect(Collectors.toList());
        return storeIndexInfo;
    }

    private RecommendsInfo buildRecommend(RespStoreItemInfo respStoreItemInfo) {
        RecommendsInfo latestRecommendInfo = new RecommendsInfo();
        latestRecommendInfo.showType = RecommendsInfo.ShowType.LIST;
        // Each section takes its group's name as its title and is shown as a list.
        latestRecommendInfo.title = respStoreItemInfo.name;
        latestRecommendInfo.items = Stream.of(respStoreItemInfo.items)
                .map(respRecommendItemInfo -> {
                    RecommendItemInfo recommendItemInfo = new RecommendItemInfo();
                    recommendItemInfo.bookBasic.name = respRecommendItemInfo.name;
                    recommendItemInfo.bookBasic.id = BookIDHelper.buildID(respRecommendItemInfo.id, respRecommendItemInfo.categoryID);
                    recommendItemInfo.bookBasic.author = respRecommendItemInfo.auther;
                    recommendItemInfo.bookBasic.description = respRecommendItemInfo.description;
                    recommendItemInfo.bookBasic.coverUrl = respRecommendItemInfo.coverUrl;
                    // Truncating division by 10000, so 56789 becomes 5.
                    recommendItemInfo.bookBasic.wordCnt = (int) (respRecommendItemInfo.wordCnt / 10000);
                    // Only serialStatus 1 means FINISH; every other value means CONTINUE.
                    recommendItemInfo.bookBasic.serial = respRecommendItemInfo.serialStatus == 1 ? BookBasicInfo.SerialStatus.FINISH : BookBasicInfo.SerialStatus.CONTINUE;
                    return recommendItemInfo;
                }).collect(Collectors.toList());
        return latestRecommendInfo;
    }
}
