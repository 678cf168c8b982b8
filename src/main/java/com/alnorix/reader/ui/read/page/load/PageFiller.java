/*
 * Lays a title and paragraphs out into rows fitting a page's width and height, one page per fill
 * call. The constructor queues normalized paragraphs behind the title; fill measures rows with the
 * configured paints and charges each row's height and gaps against the space left. A paragraph cut
 * at a page end stays in mCurLine for the next call, and fill returns STATUS_CONTINUE until the
 * queue is drained, then STATUS_SUCC.
 */
package com.alnorix.reader.ui.read.page.load;

import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.ui.read.page.PageDrawCfgInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;

/**
 * 作用：页面内容填充器
 */
public class PageFiller {

    public static final int STATUS_SUCC = 1;
    public static final int STATUS_CONTINUE = 2;

    static class LineInfo {
        public String content;
        public boolean isTitle;

        public LineInfo(String content) {
            this.content = content;
        }

        public LineInfo(String content, boolean isTitle) {
            this.content = content;
            this.isTitle = isTitle;
        }
    }

    private LineInfo mCurLine;
    private List<LineInfo> mLines;

    private PageDrawCfgInfo mCfgInfo;

    /**
     * @param title 标题，作为第一行
     * @param text  正文，按换行分段
     */
    public PageFiller(String title, String text, PageDrawCfgInfo cfgInfo) {
        this.mCfgInfo = cfgInfo;
        // Non-blank paragraphs get whitespace turned into spaces, trimmed, a two-space indent and
        // trailing newline, then full-width conversion; the title skips all of this.
        this.mLines = Stream.of(text.split("\n"))
                .map(line -> line.replaceAll("\\s", " ").trim())
                .filter(line -> StringUtils.isNoneEmpty(line))
                .map(line -> halfToFull("  " + line + "\n"))
                .map(line -> new LineInfo(line))
                .collect(Collectors.toList());
        this.mLines.add(0, new LineInfo(title, true));
    }

    /**
     * 作用：进行填充页面
     * 备注：pg,需要填充的页面对象, force_height,可填充的高度
     */
    public int fill(PageInfo pg, int force_height) {
        int emptyHeight = force_height;
        for (LineInfo line = getNext(); line != null; line = getNext()) {

            if (line.isTitle) {
                // A title pays titlePara up front, besides the paragraph gap charged after it.
                emptyHeight -= mCfgInfo.titlePara;
            }

            while (line.content.length() > 0) {
                float stringSize = getTextSize(line);
                // Height is charged before the check; on overflow the capacity is just the filled
                // rows and the unfinished line waits for the next call.
                if ((emptyHeight -= stringSize) < 0) {
                    //不要清除字符，整体下移到下一个block
                    pg.lineCapacity = pg.lines.size();
                    //继续填充；
                    return STATUS_CONTINUE;
                } else {
                    int length = measureWordCount(line);
                    String needStr = getNeedString(line, length);
                    // A chunk that is only the trailing newline adds no row or gap but is still
                    // clipped.
                    if (!"\n".equals(needStr)) {
                        insertToLines(pg, needStr);
                        // 标题段落需要计数
                        if (line.isTitle) {
                            pg.titleLineCnt++;
                        }
                        emptyHeight -= getInterval(line);
                    }

                    clipString(line, length);
                }
            }
            // The last row's gap becomes the paragraph gap: with size 40, textInterval 10 and
            // textPara 30, a two-row paragraph leaves 200 - 100 = 100, then 100 + 10 - 30 = 80.
            emptyHeight = emptyHeight + getInterval(line) - getParagraphInterval(line);
        }

        // 补充行的扩充，在阅读对齐的情况下，空的剩余行需要填充
        pg.lineCapacity = pg.lines.size() + cacleEmptyLineNum(emptyHeight);

        return STATUS_SUCC;
    }

    /**
     * 计算空行的行数
     *
     * @param emptyHeight 空行占用的总高度
     */
    private int cacleEmptyLineNum(int emptyHeight) {
        // Integer division: 80 px left with textInterval 10 and size 40 gives 80 / 50 = 1 padding
        // row.
        int lineHeight = mCfgInfo.textInterval + (int) mCfgInfo.textPaint.getTextSize();
        return emptyHeight / lineHeight;
    }

    private String getNeedString(LineInfo line, int length) {
        return line.content.substring(0, length);
    }

    private void clipString(LineInfo line, int length) {
        line.content = line.content.substring(length);
    }

    private void insertToLines(PageInfo pg, String content) {
        pg.lines.add(content);
    }

    private int getParagraphInterval(LineInfo line) {
        return line.isTitle ? mCfgInfo.titlePara : mCfgInfo.textPara;
    }

    private int getInterval(LineInfo line) {
        return line.isTitle ? mCfgInfo.titleInterval : mCfgInfo.textInterval;
    }

    private float getTextSize(LineInfo line) {
        return (line.isTitle ? mCfgInfo.titlePaint : mCfgInfo.textPaint).getTextSize();
    }

    private int measureWordCount(LineInfo line) {
        return line.isTitle ? mCfgInfo.titlePaint.breakText(line.content, true,
                mCfgInfo.visibleWidth, null) : mCfgInfo.textPaint.breakText(line.content,
                true, mCfgInfo.visibleWidth, null);
    }

    private LineInfo getNext() {
        // A partly consumed line comes back before the next queued one is taken.
        if (mCurLine != null && mCurLine.content.length() > 0) {
            return mCurLine;
        }

        if (mLines.isEmpty()) {
            return null;
        }

        mCurLine = mLines.get(0);
        mLines.remove(0);

        return mCurLine;
    }

    // 半角转换成全角
    private String halfToFull(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Space becomes U+3000 and characters 33 to 126 move to U+FF01 through U+FF5E, so 'A'
            // (65) becomes 65313; the newline is kept.
            if (c[i] == ' ') {
                c[i] = (char) 12288;
            } else if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
