/*
 * Draws a lyric as vertically stacked, horizontally centred sentences and keeps the playing line
 * in view by moving its own scrollY field rather than View's scroll state. setLyric supplies the
 * lines. updateProgress then maps a playback time to a line, scrolls to that line and updates
 * per-sentence progress. onDraw lays out every line on each pass and stores each line's top
 * (index) and bottom (subIndex) on the line, so scrollToLine and getScrollRange use positions from
 * the most recent draw. Animated scrolls run through computeScroll, overScrollBy and
 * onOverScrolled.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;

import java.util.List;

public class SingleLinePlayLyricView extends View {

    private LyricInfo lyricInfo;
    private TextPaint normalPaint;
    private TextPaint playPaint;
    private TextPaint playHighlightPaint;

    private float lineSpace;

    private float subLineSpace;

    private boolean bold;
    private List<LyricInfo.LyricLine> lines;
    /**
     * While false, computeWordProgress returns -1 at once and onDraw draws the current line whole,
     * without a highlight split.
     */
    private boolean seeking = false;
    private OverScroller scroller;
    /**
     * Private scroll offsets: the overridden scrollTo never calls super, so the canvas is not
     * translated and onDraw subtracts scrollY itself.
     */
    private int scrollX;
    private int scrollY;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private int maxLineLength;
    private int overflingDistance;

    /**
     * Index into lines of the playing line, or -1 for none.
     */
    private int currentLine = -1;
    /**
     * Elapsed-realtime stamp of the last time findLineAt matched a line; within holdDuration
     * milliseconds of it, a lookup with no match and default -1 still reports currentLine.
     */
    private long lastHitTime = -1;
    private final long holdDuration = 2000;

    private boolean needSeekAnim;

    public SingleLinePlayLyricView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public SingleLinePlayLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public SingleLinePlayLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * getDimension yields pixels, so unset attributes fall back to 15 px text, a 10 px line gap
     * and a 4 px sentence gap; maxLineLength defaults to 20 and is passed to buildMultiLineForPlay
     * in setLyric.
     */
    private void initAttributes(AttributeSet attributeSet, int defStyle) {
        initScroller();
        final TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.PlayerLyricView, defStyle, 0);
        int normalColor = a.getColor(R.styleable.PlayerLyricView_plv_normalTextColor, Color.GRAY);
        float normalSize = a.getDimension(R.styleable.PlayerLyricView_plv_normalTextSize, 15);

        int playHighLightColor = a.getColor(R.styleable.PlayerLyricView_plv_playHighLightTextColor, Color.RED);

        int playColor = a.getColor(R.styleable.PlayerLyricView_plv_playTextColor, Color.WHITE);
        float playTextSize = a.getDimension(R.styleable.PlayerLyricView_plv_playTextSize, 15);
        lineSpace = a.getDimension(R.styleable.PlayerLyricView_plv_lineSpace, 10);
        subLineSpace = a.getDimension(R.styleable.PlayerLyricView_plv_subLineSpace, 4);
        maxLineLength = a.getInt(R.styleable.PlayerLyricView_plv_maxLineLength, 20);
        needSeekAnim = a.getBoolean(R.styleable.PlayerLyricView_plv_need_seek_anim, false);
        a.recycle();

        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(normalSize);
        normalPaint.setColor(normalColor);

        playPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playPaint.setColor(playColor);
        playPaint.setTextSize(playTextSize);
        playPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        playHighlightPaint = new TextPaint();
        playHighlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        playHighlightPaint.setColor(playHighLightColor);
        playHighlightPaint.setTextSize(playTextSize);
        playHighlightPaint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    private void initScroller() {
        scroller = new OverScroller(getContext());
        // Views skip onDraw when this flag is set, so it must be cleared for the lyric to appear.
        setWillNotDraw(false);
        final Context context = getContext();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        overflingDistance = configuration.getScaledOverflingDistance();
    }

    /**
     * lyricInfo must not be null; lines get their index positions only on the next onDraw.
     */
    public void setLyric(LyricInfo lyricInfo) {
        this.lyricInfo = lyricInfo;
        lines = lyricInfo.lyric;
        this.lyricInfo.buildMultiLineForPlay(maxLineLength);
        invalidate();
    }

    /**
     * Only the value 1 makes onDraw use the play paints for currentLine.
     */
    private int state;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void scrollToLine(int line) {
        scrollToLineWithAnimation(line, needSeekAnim);
    }

    public void scrollToLineWithAnimation(int line, boolean anim) {
        if (lines == null)
            return;
        if (line >= 0 && line < lines.size()) {
            if (anim) {
                // The animated target adds the highlight font's descent to the line top, while the
                // non-animated branch jumps to the bare top; out-of-range lines are ignored.
                int scrollDistance = (int) (lines.get(line).getIndex() + playHighlightPaint.getFontMetrics().descent);
                // Animates from the current scrollY over 300 ms; invalidate leads to
                // computeScroll, which steps the scroller.
                scroller.startScroll(0, scrollY, 0, scrollDistance - scrollY, 300);
                invalidate();
            } else {
                scrollY = lines.get(line).getIndex();
                invalidate();
            }
        }
    }

    public void updateProgress(long progress) {
        updateHighlight(progress);
    }

    /**
     * Uses -1 as the default so that a gap shortly after the last hit still returns currentLine
     * through the hold window.
     */
    public int findLineIndex(long progress) {
        return findLineAt(progress, -1);
    }

    private void updateHighlight(long progress) {
        if (lyricInfo == null) {
            return;
        }
        // Passing currentLine as the default keeps the current line through gaps, and a scroll
        // starts only when the line index actually changes.
        int nextLine = findLineAt(progress, currentLine);
        if (currentLine != nextLine) {
            scrollToLine(nextLine);
            currentLine = nextLine;
        }
        float wordProcess = computeWordProgress(progress, currentLine);
        if (wordProcess > 0) {
            postInvalidate();
        }
    }

    private int findLineAt(long progress, int defLine) {
        if (lines == null) {
            return defLine;
        }
        int size = this.lines.size();
        // Linear scan for the first line whose half-open range holds progress: startTime 1000 with
        // duration 2000 matches 1000 to 2999 but not 3000.
        for (int i = 0; i < size; i++) {
            LyricInfo.LyricLine line = this.lines.get(i);
            int end = line.startTime + line.duration;
            if (progress >= line.startTime && progress < end) {
                lastHitTime = SystemClock.elapsedRealtime();
                return i;
            }
        }
        // shortly after the last hit, keep reporting the current line
        long now = SystemClock.elapsedRealtime();
        if (defLine == -1 && now - lastHitTime < holdDuration) {
            return currentLine;
        }
        return defLine;
    }

    private float computeWordProgress(long progress, int currentLine) {
        if (lines != null && lines.size() > currentLine && currentLine >= 0) {
            if (!seeking) {
                return -1;
            }
            LyricInfo.LyricLine line = lines.get(currentLine);
            if (line == null || line.getSentences() == null || line.getSentences().isEmpty()) {
                return -1;
            }
            int i = -1;
            float wordProgress = -1;
            LyricInfo.LyricSentence sentence = null;
            // The first sentence whose computeProgress is non-negative is the active one, and i
            // ends at its position.
            for (LyricInfo.LyricSentence item : line.getSentences()) {
                i++;
                float p = item.computeProgress(progress);
                if (p >= 0) {
                    sentence = item;
                    wordProgress = p;
                    break;
                }
            }
            // With no active sentence, i = -1 makes the loop below mark every sentence unplayed.
            if (sentence == null) {
                i = -1;
            }

            // Sentences before the active one are set full (1) and later ones unplayed (-1); the
            // active sentence is left as it is here.
            for (int s = 0; s < line.getSentences().size(); s++) {
                LyricInfo.LyricSentence st = line.getSentences().get(s);
                if (s < i) {
                    st.setProgress(1.0f);
                } else if (s > i) {
                    st.setProgress(-1.0f);
                }
            }

            // Only for the last line: once progress reaches its end, for example startTime 5000
            // plus duration 1000 at progress 6000, all sentences are filled and 1 is returned.
            if (lines.size() - 1 == currentLine) {
                int start = lines.get(lines.size() - 1).startTime;
                if (progress >= start + lines.get(lines.size() - 1).duration) {
                    for (LyricInfo.LyricSentence s : line.getSentences()) {
                        s.setProgress(1.0f);
                    }
                    return 1.0f;
                } else {
                    return wordProgress;
                }
            } else {
                return wordProgress;
            }

        }
        return -1;
    }

    public void resetCurrentLine() {
        if (currentLine == -1)
            return;
        if (lines != null && lines.size() - 1 >= currentLine) {
            LyricInfo.LyricLine line = lines.get(currentLine);
            line.resetProgress();
            postInvalidate();
        }
    }

    public void reset() {
        resetCurrentLine();
        scroller.abortAnimation();
        currentLine = -1;
        scrollX = 0;
        scrollY = 0;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // While the scroller runs, the fields are assigned directly and listeners notified;
        // otherwise scrollTo applies the position only if it differs.
        if (!scroller.isFinished()) {
            final int oldX = this.scrollX;
            final int oldY = this.scrollY;
            this.scrollX = scrollX;
            this.scrollY = scrollY;
            invalidate();
            onScrollChanged(this.scrollX, this.scrollY, oldX, oldY);
        } else {
            scrollTo(scrollX, scrollY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollX != x || scrollY != y) {
            final int oldX = scrollX;
            final int oldY = scrollY;
            scrollX = x;
            scrollY = y;
            invalidate();
            onScrollChanged(scrollX, scrollY, oldX, oldY);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(scrollX + x, scrollY + y);
    }

    @Override
    public void computeScroll() {
        // On each frame of an active scroll the delta goes to overScrollBy, which clamps y to 0
        // through getScrollRange with overflingDistance of slack and reports back through
        // onOverScrolled.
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
     * Bottom of the last line from the latest draw plus the view height; with no lines it is just
     * the height.
     */
    private int getScrollRange() {
        int index = 0;
        if (lines != null && lines.size() > 0) {
            int size = lines.size();
            index = lines.get(size - 1).getSubIndex();
        }
        return index + measuredHeight;
    }

    private float measureWordWidth(TextPaint paint, LyricInfo.LyricSentence s) {
        return paint.measureText(s.getText());
    }

    private Rect textBounds = new Rect();

    private float measureWordHeight(TextPaint paint, LyricInfo.LyricSentence s) {
        String text = s.getText();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Empty text has zero-height bounds, so the height of "j" is used and an empty sentence
        // still takes a row.
        if (textBounds.height() == 0) {
            paint.getTextBounds("j", 0, "j".length(), textBounds);
        }
        return textBounds.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines == null)
            return;
        int y = 0;
        for (int i = 0; i < lines.size(); i++) {
            LyricInfo.LyricLine line = lines.get(i);
            line.setIndex(y);

            TextPaint paint = (i == currentLine && state == 1) ? playPaint : normalPaint;

            y += lineSpace;
            List<LyricInfo.LyricSentence> tmp = line.getSentences();
            for (int j = 0; j < tmp.size(); j++) {

                LyricInfo.LyricSentence s = tmp.get(j);
                float w = measureWordWidth(paint, s);
                float h = measureWordHeight(paint, s);
                y += h + subLineSpace;
                float x = (measuredWidth - w) / 2;
                // The baseline is shifted up by scrollY and the font bottom; bounds are stored
                // before the visibility test, so off-screen sentences get bounds too.
                float sy = y - scrollY - paint.getFontMetrics().bottom;
                s.setBounds(x, sy, w, h);
                // Skips sentences whose baseline is above the top or more than one text height
                // below the view.
                if (sy < 0 || sy > measuredHeight + h) {
                    continue;
                }

                if (i == currentLine && state == 1) {
                    if (seeking && !line.isSingleWord()) {
                        float p = s.getProgress();
                        // An unplayed sentence (-1) counts as 0; for a 200 px sentence at 0.25 the
                        // split falls at 50 px.
                        if (p == -1) {
                            p = 0;
                        }
                        int cx = (int) (w * p);
                        s.drawProgress(canvas, playPaint, playHighlightPaint, cx);
                    } else {
                        s.draw(canvas, paint);
                    }
                } else {
                    // Every line other than the playing one is drawn with alpha 0, so only the
                    // current line is visible.
                    paint.setAlpha(0);
                    s.draw(canvas, paint);
                }
            }
            line.setSubIndex(y);
        }
    }
}
