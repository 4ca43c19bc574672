/*
 * Draws a single digit that rolls upward from one digit to a target. Each frame draws the current
 * digit centered and the next digit one view height below, then shifts the canvas up by offset
 * times the height. While currentNumber differs from targetNumber, onDraw posts scrollRunnable,
 * which moves offset and invalidates, so drawing and stepping drive each other frame by frame.
 * When offset reaches -1 the digit advances, wrapping 9 to 0, and offset resets to 0. animateTo
 * sets the start, target and distance after a delay.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;

public class RollingNumberView extends View {

    public static final String TAG = RollingNumberView.class.getSimpleName();

    private Context context;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private Paint paint;

    /**
     * The default size is 90sp converted to pixels.
     */
    private int textSize = (int) DimenUtils.spToPx(90);
    private int textColor = Color.BLACK;
    /**
     * current text
     */
    private int currentNumber;
    /**
     * next text
     */
    private int nextNumber;

    /**
     * offset [-1,0]
     */
    private float offset;

    /**
     * Height of the current digit's glyph, used to put the digit's baseline at the vertical
     * center.
     */
    private int textHeight;

    private Typeface typeface;

    /**
     * Horizontal center used as the x position of the center-aligned text, set in onMeasure.
     */
    private float textX;
    private Rect textBounds = new Rect();

    public RollingNumberView(Context context) {
        this(context, null);
    }

    public RollingNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollingNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(textColor);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        updateTextBounds();
    }

    /**
     * the target number
     */
    private int targetNumber;

    /**
     * the distance from the start number to the target number
     */
    private int distance;

    /**
     * step per frame = velocity / 100 * (eased progress + 0.1)
     * <p>
     * larger values roll faster
     */
    private int velocity = 15;

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // progress from start to target in [0,1], then eased by the interpolator
            double factor = distance == 0 ? 0.0 : 1.0 - 1.0 * (targetNumber - currentNumber) / distance;
            // The eased progress is inverted, so steps are largest at the start and shrink toward
            // the target. With the default interpolator, 0.4 eases to about 0.345, giving 0.655.
            factor = 1.0f - interpolator.getInterpolation((float) factor);
            // Adding 0.1 keeps the step above zero even when the eased progress reaches 1. In the
            // example this gives 0.755, and with velocity 15 the step is 0.15 * 0.755, about 0.113
            // of the height per frame.
            factor += 0.1;
            offset -= velocity * 0.01f * factor;
            invalidate();

            // At -1 the next digit sits where the current one was drawn, so swapping it in and
            // resetting offset to 0 leaves the picture unchanged.
            if (offset <= -1) {
                offset = 0;
                setCurrentNumber(currentNumber + 1);
            }
        }
    };

    /**
     * step per frame = velocity / 100 * (eased progress + 0.1)
     * <p>
     * larger values roll faster
     */
    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    /**
     * animate to target number
     *
     * @param targetNumber the destination number
     */
    public void animateTo(int fromNumber, int targetNumber, long delayTime) {
        // All three values are applied only when the delayed runnable runs. The range check in
        // setFromNumber therefore throws on the UI thread at that time, not when animateTo is
        // called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setFromNumber(fromNumber);
                setTargetNumber(targetNumber);
                RollingNumberView.this.distance = targetNumber - fromNumber;
            }
        }, delayTime);
    }

    /**
     * set text size
     */
    public void setTextSize(int size) {
        // The size argument is in sp and converted to pixels. Because it affects bounds and the
        // measured size, layout is requested again.
        this.textSize = (int) DimenUtils.spToPx(size);
        paint.setTextSize(textSize);
        updateTextBounds();
        requestLayout();
        invalidate();
    }

    /**
     * set text font from asset file
     */
    public void setTextFont(String assetFileName) {
        // Only a null or empty name is rejected here; the file extension named in the message is
        // not checked.
        if (TextUtils.isEmpty(assetFileName)) {
            throw new IllegalArgumentException("please check file name end with '.ttf' or '.otf'!!!");
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetFileName);
        setTextFont(typeface);
    }

    /**
     * set font
     */
    public void setTextFont(Typeface typeface) {
        this.typeface = typeface;
        if (this.typeface == null) {
            throw new RuntimeException("please check font!!!");
        }
        paint.setTypeface(this.typeface);
        updateTextBounds();
        requestLayout();
        invalidate();
    }

    /**
     * set text color
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;

        paint.setColor(textColor);
        invalidate();
    }

    /**
     * set animation interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * 更新文字rect bound
     */
    private void updateTextBounds() {
        // Measures only the first character of currentNumber, which is the whole string for a
        // single digit.
        paint.getTextBounds(currentNumber + "", 0, 1, textBounds);
        textHeight = textBounds.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        setMeasuredDimension(w, h);
        // Half of the width left after both paddings, where the center-aligned digit is drawn.
        textX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) >>> 1;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // For a wrap-content height the glyph height of "0" is used; padding and an extra
                // 40dp are added after the AT_MOST clamp.
                paint.getTextBounds("0", 0, 1, textBounds);
                result = textBounds.height();
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        result += getPaddingTop() + getPaddingBottom() + DimenUtils.dpToPx(40);
        return result;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // For a wrap-content width the glyph width of "0" is used; padding and 15px are
                // added after the AT_MOST clamp.
                paint.getTextBounds("0", 0, 1, textBounds);
                result = textBounds.width();
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        result += getPaddingLeft() + getPaddingRight() + 15;
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentNumber != targetNumber) {
            // Posting the step from onDraw makes the animation self-sustaining: the step
            // invalidates, which calls onDraw again, until currentNumber equals targetNumber.
            postDelayed(scrollRunnable, 0);
        }
        LogUtils.warn(TAG, "onDraw: curr=" + currentNumber + " target=" + targetNumber + " offset=" + offset);
        // offset lies in [-1, 0], so this moves both digits up by up to one full view height.
        canvas.translate(0, offset * getMeasuredHeight());
        drawCurrentNumber(canvas);
        drawNextNumber(canvas);
    }

    private void setFromNumber(int fromNumber) {
        if (fromNumber < 0 || fromNumber > 9) {
            throw new RuntimeException("invalidate number , should in 0-9");
        }
        setCurrentNumber(fromNumber);
        offset = 0;
        invalidate();
    }

    private void setCurrentNumber(int number) {
        // Wraps -1 to 9 and 10 to 0, then sets nextNumber one higher with the same wrap; for
        // example 9 gives current 9 and next 0.
        if (number == -1) {
            number = 9;
        }
        if (number == 10) {
            number = 0;
        }
        this.currentNumber = number;

        number++;

        if (number == 10) {
            number = 0;
        }
        this.nextNumber = number;
    }

    private void drawNextNumber(Canvas canvas) {
        // Drawn at 1.5 heights, exactly one height below the current digit at 0.5 heights.
        canvas.drawText(nextNumber + "", textX, (float) (getMeasuredHeight() * 1.5) + textHeight / 2, paint);
    }

    private void drawCurrentNumber(Canvas canvas) {
        canvas.drawText(currentNumber + "", textX, ((getMeasuredHeight()) / 2 + textHeight / 2), paint);
    }

    /**
     * distance is not changed here. If it is 0, the progress factor is 0 and every step takes the
     * largest eased value.
     */
    public void setTargetNumber(int targetNumber) {
        this.targetNumber = targetNumber;
        invalidate();
    }
}
