package com.evletix.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evletix.player.music.PlayLrc;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词视图：读取 LRC 文件([mm:ss.xx]歌词)，按播放时间高亮当前行并居中
 */
public class LrcView extends View {
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private final List<Long> times = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current = -1;
    private long nextTime;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    /** 加载歌词文件；文件不存在或没有带时间的行时 hasLrc() 为 false */
    public void setLrcPath(String path) {
        times.clear();
        lines.clear();
        current = -1;
        nextTime = 0;
        for (String line : PlayLrc.read(path).split("\n")) {
            Matcher m = TIME.matcher(line);
            int end = 0;
            List<Long> lineTimes = new ArrayList<>();
            while (m.find() && m.start() == end) {
                String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                lineTimes.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + Long.parseLong(frac));
                end = m.end();
            }
            for (Long t : lineTimes) {
                int i = 0;
                while (i < times.size() && times.get(i) <= t) {
                    i++;
                }
                times.add(i, t);
                lines.add(i, line.substring(end));
            }
        }
        invalidate();
    }

    public boolean hasLrc() {
        return !times.isEmpty();
    }

    /** 下一行的开始时间；设为 0 时下次 changeCurrent 重新定位(拖动进度后) */
    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }

    /** 当前行：开始时间不晚于 time 的最后一行 */
    public void changeCurrent(long time) {
        if (current >= 0 && time >= times.get(current) && time < nextTime) {
            return;
        }
        int i = 0;
        while (i < times.size() && times.get(i) <= time) {
            i++;
        }
        current = i - 1;
        nextTime = i < times.size() ? times.get(i) : Long.MAX_VALUE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineHeight = paint.getTextSize() * 1.8f;
        float centerY = getHeight() / 2f;
        int focus = Math.max(current, 0);
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - focus) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            paint.setColor(i == current ? Color.RED : Color.GRAY);
            canvas.drawText(lines.get(i), getWidth() / 2f, y, paint);
        }
    }
}
