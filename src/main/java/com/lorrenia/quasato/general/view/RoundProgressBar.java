/*
 * Draws a circular progress ring that moves toward a target value one unit per redraw and, at the
 * maximum, animates a mark and then reports completion. setProgress clamps the value and either
 * jumps or only sets targetProgress; each onDraw draws the ring, arc and percentage text, then
 * calls advanceProgress, which steps progress once and posts a delayed invalidate, so the redraw
 * loop drives the change until progress equals the target. onSizeChanged must run before drawing,
 * because it builds the arc bounds, the mark paths and the ValueAnimator that onDraw uses. At the
 * maximum, animator updates redraw growing segments of the mark and the animator's end posts
 * onComplete after 500 ms; with the mark hidden, completion is posted on the first full draw. The
 * animating flag ties these steps together and is cleared whenever progress drops below the
 * maximum.
 */
package com.lorrenia.quasato.general.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.general.R;

public class RoundProgressBar extends View {

    /**
     * Receives onProgressChanged on every draw and onComplete after the finish sequence; may be
     * null.
     */
    private ProgressListener listener;

    /**
     * Runs at the end of each onDraw, moving progress one unit toward targetProgress and
     * scheduling the next redraw; once the two are equal it returns without posting, which ends
     * the loop. Any other redraw, such as an animator frame, also steps progress once.
     */
    private void advanceProgress() {
        // The listener sees the values from before this step and is called even when nothing is
        // left to move.
        if (listener != null) {
            listener.onProgressChanged(progress, targetProgress);
        }
        if (targetProgress == progress) return;
        if (targetProgress > progress) {
            progress++;
        } else if (targetProgress < progress) {
            progress--;
        }
        // Removing first keeps at most one step pending, so repeated draws do not queue extra
        // redraws.
        removeCallbacks(updateRunnable);
        postDelayed(updateRunnable, smoothIntervalMilli);
    }

    public void setRoundProgressBarListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Value that progress is moving toward; it equals progress when no smooth change is under way.
     */
    private int targetProgress = 0;

    /**
     * Delay in ms between one-unit steps; for example, going from 20 to 50 takes 30 steps, about
     * 900 ms plus drawing time.
     */
    private int smoothIntervalMilli = 30;

    /**
     * Only invalidates; the step itself happens in advanceProgress at the end of the resulting
     * onDraw.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public interface ProgressListener {
        void onComplete();
        void onProgressChanged(int progress, int targetProgress);
    }

    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 圆环颜色
     */
    private int roundColor;

    /**
     * 圆环进度颜色
     */
    private int roundProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体大小
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private int progress;
    /**
     * 是否显示中间的进度
     */
    private boolean textIsDisplayable;

    /**
     * Whether the mark is animated at the maximum; when false, completion is reported without it.
     */
    private boolean markIsDisplayable;

    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    /**
     * Arc start in degrees, default -90, which is the top of the circle because Canvas angles
     * start at three o'clock and grow clockwise.
     */
    private int startAngle;

    /**
     * Fill color drawn inside the ring; 0 means no fill is drawn.
     */
    private int backColor;

    /**
     * Built by startAnimation from onSizeChanged; runs from 0 to 1 to grow the mark.
     */
    private ValueAnimator animator;
    /**
     * Latest animator value, from 0 to 1, read by onDraw to size the mark segments.
     */
    private float animatedFraction;
    /**
     * Set once the finish sequence has started at the maximum so it starts only once, and reset
     * below the maximum so it can run again.
     */
    private boolean animating;
    /**
     * Square holding the arc, computed in onSizeChanged so that onDraw does not allocate.
     */
    private RectF arcBounds;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Forces software rendering below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paint = new Paint();

