/*
 * Models one bar of the pitch chart. The copy constructors take timing, pitch and id from a source
 * bar, lay the bar out in its own coordinates (x from 0 to width, y from the scaled pitch), and
 * the drawer sets a scroll offset each frame. Sung progress is shown by splitting the bar into
 * coloured SubLine blocks: updateProgress cuts or moves the last boundary at the current time, and
 * resetSubLines goes back to one block. fillColor and fallbackColor are the bar's own colours,
 * while currentFillColor and dimFillColor are switched by the drawer.
 */
package com.lorrenia.baserecord.view.intonation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lorrenia.baserecord.R;
import com.lorrenia.baserecord.util.RecordUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.recorder.performance.NoteTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * 音调线，音调图的一条线，算上对照模式可能会出现两条线，由多个子音线构成
 */
public class IntonationLine {

    /**
     * Resolved once, when the class is first loaded, through ResourceUtils.
     */
    public static final int COLOR_PASSED = ResourceUtils.getColor2(R.color.baserecord_recoding_intonation_line_passed);
    public static final int COLOR_HIGHLIGHT = ResourceUtils.getColor2(R.color.record_lyric_playB_highlight_color);
    public static final int COLOR_GREEN = ResourceUtils.getColor2(R.color.st_green);
    /**
     * Used by the code as the bar's pitch in cents: it sets topY here and is passed as target
     * cents by IntonationDrawer.
     */
    private int activeColor;
    private int baseColor;
    // 开始时间
    private double startSec;
    // 对应的音符数据
    private NoteTypes.NoteType sourceNote;
    // 每行的持续时间
    private double durationScale; // 这一行歌所需要的时间
    // 线的ID
    private int lineId;
    private int currentFillColor = 0x80FFFFFF;
    private int dimFillColor = 0x66FFFFFF;

    private int fillColor = 0x80FFFFFF;
    private int fallbackColor = 0x66FFFFFF;

    // 子音线集合
    private List<SubLine> subLines = new ArrayList<SubLine>();
    // 当前已应用的颜色
    private int appliedColor = 0x80FFFFFF;
    // 水平滚动的偏移量
    private float scrollOffset;
    // 每秒画素
    private int pixelsPerSec;
    // 线条的宽高数据
    private float topY;
    private float height; // 线条的高度
    private float width;  // 线条的宽度，由 durationScale 和 pixelsPerSec 确定
    /**
     * Time in seconds at which the bar enters at the right edge; IntonationDrawer skips the bar
     * before this time.
     */
    private double scrollStart;

    public IntonationLine() {
    }

    /**
     * 一级生成的新数据包装，这里的音调音调线为开始绘制线
     * 设定音调当前线的绘制信息，以及设置滑动事件
     *
     * @param viewWidth       view的宽度
     * @param viewHeight      view的高度
     * @param minCents        最小取音的cent值
     * @param maxCents        最大取音的cent值
     * @param pixelsPerSec    画笔的画素，由 speed 所设定
     * @param line            line基本数据相当于一整句歌词
     * @param currentFillColor 当前音调线的颜色
     *
     */
    public IntonationLine(int viewWidth, int viewHeight, int minCents, int maxCents, int pixelsPerSec, IntonationLine line, int currentFillColor, int dimFillColor) {
        this.setActiveColor(line.getActiveColor());
        this.setBaseColor(line.getBaseColor());
        this.setStartSec(line.getStartSec());
        this.setSourceNote(line.getSourceNote());
        this.setDurationScale(line.getDurationScale());
        this.setLineId(line.getLineId());
        // 绘制的开始像素偏移量
        this.scrollOffset = viewWidth;
        // Pitch scaled into the view height, so bars sharing a pitch share a row.
        this.topY = RecordUtils.calcScaledValue(activeColor, viewHeight, minCents, maxCents);
        // Chosen so the left edge reaches the marker at viewWidth/6 exactly at startSec: with
        // viewWidth 1200 and 240 px/s the bar enters 1200*5/(6*240) ≈ 4.17 s early.
        this.scrollStart = this.startSec - viewWidth * 5.0 / (6.0 * pixelsPerSec);
        // Length in pixels, e.g. 2.5 s at 240 px/s gives 600 px; it depends on durationScale
        // having been set above.
        this.width = (float) (durationScale * pixelsPerSec);
        this.height = RecordUtils.calcSampleStep(viewHeight, minCents, maxCents);
        // A new bar starts as one block in the dim colour, not in fillColor as resetSubLines would
        // use.
        this.subLines.add(new SubLine(dimFillColor, new RectF(0, topY, width, topY + height))); // 设置一个初始的块
        this.pixelsPerSec = pixelsPerSec;

        this.fillColor = currentFillColor;
        this.currentFillColor = currentFillColor;
        this.fallbackColor = dimFillColor;
        this.dimFillColor = dimFillColor;
    }

    public IntonationLine(int viewWidth, int viewHeight, int minCents, int maxCents, int pixelsPerSec, IntonationLine line) {
        // Main bars built through this constructor always take these defaults and drop the
        // source's colours.
        this(viewWidth, viewHeight, minCents, maxCents, pixelsPerSec, line, 0x80FFFFFF, 0x66FFFFFF);
    }

