/*
 * Renders a whole lyric at once as a static column for chorus preview, coloring each line by its
 * player value: 1, 2, or any other value for the shared part. setLyric prepares the lines and
 * loads the chorus icon, then requests layout. onMeasure places every sentence and sets the view
 * height to the total content height, ignoring the height spec. onDraw then draws from the bounds
 * stored in the sentences and marks the start of each run of player-3 lines with the icon.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.BitmapUtils2;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;

import java.util.List;

public class PreviewChorusLyricView extends View {
    private List<LyricInfo.LyricLine> lines;
    private int maxLineLength;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private float lineSpace;
    private float subLineSpace;
    /**
     * Used in place of lineSpace before a line whose player differs from the previous line's.
     */
    private float playerSpace;
    private TextPaint playerAPaint;
    private TextPaint playerBPaint;
    private TextPaint playerABPaint;
    private Rect textBounds = new Rect();
    /**
     * Scaled to 80% and drawn beside the first sentence of each run of player-3 lines.
     */
    private Bitmap chorusBitmap;

    public PreviewChorusLyricView(Context context) {
        super(context);
        initAttrs(null, 0);
    }

    public PreviewChorusLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
    }

    public PreviewChorusLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr);
    }

    /**
     * Default sizes and colors: 15px text, red for player 1, blue for player 2 and blue again for
     * the shared part, 10px spacing between lines and between players, 4px between sentences and
     * 20 characters per line.
     */
    private void initAttrs(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PreviewChorusLyricView, defStyleAttr, 0);
        float textSize = typedArray.getDimension(R.styleable.PreviewChorusLyricView_pcl_player_textSize, 15f);
        int playerAColor = typedArray.getColor(R.styleable.PreviewChorusLyricView_pcl_playerA_textColor, Color.RED);
        int playerBColor = typedArray.getColor(R.styleable.PreviewChorusLyricView_pcl_playerB_textColor, Color.BLUE);
        int playerABColor = typedArray.getColor(R.styleable.PreviewChorusLyricView_pcl_playerAB_textColor, Color.BLUE);
        playerSpace = typedArray.getDimension(R.styleable.PreviewChorusLyricView_pcl_playerSpace, 10f);
        lineSpace = typedArray.getDimension(R.styleable.PreviewChorusLyricView_pcl_lineSpace, 10f);
        subLineSpace = typedArray.getDimension(R.styleable.PreviewChorusLyricView_pcl_subLineSpace, 4f);
        maxLineLength = typedArray.getInt(R.styleable.PreviewChorusLyricView_pcl_maxLineLength, 20);
        typedArray.recycle();

        playerAPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playerAPaint.setTextSize(textSize);
        playerAPaint.setColor(playerAColor);
        playerBPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playerBPaint.setColor(playerBColor);
        playerBPaint.setTextSize(textSize);
        playerABPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playerABPaint.setColor(playerABColor);
        playerABPaint.setTextSize(textSize);
    }

    /**
     * The lyric must not be null. requestLayout is used because the view height depends on the
     * content, and onMeasure must place the sentences before onDraw can use their bounds.
     */
    public void setLyric(LyricInfo lyricInfo) {
        this.lines = lyricInfo.lyric;
        lyricInfo.buildMultiLineForRecord(maxLineLength);
        // Picks the right-to-left icon variant when the lyric is flagged right-to-left, then
        // scales it by 0.8 on both axes.
        this.chorusBitmap = BitmapUtils2.scale(ResourceUtils.getBitmap2(lyricInfo.mIsLyricRtl ? R.drawable.sm_chorus_all_rtl : R.drawable.sm_chorus_all), 0.8f, 0.8f);
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Width comes from the spec. The height is the running offset after all lines, and index is an
     * int, so each += drops fractions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int index = 0;
        int lastPlayer = 0;

        if (this.lines != null && this.lines.size() > 0) {
            for (int i = 0; i < this.lines.size(); i++) {
                LyricInfo.LyricLine lyricLine = this.lines.get(i);
                lyricLine.setIndex(index);

                int player = lyricLine.getPlayer();
                TextPaint paint;
                if (player == 1) {
                    paint = playerAPaint;
                } else if (player == 2) {
                    paint = playerBPaint;
                } else {
                    paint = playerABPaint;
                }

                // The first line and lines by the same player as the one before get lineSpace; a
                // change of player gets playerSpace. For players 1, 1, 2, this gives lineSpace,
                // lineSpace, playerSpace.
                if (i == 0 || lastPlayer == player) {
                    index += lineSpace;
                } else {
                    index += playerSpace;
                }

                List<LyricInfo.LyricSentence> words = lyricLine.getSentences();
                // A line with no sentences takes only its spacing.
                if (words == null) {
                    lyricLine.setSubIndex(index);
                } else {
                    for (int j = 0; j < words.size(); j++) {
                        LyricInfo.LyricSentence sentence = words.get(j);
                        float wordWidth = measureWordWidth(paint, sentence);
                        float wordHeight = measureWordHeight(paint, sentence);
                        index += wordHeight + subLineSpace;
                        // Each sentence is horizontally centered, with y at the running offset
                        // minus the font bottom. No scroll offset applies because the whole
                        // content is measured.
                        sentence.setBounds((width - wordWidth) / 2f, index - paint.getFontMetrics().bottom, wordWidth, wordHeight);
                    }

                    lyricLine.setSubIndex(index);
                }

                lastPlayer = player;
            }
        }

        this.viewWidth = width;
        this.viewHeight = index;
        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    /**
     * Draws every line with no culling, since the view is as tall as its content.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.lines == null || this.lines.size() == 0) {
            return;
        }

        int lastPlayer = 0;
        for (int i = 0; i < this.lines.size(); i++) {
            LyricInfo.LyricLine line = this.lines.get(i);
            int player = line.getPlayer();
            TextPaint paint;
            if (player == 1) {
                paint = playerAPaint;
            } else if (player == 2) {
                paint = playerBPaint;
            } else {
                paint = playerABPaint;
            }

            List<LyricInfo.LyricSentence> words = line.getSentences();
            if (words != null) {
                for (int j = 0; j < words.size(); j++) {
                    LyricInfo.LyricSentence word = words.get(j);
                    word.draw(canvas, paint);
                    // The icon appears only on the first sentence of a player-3 line whose
                    // preceding line with sentences had another player. lastPlayer is updated only
                    // for lines that have sentences, so lines without sentences do not split a
                    // run.
                    if (player == 3) {
                        if (player != lastPlayer && j == 0) {
                            word.drawIcon(canvas, paint, chorusBitmap);
                        }
                    }
                }

                lastPlayer = player;
            }
        }
    }

    private float measureWordWidth(TextPaint paint, LyricInfo.LyricSentence word) {
        return paint.measureText(word.getText());
    }

    /**
     * Returns the tight bounds height with no fallback, so empty text measures zero and such a
     * sentence adds only subLineSpace.
     */
    private float measureWordHeight(TextPaint paint, LyricInfo.LyricSentence word) {
        String text = word.getText();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }
}