        // Each attribute falls back to the default given, for example a red ring, green arc and
        // text, and max 100; the array is recycled once read.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_roundColor, Color.RED);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_textColor, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpb_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpb_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_rpb_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_rpb_textIsDisplayable, true);
        markIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_rpb_markIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_rpb_style, 0);
        startAngle = mTypedArray.getInt(R.styleable.RoundProgressBar_rpb_startAngle, -90);
        backColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_backColor, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width is used, so the ring assumes a square view; the radius is pulled in by
        // half the stroke so the stroke's outer edge meets the view edge. For example, width 100
        // and roundWidth 10 give centre 50 and radius 45.
        int centre =  getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环
        // The fill is drawn after the ring at the same radius, so it covers the ring's inner
        // half-stroke; a backColor of 0 skips it.
        if (backColor != 0) {
            paint.setAntiAlias(true);
            paint.setColor(backColor); //设置背景颜色
            paint.setStyle(Paint.Style.FILL); //设置实心
            canvas.drawCircle(centre, centre, radius, paint); //画出背景
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);  //设置进度的颜色
        // Sweep in whole degrees by integer math, e.g. progress 25 of 100 gives 90; max 0 gives a
        // full circle.
        int sweep = max > 0 ? progress * 360 / max : 360;
        // Style 0 draws an open arc and style 1 a filled wedge from the centre, skipped at 0;
        // other values draw no arc.
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcBounds, startAngle, sweep, false, paint);  //根据进度画圆弧
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0)
                    canvas.drawArc(arcBounds, startAngle, sweep, true, paint);  //根据进度画圆弧
                break;
        }

        // Reached at the maximum, and always when max is 0, since progress is clamped to it.
        if (progress >= max) {
            paint.setColor(roundProgressColor);
            // The mark stroke is 1dp wider than the ring.
            paint.setStrokeWidth(roundWidth + DimenUtils.dpToPx(1.0F));
            if (markIsDisplayable) {
                if (animating) {
                    // firstHalf true draws the check mark; false draws the two-stroke cross
                    // instead.
                    if (firstHalf) {
                        // Clearing the path each frame means only the segment for the current
                        // fraction is drawn, e.g. fraction 0.5 draws half the check's length.
                        checkPath.reset();
                        checkPath.lineTo(0, 0);
                        float length = checkLength * animatedFraction;
                        checkMeasure.getSegment(0, length, checkPath, true);
                        canvas.drawPath(checkPath, paint);
                    } else {
                        checkPath.reset();
                        checkPath.lineTo(0, 0);
                        // The first cross stroke grows over fractions 0 to 0.5 and the second over
                        // 0.5 to 1; at 0.75 the first is whole and the second is at half length.
                        if (animatedFraction < 0.5) {
                            float length = crossFirstLength * animatedFraction * 2;
                            crossFirstMeasure.getSegment(0, length, checkPath, true);
                            canvas.drawPath(checkPath, paint);
                        } else {
                            crossFirstMeasure.getSegment(0, crossFirstLength, checkPath, true);
                            canvas.drawPath(checkPath, paint);
                            checkPath.reset();
                            checkPath.lineTo(0, 0);
                            float length = crossSecondLength * (animatedFraction - 0.5f) * 2;
                            crossSecondMeasure.getSegment(0, length, checkPath, true);
                            canvas.drawPath(checkPath, paint);
                        }
                    }
                } else {
                    // The first draw at the maximum starts the animator; its updates then redraw
                    // this branch and its end schedules onComplete. After it ends, animating stays
                    // set and later draws show the full mark at fraction 1.
                    animator.start();
                    animating = true;
                }
            } else {
                // Without the mark, the first draw at the maximum schedules completion once.
                if (!animating) {
                    animating = true;
                    scheduleComplete();
                }
            }
        } else {
            /**
             * 画出进度百分比
             */
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0); //设置空心边框的宽度
            // Dropping below the maximum rearms the finish sequence.
            animating = false;
            paint.setColor(textColor); //进度百分比的字符串颜色
            paint.setTextSize(textSize); //进度百分比的字体大小
            paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
            // Reached only when progress is below max, so max is above 0 here; e.g. 37 of 200
            // gives 18.5, truncated to 18.
            int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
            float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            if (textIsDisplayable && percent >= 0 && style == 0) {
                // A baseline at centre plus half the text size roughly centres the text
                // vertically; text is shown only for the stroke style.
                canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
            }
        }
        // Runs last so that the next step is scheduled after this frame has been drawn.
        advanceProgress();
    }

    /**
     * Reused path that receives the visible part of the check or of a cross stroke each frame; the
     * measures and lengths below are filled when the view is sized.
     */
    private Path checkPath = new Path();
    private PathMeasure checkMeasure = new PathMeasure();
    private boolean firstHalf = true;
    private float checkLength;
    private float crossFirstLength;
    private float crossSecondLength;
    private PathMeasure crossFirstMeasure = new PathMeasure();
    private PathMeasure crossSecondMeasure = new PathMeasure();

    /**
     * Builds a new 800 ms accelerate-decelerate animator from 0 to 1 on each size change; only its
     * end, not a cancel, schedules completion.
     */
    private void startAnimation() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleComplete();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Stores the fraction and redraws, which also advances progress through advanceProgress.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        animatedFraction = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * Posts notifyProgressComplete on the view's message queue after 500 ms.
     */
    private void scheduleComplete() {
        postDelayed(this::notifyProgressComplete, 500);
    }

    private void notifyProgressComplete() {
        LogUtils.warn("mRoundProgressBarListener", "onProgressComplete()!!!");
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * The check is two lines through points at 30%/50%, 43%/66% and 75%/40% of the width, measured
     * for its total length.
     */
    private void initCheckPath(int width) {
        Path path = new Path();
        double length = width;
        path.moveTo((float) (0.3 * length), (float) (0.5 * length));
        path.lineTo((float) (0.43 * length), (float) (0.66 * length));
        path.lineTo((float) (0.75 * length), (float) (0.40 * length));
        checkMeasure.setPath(path, false);
        checkLength = checkMeasure.getLength();
    }

    /**
     * The cross is two diagonals between 40% and 60% of the width, each measured for its own
     * length.
     */
    private void initCrossPaths(int width) {
        // first
        {
            Path path = new Path();
            float startPoint = 0.4f * width;
            path.moveTo(startPoint, startPoint);
            float endPoint = 0.6f * width;
            path.lineTo(endPoint, endPoint);
            crossFirstMeasure.setPath(path, false);
            crossFirstLength = crossFirstMeasure.getLength();
        }
        // second
        {
            Path path = new Path();
            float startPoint = 0.6f * width;
            path.moveTo(startPoint, 0.4f * width);
            path.lineTo(0.4f * width, startPoint);
            crossSecondMeasure.setPath(path, false);
            crossSecondLength = crossSecondMeasure.getLength();
        }
    }

    /**
     * Sets the delay between one-unit steps of a smooth change.
     */
    public void setSmoothIntervalMilli(int milli) {
        smoothIntervalMilli = milli;
    }

    /**
     * 获取最大进度.需要同步
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // 0 is allowed and makes the bar count as full; the new max takes effect on the next
        // setProgress or draw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Same as setProgressInternal with effect on, so values strictly between 0 and max move
        // smoothly.
        setProgressInternal(progress, true);
    }

    /**
     * Clamps to 0..max, e.g. with max 100, 150 becomes 100 and -5 becomes 0. With effect on and a
     * value strictly between 0 and max, only the target changes and onDraw steps toward it; 0, max
     * or effect off cancel any pending step and jump at once.
     */
    public synchronized void setProgressInternal(int progress, boolean effect) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        if (effect && progress != max && progress != 0) {
            targetProgress = progress; // 打开动画，每次只动1个单位
        } else {
            removeCallbacks(updateRunnable);
            this.progress = progress;
            targetProgress = progress;
        }
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * Must run before the first onDraw, which uses the arcBounds, animator and mark lengths built
     * here.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);
        // Uses the same radius as onDraw, so the arc lies on the ring's centre line.
        arcBounds = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        startAnimation();
        initCheckPath(w);
        initCrossPaths(w);
    }

    public int getCircleColor() {
        return roundColor;
    }

    /**
     * Like the other setters, this stores the value only; it shows on the next redraw.
     */
    public void setCircleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCircleProgressColor() {
        return roundProgressColor;
    }

    public void setCircleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
