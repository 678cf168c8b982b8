/*
 * Fetches one chapter's text. The book ID is reduced to its raw part and sent as bid, the chapter
 * ID is sent unchanged as cid, and the reply's content string is the result.
 */
package com.alnorix.reader.data.source.zsyun.run;

import com.alnorix.reader.data.source.zsyun.protocol.ReqConfigInfo;
import com.alnorix.reader.data.source.zsyun.protocol.RespChapterContentInfo;
import com.alnorix.reader.data.source.zsyun.utils.BookIDHelper;

public class ChapterContentNetGetter extends BasicNetGetter<RespChapterContentInfo, String>
{
    public ChapterContentNetGetter()
    {
        super("api/v1/book/chapter-content", RespChapterContentInfo.class);
    }

    public void setBookID(String vBookID)
    {
        addParam(ReqConfigInfo.PARAM_BOOKID, BookIDHelper.parseID(vBookID).rawID);
    }

    public void setChapterID(String vChapterID)
    {
        addParam(ReqConfigInfo.PARAM_CHAPTERID, vChapterID);
    }

    /**
     * A missing data object throws here, and get() turns that into TASK_EXCEPTION.
     */
    @Override
    protected String buildRespToInfo(RespChapterContentInfo eBaseResp)
    {
        return eBaseResp.data.content;
    }
}
