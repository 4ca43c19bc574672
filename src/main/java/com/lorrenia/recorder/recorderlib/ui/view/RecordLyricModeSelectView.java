/*
 * Lays out and draws centred lyric lines for recording in one of several modes set by setPlayMode.
 * Mode 0 shows only lines and sub-sentences overlapping the playStart..playEnd window, and mode 1
 * shows every line in one paint. Modes 2 and 3 colour each line by its player and dim the singer
 * not selected. setLyric stores the lines and requests layout; onMeasure stacks the shown
 * sub-sentences vertically, giving each its bounds and the view its height, and onDraw repeats the
 * same visibility test to draw at those bounds. loadChorusBitmaps prepares the player tip icons
 * that mode 3 draws where the singer changes.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.utils.BitmapUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;

import java.util.List;

public class RecordLyricModeSelectView extends View {

    private TextPaint playerAPaint;
    private TextPaint playerBPaint;
    private TextPaint lyricPaint;
    private TextPaint playerABPaint;

    /**
     * Kept so setPlayMode can restore the shadow on the selected player's paint after clearing it
     * on the other.
     */
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private int selectedShadowColor;
    /**
     * Passed to buildMultiLineForRecord when a lyric is set; default 20.
     */
    private int maxLineLength;
    /**
     * Vertical gaps in px: subLineSpace goes before each shown sub-sentence together with its
     * height, lineSpace before a line by the same player as the previous shown line, and
     * playerSpace before a line whose player differs.
     */
    private float subLineSpace;
    private float playerSpace;
    private float lineSpace;

    private List<LyricInfo.LyricLine> lyricLines;
    private int viewWidth;
    private int viewHeight = 0;
    /**
     * Reused by measureSegmentHeight so measuring does not allocate a Rect per sub-sentence.
     */
    private Rect textBoundsRect = new Rect();

    /**
     * Display mode from setPlayMode; the default 1 shows every line with lyricPaint.
     */
    private int mode = 1;
    private Bitmap playerATipsBitmap, playerBTipsBitmap, chorusAllBitmap;
    /**
     * Window compared with each line's and sub-sentence's start..start+duration in mode 0; modes 1
     * to 3 set it to 0..-1.
     */
    public int playStart = 0, playEnd = 0;

    public RecordLyricModeSelectView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public RecordLyricModeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public RecordLyricModeSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute; dimensions without a value fall back
        // to raw pixel defaults such as 15 for the text size.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RecordLyricModeSelectView, defStyle, 0);
        float textSize = a.getDimension(R.styleable.RecordLyricModeSelectView_rlm_player_textSize, 15f);
        int playerAColor = a.getColor(R.styleable.RecordLyricModeSelectView_rlm_playerA_textColor, 0xffff0000);
        int playerBColor = a.getColor(R.styleable.RecordLyricModeSelectView_rlm_playerB_textColor, 0xff0000ff);
        int playerABColor = a.getColor(R.styleable.RecordLyricModeSelectView_rlm_playerAB_textColor, 0xff0000ff);
        int lyricColor = a.getColor(R.styleable.RecordLyricModeSelectView_rlm_lyric_textColor, 0xffffffff);

        shadowRadius = a.getDimension(R.styleable.RecordLyricModeSelectView_rlm_shadow_radius, 0f);
        shadowDx = a.getDimension(R.styleable.RecordLyricModeSelectView_rlm_shadow_dx, 0f);
        shadowDy = a.getDimension(R.styleable.RecordLyricModeSelectView_rlm_shadow_dy, 0f);
        shadowColor = a.getColor(R.styleable.RecordLyricModeSelectView_rlm_shadow_selected_color, 0x00000000);
        selectedShadowColor = a.getColor(R.styleable.RecordLyricModeSelectView_rlm_shadow_selected_color, 0x00000000);

        playerSpace = a.getDimension(R.styleable.RecordLyricModeSelectView_rlm_playerSpace, 10f);
        lineSpace = a.getDimension(R.styleable.RecordLyricModeSelectView_rlm_lineSpace, 10f);
        subLineSpace = a.getDimension(R.styleable.RecordLyricModeSelectView_rlm_subLineSpace, 4f);
        maxLineLength = a.getInt(R.styleable.RecordLyricModeSelectView_rlm_maxLineLength, 20);

        // Recycled once all values are read; the TypedArray must not be used after this.
        a.recycle();

        playerAPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playerAPaint.setTextSize(textSize);
        playerAPaint.setColor(playerAColor);

        playerBPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playerBPaint.setColor(playerBColor);
        playerBPaint.setTextSize(textSize);

        playerABPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playerABPaint.setColor(playerABColor);
        playerABPaint.setTextSize(textSize);

        lyricPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        lyricPaint.setColor(lyricColor);
        lyricPaint.setTextSize(textSize);

        // Shadows go on all four paints only when some shadow extent is positive; in modes 2 and 3
        // setPlayMode sets or clears them again on the player paints.
        if (shadowRadius > 0f || shadowDx > 0f || shadowDy > 0f) {
            playerAPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            lyricPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            playerABPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            playerBPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }

    }

    public void setLyric(LyricInfo lyric) {
        // A null lyric or line list is ignored, as is a list equal to the current one, so repeated
        // calls neither rebuild nor relayout.
        if (lyric == null || lyric.lyric == null || (lyricLines != null && lyricLines.equals(lyric.lyric))) {
            return;
        }
        this.lyricLines = lyric.lyric;
        // The rebuild runs before requestLayout, so the measure pass it triggers works on the
        // rebuilt lines.
        lyric.buildMultiLineForRecord(maxLineLength);
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the measure spec; height ignores the spec and is the total stacked height
        // of the shown text, 0 when there are no lines.
        int minimumWidth = getSuggestedMinimumWidth();
        int width = getDefaultSize(minimumWidth, widthMeasureSpec);
        int height = 0;

        if (lyricLines != null && lyricLines.size() > 0) {
            int offsetY = 0;
            int preVoicePlayer = 0;// 0 未知  1 A  2 B 3 AB
            TextPaint paint;
            for (int l = 0; l < lyricLines.size(); l++) {
                LyricInfo.LyricLine lyricLine = lyricLines.get(l);
                // Each line records the offset reached before its own spacing, even when it is
                // hidden in mode 0.
                lyricLine.setIndex(offsetY);
                float v;

                // 确定当前行唱歌人的paint
                int voicePlayer = lyricLine.getPlayer();
                // Same paint choice as onDraw so measured sizes match the drawn text; unknown
                // players fall to playerABPaint.
                if (this.mode == 2 || this.mode == 3) {
                    switch (voicePlayer) {
                    case 1:
                        paint = playerAPaint;
                        break;
                    case 2:
                        paint = playerBPaint;
                        break;
                    case 3://AB合唱
                    default:
                        paint = playerABPaint;
                    }
                } else {
                    paint = lyricPaint;
                }

                // 当前行与选中播放区间重叠 或者为整首歌演唱模式， 判断这句歌词是否需要显示到屏幕上
                boolean isFullMode = this.mode != 0;
                // Hidden lines add no height and leave preVoicePlayer unchanged, so spacing
                // depends on the previous shown line.
                if (isFullMode
                        || overlaps(playStart, playEnd, lyricLine.startTime, lyricLine.startTime + lyricLine.duration)) {
                    // Example: lineSpace 10 and playerSpace 24; the first line moves offset 0 to
                    // 10, a next line by the same player adds 10, and one by another player adds
                    // 24.
                    if (l == 0 || preVoicePlayer == voicePlayer) {
                        v = offsetY + lineSpace;// 另起一行,当前行与下行是同一个单位播放的
                    } else {
                        v = offsetY + playerSpace;
                    }
                    // The offset is truncated to int at each step, so fractional spacing and
                    // heights are dropped as they accumulate.
                    offsetY = (int) v;

                    List<LyricInfo.LyricSentence> sentences = lyricLine.getSentences();

                    if (sentences == null) {
                        // A line without sub-sentences still records its sub-index, at the offset
                        // after its line spacing.
                        lyricLine.setSubIndex(offsetY);
                    } else {
                        //遍历当前行的子单位
                        for (int s = 0; s < sentences.size(); s++) {
                            LyricInfo.LyricSentence lyricSentence = sentences.get(s);
                            float voiceWidth = measureSegmentWidth(paint, lyricSentence);
                            float voiceHeight = measureSegmentHeight(paint, lyricSentence);
                            long lineStartTime = lyricSentence.startTime;
                            long lineEndTime = lyricSentence.startTime + lyricSentence.duration;
                            // 判断该行子行是否需要显示, 只有在该行被显示时才绘制
                            if (isFullMode || overlaps(playStart, playEnd, lineStartTime, lineEndTime)) {
                                // Each shown sub-sentence adds its text height plus subLineSpace;
                                // e.g. offset 10, height 20 and subLineSpace 4 give 34.
                                v = offsetY + (voiceHeight + subLineSpace);
                                offsetY = (int) v;
                                // Centred in the width resolved by this measure. Example: width
                                // 300, text 120 gives left 90.
                                float vLeft = (width - voiceWidth) / 2f;
                                // The vertical value passed is the running offset minus the
                                // paint's bottom font metric; onDraw draws at these bounds, so
                                // layout must run before drawing.
                                lyricSentence.setBounds(vLeft, offsetY - paint.getFontMetrics().bottom, voiceWidth, voiceHeight);
                            }
                        }
                        lyricLine.setSubIndex(offsetY);
                    }
                    preVoicePlayer = voicePlayer;
                }
            }
            // The final offset is the measured height; in mode 0 with no overlapping line it stays
            // 0.
            height = offsetY;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without lines, matching the zero height from onMeasure.
        if (lyricLines == null || lyricLines.size() == 0) {
            return;
        }
        // Positions come from the bounds set in onMeasure; this pass only repeats the visibility
        // test and paint choice.
        int preVoicePlayer = 0; // 0 未知  1 A  2 B 3 AB
        TextPaint paint;

        for (int i = 0; i < lyricLines.size(); i++) {
            LyricInfo.LyricLine line = lyricLines.get(i);
            int voicePlayer = line.getPlayer();
            long lineStartTime = line.startTime;
            long lineEndTime = line.startTime + line.duration;

            // 当前行与选中播放区间重叠 或者为整首歌演唱模式， 判断这句歌词是否需要显示到屏幕上
            if (this.mode != 0
                    || overlaps(playStart, playEnd, lineStartTime, lineEndTime)) {

                // 确定当前行唱歌人的paint
                if (this.mode == 2 || this.mode == 3) { //双唱模式会根据不同的主唱显式不同的颜色
                    switch (voicePlayer) {
                    case 1:
                        paint = playerAPaint;
                        break;
                    case 2:
                        paint = playerBPaint;
                        break;
                    case 3://AB合唱
                    default:
                        paint = playerABPaint;
                    }
                } else {
                    paint = lyricPaint;
                }

                List<LyricInfo.LyricSentence> sentences = line.getSentences();
                if (sentences != null) {
                    //遍历当前行的子单位
                    for (int s = 0; s < sentences.size(); s++) {
                        LyricInfo.LyricSentence lineText = sentences.get(s);
                        long voiceStartTime = lineText.startTime;
                        long voiceEndTime = lineText.startTime + lineText.duration;
                        // 判断该行子行是否需要显示, 只有在该行被显示时才绘制
                        if (this.mode != 0 || overlaps(playStart, playEnd, voiceStartTime, voiceEndTime)) {
                            // Drawn with the same paint used to measure it, so alpha and shadow
                            // from setPlayMode apply.
                            lineText.draw(canvas, paint);
                            //当前行与上一行的唱歌人不一样，需要绘制一个tips提示是谁在唱歌
                            if (voicePlayer != preVoicePlayer && s == 0) {
                                // The icon goes only with a line's first sub-sentence; mode 3 uses
                                // the player's tip bitmap, while mode 2 marks only chorus lines
                                // (player 3).
                                if (this.mode == 3) {
                                    Bitmap tipsBitmap = getTipsBitmap(voicePlayer);
                                    lineText.drawIcon(canvas, paint, tipsBitmap);
                                } else if (this.mode == 2 && voicePlayer == 3) {
                                    lineText.drawIcon(canvas, paint, chorusAllBitmap);
                                }
                            }
                        }
                    }
                    // Updated only for shown lines with a sentence list, so a line without
                    // sentences does not change which player counts as previous.
                    preVoicePlayer = voicePlayer;
                }
            }
        }
    }

    /**
     * Players 1, 2 and 3 map to their tip bitmaps; any other value yields null.
     */
    private Bitmap getTipsBitmap(int playerType) {
        switch (playerType) {
        case 1:
            return playerATipsBitmap;
        case 2:
            return playerBTipsBitmap;
        case 3://AB合唱
            return chorusAllBitmap;
        default:
            return null;
        }
    }

    /**
     * 加载双唱tips的头像
     */
    public void loadChorusBitmaps(boolean rtl, String playerAUrl, String playerBUrl) {
        // The chorus icon is loaded once and reused; its height sets the size of both player tips.
        if (chorusAllBitmap == null) {
            int res = rtl ? R.drawable.sm_chorus_all_rtl : R.drawable.sm_chorus_all;
            chorusAllBitmap = ResourceUtils.getBitmap2(res);
        }

        int iconSize = chorusAllBitmap.getHeight();
        int borderWidth = DimenUtils.dpToPx(1f);
        // Example: a 40 px icon and a 3 px border give a 34 px photo, leaving room for the border
        // on both sides.
        int photoSize = iconSize - borderWidth * 2;

        // Without a URL the plain tip drawable is used at once; with one, the field keeps its
        // previous value until the image arrives.
        if (playerAUrl == null) {
            int res = rtl ? R.drawable.sm_chorus_player_a_tips_rtl : R.drawable.sm_chorus_player_a_tips;
            playerATipsBitmap = ResourceUtils.getBitmap2(res);
        } else {
            // Glide loads the avatar asynchronously into a photoSize square, downsampled to cover
            // that size, with rounded corners.
            GlideSdk.getRequestManager(getContext())
                    .asBitmap()
                    .load(playerAUrl)
                    .transform(new RoundedCorners(DimenUtils.dpToPx(photoSize / 2f)))
                    .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                    .into(new SimpleTarget<Bitmap>(photoSize, photoSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int tipsRes = rtl ? R.drawable.sm_chorus_player_a_tips_rtl :
                                    R.drawable.sm_chorus_player_a_tips;
                            // Below Lollipop the avatar and tip drawable are combined with
                            // overlayWithMargins, which also takes the photo size; otherwise
                            // overlayAligned is used.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                playerATipsBitmap = BitmapUtils2.overlayWithMargins(resource,
                                        ResourceUtils.getBitmap2(tipsRes), photoSize, borderWidth, rtl);
                            } else {
                                playerATipsBitmap = BitmapUtils2.overlayAligned(resource,
                                        ResourceUtils.getBitmap2(tipsRes), borderWidth, rtl);
                            }
                            // Only mode 3 draws per-player tips, so other modes skip the redraw
                            // and pick up the bitmap on their next draw.
                            if (RecordLyricModeSelectView.this.mode == 3) {
                                postInvalidate();
                            }
                        }
                    });
        }

        // Player B follows the same path as player A, filling playerBTipsBitmap.
        if (playerBUrl == null) {
            int res = rtl ? R.drawable.sm_chorus_player_b_tips_rtl : R.drawable.sm_chorus_player_b_tips;
            playerBTipsBitmap = ResourceUtils.getBitmap2(res);
        } else {
            GlideSdk.getRequestManager(getContext())
                    .asBitmap()
                    .load(playerBUrl)
                    .transform(new RoundedCorners(DimenUtils.dpToPx(photoSize / 2f)))
                    .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                    .into(new SimpleTarget<Bitmap>(photoSize, photoSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int tipsRes = rtl ? R.drawable.sm_chorus_player_b_tips_rtl :
                                    R.drawable.sm_chorus_player_b_tips;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                playerBTipsBitmap = BitmapUtils2.overlayWithMargins(resource,
                                        ResourceUtils.getBitmap2(tipsRes), photoSize, borderWidth, rtl);
                            } else {
                                playerBTipsBitmap = BitmapUtils2.overlayAligned(resource,
                                        ResourceUtils.getBitmap2(tipsRes), borderWidth, rtl);
                            }
                            if (RecordLyricModeSelectView.this.mode == 3) {
                                postInvalidate();
                            }
                        }
                    });
        }
    }

    /**
     * @param voicePaint 画笔
     * @return 当前子歌词的长度
     */
    private float measureSegmentWidth(TextPaint voicePaint, LyricInfo.LyricSentence textView) {
        String text = textView.getText();
        // measureText gives the advance width, which onMeasure uses to centre the text.
        float width = voicePaint.measureText(text);
        return width;
    }

    private float measureSegmentHeight(TextPaint voicePaint, LyricInfo.LyricSentence textView) {
        String text = textView.getText();
        // getTextBounds gives the tight height of the glyphs present, so text without ascenders or
        // descenders measures shorter.
        voicePaint.getTextBounds(text, 0, text.length(), textBoundsRect);
        int height = textBoundsRect.height();
        return height;
    }

    public void setPlayMode(int segType, int singer, int playStart, int playEnd) {
        // Mode 0 keeps the given window; modes 1 to 3 set 0..-1, which the visibility test never
        // consults there. Any other mode keeps the old window and shows every line.
        this.mode = segType;
        switch (mode) {
        case 0:
            this.playEnd = playEnd;
            this.playStart = playStart;
            break;
        case 1:
            this.playStart = 0;
            this.playEnd = -1;
            break;
        case 2:
        case 3:
            this.playStart = 0;
            this.playEnd = -1;
            // Singer 1 or 2 keeps that player's paint opaque with its shadow and dims the other to
            // alpha 99 with a zero-radius shadow; any other singer dims both.
            if (singer == 1) {
                playerBPaint.setAlpha(99);
                playerBPaint.setShadowLayer(0.0f, 0.0f, 0.0f, selectedShadowColor);
                playerAPaint.setAlpha(255);
                playerAPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            } else if (singer == 2) {
                playerAPaint.setAlpha(99);
                playerAPaint.setShadowLayer(0.0f, 0.0f, 0.0f, selectedShadowColor);
                playerBPaint.setAlpha(255);
                playerBPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            } else {
                playerAPaint.setAlpha(99);
                playerBPaint.setAlpha(99);
                playerAPaint.setShadowLayer(0.0f, 0.0f, 0.0f, selectedShadowColor);
                playerBPaint.setShadowLayer(0.0f, 0.0f, 0.0f, selectedShadowColor);
            }
            break;
        }
        // The shown lines, and so the height, depend on mode and window, so layout is re-run.
        requestLayout();
    }

    /**
     * Start time in ms of the first line shown in the current mode (every line outside mode 0,
     * otherwise the lines overlapping playStart..playEnd); 0 when no line is shown.
     */
    public int getLyricOffset() {
        if (lyricLines == null) {
            return 0;
        }
        for (LyricInfo.LyricLine line : lyricLines) {
            if (isLineShown(line)) {
                return (int) line.startTime;
            }
        }
        return 0;
    }

    /**
     * Number of lyric lines shown in the current mode, by the same rule as getLyricOffset.
     */
    public int getLyricLineCount() {
        if (lyricLines == null) {
            return 0;
        }
        int count = 0;
        for (LyricInfo.LyricLine line : lyricLines) {
            if (isLineShown(line)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same line visibility test as onMeasure and onDraw apply.
     */
    private boolean isLineShown(LyricInfo.LyricLine line) {
        return mode != 0 || overlaps(playStart, playEnd, line.startTime, line.startTime + line.duration);
    }

    private boolean overlaps(long startTime, long endTime, long startTime2, long endTime2) {
        return (endTime >= endTime2 && startTime <= startTime2) ||
                (startTime > startTime2 && startTime < endTime2) ||
                (endTime > startTime2 && endTime < endTime2);
    }
}
