/*
 * Asks the server where one chapter's text can be downloaded and returns that URL. Both setBookID
 * and setChapterID must be called before get.
 */
package com.alnorix.reader.data.source.jike.run;

import com.alnorix.reader.data.source.jike.protocol.ReqConfigInfo;
import com.alnorix.reader.data.source.jike.protocol.RespChapterDetailInfo;
import com.alnorix.reader.data.source.jike.utils.DataCacher;

public class ChapterURLNetGetter extends BasicNetGetter<RespChapterDetailInfo, String> {

    public ChapterURLNetGetter(DataCacher cache) {
        super("v1/book/chapterdetail", RespChapterDetailInfo.class, cache);
    }

    public void setBookID(String id) {
        addParam(ReqConfigInfo.PARAM_BOOKID, id);
    }

    public void setChapterID(String id) {
        addParam(ReqConfigInfo.PARAM_CHAPTERID, id);
    }

    @Override
    protected String buildRespToInfo(RespChapterDetailInfo info) {
        // Only the first entry is used; an empty list throws and get turns that into
        // TASK_EXCEPTION.
        return info.items.get(0).contentUrl;
    }
}
