/*
 * Fetches a book's chapter list and turns each catalog entry into a BookCatalogItemInfo tagged
 * with the requested book id. setBookID must be called before get, because the id is both sent to
 * the server and read back for each entry.
 */
package com.alnorix.reader.data.source.jike.run;

import com.alnorix.reader.data.source.jike.protocol.ReqConfigInfo;
import com.alnorix.reader.data.source.jike.protocol.RespBookCatalogInfo;
import com.alnorix.reader.data.source.jike.utils.DataCacher;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookCatalogItemInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class BookCatalogNetGetter extends BasicNetGetter<RespBookCatalogInfo, BookCatalogInfo> {

    public BookCatalogNetGetter(DataCacher cache) {
        super("v1/book/bookcatalog", RespBookCatalogInfo.class, cache);
    }

    public void setBookID(String id) {
        addParam(ReqConfigInfo.PARAM_BOOKID, id);
    }

    @Override
    protected BookCatalogInfo buildRespToInfo(RespBookCatalogInfo info) {
        BookCatalogInfo res = new BookCatalogInfo();
        // The response entries carry no book id, so the id sent with the request is read back from
        // the parameters.
        String bookID = getParam(ReqConfigInfo.PARAM_BOOKID);
        // Keeps the server's order; a reply with three entries gives three items, each with the
        // same bookID.
        res.items = Stream.of(info.items)
                .map(item -> {
                    BookCatalogItemInfo binfo = new BookCatalogItemInfo();
                    binfo.bookID = bookID;
                    binfo.chapterID = item.chapterID;
                    binfo.chapterName = item.chapterName;
                    return binfo;
                })
                .collect(Collectors.toList());
        return res;
    }
}
