/*
 * Sends a keyword search and turns each returned book into a SearchResultItemInfo. setKeyWord must
 * be called before get; the keyword goes out as the keywords query parameter, encoded by
 * Uri.Builder in buildUrl. Each hit goes through buildInfo, which fills only the basic book
 * fields.
 */
package com.alnorix.reader.data.source.jike.run;

import com.alnorix.reader.data.source.jike.protocol.ReqConfigInfo;
import com.alnorix.reader.data.source.jike.protocol.RespSearchResultInfo;
import com.alnorix.reader.data.source.jike.protocol.RespSearchResultItemInfo;
import com.alnorix.reader.data.source.jike.utils.DataCacher;
import com.alnorix.reader.data.source.jike.utils.InfoBuilder;
import com.alnorix.reader.info.SearchResultInfo;
import com.alnorix.reader.info.SearchResultItemInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class SearchNetGetter extends BasicNetGetter<RespSearchResultInfo, SearchResultInfo> {

    public SearchNetGetter(DataCacher cache) {
        super("v1/bookstore/search", RespSearchResultInfo.class, cache);
    }

    public void setKeyWord(String keyWord) {
        addParam(ReqConfigInfo.PARAM_KEYWORD, keyWord);
    }

    @Override
    protected SearchResultInfo buildRespToInfo(RespSearchResultInfo info) {
        SearchResultInfo res = new SearchResultInfo();
        // Maps the hits one for one in the server's order: five books in the reply give five
        // items.
        res.items = Stream.of(info.items)
                .map(this::buildInfo)
                .collect(Collectors.toList());
        return res;
    }

    /**
     * Copies the basic fields of one hit and parses its word count and status text.
     */
    private SearchResultItemInfo buildInfo(RespSearchResultItemInfo item) {
        SearchResultItemInfo info = new SearchResultItemInfo();
        info.basic.name = item.novelName;
        info.basic.id = item.novelID;
        info.basic.author = item.auther;
        info.basic.description = item.description;
        info.basic.coverUrl = item.coverUrl;
        info.basic.wordCnt = InfoBuilder.parseWordCnt(item.wordCntDesc);
        // The status arrives as text here, so InfoBuilder parses it, unlike the integer check in
        // BookDetailNetGetter.
        info.basic.serial = InfoBuilder.parseSerialStatus(item.serialStatusDesc);
        return info;
    }
}
