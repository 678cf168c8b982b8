/*
 * Fetches books similar to a given book and converts them into a RecommendsInfo shown as a list.
 * setBookID supplies the bid and category_id parameters before the request runs. buildRespToInfo
 * then maps each response item to a RecommendItemInfo, keeping response order.
 */
package com.alnorix.reader.data.source.zsyun.run;

import com.alnorix.reader.data.source.zsyun.protocol.RespRecommendsInfo;
import com.alnorix.reader.data.source.zsyun.utils.BookIDHelper;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.info.RecommendsInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class SimilarRecommendNetGetter extends BasicNetGetter<RespRecommendsInfo, RecommendsInfo> {

    public SimilarRecommendNetGetter() {
        super("api/v1/book/similar", RespRecommendsInfo.class);
    }

    /**
     * 设置书籍ID，拆分为原始ID与分类ID作为请求参数
     *
     * @param bookID 书籍ID
     */
    public void setBookID(String bookID) {
        BookIDHelper.IDInfo idInfo = BookIDHelper.parseID(bookID);
        // rawID and categoryID go out as separate parameters, the same pair that buildID joins
        // back into one ID when items are mapped below.
        addParam("bid", idInfo.rawID);
        addParam("category_id", idInfo.categoryID);
    }

    @Override
    protected RecommendsInfo buildRespToInfo(RespRecommendsInfo respDataInfo) {
        RecommendsInfo latestRecommendItemInfo = new RecommendsInfo();
        // The result is always tagged LIST, and no title is set on it here.
        latestRecommendItemInfo.showType = RecommendsInfo.ShowType.LIST;
        latestRecommendItemInfo.items = Stream.of(respDataInfo.items).map(respRecommendItemInfo -> {
            RecommendItemInfo latestRecommendItemInfo1 = new RecommendItemInfo();
            latestRecommendItemInfo1.bookBasic.name = respRecommendItemInfo.name;
            latestRecommendItemInfo1.bookBasic.id = BookIDHelper.buildID(respRecommendItemInfo.id, respRecommendItemInfo.categoryID);
            latestRecommendItemInfo1.bookBasic.author = respRecommendItemInfo.auther;
            latestRecommendItemInfo1.bookBasic.description = respRecommendItemInfo.description;
            latestRecommendItemInfo1.bookBasic.coverUrl = respRecommendItemInfo.coverUrl;
            // Divides by 10000 and truncates, so 98000 becomes 9.
            latestRecommendItemInfo1.bookBasic.wordCnt = (int) (respRecommendItemInfo.wordCnt / 10000);
            // serialStatus 1 maps to FINISH; any other value maps to CONTINUE.
            latestRecommendItemInfo1.bookBasic.serial = respRecommendItemInfo.serialStatus == 1 ? BookBasicInfo.SerialStatus.FINISH : BookBasicInfo.SerialStatus.CONTINUE;
            return latestRecommendItemInfo1;
        }).collect(Collectors.toList());
        return latestRecommendItemInfo;
    }

}
