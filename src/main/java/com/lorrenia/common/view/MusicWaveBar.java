/*
 * Draws up to six bottom-aligned bars in one colour and, while running, moves each bar's height
 * toward randomly chosen targets. Attributes are read in the constructor; then the paint, the
 * number of frames per animation, the column list and the first targets are set up, and
 * onSizeChanged fixes bar width and height. A Runnable reposted every frameInterval ms while
 * running is true steps each column, picks a new target when one is reached and redraws. When not
 * running, or in the layout editor, onDraw shows fixed heights from HEIGHT_FACTORS instead.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenia.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * WIKI
 * 1.默认3个柱子， 最多6个，可以通过setColumnCount(int)函数设置
 * 2.可以在自己的xml文件中指定view属性：
 *     app:music_wave_color="@color/skin_color" //柱子颜色
 *     app:music_wave_count="3" //柱子数量
 *     app:music_wave_duration="300" //一个动画的时间。单位ms
 *     app:music_wave_gap_width="9dp" //柱子间的距离
 */

public class MusicWaveBar extends View {
    public static final String TAG = MusicWaveBar.class.getSimpleName();

    /**
     * Fractions of the view height, used both as random targets and, by column index, as the
     * static heights; its six entries are why at most six columns are allowed.
     */
    private static final Float[] HEIGHT_FACTORS = new Float[] {0.8f, 1.0f, 0.4f, 0.5f, 0.2f, 0.0f};


    private int columnCount = 3;
    private int columnWidth = 0; //动态计算
    private int waveColor = Color.WHITE;
    /**
     * -1 marks an unset gap; computeColumnWidth then derives a gap once and overwrites this field,
     * so later resizes treat it as a fixed gap.
     */
    private float gapWidth = -1;  //柱子间距，默认为柱形宽度的0.8倍, 如果设置为正数，则柱形宽度自适应
    private int viewHeight = 100;
    private Paint paint = new Paint();
    private Random random = new Random();
    private Rect drawRect = new Rect();
    private int duration = 300; //动画时间
    private int frameCount; //一个动画的帧数
    private int frameInterval = 40; // frame rate 1000 / 25
    private boolean running = false; //是否正在播放动画

    private List<WaveColumn> columns;

    public MusicWaveBar(Context context) {
        super(context);
        initAttributes(null);
    }

