/*
 * Requests the hot-recommend endpoint and turns its parsed response into a SearchRecommendInfo of
 * book id and name pairs. The constructor hands the path, response class and token cache to
 * BasicNetGetter, and buildRespToInfo supplies the response-to-info mapping.
 */
package com.alnorix.reader.data.source.jike.run;

import com.alnorix.reader.data.source.jike.protocol.RespSearchRecommendInfo;
import com.alnorix.reader.data.source.jike.utils.DataCacher;
import com.alnorix.reader.info.SearchRecommendInfo;
import com.alnorix.reader.info.SearchRecommendItemInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

/**
 * “热门推荐”接口请求器
 */
public class SearchRecommendNetGetter extends BasicNetGetter<RespSearchRecommendInfo, SearchRecommendInfo>{

    public SearchRecommendNetGetter(DataCacher dataCacher) {
        super("v1/bookstore/hotrecommend", RespSearchRecommendInfo.class, dataCacher);
    }

    @Override
    protected SearchRecommendInfo buildRespToInfo(RespSearchRecommendInfo resp) {
        SearchRecommendInfo info = new SearchRecommendInfo();
        // Each response item becomes one item in the same order; ids stay raw here, with no source
        // prefix added.
        info.items = Stream.of(resp.items).map(item -> {
            return new SearchRecommendItemInfo(item.novelID, item.novelName);
        }).collect(Collectors.toList());
        return info;
    }
}
