/*
 * Renders lyrics for a recording screen as a vertically scrolling, centred list and highlights the
 * line that matches the playback time. setLyric and setLyricType choose the visible lines, either
 * every line of the LyricInfo or only those that overlap a time segment. Each onDraw lays those
 * lines out against a private scroll offset and then paints them. updatePlayback finds the current
 * line from the playback time, tells the line-end and chorus-singer listeners, scrolls smoothly to
 * that line and updates each sentence's word progress. Touch input drags or flings the list
 * through an OverScroller. Once the list stops moving, a posted task scrolls to the line under the
 * scroll offset and reports that line's start time through DragListener.
 */
package com.lorrenia.quasato.general.recorder.ui.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.utils.BitmapUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.audio.parms.RecordVars;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音界面歌词控件
 */
public class RecordLyricView extends View {

    /**
     * Also used by the default methods of the listener interfaces when they log.
     */
    private static final String TAG = "RecordLyricView";

    /**
     * 普通歌词
     */
    private static final int TYPE_NORMAL = 1;
    /**
     * 合唱歌词
     */
    private static final int TYPE_CHORUS = 2;
    /**
     * 歌词片段
     */
    private static final int TYPE_SEGMENT = 3;

    /**
     * 控件的宽度
     */
    private int viewWidth = 0;
    /**
     * 控件的高度
     */
    private int viewHeight = 0;

    /**
     * 歌词信息
     */
    private LyricInfo lyricInfo;
    /**
     * The lines that are laid out, drawn and searched. This is either lyricInfo.lyric itself or a
     * filtered copy in segment mode. currentLineIndex, scrollLineIndex and every listener index
     * count positions in this list.
     */
    private List<LyricInfo.LyricLine> visibleLines;

    /**
     * 渲染类型
     */
    private int lyricType = TYPE_NORMAL;

    /**
     * 普通文本画笔
     */
    private TextPaint normalTextPaint;
    /**
     * 高亮文本画笔
     */
    private TextPaint showTextPaint;
    /**
     * 默认渲染画笔
     */
    private TextPaint playTextPaint;
    /**
     * 默认渲染高亮画笔
     */
    private TextPaint playHighLightPaint;
    /**
     * 演唱高亮颜色
     */
    private int playHighLightColor;
    /**
     * Per-sentence highlight colours used only for chorus lyrics, chosen by sentence player 1, 2
     * and 3 in drawLines.
     */
    private int playAHighLightColor;
    private int playBHighLightColor;
    private int playABHighLightColor;

    /**
     * 拖动高亮线画笔
     */
    private Paint dragLinePaint;
    /**
     * 拖动高亮线的Y坐标
     */
    private int dragLineY = 0;

    /**
     * 用于保存高度
     */
    private Rect textBounds = new Rect();

    /**
     * 歌词是否能滑动
     */
    private boolean touchEnabled = true;
    /**
     * 歌词逐字高亮开关
     */
    private boolean wordHighlightEnabled = true;

    /**
     * 行间距，句间距
     */
    private float lineSpace;
    /**
     * Gap added after each wrapped sentence, while lineSpace is added once before a line's
     * sentences.
     */
    private float subLineSpace;
    /**
     * Passed to buildMultiLineForRecord to decide where a line is split into sentences.
     */
    private int maxLineLength;

    /**
     * 当前演唱人
     */
    private int currentPlayer = 0;

    /**
     * 合唱提示符
     */
    private Bitmap chorusAllBitmap;
    /**
     * Singer tip images. They stay null until loadChorusTips runs, and when an avatar URL is given
     * they may be replaced later from a Glide callback.
     */
    private Bitmap playerATipsBitmap;
    private Bitmap playerBTipsBitmap;

    /**
     * 歌词滚动到的行号
     */
    private int scrollLineIndex = -1;
    /**
     * 当前播放的行号
     */
    private int currentLineIndex = -1;

    /**
     * 当前播放位置
     */
    private long playTime = 0;

    /**
     * 歌词片段开始/结束的播放时间
     */
    private long segmentStartTime;
    /**
     * Start and end of the segment, in the same units as line start times. They are cleared to 0
     * whenever rebuildLyricLines runs outside segment mode.
     */
    private long segmentEndTime;

    /**
     * 是否正在拖动中
     */
    private boolean dragging = false;
    /**
     * Y of the DOWN event, and later of the last MOVE that actually scrolled.
     */
    private int lastTouchY;
    ///////////////////////////////////////////
    private int touchSlop;
    /**
     * Touch and fling limits read from ViewConfiguration in initScroller.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int overscrollDistance;
    private int overflingDistance;
    /**
     * Drives the smooth scroll to a line, flings and the spring back. computeScroll copies its
     * position into scrollX and scrollY.
     */
    private OverScroller scroller;
    /**
     * Obtained lazily and recycled by endDrag, so it is null between drags.
     */
    private VelocityTracker velocityTracker;
    // 记录当前滚动的距离
    private int scrollX;
    /**
     * The scroll position is kept here instead of in View's own scroll, because scrollTo is
     * overridden; layoutLines subtracts scrollY from each sentence's y.
     */
    private int scrollY;

