/*
 * Requests a book's chapter list and maps each entry to a BookCatalogItemInfo stamped with the
 * caller's book ID.
 */
package com.alnorix.reader.data.source.zsyun.run;

import com.alnorix.reader.data.source.zsyun.protocol.ReqConfigInfo;
import com.alnorix.reader.data.source.zsyun.protocol.RespBookCatalogInfo;
import com.alnorix.reader.data.source.zsyun.utils.BookIDHelper;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookCatalogItemInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class BookCatalogNetGetter extends BasicNetGetter<RespBookCatalogInfo, BookCatalogInfo>
{
    private String mBookID;
    
    public BookCatalogNetGetter()
    {
        super("api/v1/book/chapter", RespBookCatalogInfo.class);
    }

    /**
     * Keeps the full ID to stamp on the items, but sends only the raw part that BookIDHelper
     * parses out, as bid.
     */
    public void setBookID(String vBookID)
    {
        mBookID = vBookID;
        
        addParam(ReqConfigInfo.PARAM_BOOKID, BookIDHelper.parseID(vBookID).rawID);
    }
    
    /**
     * Sends vNum as the page_size parameter.
     */
    public void setCatalogNum(int vNum)
    {
        addParam(ReqConfigInfo.PARAM_PAGESIZE, String.valueOf(vNum));
    }

    @Override
    protected BookCatalogInfo buildRespToInfo(RespBookCatalogInfo eResp)
    {
        BookCatalogInfo vInfo = new BookCatalogInfo();
        // Entries keep the response order. Each one gets the stored book ID, which stays null if
        // setBookID was never called before get().
        vInfo.items = Stream.of(eResp.items)
        .map(vRInfo ->
        {
            BookCatalogItemInfo vIItem = new BookCatalogItemInfo();
            vIItem.bookID = mBookID;
            vIItem.chapterID = vRInfo.chapterID;
            vIItem.chapterName = vRInfo.chapterName;

            return vIItem;
        })
        .collect(Collectors.toList());

        return vInfo;
    }
}
