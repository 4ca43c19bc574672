/*
 * Draws a round record button: a filled circle of radius currentSize, "HOLD" text that is visible
 * only in status 0 and a centred countdown bitmap in status 2. setStatus moves between the three
 * states. Entering status 1 first runs a short shrink animation, then commits the status and
 * starts an endless pulse that lasts until the next setStatus cancels it. Each status has its own
 * dp sizes, and the animators scale currentSize from the resting baseWidth. Touch events go to a
 * RecordListener, which also owns the touchPoint that move events update in place.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.media.MediaUtils;

/**
 * status = 0 为初始状态
 * status = 1 为hold按下状态
 * status = 2 为倒数状态
 */
@Deprecated
public class HoldRecordView extends AppCompatImageView {


    /**
     * Radius of the drawn circle, changed every frame by the animators.
     */
    private float currentSize;
    private float targetSize;
    private Paint paint;
    /**
     * Resting copies of currentSize and targetSize. The animators multiply baseWidth, so repeated
     * frames never compound on an already scaled size.
     */
    private float baseWidth;
    private float baseHeight;
    private PointF touchPoint;
    private ValueAnimator shrinkAnimator;
    private ValueAnimator pulseAnimator;
    private int status = 0;//初始状态
    private float textSize;
    private RecordListener recordListener;
    private Context context;
    private Bitmap countdownBitmap;
    private Matrix matrix;

    public void setTouchPoint(PointF pointF) {
        this.touchPoint = pointF;
    }


    public void setOnRecListener(
        RecordListener onRecListener) {
        this.recordListener = onRecListener;
    }

    //设置regular状态的ScaleType和默认data
    private void applyDefaults() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setAlpha(1F);
        computeSizes();
    }

    private void computeSizes() {
        // Radius pairs per status: 0 uses 35 and 45 dp, 1 uses 45 and 55 dp, and 2 uses 42 and 45
        // dp. Any other value keeps the previous sizes.
        if (status == 1) {
            currentSize = MediaUtils.INSTANCE.dpToPx(context, 45.0f);
            targetSize = MediaUtils.INSTANCE.dpToPx(context, 55.0f);
        } else if (status == 0) {
            currentSize = MediaUtils.INSTANCE.dpToPx(context, 35.0f);
            targetSize = MediaUtils.INSTANCE.dpToPx(context, 45.0f);
        } else if (status == 2) {
            currentSize = MediaUtils.INSTANCE.dpToPx(context, 42.0f);
            targetSize = MediaUtils.INSTANCE.dpToPx(context, 45.0f);
        }
        baseWidth = currentSize;
        baseHeight = targetSize;
        textSize = MediaUtils.INSTANCE.dpToPx(context, 16.0f);
    }


    public int getStatus() {
        return status;
    }


    /**
     * Cancels both animators first, so no old update listener keeps writing currentSize after the
     * switch.
     */
    public void setStatus(final int newStatus) {

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
            shrinkAnimator = null;
        }

        // Status 1 is not set at once. It is committed only when the 150 ms shrink ends without
        // being cancelled.
        if (newStatus == 1) {

            shrinkAnimator = ValueAnimator.ofFloat(1F, 0.90F);
            shrinkAnimator.setRepeatCount(0);
            shrinkAnimator.setDuration(150);
            shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float multiplier = (float) animation.getAnimatedValue();
                    currentSize = baseWidth * multiplier;
                    // Alpha is 1 / (2 × scale): 0.5 at scale 1 and about 0.56 at 0.9.
                    multiplier = 1.0F / (2 * multiplier);
                    setAlpha(multiplier);
                    invalidate();
                }
            });
            shrinkAnimator.addListener(new ValueAnimator.AnimatorListener() {
                // Set on cancel because onAnimationEnd still follows a cancel. It stops an
                // interrupted shrink from committing status 1 or starting the pulse.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    // Clicks are blocked while the shrink runs and come back on end or cancel.
                    HoldRecordView.this.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    HoldRecordView.this.setClickable(true);
                    if (cancelled) {
                        return;
                    }
                    status = newStatus;
                    // Resets alpha to 1 and switches to the status-1 sizes, so the pulse scales a
                    // 45 dp baseWidth.
                    applyDefaults();

                    // Swings between 0.90 and 1.05 of baseWidth, reversing every 500 ms. It
                    // repeats without end until a later setStatus cancels it.
                    pulseAnimator = ValueAnimator.ofFloat(0.90F, 1.05F);
                    pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    pulseAnimator.setDuration(500);
                    pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Frames arriving after the status has changed leave the radius alone.
                            if (status == 1) {
                                currentSize = baseWidth * (float) animation.getAnimatedValue();
                                invalidate();

                            }
                        }
                    });
                    pulseAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                    HoldRecordView.this.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            shrinkAnimator.start();

        } else if (newStatus == 0) {
            setClickable(true);
            status = newStatus;
            applyDefaults();
            invalidate();
        } else if (newStatus == 2) {//倒数状态
            // Loaded before the status changes, so the first draw in status 2 already has a bitmap
            // and matrix.
            loadBitmapAndMatrix();
            status = newStatus;
            applyDefaults();
            invalidate();

        }
    }

    private void loadBitmapAndMatrix() {
        // Decoded once and reused on every later countdown.
        if (countdownBitmap == null) {
            countdownBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.capturelib_live_countdown);
        }
        // The offset is computed once from the view size at the first call. Example: a 200 px view
        // with a 100 px bitmap gives dx = 50. It is not recomputed later.
        if (matrix == null) {
            int width = getWidth();
            int height = getHeight();

            int bWidth = countdownBitmap.getWidth();
            int bHeight = countdownBitmap.getHeight();

            int dx = (width - bWidth) / 2;
            int dy = (height - bHeight) / 2;
            matrix = new Matrix();
            matrix.setTranslate(dx, dy);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null) {
            paint = new Paint();
        }

        if (status == 0) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        } else if (status == 1) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        } else if (status == 2) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        }
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.STROKE);
        float width = targetSize - currentSize;
        // The circle is drawn at (rx, rx), so both centre coordinates come from half the width.
        float rx = getWidth() / 2;
        float radius = currentSize;
        paint.setStrokeWidth(width);
        //空心圆时笔的粗细
