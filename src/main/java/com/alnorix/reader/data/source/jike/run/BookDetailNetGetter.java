/*
 * Fetches one book's detail page and turns it into a BookDetailInfo: basic fields, chapter bounds,
 * update time, categories and one recommendation group. setBookID must be called before get. Text
 * fields such as the word count, the update time and the category list are parsed while copying.
 */
package com.alnorix.reader.data.source.jike.run;

import com.alnorix.base.util.ArrayUtils;
import com.alnorix.reader.data.source.jike.protocol.ReqConfigInfo;
import com.alnorix.reader.data.source.jike.protocol.RespBookDetailInfo;
import com.alnorix.reader.data.source.jike.utils.DataCacher;
import com.alnorix.reader.data.source.jike.utils.InfoBuilder;
import com.alnorix.reader.data.source.utils.DataHelper;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookDetailInfo;

public class BookDetailNetGetter extends BasicNetGetter<RespBookDetailInfo, BookDetailInfo> {

    public BookDetailNetGetter(DataCacher cache) {
        super("v2/book/bookdetail", RespBookDetailInfo.class, cache);
    }

    public void setBookID(String id) {
        addParam(ReqConfigInfo.PARAM_BOOKID, id);
    }

    @Override
    protected BookDetailInfo buildRespToInfo(RespBookDetailInfo info) {
        BookDetailInfo binfo = new BookDetailInfo();
        binfo.basic.name = info.novelName;
        binfo.basic.id = info.novelID;
        binfo.basic.author = info.auther;
        binfo.basic.description = info.description;
        binfo.basic.coverUrl = info.coverUrl;
        // Turns the word count text into the form BookBasicInfo keeps.
        binfo.basic.wordCnt = InfoBuilder.parseWordCnt(info.wordCntDesc);
        binfo.basic.serial = parseSerialStatus(info.serialStatus);
        binfo.chapterCnt = info.chapterCnt;
        binfo.firstChapterID = info.firstChapterID;
        binfo.lastChapterID = info.lastChapterID;
        binfo.lastChapterName = info.lastChapterName;
        // The text must match yyyy-MM-dd HH:mm:ss to become epoch milliseconds.
        binfo.lastChapterUpdateTime = DataHelper.strToMs("yyyy-MM-dd HH:mm:ss",
                info.lastChapterUpdateTime);
        // Splits on commas; a null novel_category throws here, which get turns into
        // TASK_EXCEPTION.
        binfo.category = ArrayUtils.asMutableList(info.novelCategory.split(","));
        // Only the first recommendation group is kept; an empty or null list throws and get turns
        // that into TASK_EXCEPTION.
        binfo.recommend = InfoBuilder.buildRecommendsInfo(info.recommends.get(0));
        return binfo;
    }

    /**
     * The integer status from the detail response: 2 gives FINISH, and every other value, 0
     * included, gives CONTINUE.
     */
    private static BookBasicInfo.SerialStatus parseSerialStatus(int serialSts) {
        if (serialSts == 2) {
            return BookBasicInfo.SerialStatus.FINISH;
        }
        return BookBasicInfo.SerialStatus.CONTINUE;
    }
}