    ///////////////////////////////////////////
    private DelayedSnapTask snapTask;
    private ScrollSettleTask settleTask;
    /**
     * scrollY seen by the previous settle check. It is not reset between flings, so the first
     * check of a new fling compares against the value left by the last one.
     */
    private int settleScrollY = -1;


    /**
     * 歌词显示状态
     */
    private static final int STATE_DISABLE = 0;
    /**
     * ENABLE turns on playback tracking and highlighting, SHOW highlights the line under the
     * scroll offset, and DISABLE does neither; updatePlayTime does nothing unless the state is
     * ENABLE.
     */
    private static final int STATE_ENABLE = 1;
    private static final int STATE_SHOW = 2;
    private int state = STATE_DISABLE;

    /**
     * All listeners are optional and each is checked for null before use.
     */
    private DragListener dragListener;
    private PlayerChangeListener playerChangeListener;
    private LineChangeListener lineChangeListener;

    /**
     * All three constructors share one setup path through initAttributes.
     */
    public RecordLyricView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public RecordLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public RecordLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * Sets up the scroller, then reads the styleable attributes and builds the four text paints
     * and the drag-line paint from them.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        initScroller();
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RecordLyricView,
                defStyleAttr, 0);

        // getDimension returns its default as-is in pixels, so 15f means 15 px, not 15 sp.
        int normalTextColor = a.getColor(R.styleable.RecordLyricView_normalTextColor, Color.GRAY);
        float normalTextSize = a.getDimension(R.styleable.RecordLyricView_normalTextSize, 15f);

        int highLightTextColor = a.getColor(R.styleable.RecordLyricView_playTextColor, Color.WHITE);
        float highLightTextSize = a.getDimension(R.styleable.RecordLyricView_playTextSize, 15f);

        int showTextColor = a.getColor(R.styleable.RecordLyricView_showTextColor, Color.GREEN);
        float showTextSize = a.getDimension(R.styleable.RecordLyricView_showTextSize, 15f);

        int dragLineColor = a.getColor(R.styleable.RecordLyricView_dragLineColor, Color.RED);

        // Kept in fields because drawLines recolours playHighLightPaint for each sentence and
        // needs the original colours each time.
        playHighLightColor = a.getColor(R.styleable.RecordLyricView_play_HighLightTextColor,
                Color.RED);
        playAHighLightColor = a.getColor(R.styleable.RecordLyricView_playA_HighLightTextColor,
                Color.RED);
        playBHighLightColor = a.getColor(R.styleable.RecordLyricView_playB_HighLightTextColor,
                Color.BLUE);
        playABHighLightColor = a.getColor(R.styleable.RecordLyricView_playAB_HighLightTextColor,
                Color.GREEN);

        int textShadowColor = a.getColor(R.styleable.RecordLyricView_rlv_textShadowColor, Color.BLACK);
        float textShadowRadius = a.getDimension(R.styleable.RecordLyricView_rvl_textShadowRadius, 0f);
        float textShadowDx = a.getDimension(R.styleable.RecordLyricView_rvl_textShadowDx, 0f);
        float textShadowDy = a.getDimension(R.styleable.RecordLyricView_rvl_textShadowDy, 0f);

        // Defaults are raw pixels as well: 10 px between lines, 4 px between sentences and 20
        // characters per line.
        lineSpace = a.getDimension(R.styleable.RecordLyricView_lineSpace, 10f);
        subLineSpace = a.getDimension(R.styleable.RecordLyricView_subLineSpace, 4f);
        maxLineLength = a.getInt(R.styleable.RecordLyricView_maxLineLength, 20);

        // The drag guide line stays at a fixed 20 dp from the top of the view and does not follow
        // the scroll.
        dragLineY = DimenUtils.dpToPx(20f);

        // Recycled only after every attribute has been read, because the TypedArray cannot be read
        // after recycle.
        a.recycle();

        normalTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalTextPaint.setTextSize(normalTextSize);
        normalTextPaint.setColor(normalTextColor);

        showTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        showTextPaint.setTextSize(showTextSize);
        showTextPaint.setColor(showTextColor);
        showTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        playTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        playTextPaint.setColor(highLightTextColor);
        playTextPaint.setTextSize(highLightTextSize);
        playTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // This paint's colour is changed on each draw of the current line, so its colour here only
        // lasts until the first such draw.
        playHighLightPaint = new TextPaint();
        playHighLightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        playHighLightPaint.setColor(playHighLightColor);
        playHighLightPaint.setTextSize(highLightTextSize);
        playHighLightPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Shadows are applied only when the radius or an offset is positive, so negative offsets
        // with a radius of 0 add no shadow.
        if (textShadowRadius > 0 || textShadowDx > 0 || textShadowDy > 0) {
            normalTextPaint.setShadowLayer(textShadowRadius, textShadowDx, textShadowDy, textShadowColor);
            showTextPaint.setShadowLayer(textShadowRadius, textShadowDx, textShadowDy, textShadowColor);
            playTextPaint.setShadowLayer(textShadowRadius, textShadowDx, textShadowDy, textShadowColor);
            playHighLightPaint.setShadowLayer(textShadowRadius, textShadowDx, textShadowDy, textShadowColor);
        }

        dragLinePaint = new Paint();
        dragLinePaint.setStrokeWidth(2);
        dragLinePaint.setColor(dragLineColor);

    }

    /**
     * setWillNotDraw(false) is needed so that onDraw runs for this custom View.
     */
    private void initScroller() {
        scroller = new OverScroller(getContext());
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        overscrollDistance = configuration.getScaledOverscrollDistance();
        overflingDistance = configuration.getScaledOverflingDistance();
    }

    /**
     * 设置歌词渲染类型
     */
    public void setLyricType(int lyricType) {
        // Rebuilds at once, so the segment times must already be set when TYPE_SEGMENT is chosen.
        this.lyricType = lyricType;
        rebuildLyricLines();
    }

    /**
     * Only stores the times. They take effect at the next rebuild, which setLyricType or setLyric
     * starts.
     */
    public void setSegmentTime(long segmentStartTime, long segmentEndTime) {
        this.segmentStartTime = segmentStartTime;
        this.segmentEndTime = segmentEndTime;
    }

    /**
     * A null entry is ignored, so the tip bitmaps keep their current values.
     */
    public void setSMRecordEntry(RecordVars var) {
        if (var == null) {
            return;
        }
        applyRecordEntry(var);
    }

    private void applyRecordEntry(RecordVars var) {
        loadChorusTips(var.isLyricRtl(), var.getPlayerAUrl(), var.getPlayerBUrl());
    }

    /**
     * 加载合唱提示符
     */
    public void loadChorusTips(boolean isRtLang, String playerAUrl, String playerBUrl) {
        // Loaded only once, so the text direction of the first call fixes this bitmap for all
        // later calls.
        if (chorusAllBitmap == null) {
            chorusAllBitmap = ResourceUtils.getBitmap2(isRtLang ? R.drawable.sm_chorus_all_rtl : R.drawable.sm_chorus_all);
        }

        // Avatar size comes from the chorus icon height minus 1 dp on each side; for example, a 60
        // px icon at 3x density gives 60 - 2*3 = 54 px.
        final int tipsHeight = chorusAllBitmap.getHeight();
        final int tipsMargin = DimenUtils.dpToPx(1f);
        final int tipsSize = tipsHeight - (tipsMargin * 2);
        // With no URL the default A tip image is used at once. Otherwise Glide loads the avatar
        // into a tipsSize square with rounded corners.
        if (playerAUrl == null) {
            playerATipsBitmap = ResourceUtils.getBitmap2(isRtLang ?
                    R.drawable.sm_chorus_player_a_tips_rtl : R.drawable.sm_chorus_player_a_tips);
        } else {
            GlideSdk.getRequestManager(getContext())
                    .asBitmap()
                    .load(playerAUrl)
                    .transform(new RoundedCorners(DimenUtils.dpToPx(tipsSize / 2.0F)))
                    .downsample(DownsampleStrategy.AT_MOST)
                    .into(new SimpleTarget<Bitmap>(tipsSize, tipsSize) {

                        // Runs later on delivery. It draws the avatar together with the tip image,
                        // and it does not invalidate, so the new bitmap appears on the next
                        // redraw.
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            final int tipsRes = isRtLang ? R.drawable.sm_chorus_player_a_tips_rtl : R.drawable.sm_chorus_player_a_tips;
                            // Below Lollipop the helper is also given tipsSize; otherwise the
                            // helper that aligns the two bitmaps is used.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                playerATipsBitmap = BitmapUtils2.overlayWithMargins(resource, ResourceUtils.getBitmap2(tipsRes), tipsSize, tipsMargin, isRtLang);
                            } else {
                                playerATipsBitmap = BitmapUtils2.overlayAligned(resource, ResourceUtils.getBitmap2(tipsRes), tipsMargin, isRtLang);
                            }
                        }
                    });
        }

        // Same as for player A, but with the B tip drawables.
        if (playerBUrl == null) {
            playerBTipsBitmap = ResourceUtils.getBitmap2(isRtLang ?
                    R.drawable.sm_chorus_player_b_tips_rtl : R.drawable.sm_chorus_player_b_tips);
        } else {
            GlideSdk.getRequestManager(getContext())
                    .asBitmap()
                    .load(playerBUrl)
                    .transform(new RoundedCorners(DimenUtils.dpToPx(tipsSize / 2.0F)))
                    .downsample(DownsampleStrategy.AT_MOST)
                    .into(new SimpleTarget<Bitmap>(tipsSize, tipsSize) {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            final int tipsRes = isRtLang ? R.drawable.sm_chorus_player_b_tips_rtl : R.drawable.sm_chorus_player_b_tips;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                playerBTipsBitmap = BitmapUtils2.overlayWithMargins(resource, ResourceUtils.getBitmap2(tipsRes), tipsSize, tipsMargin, isRtLang);
                            } else {
                                playerBTipsBitmap = BitmapUtils2.overlayAligned(resource, ResourceUtils.getBitmap2(tipsRes), tipsMargin, isRtLang);
                            }
                        }
                    });
        }
    }

    /**
     * 关联歌词信息
     */
    public void setLyric(LyricInfo lyricInfo) {
        // Rebuilds the visible lines and lays them out right away, so line positions exist before
        // any scroll to a line is computed.
        this.lyricInfo = lyricInfo;
        rebuildLyricLines();
        layoutLines();
        invalidate();
    }

    /**
     * 设置歌词是否能滑动
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * When this is false, computeLineProgress stops updating progress and the current line is
     * drawn fully in the highlight paint.
     */
    public void setWordHighlightEnabled(boolean enabled) {
        this.wordHighlightEnabled = enabled;
    }

    /**
     * 设置拖动监听
     */
    public void setLyricViewDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setLyricViewPlayerChangeListener(PlayerChangeListener listener) {
        this.playerChangeListener = listener;
    }

    public void setLineChangeListener(LineChangeListener listener) {
        this.lineChangeListener = listener;
    }

    /**
     * Does not invalidate; the new state shows on the next draw.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * 滚动到指定的行
     */
    private void animateToLine(int index) {
        // Smooth scrolling is used only for playback-driven line changes.
        scrollToLine(index, true);
    }

    /**
     * An index outside the visible list, including -1 from findLineIndex, is ignored.
     */
    private void scrollToLine(int index, boolean smooth) {
        if (this.visibleLines == null) {
            return;
        }
        if (index < 0 || index >= visibleLines.size()) {
            return;
        }
        if (smooth) {
            // Target is the line's top offset plus the highlight paint's descent, reached in 1000
            // ms. Passing the difference as dy makes the scroller end exactly at that target.
            int scrollY = (int) (visibleLines.get(index).getIndex() + playHighLightPaint.getFontMetrics().descent);
            scroller.startScroll(0, this.scrollY, 0, scrollY - this.scrollY, 1000);
            invalidate();
        } else {
            // The immediate jump uses the line top with no descent offset, unlike the smooth
            // scroll.
            this.scrollY = visibleLines.get(index).getIndex();
            invalidate();
        }
    }

    /**
     * Tells the listener only when the singer changes. currentPlayer starts at 0, so the first
     * line with player 1 reports it. It is called only in chorus mode, where visibleLines is the
     * full lyric list, so the index matches getPlayerByLine.
     */
    private void notifyPlayerChange(int index) {
        if (index < 0) {
            return;
        }
        int player = lyricInfo.getPlayerByLine(index);
        if (player != currentPlayer) {
            if (playerChangeListener != null) {
                playerChangeListener.onChange(player);
            }
            currentPlayer = player;
        }
    }

    /**
     * 更新播放时间
     */
    public void updatePlayback(long playTimeMs, long startMs) {
        updatePlayTime(playTimeMs, startMs);
    }

    /**
     * playTime is stored before the start check, so syncToCurrentTime can use it even during the
     * lead-in.
     */
    private void updatePlayTime(long playTime, long startMs) {
        if (lyricInfo == null) {
            return;
        }
        this.playTime = playTime;
        if (playTime < startMs) {
            // 未到开始时间时不作歌词动画
            return;
        }
        // Outside ENABLE the time is stored but no line tracking, scrolling or progress update
        // takes place.
        if (state != STATE_ENABLE) {
            return;
        }
        // 查找对应的歌词行
        int index = findLineIndex(playTime);
        // While dragging, the new index is still recorded but the listeners and the auto-scroll
        // are skipped, so the list stays where the user is holding it.
        if (currentLineIndex != index) {
            if (!dragging) {
                // 滚动到对应的行
                if (index > 0 && lineChangeListener != null) {
                    lineChangeListener.onLineEnd(index - 1);
                }
                if (lyricType == TYPE_CHORUS) {
                    notifyPlayerChange(index);
                }
                animateToLine(index);
            }
            currentLineIndex = index;
        }
        // 已演唱行刷新进度
        computeLineProgress(this.playTime, currentLineIndex);
        invalidate();
    }

    /**
     * 查找播放时间对应的行号
     */
    private int findLineIndex(long playTime) {
        // Returns -1 before lyricInfo.start and the last index after the last line ends. Otherwise
        // it does a linear search over half-open ranges. For example, with lines [1000,2000) and
        // [3000,4000), 2500 gives -1 and 5000 gives 1.
        if (visibleLines == null || visibleLines.size() == 0) {
            return -1;
        }
        int length = visibleLines.size();
        if (playTime < lyricInfo.start) {
            return -1;
        } else if (playTime > visibleLines.get(length - 1).startTime + visibleLines.get(length - 1).duration) {
            return length - 1;
        }
        for (int i = 0; i < length; i++) {
            LyricInfo.LyricLine line = visibleLines.get(i);
            int start = line.startTime;
            int end = line.startTime + line.duration;
            if (playTime >= start && playTime < end) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first sentence whose computeProgress is at least 0 is the active one. Earlier sentences
     * are set to 1, later ones to -1, and the active one is left as computeProgress set it. With
     * three sentences where the second returns 0.4, the result is 1, 0.4, -1. If no sentence is
     * active, all are set to -1.
     */
    private float computeLineProgress(long playTime, int index) {
        if (visibleLines == null || visibleLines.size() <= index
                || index < 0 || !wordHighlightEnabled) {
            return -1f;
        }
        LyricInfo.LyricLine line = visibleLines.get(index);
        if (line == null || line.getSentences() == null || line.getSentences().isEmpty()) {
            return -1f;
        }
        float progress = -1f;
        int lastComplete = -1;
        int sentencePosition = -1;
        for (LyricInfo.LyricSentence sentence : line.getSentences()) {
            ++sentencePosition;
            float sentenceProgress = sentence.computeProgress(playTime);
            if (sentenceProgress >= 0) {
                progress = sentenceProgress;
                lastComplete = sentencePosition;
                break;
            }
        }
        for (int i = 0; i < line.getSentences().size(); i++) {
            LyricInfo.LyricSentence sentence = line.getSentences().get(i);
            if (i < lastComplete) {
                sentence.setProgress(1f);
            } else if (i > lastComplete) {
                sentence.setProgress(-1f);
            }

        }
        // 最后一行唱完后整行高亮
        if (visibleLines.size() - 1 == index
                && playTime >= visibleLines.get(visibleLines.size() - 1).startTime + visibleLines.get(visibleLines.size() - 1).duration) {
            for (LyricInfo.LyricSentence sentence : line.getSentences()) {
                sentence.setProgress(1f);
            }
            return 1f;
        }
        return progress;
    }

    /**
     * 重置当前行演唱进度
     */
    public void refreshCurrentLine() {
        // -1 means no current line, so there is nothing to reset.
        if (currentLineIndex == -1) {
            return;
        }
        if (visibleLines != null && visibleLines.size() - 1 >= currentLineIndex) {
            visibleLines.get(currentLineIndex).resetProgress();
            postInvalidate();
        }
    }

    /**
     * 重新计算换行数据
     */
    private void rebuildLyricLines() {
        // Picks the lines to show and then asks LyricInfo to split lines into sentences of at most
        // maxLineLength.
        if (lyricInfo == null) {
            return;
        }
        // 读取歌词显示范围
        if (lyricType == TYPE_SEGMENT && segmentStartTime < segmentEndTime && segmentEndTime > 0) {
            final List<LyricInfo.LyricLine> lines = new ArrayList<>();
            for (LyricInfo.LyricLine line : lyricInfo.lyric) {
                if (overlaps(segmentStartTime, segmentEndTime, line.startTime, line.startTime + line.duration)) {
                    lines.add(line);
                }
            }
            visibleLines = lines;
        } else {
            segmentStartTime = segmentEndTime = 0;
            visibleLines = lyricInfo.lyric;
        }
        // 分行(分句)
        lyricInfo.buildMultiLineForRecord(maxLineLength);
    }

    /**
     * 重置显示及滚动条状态
     */
    public void reset() {
        // Must run before currentLineIndex is cleared, because it resets the progress of the line
        // at that index.
        refreshCurrentLine();
        scroller.abortAnimation();
        currentLineIndex = -1;
        scrollLineIndex = -1;
        scrollX = 0;
        scrollY = 0;
        postInvalidate();
    }

    /**
     * 滚动到当前播放时间对应的行
     */
    public void syncToCurrentTime() {
        if (lyricInfo == null) {
            return;
        }
        // Scrolls only and leaves currentLineIndex unchanged, so the next updatePlayback can still
        // detect the line change.
        int index = findLineIndex(lyricInfo.getLineStartTime(playTime));
        if (currentLineIndex == index || dragging) {
            return;
        }
        animateToLine(index);
    }

    /**
     * 重置到第一句
     */
    public void resetToStart() {
        if (lyricInfo == null) {
            return;
        }
        scroller.abortAnimation();
        currentLineIndex = 0;
        scrollLineIndex = 0;
        scrollX = 0;
        scrollY = 0;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending snap and settle callbacks so they cannot run finishDragAtLine after the
        // view is detached.
        super.onDetachedFromWindow();
        cancelSnap();
        cancelSettleCheck();
    }

    /**
     * 触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 禁用触屏的情况
        if (!touchEnabled) {
            // Returning false lets the parent handle touches while scrolling is disabled.
            return false;
        }
        // Needed because endDrag recycles the tracker after each drag.
        ensureVelocityTracker();
        int action = ev.getActionMasked();
        switch (action) {
            // A new touch stops any running scroll and cancels any pending snap, so the user can
            // take over mid-animation.
            case MotionEvent.ACTION_DOWN: {
                // 记住开始触碰时候的Y坐标
                lastTouchY = (int) ev.getY();
                // 初始化速度追踪辅助类
                resetVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                cancelSnap();
                cancelSettleCheck();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                int newY = (int) ev.getY();
                int dy = lastTouchY - newY;
                if (!dragging) {
                    // Dragging starts only after the finger moves past touch slop from the DOWN
                    // point. lastTouchY is not updated before that, so small moves add up.
                    boolean toMove = Math.abs(dy) > touchSlop;
                    if (toMove) {
                        dragging = true;
                        if (dy > 0) {
                            // Removes the slop from the first step so the content does not jump.
                            // With slop 24 and dy 30, the list moves 6 px.
                            dy -= touchSlop;
                        } else {
                            dy += touchSlop;
                        }
                        if (dragListener != null) {
                            dragListener.onDragStart();
                        }
                    }
                }
                if (!dragging) {
                    break;
                }
                lastTouchY = newY;
                final int oldY = scrollY;
                final int range = getScrollRange();
                // Clamps to 0..getScrollRange() plus overscrollDistance. Because the scroller is
                // idle, onOverScrolled passes the result to scrollTo.
                overScrollBy(0, dy, 0, scrollY, 0, range, 0,
                        overscrollDistance, true);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    //计算滑动速度 公式：velocity=距离/时间 像素/秒
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second and capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity();
                    if ((Math.abs(initialVelocity) > this.minFlingVelocity)){
                        //惯性滑动
                        fling(-initialVelocity);
                        postSettleCheck(0);
                    } else {
                        // A slow release waits 500 ms before snapping. A new DOWN within that time
                        // cancels the snap.
                        postSnapDelayed(500);
                    }
                    endDrag();
                } else {
                    // 判定为点击事件
                    notifyClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag only springs back into 0..range; it neither snaps to a line
                    // nor calls onDragEnd.
                    if (scroller.springBack(scrollX, scrollY, 0, 0, 0, getScrollRange())) {
                        postInvalidateOnAnimation();
                    }
                    endDrag();
                }
                break;
            default:
        }
        // Added after the switch, so a DOWN is recorded in a freshly cleared tracker, and the
        // final UP is skipped because endDrag has already set the tracker to null.
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        return true;
    }

    /**
     * Called on DOWN so that each drag measures velocity from an empty history.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void endDrag() {
        dragging = false;
        recycleVelocityTracker();
    }

    /**
     * Skips the fling when already at an edge and moving further out. The fling maximum is range
     * minus height; with a last sub index of 2000 and a height of 600, the range is 2600 but
     * flings stop at 2000.
     */
    private void fling(int velocityY) {
        final int height = getHeight();
        final boolean canFling = (scrollY > 0 || velocityY > 0) &&
                (scrollY < getScrollRange() || velocityY < 0);
        if (canFling) {
            final int bottom = getScrollRange();
            scroller.fling(scrollX, scrollY, 0, velocityY,
                    0, 0, 0, Math.max(0, bottom - height), 0, 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Left empty, so the onScrollChanged calls in this class have no effect.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * While the scroller runs, the fields are set here directly. Otherwise scrollTo is used. Both
     * paths update scrollLineIndex and invalidate.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        if (!scroller.isFinished()) {
            final int oldX = this.scrollX;
            final int oldY = this.scrollY;
            this.scrollX = scrollX;
            this.scrollY = scrollY;
            int index = findLineIndexByScroll(this.scrollY);
            if (index != scrollLineIndex) {
                scrollLineIndex = index;
            }
            invalidate();
            onScrollChanged(this.scrollX, this.scrollY, oldX, oldY);
        } else {
            scrollTo(scrollX, scrollY);
        }
    }

    /**
     * Does not call super, so View's own scroll offset never changes and the offset only affects
     * drawing through layoutLines.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (scrollX != x || scrollY != y) {
            int oldX = scrollX;
            int oldY = scrollY;
            scrollX = x;
            scrollY = y;
            int index = findLineIndexByScroll(this.scrollY);
            if (index != scrollLineIndex) {
                scrollLineIndex = index;
            }
            invalidate();
            onScrollChanged(scrollX, scrollY, oldX, oldY);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(scrollX + x, scrollY + y);
    }

    /**
     * Called during draw. Each step goes through overScrollBy to onOverScrolled, whose invalidate
     * causes the next draw and so continues the animation.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int oldX = scrollX;
            int oldY = scrollY;
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                final int range = getScrollRange();
                overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, range,
                        0, overflingDistance, false);
                onScrollChanged(scrollX, scrollY, oldX, oldY);
            }
        }
    }

    /**
     * Content height (bottom of the last visible line) plus the view height, so the last line can
     * be scrolled up to the top.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (visibleLines != null && visibleLines.size() > 0) {
            int count = visibleLines.size();
            scrollRange = visibleLines.get(count - 1).getSubIndex();
        }
        return scrollRange + viewHeight;
    }

    /**
     * Returns the first line whose bottom is below scrollY. With bottoms [60,130,200], scrollY 100
     * gives 1 and scrollY 250 gives 2. With no lines it returns 0.
     */
    private int findLineIndexByScroll(int scrollY) {
        if (visibleLines != null && !visibleLines.isEmpty()) {
            int count = visibleLines.size();
            if (scrollY >= visibleLines.get(count - 1).getSubIndex()) {
                return count - 1;
            }
            for (int i = 0; i < count; i++) {
                if (visibleLines.get(i).getSubIndex() > scrollY) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    private float measureTextWidth(TextPaint paint, LyricInfo.LyricSentence line) {
        return paint.measureText(line.getText());
    }

    /**
     * Uses glyph ink bounds, so a sentence's height depends on its characters as well as the font
     * size. The result goes into the shared textBounds.
     */
    private float measureTextHeight(TextPaint textPaint, LyricInfo.LyricSentence line) {
        String text = line.getText();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    /**
     * Caches the measured size. viewWidth centres each sentence and viewHeight sets the scroll
     * range and draw cut-off.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Layout runs on every frame because the chosen paint, and so the text size, depends on the
     * current and scrolled lines, and y depends on scrollY.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        layoutLines();
        drawLines(canvas);
    }

    /**
     * Adds up a running y. A line's index is its top, then lineSpace is added, then each sentence
     * adds its height plus subLineSpace, and the sub index is the line's bottom. With lineSpace
     * 10, subLineSpace 4 and two 20 px sentences, a line starting at 0 gets bottom 58.
     */
    private void layoutLines() {
        if (visibleLines == null) {
            return;
        }
        int paddingTopDiff = 0;
        int count = visibleLines.size();
        for (int i = 0; i < count; i++) {
            LyricInfo.LyricLine line = visibleLines.get(i);
            line.setIndex(paddingTopDiff);
            TextPaint paint;
            if ((i == currentLineIndex || i == 0) && state == STATE_ENABLE) {
                paint = playTextPaint;
            } else if (i == scrollLineIndex || (i == 0 && state == STATE_SHOW)) {
                paint = showTextPaint;
            } else {
                paint = normalTextPaint;
            }
            // The compound assignment narrows to int, so a fractional lineSpace is cut off at each
            // step.
            paddingTopDiff += lineSpace;
            List<LyricInfo.LyricSentence> list = line.getSentences();
            if (list == null) {
                line.setSubIndex(paddingTopDiff);
            } else {
                for (int j = 0; j < list.size(); j++) {
                    LyricInfo.LyricSentence sentence = list.get(j);
                    float w = measureTextWidth(paint, sentence);
                    float h = measureTextHeight(paint, sentence);
                    paddingTopDiff += (h + subLineSpace);

                    float x = (viewWidth - w) / 2f;
                    // Baseline y on screen is the sentence's bottom minus the scroll offset minus
                    // the font's bottom extent.
                    float y = paddingTopDiff - scrollY - paint.getFontMetrics().bottom;

                    sentence.setBounds(x, y, w, h);
                }
                line.setSubIndex(paddingTopDiff);
            }
        }
    }

    /**
     * 绘制歌词行
     */
    private void drawLines(Canvas canvas) {
        if (visibleLines == null) {
            return;
        }
        // Player of the previous line, so the singer icon is drawn only on the first sentence of a
        // line where the singer changes.
        int lastPlayer = 0;
        for (int i = 0; i < visibleLines.size(); i++) {
            LyricInfo.LyricLine physicalLine = visibleLines.get(i);
            int player = physicalLine.getPlayer();
            TextPaint paint;
            if ((i == currentLineIndex || i == 0) && state == STATE_ENABLE) {
                paint = playTextPaint;
            } else if (i == scrollLineIndex || (i == 0 && state == STATE_SHOW)) {
                paint = showTextPaint;
            } else {
                paint = normalTextPaint;
            }
            List<LyricInfo.LyricSentence> list = physicalLine.getSentences();
            if (list == null) {
                lastPlayer = player;
                continue;
            }

            for (int j = 0; j < list.size(); j++) {
                LyricInfo.LyricSentence sentence = list.get(j);
                float sw = sentence.getWidth();
                float sh = sentence.getHeight();
                float sy = sentence.getY();
                boolean isDrawIcon = lyricType == TYPE_CHORUS
                        && player != lastPlayer && j == 0;
                // Skips sentences above the top or more than one sentence height below the bottom
                // of the view.
                if (sy < 0 || sy > viewHeight + sh) {
                    continue;
                }
                float progress = 0;
                if (i == currentLineIndex && state == STATE_ENABLE) {
                    // 当前演唱行
                    if (lyricType != TYPE_NORMAL && lyricType != TYPE_SEGMENT) {
                        if (sentence.getPlayer() == 1) {
                            playHighLightPaint.setColor(playAHighLightColor);
                        } else if (sentence.getPlayer() == 2) {
                            playHighLightPaint.setColor(playBHighLightColor);
                        } else if (sentence.getPlayer() == 3) {
                            playHighLightPaint.setColor(playABHighLightColor);
                        }
                    } else {
                        playHighLightPaint.setColor(playHighLightColor);
                    }

                    if (wordHighlightEnabled && !physicalLine.isSingleWord()) {
                        progress = sentence.getProgress();
                        progress = (progress == -1) ? 0 : progress;
                        // Highlights the first width*progress pixels. A 300 px sentence at 0.4
                        // gets 120 px, and -1 (not reached) becomes 0.
                        sentence.drawProgress(canvas, paint, playHighLightPaint, (int) (sw * progress));
                    } else {
                        // Single-word lines, or any line when word highlighting is off, are drawn
                        // entirely in the highlight colour.
                        sentence.draw(canvas, playHighLightPaint);
                    }
                } else if (i == scrollLineIndex && state == STATE_SHOW) {
                    sentence.draw(canvas, paint);
                    // 高亮线
                    if (dragging) {
                        canvas.drawLine(0, dragLineY, viewWidth, dragLineY, dragLinePaint);
                    }
                } else {
                    sentence.draw(canvas, paint);
                }
                // The icon is drawn with the line's player tip. It may be null if that tip has not
                // been loaded.
                if (isDrawIcon) {
                    sentence.drawIcon(canvas, paint, getTipsBitmap(player));
                }
            }
            lastPlayer = player;
        }
    }

    /**
     * Player 3 maps to the chorus icon, 1 to A and 2 to B. Any other value gives null.
     */
    private Bitmap getTipsBitmap(int role) {
        switch (role) {
            case 3:
                return chorusAllBitmap;
            case 1:
                return playerATipsBitmap;
            case 2:
                return playerBTipsBitmap;
        }
        return null;
    }

    private void notifyClick() {
        if (dragListener != null) {
            dragListener.onClick();
        }
    }

    /**
     * 拖动结束，将位置定位至对应行并通知拖动结束
     */
    private void finishDragAtLine() {
        if (visibleLines == null || visibleLines.isEmpty()) {
            return;
        }
        int index = findLineIndexByScroll(scrollY);
        long time = visibleLines.get(index).startTime;
        startScrollTo(visibleLines.get(index).getIndex());
        if (lyricType == TYPE_SEGMENT) {
            time -= segmentStartTime;
        }
        if (dragListener != null) {
            dragListener.onDragEnd(time);
        }
    }

    /**
     * Always a 1000 ms animation to y, with no descent offset, unlike animateToLine.
     */
    private void startScrollTo(int y) {
        scroller.startScroll(0, scrollY, 0, y - scrollY, 1000);
        postInvalidateOnAnimation();
    }

    /**
     * Reuses one Runnable instance, so cancelSnap can remove it by identity.
     */
    private void postSnapDelayed(int delay) {
        if (snapTask == null) {
            snapTask = new DelayedSnapTask();
        }
        postDelayed(snapTask, delay);
    }

    private void cancelSnap() {
        if (snapTask != null) {
            removeCallbacks(snapTask);
        }
    }

    private void postSettleCheck(int delay) {
        if (settleTask == null) {
            settleTask = new ScrollSettleTask();
        }
        postDelayed(settleTask, delay);
    }

    private void cancelSettleCheck() {
        if (settleTask != null) {
            removeCallbacks(settleTask);
        }
    }

    /**
     * Checks scrollY repeatedly, every 100 ms after the first check, and snaps once two checks in
     * a row see the same value, which means the fling has stopped.
     */
    private final class ScrollSettleTask implements Runnable {
        @Override
        public void run() {
            final int currentScrollY = scrollY;
            if (settleScrollY - currentScrollY == 0) {
                finishDragAtLine();
                cancelSettleCheck();
            } else {
                settleScrollY = scrollY;
                postSettleCheck(100);
            }
        }
    }

    private final class DelayedSnapTask implements Runnable {
        @Override
        public void run() {
            finishDragAtLine();
        }
    }

    /**
     * 拖动监听
     */
    public interface DragListener {

        /**
         * Default methods only log, so a listener overrides just the callbacks it needs.
         */
        default void onDragStart() {
            LogUtils.d(TAG, "onDragStart");
        }

        default void onDragEnd(long startMs) {
            LogUtils.d(TAG, "onDragEnd time: " + startMs);
        }

        default void onClick() {
            LogUtils.d(TAG, "onClick");
        }
    }

    /**
     * 演唱人切换监听
     */
    public interface PlayerChangeListener {
        /**
         * Receives the singer value from getPlayerByLine, sent only when it differs from the
         * previous one.
         */
        void onChange(int player);
    }

    public interface LineChangeListener {
        default void onLineEnd(int index) {
            LogUtils.d(TAG, "onLineEnd lineIndex: " + index);
        }
    }

    /**
     * True if the second range lies inside the first, or if either end of the first lies strictly
     * inside the second. For segment [10000,20000], line [8000,12000] matches but line
     * [20000,25000], which only touches at 20000, does not.
     */
    private boolean overlaps(long start, long end, long start2, long end2) {
        return (end >= end2 && start <= start2)
                || (start > start2 && start < end2)
                || (end > start2 && end < end2);
    }

}