//*****************画中间圆*********************************************************************

        paint.reset();
        //bgc
        if (status == 0) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        } else if (status == 1) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        } else if (status == 2) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.capturelib_tray_control));
        }
        paint.setAntiAlias(true);
        canvas.drawCircle(rx, rx, currentSize, paint);

        //draw text
        paint.reset();
        // The label is opaque white only in status 0. In statuses 1 and 2 it is drawn fully
        // transparent.
        if (status == 0) {
            paint.setColor(Color.parseColor("#FFFFFFFF"));
        } else if (status == 1) {
            paint.setColor(Color.parseColor("#00000000"));
        } else if (status == 2) {
            paint.setColor(Color.parseColor("#00000000"));
        }

        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        int width1 = getWidth();
        int height = getHeight();
        // X is half the smaller side. The baseline moves down by -(top + bottom) / 2, which
        // centres the glyphs vertically. With top -15 and bottom 4, that is +5.5 px.
        int startX = (width1 > height ? height : width1) / 2;
        int startY = (int) ((height > width1 ? width1 : height) / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        canvas.drawText("HOLD", startX, startY, paint);

        if (status == 2) {//draw countdown icon
            // Costs nothing once the bitmap and matrix are cached.
            loadBitmapAndMatrix();
            canvas.drawBitmap(countdownBitmap, matrix, null);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener or a disabled view, nothing is reported and only default handling runs.
        if (recordListener == null) {
            return super.onTouchEvent(event);
        }
        //whether is enabled
        if (!this.isEnabled()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (recordListener != null) {
                    recordListener.onPress(new PointF(x, y));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The listener gets the previous point and the new one. The fields are then
                // written into the same PointF, so setTouchPoint must have supplied a point before
                // any move arrives.
                recordListener.onMove(touchPoint, new PointF(x, y));
                touchPoint.x = x;
                touchPoint.y = y;
                break;
            case MotionEvent.ACTION_UP:
                recordListener.onRelease();
                break;
        }
        // Every event still reaches the superclass, so normal click handling keeps working.
        return super.onTouchEvent(event);
    }// end onTouchEvent

    public HoldRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is stored before applyDefaults, which needs it for the dp-to-pixel
        // conversion.
        this.context = context;
        applyDefaults();
    }


    /**
     * Callbacks for the press, drag and release of a hold gesture, with points in view
     * coordinates.
     */
    public interface RecordListener {
        void onPress(PointF start);

        void onMove(PointF start, PointF end);

        void onRelease();
    }

}//end class
