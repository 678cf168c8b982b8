/*
 * Sets up a paged book-list request filtered by keyword, category and status, then turns its
 * response into a ClassifyListInfo. Each setter passes one value to addParam under the server's
 * query key, so the setters are called before the request runs. buildRespToInfo then maps every
 * response item to a ClassifyListItemInfo, keeping response order.
 */
package com.alnorix.reader.data.source.zsyun.run;

import com.alnorix.reader.data.source.zsyun.protocol.RespClassifyListInfo;
import com.alnorix.reader.data.source.zsyun.utils.BookIDHelper;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.ClassifyListInfo;
import com.alnorix.reader.info.ClassifyListItemInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class ClassifyListNetGetter extends BasicNetGetter<RespClassifyListInfo, ClassifyListInfo> {

    public ClassifyListNetGetter() {
        super("api/v1/book/books", RespClassifyListInfo.class);
    }

    public void setKeyWord(String keyword) {
        addParam("keywords", keyword);
    }

    public void setClassifyID(String classifyID) {
        addParam("category_id", classifyID);
    }

    public void setStatus(int status) {
        addParam("status", String.valueOf(status));
    }

    /**
     * The value is sent under page_size, while the page position goes under page in setPageIndex.
     */
    public void setPageNum(int pageNum) {
        addParam("page_size", String.valueOf(pageNum));
    }

    public void setPageIndex(int pageIndex) {
        addParam("page", String.valueOf(pageIndex));
    }

    @Override
    protected ClassifyListInfo buildRespToInfo(RespClassifyListInfo respDataInfo) {
        ClassifyListInfo classifyListInfo = new ClassifyListInfo();
        classifyListInfo.items = Stream.of(respDataInfo.items)
                .map(respClassifyListItemInfo -> {
                    ClassifyListItemInfo itemInfo = new ClassifyListItemInfo();
                    itemInfo.basic.name = respClassifyListItemInfo.name;
                    // The item id and its category id are joined by BookIDHelper.buildID into one
                    // ID string.
                    itemInfo.basic.id = BookIDHelper.buildID(respClassifyListItemInfo.id, respClassifyListItemInfo.categoryID);
                    itemInfo.basic.author = respClassifyListItemInfo.auther;
                    itemInfo.basic.description = respClassifyListItemInfo.description;
                    itemInfo.basic.coverUrl = respClassifyListItemInfo.coverUrl;
                    // Divides by 10000 and drops the fraction, so a count of 125000 becomes 12.
                    itemInfo.basic.wordCnt = (int) (respClassifyListItemInfo.wordCnt / 10000);
                    // Only a serialStatus of 1 maps to FINISH; 0 or any other value maps to
                    // CONTINUE.
                    itemInfo.basic.serial = respClassifyListItemInfo.serialStatus == 1 ? BookBasicInfo.SerialStatus.FINISH : BookBasicInfo.SerialStatus.CONTINUE;
                    return itemInfo;
                }).collect(Collectors.toList());
        return classifyListInfo;
    }
}
