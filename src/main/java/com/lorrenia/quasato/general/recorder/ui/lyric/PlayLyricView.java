/*
 * Lays out lyric lines in a vertical column and draws them, following playback time to pick a
 * current line, scroll to it and fill its sentences with highlight progress. setLyric stores the
 * lines and lays them out. Each onProgress call finds the line for the time, scrolls when the line
 * changes, updates per-sentence progress and redraws. Every onDraw lays out again, because
 * sentence bounds depend on scrollY and on the paint chosen for the current line. The scroll
 * position lives in the view's own scrollX and scrollY fields, which an OverScroller advances
 * through computeScroll, overScrollBy and onOverScrolled. playState 1 is the only state that draws
 * the current line with the play and highlight paints.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo.LyricLine;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo.LyricSentence;

import java.util.List;

/**
 * <p>
 * 这个歌词面板主要用于唱歌的时候显示, 支持滚动和单个单词进度更新.
 * </p>
 */
public class PlayLyricView extends View {
    /** 原始歌词信息对象. */
    private LyricInfo lyricInfo;
    /** 歌词行集合. */
    private List<LyricLine> lines;
    /** 是否启用歌词逐字进度. */
    private boolean highlightEnabled = false;
    /** 普通未唱到歌词画笔. */
    private TextPaint normalPaint;
    /** 高亮的画笔. */
    private TextPaint highlightPaint;
    /** 正在播放的画笔. */
    private TextPaint playPaint;
    /** 歌词行与行之间的垂直间距. */
    private float lineSpace;
    /** 一行歌词中单词与单词之间的垂直间距. */
    private float subLineSpace;
    /** 控制是否滚动歌词的滚动工具类. */
    private OverScroller scroller;
    /** fling一次滚动动作最大的超界范围. */
    private int overflingDistance;
    /** 当前的水平滚动距离. */
    private int scrollX;
    /** 当然的垂直滚动距离. */
    private int scrollY;
    /** 控件宽度. */
    private int viewWidth = 0;
    /** 控件高度. */
    private int viewHeight = 0;
    /** 歌词一行最长字符数. */
    private int maxLineLength;
    /** 当前高亮行. */
    private int currentLine = -1;
    /** 歌词滚动是否需要动画效果. */
    private boolean needSeekAnim;

    /**
     * Scratch rectangle reused by measureWordHeight, so measuring a sentence does not allocate a
     * new Rect each time.
     */
    private Rect textBounds = new Rect();
    
    /** 录制状态. */
    private int playState = 0;
    
    /** 选中歌词的样式, 默认1. */
    private int selectTextStyle = 1;
    
    /** 歌词是否从左侧开始绘制, 否则居中. */
    private boolean drawStart;

