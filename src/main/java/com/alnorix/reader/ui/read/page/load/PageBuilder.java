/*
 * Splits a chapter's title and text into pages for a load in either direction. load builds one
 * page at a time, attaching ads before filling text because reserved ad space shrinks the fillable
 * height, and the filler resumes where the previous page stopped until it reports success.
 * mRunInfo lives as long as this builder, so an interstitial choice from one load can be shown in
 * a later one.
 */
package com.alnorix.reader.ui.read.page.load;

import com.alnorix.base.system.ScreenUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.ui.read.page.PageDrawCfgInfo;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.StreamCustomOper;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：页面内容填充工具
 */
public class PageBuilder {
    private static final String COMP = "ui-read";
    private static final String MOD = "page-builder";

    private PageBuildRunInfo mRunInfo;

    public PageBuilder() {
        this.mRunInfo = new PageBuildRunInfo();
    }

    /**
     * 作用：加载页面数据入口函数
     * 备注：根据条件进行加载
     */
    public List<PageInfo> load(String title, String text, PageDrawCfgInfo drawCfg,
                               CountDownInfo cdownInfo, LoadType ldType) {
        List<PageInfo> pages = new ArrayList<>();

        Logger.logV(COMP, MOD, "load pages. cdown-rewardvideo {}, cdown-interstitial {}," +
                        " load-type {}",
                cdownInfo.rewardVideo, cdownInfo.interstitial, ldType);

        PageADBuilder adBuilder = new PageADBuilder(cdownInfo, ldType, mRunInfo);
        PageFiller filler = new PageFiller(title, text, drawCfg);

        // The status starts at CONTINUE so at least one page is built.
        for (int fillPage = PageFiller.STATUS_CONTINUE; fillPage == PageFiller.STATUS_CONTINUE
                ; ) {
            PageInfo pg = PageInfo.build(pages.size(), title);
            adBuilder.fill(pg);
            fillPage = filler.fill(pg, getHeight(pg, drawCfg));

            // Backward loads insert at the front, leaving the list in reverse fill order.
            addToPages(pages, pg, ldType);
        }

        int size = pages.size();
        // The page count is known only after the loop, so total is set here.
        Stream.of(pages).forEach(p -> p.total = size);

        if (ldType == LoadType.BACKWARD) {
            reverseAllLines(pages);
        }

        dumpPages(pages);

        return pages;
    }

    // 如果是往后翻的方式，之前保存的资料都是被颠倒，因此，这里需要将所有的资料颠倒回去
    private void reverseAllLines(List<PageInfo> pages) {
        // Reversing the list restores text order before all lines are joined.
        List<String> l = Stream.of(pages)
                .custom(new StreamCustomOper.Reverse<>())
                .reduce(new ArrayList<String>(),
                        (ls, p) -> {
                            ls.addAll(p.lines);
                            return ls;
                        });

        int pos = 0;
        int pre = 0;
        // Pages, in list order, take the next lineCapacity lines each: capacities 20, 20 and 18
        // with 43 lines in all give 20, 20 and 3. Only the first page keeps a title count, fixed
        // at one.
        for (final PageInfo p : pages) {
            p.pos = pos;
            p.titleLineCnt = pos == 0 ? 1 : 0;

            int end = pre + p.lineCapacity;
            if (end > l.size()) {
                end = l.size();
            }
            p.lines = l.subList(pre, end);
            pos++;
            pre = end;
        }
    }

    private void dumpPages(List<PageInfo> pages) {
    }

    private static void logAdInfos(PageInfo pg) {
        Stream.ofNullable(pg.adInfos).forEach(adInfo -> Logger.logV(COMP, MOD, "insert ad. page {}, total {}, adtype {}, " +
                        "optype {}",
                pg.pos + 1, pg.total, adInfo.locInfo.type, adInfo.opType));
    }

    private void addToPages(List<PageInfo> pages, PageInfo page, LoadType type) {
        if (type == LoadType.FORWARD) {
            pages.add(page);
        } else {
            pages.add(0, page);
        }
    }

    /**
     * 根据占位的广告，取计算可填充的高度
     */
    private int getHeight(PageInfo pg, PageDrawCfgInfo drawCfg) {
        // At most one ad view is reserved; interstitial wins over feeds.
        int height = drawCfg.visibleHeight;

        if (pg.hasShowAD(AdLocType.READ_INTERSTITIAL)) {
            height -= getADViewHeight(AdLocType.READ_INTERSTITIAL);

        } else if (pg.hasShowAD(AdLocType.READ_FEEDS)) {
            height -= getADViewHeight(AdLocType.READ_FEEDS);

        }

        return height;
    }

    /**
     * 作用：获得广告View的高度
     * 备注: 广告显示高度 + 2倍边距
     */
    private int getADViewHeight(AdLocType locType) {
        // A margin sits on each side, so if the parts convert to 500 px and 16 px the view takes
        // 532 px.
        return ScreenUtils.dip2px(GlobalData.getContext(), locType.showHeight()) +
                ScreenUtils.dip2px(GlobalData.getContext(), locType.config.showViewMargin()) * 2;
    }
}
