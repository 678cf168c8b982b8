/*
 * Converts recommend-group responses into RecommendsInfo, choosing a display style and filling
 * each item's book fields. It also parses display strings: word counts into ten-thousand units,
 * and serial status into an enum. Parse errors are not caught here, so they propagate out of
 * buildRecommendsInfo.
 */
package com.alnorix.reader.data.source.jike.utils;

import com.alnorix.reader.data.source.jike.protocol.RespRecommendItemInfo;
import com.alnorix.reader.data.source.jike.protocol.RespRecommendsInfo;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.info.RecommendsInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

/** 信息构建器 */
public class InfoBuilder {

    public static RecommendsInfo buildRecommendsInfo(RespRecommendsInfo resp) {
        RecommendsInfo info = new RecommendsInfo();
        info.title = resp.title;
        // Only a dispType of 5 gives BANNER; any other value, including unknown ones, falls back
        // to LIST.
        if (resp.dispType == 5) {
            info.showType = RecommendsInfo.ShowType.BANNER;
        } else {
            info.showType = RecommendsInfo.ShowType.LIST;
        }
        info.items = Stream.of(resp.items).map(item -> {
            return InfoBuilder.buildRecommendItemInfo(item);
        }).collect(Collectors.toList());
        return info;
    }

    private static RecommendItemInfo buildRecommendItemInfo(RespRecommendItemInfo resp) {
        RecommendItemInfo info = new RecommendItemInfo();

        info.bookBasic.name = resp.novelName;
        info.bookBasic.id = resp.novelID;
        info.bookBasic.author = resp.auther;
        info.bookBasic.description = resp.description;
        info.bookBasic.coverUrl = resp.coverUrl;
        // An unparseable description such as "12.5万字" throws here and aborts the whole group's
        // conversion.
        info.bookBasic.wordCnt = InfoBuilder.parseWordCnt(resp.wordCntDesc);
        info.bookBasic.serial = InfoBuilder.parseSerialStatus(resp.serialStatusDesc);

        info.bannerUrl = resp.bannerUrl;
        return info;
    }

    /**
     * Gives the count in ten thousands, as the views show it ("%d万字"), so "120万字" gives 120 and
     * "35000字" gives 3. Decimal or other leftover text such as "12.5万字" throws
     * NumberFormatException.
     */
    public static int parseWordCnt(String wordCntDesc) {
        if (wordCntDesc.contains("万字")) {
            return Integer.parseInt(wordCntDesc.replace("万字", ""));
        }
        // Integer division truncates, so "9999字" gives 0 and "35000字" gives 3.
        return Integer.parseInt(wordCntDesc.replace("字", "")) / 10000;
    }

    public static BookBasicInfo.SerialStatus parseSerialStatus(String serialStatusDesc) {
        // Only the exact text "完本" means finished; any other string, including empty, counts as
        // continuing, and a null argument throws NullPointerException.
        return serialStatusDesc.equals("完本")
                ? BookBasicInfo.SerialStatus.FINISH
                : BookBasicInfo.SerialStatus.CONTINUE;
    }
}
