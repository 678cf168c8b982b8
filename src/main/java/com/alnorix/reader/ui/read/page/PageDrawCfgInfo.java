/*
 * Holds page drawing settings: the visible size, colours, line and paragraph spacing, the text and
 * title paints, and the page effect. build gives a default: full screen size, a white background,
 * 18sp black body text, and a bold title 1sp larger. effect is left null by build.
 */
package com.alnorix.reader.ui.read.page;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.alnorix.base.system.ScreenUtils;
import com.alnorix.reader.utils.GlobalData;

public class PageDrawCfgInfo{

    public int visibleWidth;
    public int visibleHeight;

    public int textColor; //正文字体颜色
    public int backgroundColor;//背景色
    public int titleInterval; //标题间隔
    public int textInterval; //文本行间距
    public int textPara; //段落间距
    public int titlePara; //标题段落间距

    public TextPaint titlePaint; // 绘制标题的画笔对象
    public TextPaint textPaint;

    public String effect; //翻页效果

    public int adTextColor = -1;

    public int adBgColor = -1;

    public static PageDrawCfgInfo build(){
        PageDrawCfgInfo info = new PageDrawCfgInfo();

        info.visibleWidth = ScreenUtils.getWidth(GlobalData.getContext());
        info.visibleHeight = ScreenUtils.getHeight(GlobalData.getContext());

        info.backgroundColor = Color.WHITE;

        int fontSize = ScreenUtils.spToPx(GlobalData.getContext(), 18);
        // Each sp value is converted on its own; if the scale is 3, that is 54 + 3 = 57px.
        int titleFontSize = fontSize + ScreenUtils.spToPx(GlobalData.getContext(), 1);

        // Integer division halves the size; 57 / 2 gives 28, and the body's 54 / 2 gives 27.
        info.titleInterval = titleFontSize /2;
        info.titlePara = info.titleInterval;

        // The chained assignment gives body line spacing and paragraph spacing the same value.
        info.textInterval  = info.textPara  = fontSize/2;


        info.textPaint = new TextPaint();
        info.textPaint.setColor(Color.BLACK);
        info.textPaint.setTextSize(fontSize);
        info.textPaint.setAntiAlias(true);

        info.titlePaint = new TextPaint();
        info.titlePaint.setColor(Color.BLACK);
        info.titlePaint.setTextSize(titleFontSize);
        // FILL_AND_STROKE together with the bold typeface draws thicker title glyphs.
        info.titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        info.titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        info.titlePaint.setAntiAlias(true);
        return info;
    }

}
