/*
 * Holds one reader page's state: its position, title, text lines, ad operations and countdown.
 * Pages come only from the factories: build gives a growable line list, while buildEmpty gives an
 * immutable empty one for blank or cover pages. Ad records sit in a lazily created list and are
 * queried by operation type or ad location type.
 */
package com.alnorix.reader.ui.read.page.load;

import com.alnorix.base.util.RandomUtils;
import com.alnorix.reader.base.ad.AdLocType;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageInfo {

    public int pos;
    public String title;
    public List<String> lines;
    public int lineCapacity;

    // 广告相关的, 例: { A_触发展示 B_触发点击, C_触发展示 }
    public List<PageADInfo> adInfos;

    // 倒计时
    public CountDownInfo cdownInfo;

    // 标题行数
    public int titleLineCnt;

    // 总页数
    public int total;

    /**
     * 当前页是否为封面.
     */
    public boolean coverPage = false;

    /**
     * 广告在页面中插入位置的行索引, 首次获取时随机生成
     */
    private int adInsertLocIndex = -1;

    private PageInfo() {

    }

    /**
     * The line list is mutable so the page can be filled after it is created.
     */
    public static PageInfo build(int pos, String title) {
        final PageInfo info = new PageInfo();
        info.pos = pos;
        info.title = title;
        info.lines = new ArrayList<>();
        return info;
    }

    public static PageInfo buildEmpty(int pos) {
        return buildEmpty(pos, false);
    }

    public static PageInfo buildEmpty(int pos, boolean coverPage) {
        final PageInfo info = new PageInfo();
        info.pos = pos;
        // This list is immutable, so adding lines to an empty page throws
        // UnsupportedOperationException.
        info.lines = Collections.emptyList();
        info.coverPage = coverPage;
        return info;
    }

    public void addADInfo(PageADInfo adInfo) {
        if (adInfos == null) {
            adInfos = new ArrayList<>();
        }
        adInfos.add(adInfo);
    }

    public void setCountDownInfo(int beginTime, int totalTime) {
        this.cdownInfo = new CountDownInfo(beginTime, totalTime);
    }

    /**
     * Requires that addADInfo ran first, since adInfos stays null until then.
     */
    public void delADInfo(PageADInfo adInfo) {
        this.adInfos.remove(adInfo);
    }

    public boolean hasShowAD(AdLocType adType) {
        return Stream.ofNullable(adInfos)
                .anyMatch(info -> {
                    return (info.opType == PageADInfo.OperType.SHOW) && (info.locInfo.type == adType);
                });
    }

    /**
     * Returns null when nothing matches, and findSingle throws if more than one record matches.
     */
    public PageADInfo findAD(PageADInfo.OperType operType) {
        return Stream.ofNullable(adInfos)
                .filter(it -> (it.opType == operType))
                .findSingle()
                .orElse(null);
    }

    public List<PageADInfo> findADs(PageADInfo.OperType operType) {
        if (adInfos == null) {
            return Collections.emptyList();
        }

        return Stream.ofNullable(adInfos)
                .filter(it -> (it.opType == operType))
                .toList();
    }

    /**
     * The value -1 marks "not chosen yet". The first call picks a row from titleLineCnt and the
     * current line count, and later calls return that cached row even if the lines change.
     */
    public int getAdInsertLocIndex() {
        if (adInsertLocIndex != -1) {
            return adInsertLocIndex;
        } else {
            adInsertLocIndex = RandomUtils.select(titleLineCnt, this.lines.size());
            return adInsertLocIndex;
        }
    }
}
