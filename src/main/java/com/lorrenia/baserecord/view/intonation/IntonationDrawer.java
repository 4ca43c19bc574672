/*
 * Draws a scrolling pitch chart: note bars move right to left past a vertical marker at one sixth
 * of the view width, a pitch indicator rides on that marker, and the rows of lineBuffer are handed
 * to the cursor at the indicator's height. Callers must use the constructor, init, setSize and
 * then setModeAndData in that order, because init creates the rectangles and indicator that
 * setSize fills, and the bars are laid out from the view size. Playback time is kept as
 * realPlayPosMs, derived from SystemClock.elapsedRealtime minus startTimeMs, which resume and
 * syncPlayPosition rebase. Sung pitches go through onPitchDetected, updateTarget and
 * setTargetCents into currentCents, which drawLines and updateIndicatorPosition read. When a lock
 * object is supplied, pitch updates and those reads of currentCents take it.
 */
package com.lorrenia.baserecord.view.intonation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.lorrenia.baserecord.R;
import com.lorrenia.baserecord.util.RecordUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 音调图绘制类
 */
class IntonationDrawer {

    private static final String TAG = IntonationDrawer.class.getSimpleName();
    /**
     * Cents offset from a bar's pitch used while holding before the next bar, so the target rests
     * 8 cents to one side of it.
     */
    private final int smoothStep = 8; // 滑动平滑的步进
    /**
     * A new pitch closer than this many cents to currentCents is accepted at once in updateTarget.
     */
    private final int missThreshold = 40; // 40 cents
    private boolean debug = false;
    /**
     * Optional monitor shared with the caller; when null, pitch updates and reads run without
     * synchronization.
     */
    private Object lock;
    // 一首歌的所有数据
    private IntonationData data;
    // 线的集合
    private List<IntonationLine> lines;
    // 第二条线的集合
    private List<IntonationLine> secondaryLines;
    // 画笔
    private Paint linePaint;
    private Paint gradientPaint;
    private Paint fillPaint;
    // 绘制的区域
    private RectF viewRect = new RectF();
    private RectF backgroundRect;
    // 渐变区域
    private RectF gradientRect;
    // 头部的粒子特效
    private BezierParticle cursor;

    // 绘制区域的宽度、高度
    private int viewWidth;
    private int viewHeight;
    // 音调指示器
    private IntonationIndicator indicator;
    // 粒子颜色模式
    private int colorMode = 1;
    // 默认的行的颜色变化：灰色变成红色
    private int lineColor = IntonationLine.COLOR_PASSED;
    // 行的移动速度：每秒 80dp
    private int scrollSpeed = ResourceUtils.dpToPx(80);

    // 图形绘制方向
    private boolean mirrored = false;
    // 是否清理背景
    private volatile boolean clearBackground = true;
    /**
     * Blend mode used with a transparent colour when clearBackground is true; set by the
     * constructor and setClearBackground.
     */
    private PorterDuff.Mode clearMode = PorterDuff.Mode.SRC_OVER;
    private Shader redShader;
    private Shader blueShader;
    private Shader greenShader;
    /**
     * One of the three gradients, picked by setColorMode or by mode 1; it stays null until setSize
     * has built the gradients.
     */
    private Shader currentShader;

    /**
     * Constructs a new {@code IntonationDrawer}.
     */
    public IntonationDrawer(Object lock, PorterDuff.Mode mode, int historySize, boolean debug) {
        this.lock = lock;
        this.clearMode = mode;
        // Stored before init because init sizes lineBuffer from it.
        this.historySize = historySize;
        this.debug = debug;
    }

    /**
     * 初始化设定画笔、线段、渐变色、渐变的区域等绘制常见所需的对象，为之后的绘制做铺垫
     *
     * @param attrs
     */
    public void init(Context context, AttributeSet attrs) {
        // init must run before setSize and draw, since it creates lineRect, backgroundRect,
        // gradientRect, cursor and indicator, which both of those use without null checks.
        linePaint = new Paint();
        gradientPaint = new Paint();
        fillPaint = new Paint();
        linePaint.setColor(0xffffffff);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setFilterBitmap(true);
        linePaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setDither(true);
        fillPaint.setColor(0x66000000);
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setFilterBitmap(true);
        gradientPaint.setDither(true);
        lineRect = new RectF();
        backgroundRect = new RectF();
        gradientRect = new RectF();
        cursor = new BezierParticle();
        indicator = new IntonationIndicator();
        loadIndicator(context);
        // Read once here; draw mirrors every frame when the layout is right-to-left.
        mirrored = ResourceUtils.isLayoutRtl();
        // historySize rows of 10 ints, all zero at start; drawTrails hands each row to the cursor.
        lineBuffer = new int[historySize][10];
    }

