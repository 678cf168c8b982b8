/*
 * Requests one book's details, sending the raw part of the book ID as id rather than bid, and
 * converts the reply into a BookDetailInfo.
 */
package com.alnorix.reader.data.source.zsyun.run;

import com.alnorix.base.util.ArrayUtils;
import com.alnorix.reader.data.source.utils.DataHelper;
import com.alnorix.reader.data.source.zsyun.protocol.ReqConfigInfo;
import com.alnorix.reader.data.source.zsyun.protocol.RespBasicInfo;
import com.alnorix.reader.data.source.zsyun.protocol.RespBookDetailInfo;
import com.alnorix.reader.data.source.zsyun.utils.BookIDHelper;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookDetailInfo;

public class BookDetailNetGetter extends BasicNetGetter<RespBookDetailInfo, BookDetailInfo>
{
    public BookDetailNetGetter()
    {
        super("api/v1/book/info", RespBookDetailInfo.class);
    }

    public void setBookID(String vBookID)
    {
        addParam(ReqConfigInfo.PARAM_ID, BookIDHelper.parseID(vBookID).rawID);
    }

    @Override
    protected BookDetailInfo buildRespToInfo(RespBookDetailInfo eBaseResp)
    {
        BookDetailInfo vInfo = new BookDetailInfo();

        vInfo.basic.name        = eBaseResp.data.name;
        // The composite ID is rebuilt from the raw id and the category id in the reply.
        vInfo.basic.id          = BookIDHelper.buildID(eBaseResp.data.id, eBaseResp.data.categoryID);
        vInfo.basic.author      = eBaseResp.data.auther;
        vInfo.basic.description = eBaseResp.data.description;
        vInfo.basic.coverUrl    = eBaseResp.data.coverUrl;
        // Word count is stored in units of ten thousand, truncated: 123456 becomes 12, and
        // anything below 10000 becomes 0.
        vInfo.basic.wordCnt =
                (eBaseResp.data.wordCnt / 10000L == 0) ? 0 : (int) (eBaseResp.data.wordCnt / 10000L);
        // Only status 1 counts as finished; 0 and any other value map to CONTINUE.
        vInfo.basic.serial =
                (eBaseResp.data.serialStatus == RespBasicInfo.SERIAL_STATUS_FINISH) ? BookBasicInfo.SerialStatus.FINISH : BookBasicInfo.SerialStatus.CONTINUE;
        vInfo.chapterCnt = eBaseResp.data.chapterCnt;
        vInfo.firstChapterID = eBaseResp.data.firstChapterID;
        vInfo.lastChapterID = eBaseResp.data.lastChapterID;
        vInfo.lastChapterName = eBaseResp.data.lastChapterName;
        // The T separator becomes a space and the trailing Z is dropped, so the text matches the
        // parse pattern.
        vInfo.lastChapterUpdateTime =
                DataHelper.strToMs("yyyy-MM-dd HH:mm:ss.S", eBaseResp.data.lastChapterUpdateTime.replace("T", " ").replace("Z", ""));

        // The single category name is wrapped in a mutable one-element list.
        vInfo.category = ArrayUtils.asMutableList(new String[]{eBaseResp.data.category});
        
        return vInfo;
    }
}