    public MusicWaveBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public MusicWaveBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs){
        if(attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MusicWaveBar);
            columnCount = ta.getInt(R.styleable.MusicWaveBar_music_wave_count, 3);
            waveColor = ta.getColor(R.styleable.MusicWaveBar_music_wave_color, Color.WHITE);
            duration = ta.getInt(R.styleable.MusicWaveBar_music_wave_duration, duration);
            gapWidth = ta.getDimension(R.styleable.MusicWaveBar_music_wave_gap_width, -1);
            ta.recycle();
        }

        updatePaint();
        updateFrameCount();
        ensureColumns();
        randomizeHeights();
    }

    private void updatePaint() {
        paint.setDither(false);
        paint.setColor(waveColor);
    }

    private void ensureColumns(){
        if(columnCount > 6) throw new IllegalArgumentException("max column count is" + 6);
        if(this.columns == null || this.columns.size() != columnCount) {
            this.columns = new ArrayList<>(columnCount);
            for(int i=0; i<columnCount; i++){
                WaveColumn col = new WaveColumn();
                columns.add(col);
            }
        }
    }

    private void randomizeHeights(){
        if(columns != null && columns.size() > 0){
            for (WaveColumn column : columns) {
                setNextRandomHeightAndIncrement(column);
            }
        }

    }

    /**
     * Rounds duration / frameInterval up: 300 ms at 40 ms gives 7 + 1 = 8 frames; 0 ms gives
     * max(1, 0) = 1, so setTarget never divides by zero.
     */
    private void updateFrameCount(){
        //计算帧数量
        frameCount = Math.max(1, duration / frameInterval + ((duration % frameInterval) > 0 ? 1 : 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeColumnWidth(w);
        viewHeight = h;
        // Targets are recomputed for the new height, since the old ones were pixels of the
        // previous size.
        randomizeHeights();

        if(running){
            start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for (int i=0; i<columnCount; i++){
            int left = (int)((columnWidth+gapWidth)*i); //left
            int top = 0;
            if(isInEditMode() || !running){
                // Static heights index HEIGHT_FACTORS by column, so three columns show 0.8, 1.0
                // and 0.4 of the height.
                top = (int)(viewHeight * HEIGHT_FACTORS[i]);
            }else {
                top = (int) ( columns.get(i).current);
            }


            // top holds a bar height, so the rectangle spans from viewHeight - top down to the
            // bottom edge.
            drawRect.set(left, viewHeight-top, left+columnWidth, viewHeight);
            canvas.drawRect(drawRect, paint);

        }

        drawRect.set(0, 0 ,0,0);

    }

    private void computeColumnWidth(int w) {
        //计算柱形的宽度 和间距
        //有间距，则柱形宽度自适应，  如果未设置间距，则柱形宽度平分，间距 = 宽度*0.8f
        if(this.gapWidth == -1){
            // Without a gap, w is split into columnCount bars plus (columnCount - 1) gaps of 0.8
            // bar each: w = 100 with 3 columns gives 100 / 4.6 = 21 px bars and a 16 px gap.
            this.columnWidth = (int)(w / (columnCount + (columnCount-1)*0.8f));
            this.gapWidth = (int)(columnWidth * 0.8f);
        }else {
            // With a gap, the leftover width is shared: w = 100, gap 9, 3 columns gives (100 - 18)
            // / 3 = 27 px; the clamp keeps a too-large gap from giving a negative width.
            this.columnWidth = (int) ((w - gapWidth * (columnCount - 1)) / (float)columnCount);
            this.columnWidth = Math.max(columnWidth, 0); // 数量太多或者距离太远的时候
        }
    }

    private void setNextRandomHeightAndIncrement(WaveColumn column) {
        float currentHeight = column.target; //当前目标高度
        float height;
        // Repeats until the factor differs from the current target, so every new target moves the
        // bar; when viewHeight is 0 all candidates are 0 and the loop exits at once.
        do {
            height = viewHeight * HEIGHT_FACTORS[random.nextInt(HEIGHT_FACTORS.length)]; //计算高度
        }while (height == currentHeight && viewHeight > 0); // at height 0 every target is 0

        column.setTarget(height);
    }

    /**
     * 运行时设置柱子数量，最多6个
     * @param columnCount
     */
    public void setColumnCount(int columnCount) {
        // Stops the animation, so callers must call start() again after changing the count.
        stop();
        this.columnCount = columnCount;
        ensureColumns();
        randomizeHeights();
        invalidate();
    }

    /**
     * 设置颜色，运行时
     * @param color
     */
    public void setColor(int color) {
        this.waveColor = color;
        updatePaint();
        invalidate();
    }

    /**
     * 设置周期ms
     * @param duration
     */
    public void setDuration(int duration) {
        // Zero is accepted and gives a frameCount of 1.
        if(duration < 0) throw new IllegalArgumentException("duration should above 0!");
        // Only frameCount changes here; columns keep their current step until their next target is
        // set.
        this.duration = duration;
        updateFrameCount();
    }

    /**
     * start play animation
     */
    public void start(){
        running = true;
        setVisibility(VISIBLE);
        removeCallbacks(updateTask);
        post(updateTask);
    }

    /**
     * stop play animation
     */
    public void stop(){
        running = false;
        removeCallbacks(updateTask);
    }

    public void hide(){
        stop();
        setVisibility(GONE);
    }

    private void startUpdates() {
        removeCallbacks(updateTask);
        post(updateTask);
    }

    private void stopUpdates() {
        removeCallbacks(updateTask);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes only pause or resume updates while running; they never change running
        // itself.
        if(running) {
            if (visibility == VISIBLE)
                startUpdates();
            else
                stopUpdates();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts the task even when not running: it then advances each column one step and redraws
        // once, without reposting.
        startUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopUpdates();
        super.onDetachedFromWindow();
    }

    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            //update task
            if(columns != null && columns.size() > 0) {
                for (WaveColumn column : columns) {
                    column.advance();
                    // Checked after advancing, so a column that passes its target gets a new one
                    // on that same frame.
                    if (column.reachedTarget())
                        setNextRandomHeightAndIncrement(column);
                }

                invalidate();
            }

            if(running) {
                removeCallbacks(this);
                postDelayed(this, frameInterval);
            }
        }
    };


    /**
     * A single instance to be animated
     */
    private class WaveColumn {
        /**
         * current is the drawn height in pixels, moved by step each frame until it reaches target.
         */
        float current; //当前高度
        float step; //每次变化的步长
        float target; //当前目标高度

        /**
         * 高度递增
         */
        private void advance() {
            current += step;
        }

        /**
         * 是否达到目标高度
         * @return
         */
        private boolean reachedTarget() {
            // The comparison follows the sign of step, so a rising column is done at or above
            // target and a falling one at or below it.
            return step > 0 ? (current >= target) : current <= target;
        }

        /**
         * 设置目标高度
         * @param target
         */
        private void setTarget(float target) {
            //计算每次递增大小
            step = (target - this.target) / frameCount;
            // Step is measured from the previous target, not from current: 80 to 20 over 8 frames
            // gives -7.5 px per frame. It is 0 only when both targets are equal, and is then set
            // to -1.
            if(step == 0){
                step = target > this.target ? 1: -1;
            }
            this.target = target;
        }
    }

    /**
     * 从另一个MusicWaveBar复制柱子数量和动画状态
     * @param musicWaveBar
     */
    public void copyFrom(MusicWaveBar musicWaveBar) {

        if (musicWaveBar != null) {
            // Copies the column count, each column's height, step and target, and the timing
            // fields; running state, colour and gap are not copied, and no animation is started.
            this.columnCount = musicWaveBar.columnCount;
            ensureColumns();
            if(musicWaveBar.columns != null && musicWaveBar.columns.size() > 0) {
                for (int i = 0; i < musicWaveBar.columns.size(); i++) {
                    WaveColumn col1 = this.columns.get(i);
                    WaveColumn col2 = musicWaveBar.columns.get(i);
                    col1.target = col2.target;
                    col1.current = col2.current;
                    col1.step = col2.step;
                }
            }

            this.frameInterval = musicWaveBar.frameInterval;
            this.duration = musicWaveBar.duration;
            this.frameCount = musicWaveBar.frameCount;

            invalidate();
        }
    }


}