    public void draw(Canvas canvas, Paint paint, Context context) {
        canvas.save();
        paint.setStyle(Paint.Style.FILL);
        for (SubLine subLine : subLines) {
            paint.setColor(subLine.getColor());
            // Block rects are kept in bar-local x; they are shifted by scrollOffset only for this
            // draw call and shifted back, so the stored positions never build up offsets.
            subLine.getRect().left += scrollOffset;
            subLine.getRect().right += scrollOffset;
            canvas.drawRect(subLine.getRect(), paint);
            subLine.getRect().left -= scrollOffset;
            subLine.getRect().right -= scrollOffset;
        }
        canvas.restore();
    }

    public void resetSubLines() {
        // Back to one full-length block in fillColor, with appliedColor matching, so the next
        // updateProgress in a new colour starts a fresh split.
        subLines.clear();
        subLines.add(new SubLine(fillColor, new RectF(0, topY, width, topY + height))); // 设置一个初始的块
        appliedColor = fillColor;
    }

    /**
     * 刷新进度的时候的更新方法
     * 更新子音线进度
     *
     * @param colorDebug  调试颜色
     * @param curPlayMill 刷新播放进度，当前的播放的具体时刻
     */
    public void updateProgress(int colorDebug, long curPlayMill) {
        // A yellow progress colour logs the block count during the first 10 s.
        if (colorDebug == Color.YELLOW) {
            if (curPlayMill < 10 * 1000) {
                AppLog.d("sublineList size: " + subLines.size());
            }
        }
        // A colour change splits the last block at the current x into a part in the new colour and
        // a remainder in fillColor. For example, with startSec 10 and 240 px/s, at 10.5 s a single
        // block 0..600 becomes 0..120 in the new colour and 120..600 in fillColor.
        if (colorDebug != appliedColor) {
            // 算出当前的像素
            float myOffsetX = (float) ((0.001f * curPlayMill - startSec) * 1.0 * pixelsPerSec);
            int endIdx = subLines.size() - 1;
            SubLine lastSubLine = subLines.get(endIdx);
            // No split happens until the current x has passed the last block's left edge.
            if (myOffsetX > lastSubLine.getRect().left) {
                subLines.remove(lastSubLine);
                appliedColor = colorDebug; // 使能刷新整个颜色，更新最后这一块的
                subLines.add(new SubLine(colorDebug, new RectF(lastSubLine.getRect().left, lastSubLine.getRect().top, myOffsetX, lastSubLine.getRect().bottom)));
                subLines.add(new SubLine(fillColor, new RectF(myOffsetX, lastSubLine.getRect().top, lastSubLine.getRect().right, lastSubLine.getRect().bottom)));
            }
        } else {
            // 进行微调
            if (subLines.size() >= 2) {
                int lastIdx = subLines.size() - 1;
                SubLine lastSubLine = subLines.get(lastIdx);
                RectF lastRect = lastSubLine.getRect();
                int lastIdx2 = subLines.size() - 2;
                SubLine lastSubLine2 = subLines.get(lastIdx2);
                RectF lastRect2 = lastSubLine2.getRect();
                float curWidth = (float) ((0.001f * curPlayMill - startSec) * 1.0 * pixelsPerSec);
                // The boundary only moves right, so an earlier time never shrinks progress.
                if (curWidth > lastRect.left) {
                    lastRect2.right = curWidth;
                    lastRect.left = curWidth;
                }
            }
        }
    }

    public void setScrollOffset(float scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public int getActiveColor() {
        return activeColor;
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
    }

    public double getStartSec() {
        return startSec;
    }

    public void setStartSec(double startSec) {
        this.startSec = startSec;
    }

    public NoteTypes.NoteType getSourceNote() {
        return sourceNote;
    }

    public void setSourceNote(NoteTypes.NoteType sourceNote) {
        this.sourceNote = sourceNote;
    }

    public double getDurationScale() {
        return durationScale;
    }

    public void setDurationScale(double durationScale) {
        this.durationScale = durationScale;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public double getScrollStart() {
        return scrollStart;
    }

    public int getCurrentFillColor() {
        return this.currentFillColor;
    }

    public void setCurrentFillColor(int currentFillColor) {
        this.currentFillColor = currentFillColor;
    }

    public void setDimFillColor(int dimFillColor) {
        this.dimFillColor = dimFillColor;
    }

    /**
     * One coloured rectangle of a bar, in bar-local coordinates; draw shifts its rect in place and
     * restores it afterwards.
     */
    private static class SubLine {
        private int color;
        private RectF rect;

        public SubLine(int color, RectF rect) {
            this.color = color;
            this.rect = rect;
        }

        public int getColor() {
            return color;
        }

        public RectF getRect() {
            return rect;
        }

        @Override
        public String toString() {
            return "SubLine{" +
                    "color=" + color +
                    ", left=" + rect.left +
                    ", top=" + rect.top +
                    ", right=" + rect.right +
                    ", bottom=" + rect.bottom +
                    "}\n";
        }
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFallbackColor() {
        return fallbackColor;
    }

    public void setFallbackColor(int fallbackColor) {
        this.fallbackColor = fallbackColor;
    }
}