    public PlayLyricView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    public PlayLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
    }

    public PlayLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr);
    }

    /**
     * Reads the styled attributes, falling back to defaults of 15px gray normal text, 15px white
     * play text, red highlight, 10px line spacing, 4px sentence spacing and 20 characters per
     * line. It then builds three bold-italic paints; the highlight paint uses the same size as the
     * play paint.
     */
    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        initScroller();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PlayerLyricView, defStyleAttr, 0);
        int normalColor = typedArray.getColor(R.styleable.PlayerLyricView_plv_normalTextColor, Color.GRAY);
        float normalSize = typedArray.getDimension(R.styleable.PlayerLyricView_plv_normalTextSize, 15f);
        int playHlClor = typedArray.getColor(R.styleable.PlayerLyricView_plv_playHighLightTextColor, Color.RED);
        int playColor = typedArray.getColor(R.styleable.PlayerLyricView_plv_playTextColor, Color.WHITE);
        float playSize = typedArray.getDimension(R.styleable.PlayerLyricView_plv_playTextSize, 15f);
        lineSpace = typedArray.getDimension(R.styleable.PlayerLyricView_plv_lineSpace, 10f);
        subLineSpace = typedArray.getDimension(R.styleable.PlayerLyricView_plv_subLineSpace, 4f);
        maxLineLength = typedArray.getInt(R.styleable.PlayerLyricView_plv_maxLineLength, 20);
        needSeekAnim = typedArray.getBoolean(R.styleable.PlayerLyricView_plv_need_seek_anim, false);
        selectTextStyle = typedArray.getInt(R.styleable.PlayerLyricView_plv_select_text_style, 1);
        drawStart = typedArray.getBoolean(R.styleable.PlayerLyricView_plv_lyric_draw_start, false);
        int shadowColor = typedArray.getColor(R.styleable.PlayerLyricView_plv_textShadowColor, Color.BLACK);
        float shadowRadius = typedArray.getDimension(R.styleable.PlayerLyricView_plv_textShadowRadius, 0f);
        float shadowDx = typedArray.getDimension(R.styleable.PlayerLyricView_plv_textShadowDx, 0f);
        float shadowDy = typedArray.getDimension(R.styleable.PlayerLyricView_plv_textShadowDy, 0f);
        // Every attribute is read before this call, because the TypedArray must not be used after
        // it is recycled.
        typedArray.recycle();

        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(normalSize);
        normalPaint.setColor(normalColor);
        normalPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        playPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playPaint.setColor(playColor);
        playPaint.setTextSize(playSize);
        playPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        highlightPaint = new TextPaint();
        highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(playHlClor);
        highlightPaint.setTextSize(playSize);
        highlightPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));

        // The shadow is applied only when the radius or one of the offsets is positive, so
        // negative offsets combined with a zero radius leave the paints without a shadow.
        if (shadowRadius > 0 || shadowDx > 0 || shadowDy > 0) {
            normalPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            playPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            highlightPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }

    private void initScroller() {
        scroller = new OverScroller(getContext());
        // Ensures the framework calls onDraw for this view.
        setWillNotDraw(false);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Used as the vertical overscroll limit when computeScroll drives overScrollBy.
        overflingDistance = configuration.getScaledOverflingDistance();
    }

    /**
     * A null argument is ignored and the previous lyric stays shown. buildMultiLineForPlay runs
     * before layoutLines, because layout measures the sentences of every line.
     */
    public void setLyric(LyricInfo lyricInfo) {
        if (lyricInfo == null) return;
        this.lyricInfo = lyricInfo;
        this.lines = lyricInfo.lyric;
        this.lyricInfo.buildMultiLineForPlay(maxLineLength);
        layoutLines();
        invalidate();
    }

    /**
     * Only affects later progress updates and drawing; nothing is redrawn here.
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    /**
     * Value 1 makes the current line use the play and highlight paints; any other value draws
     * every line with the normal paint.
     */
    public void setState(int state) {
        this.playState = state;
    }
    
    public int getState() {
        return playState;
    }

    /**
     * 滚动到指定的行.
     *
     * @param lineIndex 歌词行下标
     */
    public void scrollToLine(int lineIndex) {
        this.scrollToLineAnimated(lineIndex, needSeekAnim);
    }

    /**
     * Indexes outside the line range are ignored, including -1 and lines.size(), which
     * findLineIndex returns after the last line ends. With animation, the target is the line's top
     * offset plus the highlight descent, reached over 300 ms. For example, offset 400, descent 4
     * and scrollY 100 give dy 304. Without animation, scrollY jumps straight to the line's top
     * offset.
     */
    public void scrollToLineAnimated(int lineIndex, boolean anim) {
        if (lines == null) return;
        if (lineIndex >= 0 && lineIndex < lines.size()) {
            if (anim) {
                int middle = (int) (lines.get(lineIndex).getIndex() + highlightPaint.getFontMetrics().descent);
                int dy = middle - scrollY;
                scroller.startScroll(0 , scrollY, 0, dy, 300);
                invalidate();
            } else {
                this.scrollY = lines.get(lineIndex).getIndex();
                invalidate();
            }
        }
    }

    /**
     * 进度更新.
     *
     * @param time 当前播放时间进度
     */
    public void onProgress(long time) {
        updateHighlight(time);
    }

    /**
     * scrollToLine runs only when the line changes. Progress is then updated for the current line,
     * and a negative result means no sentence is active, so no redraw is requested.
     */
    private void updateHighlight(long time) {
        if (lyricInfo == null) return;
        int lineIndex = findLineIndex(time, currentLine);
        if (this.currentLine != lineIndex) {
            scrollToLine(lineIndex);
            this.currentLine = lineIndex;
        }

        float progress = updateWordProgress(time, currentLine);
        if (progress >= 0) invalidate();
    }

    /**
     * Returns 0 before the lyric start and lineCount, one past the last line, once the last line
     * has ended. Otherwise it returns the line whose half-open [start, end) range holds the time,
     * or the earlier line while the time sits in the gap before the next one. With lines
     * [1000,2000) and [3000,4000), time 2500 gives 0 and time 4500 gives 2.
     */
    private int findLineIndex(long time, int defLine) {
        if (lines == null) return defLine;
        int lineCount = lines.size();
        if (time < lyricInfo.start) {
            return 0;
        } if (lineCount > 0 && time > lines.get(lines.size() - 1).startTime + lines.get(lines.size() - 1).duration) {
            return lineCount;
        } else {
            for (int i = 0; i < lineCount; i++) {
                LyricLine line = lines.get(i);
                int lineStart = line.startTime;
                int lineEnd = line.startTime + line.duration;
                if (time >= lineStart && time < lineEnd) {
                    return i;
                }

                if (i < lineCount - 1 && time >= lineEnd && time < lines.get(i + 1).startTime) {
                    return i;
                }
            }
        }
        return defLine;
    }

    /**
     * 更新第lineIndex行中的所有字的进度.
     *
     * @param time 当前播放时间进度
     * @param lineIndex 要更新的歌词行
     */
    private float updateWordProgress(long time, int lineIndex) {
        // Rejects -1 and lineCount, so before-start and after-end states return -1 here.
        if (this.lines == null || this.lines.size() <= lineIndex || lineIndex < 0) return -1;
        if (!highlightEnabled) return -1;
        LyricLine line = this.lines.get(lineIndex);
        if (line == null || line.getSentences() == null || line.getSentences().isEmpty()) return -1;
        int playWordIndex = -1;
        float playWordProgress = -1;
        int index = -1;
        // The playing sentence is the first whose computeProgress is non-negative. The loop below
        // leaves that sentence untouched, so it keeps the progress that computeProgress gives it.
        for (LyricSentence sentence : line.getSentences()) {
            index++;
            playWordProgress = sentence.computeProgress(time);
            if (playWordProgress >= 0) {
                playWordIndex = index;
                break;
            }
        }
        // Normalizes any negative result left from the last sentence to exactly -1.
        if (playWordIndex == -1) {
            playWordProgress = -1;
        }

        // Sentences before the playing one are marked full (1) and those after it are marked
        // unplayed (-1). For example, with playing index 2, sentences 0 and 1 get 1 and sentences
        // 3 and up get -1. With no playing sentence, every sentence gets -1.
        for (int i = 0; i < line.getSentences().size(); i++) {
            LyricSentence lyricSentence = line.getSentences().get(i);
            if (i < playWordIndex) {
                lyricSentence.setProgress(1f);
            } else if (i > playWordIndex) {
                lyricSentence.setProgress(-1);
            }
        }

        // Once time reaches the end of the final line, all of its sentences are forced full and 1
        // is returned, so the last line ends fully highlighted and a redraw happens.
        if (this.lines.size() - 1 == lineIndex
                && time >= this.lines.get(this.lines.size() - 1).startTime + this.lines.get(this.lines.size() - 1).duration) {
            for (LyricSentence word : line.getSentences()) {
                word.setProgress(1f);
            }
            playWordProgress = 1f;
        }

        return playWordProgress;
    }

    /**
     * 重置当前行到起始状态.
     */
    public void resetCurrentLine() {
        // -1 means no line has become current yet.
        if (this.currentLine == -1) return;
        // Skips currentLine equal to lines.size(), the past-the-end value. postInvalidate lets
        // reset run from a thread other than the UI thread.
        if (this.lines != null && this.lines.size() - 1 >= this.currentLine) {
            this.lines.get(this.currentLine).resetProgress();
            postInvalidate();
        }
    }

    /**
     * 重置所有状态.
     */
    public void reset() {
        // The current line's progress is cleared before currentLine is set to -1, because
        // resetCurrentLine needs the old index. The animation is aborted so computeScroll cannot
        // move the view away from zero afterwards.
        resetCurrentLine();
        scroller.abortAnimation();
        this.currentLine = -1;
        this.scrollX = 0;
        this.scrollY = 0;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Reached through overScrollBy in computeScroll. While the scroller runs, the fields are
     * written directly; otherwise scrollTo applies the position and skips it if nothing changed.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (!scroller.isFinished()) {
            int oldX = this.scrollX;
            int oldY = this.scrollY;
            this.scrollX = scrollX;
            this.scrollY = scrollY;
            invalidate();
            onScrollChanged(this.scrollX, this.scrollY, oldX, oldY);
        } else {
            scrollTo(scrollX, scrollY);
        }
    }

    /**
     * Keeps the position only in this class's fields and never calls super, so the View's own
     * scroll offset is untouched. Scrolling therefore takes effect only through layoutLines
     * subtracting scrollY.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (scrollX != x || scrollY != y) {
            int oldX = scrollX;
            int oldY = scrollY;
            this.scrollX = x;
            this.scrollY = y;
            invalidate();
            onScrollChanged(this.scrollX, this.scrollY, oldX, oldY);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(this.scrollX + x, this.scrollY + y);
    }

    /**
     * Called by the framework while drawing. Each frame the scroller is still running, the change
     * in position is passed to overScrollBy, with a vertical range from 0 to getScrollRange plus
     * overflingDistance and no horizontal range. The invalidate in onOverScrolled triggers the
     * next frame.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int oldX = scrollX;
            int oldY = scrollY;
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {
                overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, getScrollRange(), 0, overflingDistance, false);
                onScrollChanged(scrollX, scrollY, oldX, oldY);
            }
        }
    }

    /**
     * 获得歌词滚动的范围.
     *
     * @return 歌词区域能滚动的距离
     */
    private int getScrollRange() {
        // The range is the bottom offset of the last line plus the view height. For example, a
        // last subIndex of 1200 and a height of 600 give 1800.
        int scrollRange = 0;
        if (this.lines != null && this.lines.size() > 0) {
            scrollRange = this.lines.get(this.lines.size() - 1).getSubIndex();
        }
        scrollRange += viewHeight;
        return scrollRange;
    }

    private float measureWordWidth(TextPaint paint, LyricSentence word) {
        return paint.measureText(word.getText());
    }

    /**
     * Uses the tight text bounds. When they have zero height, as with empty text, the height of
     * "j" is used, so the sentence still takes a row of space.
     */
    private float measureWordHeight(TextPaint paint, LyricSentence word) {
        String text = word.getText();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        if (textBounds.height() == 0) {
            paint.getTextBounds("j", 0, 1, textBounds);
        }
        return textBounds.height();
    }

    /**
     * Records the measured size, which layout uses for centering and drawing uses for culling.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutLines();
        drawLines(canvas);
    }

    private void layoutLines() {
        if (this.lines == null) return;
        int index = 0;
        for (int i = 0; i < this.lines.size(); i++) {
            LyricLine line = this.lines.get(i);
            line.setIndex(index);

            TextPaint paint;
            if (i == currentLine && playState == 1) {
                paint = playPaint;
            } else {
                paint = normalPaint;
            }

            index += lineSpace;
            List<LyricSentence> words = line.getSentences();
            LyricSentence word;
            for (int j = 0; j < words.size(); j++) {
                word = words.get(j);
                float width = measureWordWidth(paint, word);
                float height = measureWordHeight(paint, word);
                index += height + subLineSpace;
                // A view 300 wide and text 100 wide give x = 100 when centered, or 0 when drawing
                // from the start.
                float x = drawStart ? 0 : (viewWidth - width) / 2f;
                float y = index - scrollY - paint.getFontMetrics().bottom;
                word.setBounds(x, y, width, height);
            }

            line.setSubIndex(index);
        }
    }

    /**
     * Draws every sentence from its laid-out bounds. On the current line in playState 1 with
     * highlighting on, a single-word line is drawn entirely in the highlight paint. Otherwise
     * drawProgress gets a length equal to width times progress, with -1 treated as 0; for example,
     * width 200 and progress 0.25 give 50.
     */
    private void drawLines(Canvas canvas) {
        if (this.lines == null) return;
        for (int i = 0; i < this.lines.size(); i++) {
            LyricLine line = this.lines.get(i);
            TextPaint paint;
            if (i == currentLine && playState == 1) {
                paint = playPaint;
            } else {
                paint = normalPaint;
            }

            List<LyricSentence> sentenceList = line.getSentences();
            LyricSentence sentence;

            for (int j = 0; j < sentenceList.size(); j++) {
                sentence = sentenceList.get(j);
                float sentenceWidth = sentence.getWidth();
                float sentenceHeight = sentence.getHeight();
                float sentenceY = sentence.getY();
                // Culls sentences whose y is above the top or more than one sentence height below
                // the bottom.
                if (sentenceY < 0 || sentenceY > viewHeight + sentenceHeight) {
                    continue;
                }
                if (i == currentLine
                        && playState == 1) {
                    if (highlightEnabled) {
                        if (line.isSingleWord()) {
                            sentence.draw(canvas, highlightPaint);
                        } else {
                            float progress = sentence.getProgress();
                            if (progress == -1) {
                                progress = 0f;
                            }

                            int showLength = (int) (sentenceWidth * progress);
                            sentence.drawProgress(canvas, playPaint, highlightPaint, showLength);
                        }
                    } else {
                        sentence.draw(canvas, paint);
                    }
                } else {
                    sentence.draw(canvas, paint);
                }
            }
        }
    }
}