    private void loadIndicator(Context context) {
        indicatorBitmap = loadBitmap(context, R.drawable.baserecord_intonation_indicator);
        // Raw bitmap height, used to centre the indicator on the pitch in updateIndicatorPosition,
        // while the drawn height is indicator.getScaledHeight().
        indicatorHeight = indicatorBitmap.getHeight();
    }

    private Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 绘制 线条、线条的渐变区域和粒子特效
     *
     * @param canvas
     * @param mode
     */
    public void draw(Canvas canvas, Context context, int mode) {
        if (canvas == null) return;
        if (mirrored) {
            // Flips all later drawing horizontally about the canvas centre, so in right-to-left
            // layouts the marker sits at one sixth from the right edge.
            canvas.scale(-1f, 1f, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        }
        // Layer order: background and gradient first, then the marker line and bars, then the
        // indicator and trails on top.
        drawBackground(canvas);
        drawCenterLine(canvas);
        // Bars are placed from realPlayPosMs, so updatePlayPosition must be called before draw for
        // them to move.
        drawLines(context, canvas, realPlayPosMs, mode);
        // 将所有行都绘制进去
        if (this.mode != 1) {
            // This test uses the field mode set by setModeAndData, not the parameter; in mode 1
            // neither the indicator nor the trails are drawn.
            drawIndicator(canvas);
            drawTrails(canvas, lineBuffer);
        }
    }

    private RectF lineRect;

    private void drawCenterLine(Canvas canvas) {
        // Colour and style are set again every frame because the bars draw with the same linePaint
        // and change its colour.
        linePaint.setColor(0xffffffff);
        linePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(lineRect, linePaint);
    }

    /**
     * 绘制粒子轨迹
     *
     * @param canvas
     * @param cols
     */
    private void drawTrails(Canvas canvas, int[][] cols) {
        // looping is true only while the trail rows are drawn.
        cursor.looping = true;
        for (int[] col : cols) {
            // Every row is drawn at the marker's x and at the vertical centre of the scaled
            // indicator.
            cursor.draw(canvas, viewWidth / 6, indicator.getOffsetY() + indicator.getScaledHeight() / 2, col, viewWidth / 2);
        }
        cursor.looping = false;
    }

    // 当前活动的线段
    private IntonationLine mActLine;

    /**
     * 绘制所有在屏幕内的音调线，并根据当前进度更新线段的颜色
     *
     * @param canvas
     * @param mode
     */
    private void drawLines(Context context, Canvas canvas, long curPosMS, int mode) {
        // Only parameter values 1 and 2 draw bars; the field mode then decides how they are
        // coloured.
        switch (mode) {
            case 1:
            case 2: {
                int current;
                if (lock != null) {
                    synchronized (lock) {
                        current = currentCents.get();
                    }
                } else {
                    current = currentCents.get();
                }
                // Cleared every frame; if no bar spans the current time it stays null and the
                // cursor falls back to colour mode 0 below.
                mActLine = null;
                // Bars must be in ascending start order, because the loop stops at the first bar
                // whose scrolling has not begun. A bar is drawn from scrollStart until it has
                // moved its own length plus the view width, and its offset is viewWidth minus the
                // distance scrolled so far. For example, with viewWidth 1200, scrollSpeed 240 px/s
                // and startSec 10, scrollStart is about 5.83 s, and at 10 s the offset is 1200 −
                // 1000 = 200, so the bar's left edge meets the marker exactly at its start.
                for (IntonationLine line : lines) {
                    // 如果位置在开始位置之前，结束遍历
                    if (curPosMS >= line.getScrollStart() * 1000) {
                        // 如果位置在结束为止之后，不进行任何操作
                        if (curPosMS <= (line.getScrollStart() + line.getDurationScale() + (viewWidth * 1.0 / scrollSpeed)) * 1000) {
                            // 算出当前位置应该滚动的长度
                            line.setScrollOffset((float) (viewWidth - (int) ((0.001 * curPosMS - line.getScrollStart()) * 1.0 * scrollSpeed)));
                            // 开始绘制正式的进度信息
                            if (curPosMS >= line.getStartSec() * 1000 && curPosMS < (line.getStartSec() + line.getDurationScale()) * 1000) {

                                // Only the bar whose own time span contains the current time is
                                // active and has its progress coloured.
                                mActLine = line;

                                if (this.mode == 0) {
                                    // scoring comes from onPitchDetected; while it holds, the
                                    // bar's colours switch to lineColor and progress is painted in
                                    // lineColor, otherwise progress is painted in the bar's own
                                    // fill colour.
                                    if (scoring) {
                                        line.setCurrentFillColor(lineColor);
                                        line.setDimFillColor(lineColor);
                                        cursor.setColorMode(colorMode);
                                        line.updateProgress(lineColor, curPosMS);
                                    } else {
                                        cursor.setColorMode(0);
                                        line.updateProgress(line.getFillColor(), curPosMS);
                                    }
                                } else if (this.mode == 1) {
                                    //对照模式
                                    if (following) {
                                        line.setCurrentFillColor(lineColor);
                                        line.setDimFillColor(lineColor);
                                        cursor.setColorMode(colorMode);
                                        line.updateProgress(lineColor, curPosMS);
                                        // In following mode the active bar's pitch becomes the
                                        // target every frame, so the indicator tracks the guide
                                        // bar rather than the singer.
                                        setTargetCents(line.getActiveColor());
                                    } else {
                                        cursor.setColorMode(0);
                                        line.updateProgress(line.getFillColor(), curPosMS);
                                    }
                                }
                            } else if (curPosMS < line.getStartSec() * 1000) {
                                // A bar not yet started gets its own colours back and a single
                                // block, which undoes progress left from an earlier pass, such as
                                // after seeking back.
                                line.setCurrentFillColor(line.getFillColor());
                                line.setDimFillColor(line.getFallbackColor());
                                line.resetSubLines();
                            } else if (line.getCurrentFillColor() != lineColor) {
                                // A finished bar left in any colour other than lineColor gets its
                                // own colours back; one that ended in lineColor keeps it.
                                line.setCurrentFillColor(line.getFillColor());
                                line.setDimFillColor(line.getFallbackColor());
                            }
                            line.draw(canvas, linePaint, context);
                        }
                    } else {
                        break;
                    }
                }
                // Without an active bar the cursor returns to colour mode 0.
                if (mActLine == null) {
                    cursor.setColorMode(0);
                }

                //对照模式，同时绘制第二条线
                if (this.mode == 1 && secondaryLines != null && !secondaryLines.isEmpty()) {
                    // Secondary bars use the same window and the same ascending-order rule as the
                    // main bars.
                    for (IntonationLine line : secondaryLines) {
                        if (curPosMS >= line.getScrollStart() * 1000) {
                            if (curPosMS <= (line.getScrollStart() + line.getDurationScale() + (viewWidth * 1.0 / scrollSpeed)) * 1000) {
                                line.setScrollOffset((float) (viewWidth - (int) ((0.001 * curPosMS - line.getScrollStart()) * 1.0 * scrollSpeed)));
                                if (curPosMS > (line.getStartSec() + line.getDurationScale()) * 1000) {
                                    // While following, a secondary bar that has finished is
                                    // skipped and not drawn.
                                    if (following) continue;
                                }
                                // Each drawn secondary bar is reset to its own colours and a
                                // single block every frame, so no progress ever shows on it.
                                if (curPosMS < line.getStartSec() * 1000) {
                                    line.setCurrentFillColor(line.getFillColor());
                                    line.setDimFillColor(line.getFallbackColor());
                                    line.resetSubLines();
                                } else {
                                    line.setCurrentFillColor(line.getFillColor());
                                    line.setDimFillColor(line.getFallbackColor());
                                    line.resetSubLines();
                                }
                                line.draw(canvas, linePaint, context);
                            }
                        } else {
                            break;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 绘制 indicator view，在特定的位置；
     *
     * @param canvas
     */
    private void drawIndicator(Canvas canvas) {
        // 绘制indicator位置
        indicator.draw(canvas);
    }

    /**
     * 背景处理分成两种，clearBackground为true：用 clearMode 清除背景；为false：填充黑色背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // True clears to transparent with clearMode; false paints opaque black. Either way
        // fillPaint then covers the whole view and the gradient covers the strip left of the
        // marker.
        if (clearBackground) {
            canvas.drawColor(Color.TRANSPARENT, clearMode);
        } else {
            canvas.drawColor(Color.BLACK);
        }
        canvas.drawRect(backgroundRect, fillPaint);
        // The shader is set each frame, so a setColorMode change shows on the next draw.
        gradientPaint.setShader(currentShader);
        canvas.drawRect(gradientRect, gradientPaint);
    }

    /**
     * 播放时候更新位置
     */
    public void updatePlayPosition() {
        // realPlayPosMs only moves forward here; a smaller elapsed value after a backward rebase
        // is ignored until the clock passes it.
        long curPlayPos = SystemClock.elapsedRealtime() - startTimeMs;
        if (curPlayPos > realPlayPosMs) {
            realPlayPosMs = curPlayPos;
        }
    }

    public void updateIndicatorPosition() {
        int current;
        if (lock != null) {
            synchronized (lock) {
                current = currentCents.get();
            }
        } else {
            current = currentCents.get();
        }
        // The pitch is mapped onto the view height, then shifted up by half the raw bitmap height
        // and clamped so the scaled indicator stays within 0 to viewHeight − scaledHeight.
        int offsetY = RecordUtils.calcScaledValue(current, viewHeight, minCents, maxCents) - indicatorHeight / 2;
        if (offsetY < 0) {
            offsetY = 0;
        }
        if (offsetY > viewHeight - indicator.getScaledHeight()) {
            offsetY = viewHeight - indicator.getScaledHeight();
        }
        int targetOffsetY;
        // When not scoring, the indicator moves at most stepSize*15/1000 px per call toward the
        // target: viewHeight 300 gives stepSize 1320 and a step of 19 px. While scoring it jumps
        // straight there.
        if (!scoring) {
            if (indicator.getOffsetY() > offsetY) {
                targetOffsetY = indicator.getOffsetY() - stepSize * 15 / 1000;
                if (targetOffsetY <= offsetY) {
                    targetOffsetY = offsetY;
                }
            } else {
                targetOffsetY = indicator.getOffsetY() + stepSize * 15 / 1000;
                if (targetOffsetY >= offsetY) {
                    targetOffsetY = offsetY;
                }
            }
        } else {
            targetOffsetY = offsetY;
        }
        indicator.setOffsetY(targetOffsetY);
    }

    private int stepSize;

    /**
     * 设置绘制区域的尺寸，生成渐变并计算指示器移动的步长
     */
    public void setSize(Context context, int width, int height, int oldw, int oldh) {
        // All geometry hangs off the marker at viewWidth/6: lineRect is a 2 px strip there, and
        // gradientRect is the area left of it.
        viewWidth = width;
        viewHeight = height;

        viewRect.set(0, 0, this.viewWidth, this.viewHeight);
        lineRect.set(viewWidth / 6, 0, viewWidth / 6 + 2, viewHeight);
        backgroundRect.set(0, 0, viewWidth, viewHeight);
        gradientRect.set(0, 0, viewWidth / 6, viewHeight);

        // Each gradient runs horizontally from the marker x to 0 and clamps beyond. Rebuilding
        // them resets currentShader to red, even if setColorMode or mode 1 had chosen another,
        // while lineColor and colorMode keep their values.
        redShader = new LinearGradient(viewWidth / 6, 0, 0, 0,
                new int[]{ResourceUtils.getColor2(R.color.baserecord_recoding_intonation_block_start_red), ResourceUtils.getColor2(R.color.baserecord_recoding_intonation_block_end_red)}, null, Shader.TileMode.CLAMP);
        blueShader = new LinearGradient(viewWidth / 6, 0, 0, 0,
                new int[]{ResourceUtils.getColor2(R.color.baserecord_recoding_intonation_block_start_blue), ResourceUtils.getColor2(R.color.baserecord_recoding_intonation_block_end_blue)}, null, Shader.TileMode.CLAMP);
        greenShader = new LinearGradient(viewWidth / 6, 0, 0, 0,
                new int[]{ResourceUtils.getColor2(R.color.baserecord_recoding_intonation_block_start_green), ResourceUtils.getColor2(R.color.baserecord_recoding_intonation_block_end_green)}, null, Shader.TileMode.CLAMP);
        currentShader = redShader;

        // setup puts the indicator back at the vertical centre of the view.
        indicator.setup(context, viewWidth, viewHeight, indicatorBitmap);
        // About 4.4 times the view height, e.g. viewHeight 300 gives (300/15)*66 = 1320.
        stepSize = (int) ((1.0 * viewHeight / 15) * 66);
    }

    private int indicatorHeight = 0;
    // 指示器图片
    private Bitmap indicatorBitmap;

    // 轨迹缓冲的大小
    private int historySize = 60;
    private int[][] lineBuffer;

    // cents 的取值范围
    private int maxCents;
    /**
     * Copied from the data in setModeAndData; onPitchDetected ignores every pitch unless minCents
     * ≥ 0 and maxCents ≥ minCents.
     */
    private int minCents;

    // 当前正在被人演唱的cents的值   用户唱歌的声音
    private AtomicInteger currentCents = new AtomicInteger();
    // 整首音乐的播放进度（毫秒）
    private long realPlayPosMs;
    // 开始播放的时间
    private long startTimeMs;
    // 目标 cents 的值
    private int targetCents;
    // 动画速度：每毫秒改变的 cents
    private float animSpeed;

    private ValueAnimator centsAnimator;
    /**
     * Set by updateTarget when the target falls to 0; it forces setTargetCents to animate, and the
     * slow speed applies while it is set.
     */
    private boolean silent = false; // 唱歌的时候用来控制是否有人在唱
    private boolean following = true; //是否跟唱
    /**
     * Set in the last 500 ms before a bar starts; it stops the hold target from being recomputed
     * on every pitch in that gap.
     */
    private boolean holding = false; //用来控制尽量接近下一句唱歌，在唱歌的间隙
    // 绘制模式，由 setModeAndData 设置
    private int mode = 0;

    /**
     * 重新设置
     */
    public void refresh() {
        // Rebuilds the bars from data, whose lists already hold the bars built last time, so
        // calling it after setSize lays them out at the new size. Start time, duration, pitch and
        // id carry over, but main bars return to the default colours and all progress blocks are
        // lost.
        setModeAndData(mode, data);
    }

    /**
     * 设置模式和数据，并为每一条线生成绘制用的线段
     *
     * @param mode
     * @param data
     */
    public void setModeAndData(int mode, IntonationData data) {
        this.mode = mode;
        // Mode 1 forces green; other modes keep the colour chosen through setColorMode.
        // greenShader is null until setSize has run.
        if (this.mode == 1) {
            lineColor = IntonationLine.COLOR_GREEN;
            currentShader = greenShader;
            colorMode = 3;
        }
        // With null data only the mode changes and the existing bars stay.
        if (data != null) {
            this.data = data;
            this.minCents = this.data.getMinCents();
            this.maxCents = this.data.getMaxCents();
            // Range spread over 200 ms, e.g. 0 to 2400 cents gives 12 cents per ms;
            // animateToTarget replaces it with its own speed each time it animates.
            this.animSpeed = (this.maxCents - this.minCents) * 1.0f / 200;
            if (this.lines == null) {
                this.lines = new LinkedList<IntonationLine>();
            } else {
                lines.clear();
            }
            // Each bar is built from the current viewWidth, viewHeight and scrollSpeed, so setSize
            // must come first or the bars are laid out for a zero-size view.
            for (IntonationLine srcLine : this.data.getLines()) {
                IntonationLine newLine = new IntonationLine(viewWidth, viewHeight, this.data.getMinCents(), this.data.getMaxCents(), scrollSpeed, srcLine);
                this.lines.add(newLine);
            }
            // The built bars replace the source entries in place, which is what lets refresh
            // rebuild from the same lists.
            this.data.getLines().clear();
            this.data.getLines().addAll(lines);

            if (this.secondaryLines == null) {
                this.secondaryLines = new LinkedList<IntonationLine>();
            } else {
                secondaryLines.clear();
            }

            // Secondary bars are optional; their copies keep the source's fill and fallback
            // colours instead of the defaults.
            if (this.data.getSecondaryLines() != null) {
                for (IntonationLine srcLine : this.data.getSecondaryLines()) {
                    IntonationLine newLine = new IntonationLine(viewWidth, viewHeight, this.data.getMinCents(), this.data.getMaxCents(), scrollSpeed,
                            srcLine, srcLine.getFillColor(), srcLine.getFallbackColor());
                    this.secondaryLines.add(newLine);
                    AppLog.d("srcline cents:" + srcLine.getActiveColor());
                }
                this.data.getSecondaryLines().clear();
                this.data.getSecondaryLines().addAll(secondaryLines);
            }
        }
    }

    int repeatCount = 0;
    /**
     * Read by drawLines to colour progress and by updateIndicatorPosition to choose between
     * jumping and stepping.
     */
    boolean scoring = false;
    boolean sticky = false;
    int missCount = 0;

    /**
     * 收到新的音高后更新打分状态和目标 cents
     */
    public void onPitchDetected(int newCents, boolean confident) {
        if (minCents >= 0 && maxCents >= minCents) {
            // repeatCount cycles 0 to 3: in the first three calls of a cycle any confident pitch
            // makes sticky true, and the fourth call resets the count and sets sticky to that
            // call's confidence. For example, confident, then three unconfident calls, leaves
            // scoring true for the first three calls and false on the fourth.
            if (repeatCount < 3) {
                if (confident) {
                    sticky = true;
                }
                repeatCount++;
            } else {
                repeatCount = 0;
                sticky = confident;
            }
            scoring = sticky || confident;
            // 跟唱模式
            if (lock != null) {
                synchronized (lock) {
                    // Held under the lock so drawLines and updateIndicatorPosition never read
                    // currentCents during a target change.
                    updateTarget(newCents, confident);
                }
            } else {
                updateTarget(newCents, confident);
            }
        }
    }

    private void updateTarget(int newCents, boolean correct) {
        // Looks for a gap: a bar still in its scroll window whose own span has ended while the
        // next bar has not started. Only this case returns early, and the new pitch is then
        // ignored.
        for (int i = 0; i < lines.size() - 1; ++i) {
            IntonationLine act = lines.get(i);
            if (realPlayPosMs >= act.getScrollStart() * 1000 && realPlayPosMs <= (act.getScrollStart() + act.getDurationScale() + (viewWidth * 1.0 / scrollSpeed)) * 1000) {
                IntonationLine next = lines.get(i + 1);
                if (realPlayPosMs > (act.getStartSec() + act.getDurationScale()) * 1000 && realPlayPosMs < next.getStartSec() * 1000) { // 间隙，需要唱出上一/下一句的
                    // Within 500 ms of the next bar, the target is set once, 8 cents from the
                    // ended bar's pitch on the side currentCents is on; for example, a bar at 600
                    // with current 650 gives 608.
                    if (next.getStartSec() * 1000 - realPlayPosMs < 500) {
                        silent = false;
                        if (!holding) {
                            holding = true;
                            if (currentCents.get() > act.getActiveColor()) {
                                setTargetCents(act.getActiveColor() + smoothStep);
                            } else {
                                setTargetCents(act.getActiveColor() - smoothStep);
                            }
                        }
                    } else {
                        // Earlier in the gap the target drops to 0 once, and the silent flag keeps
                        // it from being set again.
                        holding = false;
                        if (!silent) {
                            silent = true;
                            setTargetCents(0);
                        }
                    }
                    return;
                }
            }
        }

        if (newCents <= 0) {
            // Both flags guard this branch, so repeated silent frames do not restart the
            // animation.
            if (!holding && !silent) {
                // In the last 500 ms before the first bar, the target is set 8 cents below that
                // bar's pitch instead of 0.
                if (!lines.isEmpty() && realPlayPosMs < lines.get(0).getStartSec() * 1000) {
                    if (lines.get(0).getStartSec() * 1000 - realPlayPosMs < 500) {
                        silent = false;
                        holding = true;
                        setTargetCents(lines.get(0).getActiveColor() - smoothStep);
                        return;
                    }
                }
                holding = false;
                silent = true;
                setTargetCents(0);
            }
        } else {
            // A real pitch clears both flags, so a small change can then be applied directly in
            // setTargetCents.
            holding = false;
            silent = false;
            // Outside the 40-cent window, a pitch is accepted only once eight misses have piled up
            // in a row; any accepted pitch resets the count.
            if (correct || Math.abs(currentCents.get() - newCents) < missThreshold) {
                missCount = 0;
                setTargetCents(newCents);
            } else {
                // For example, with current 500 and an unconfident 700, seven such calls are
                // ignored and the eighth sets the target to 700.
                missCount++;
                if (missCount >= 8) {
                    missCount = 0;
                    setTargetCents(newCents);
                }
            }
        }
    }

    /**
     * 设置目标 cents：差值小于 4 且不处于 holding、silent 状态时直接更新，否则通过动画过渡
     *
     * @param cents
     */
    public void setTargetCents(int cents) {
        // A difference under 4 cents, such as 500 to 503, is applied at once; any larger
        // difference, or any change while holding or silent, animates, and the end of the
        // animation clears the flags.
        targetCents = cents;
        if (Math.abs(targetCents - currentCents.get()) < 4.0f && !holding && !silent) {
            currentCents.set(targetCents);
        } else {
            animateToTarget();
        }
    }

    /**
     * 动画测量当前cents和目标cents，进行动画设置
     */
    private void animateToTarget() {
        // When already at the target, one flag is cleared per call, holding before silent, and
        // nothing animates.
        if (currentCents.get() == targetCents) {
            if (holding) {
                holding = false;
            } else if (silent) {
                silent = false;
            }
            return;
        }
        if (centsAnimator != null && centsAnimator.isStarted()) {
            centsAnimator.removeAllListeners();
            centsAnimator.cancel();
        }
        centsAnimator = ValueAnimator.ofInt(currentCents.get(), targetCents);
        // Silent moves are slow: 1/100 cents per ms, so 600 down to 0 takes 60000 ms. Other moves
        // run at half a cent per ms, so a 100-cent change takes 200 ms.
        if (silent) {
            animSpeed = 1.0f / 100;
        } else {
            animSpeed = 1.0f / 2;
        }
        centsAnimator.setDuration((long) (Math.abs(currentCents.get() - targetCents) / animSpeed));
        centsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame writes the animated whole-cents value into currentCents,
                // which the indicator and bars read.
                currentCents.set((Integer) animation.getAnimatedValue());
                AppLog.d("mNextCents:::" + currentCents.get());
            }
        });
        centsAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending clears both holding and silent, so the next target can apply directly; an
                // animation replaced by a new one has its listeners removed before it is cancelled.
                silent = false;
                holding = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                silent = false;
                holding = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        centsAnimator.start();
    }

    public void setFollowMode(boolean follow) {
        this.following = follow;
    }

    /**
     * 从指定的播放位置开始计时
     */
    public void resume(long positionMs) {
        // Both values are set directly, which makes this the only method that can move
        // realPlayPosMs backwards.
        startTimeMs = SystemClock.elapsedRealtime() - positionMs;
        realPlayPosMs = positionMs;
        if (debug) {
            LogUtils.d(TAG, "onResume()-->onUpdate()--->mRealPlayPosMs = " + realPlayPosMs + ", startTimeMs = " + positionMs);
        }
    }

    /**
     * 与外部播放进度相差超过 200ms 时重新同步
     */
    public void syncPlayPosition(long updateTime) {
        // Drift over 200 ms rebases the clock, but realPlayPosMs only moves forward. For example,
        // with real 5000 and update 4500, startTimeMs is rebased, yet the position stays at 5000
        // until about 500 ms have passed.
        if (Math.abs(realPlayPosMs - updateTime) > 200L) {
            if (debug) {
                LogUtils.w(TAG, "onUpdate()---->>>mRealPlayPosMs = " + realPlayPosMs + ", updateTime = " + updateTime);
            }
            startTimeMs = SystemClock.elapsedRealtime() - updateTime;
            if (updateTime > realPlayPosMs) {
                realPlayPosMs = updateTime;
            }
        }
    }

    public void setColorMode(int colorMode) {
        // Values other than 1 to 3 are ignored; called before setSize, the shader chosen is null.
        switch (colorMode) {
            case 1:
                lineColor = IntonationLine.COLOR_PASSED;
                currentShader = redShader;
                this.colorMode = 1;
                break;
            case 2:
                lineColor = IntonationLine.COLOR_HIGHLIGHT;
                currentShader = blueShader;
                this.colorMode = 2;
                break;
            case 3:
                lineColor = IntonationLine.COLOR_GREEN;
                currentShader = greenShader;
                this.colorMode = 3;
                break;
            default:
                break;
        }
    }

    public void setClearBackground(boolean clear, PorterDuff.Mode mode) {
        // Applies from the next drawBackground.
        clearBackground = clear;
        clearMode = mode;
    }

    public void release() {
    }

    public void stop() {
    }
}
