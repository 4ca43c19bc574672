/*
 * A SeekBar meant to run vertically, turned 90 or 270 degrees by the seekBarRotation attribute,
 * with 270 as the default. Its rotated path swaps the dimensions handed to the superclass, rotates
 * the canvas, and maps a touch's Y position to progress. That progress is set through
 * ProgressBar's non-public method by reflection so the change is marked as coming from the user.
 * isRuntime chooses the path: outside edit mode every override defers to the superclass, and the
 * rotated path runs only when isInEditMode is true.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.view.ViewCompat;

import com.lorrenia.quasato.general.R;

import java.lang.reflect.Method;

public class VerticalSeekBar extends AppCompatSeekBar {

    private static final int ANGLE_90 = 90;

    private static final int ANGLE_270 = 270;

    /**
     * Holds only 90 or 270; an attribute value of 180, for example, leaves it at 270.
     */
    private int rotationAngle = ANGLE_270;

    /**
     * Set on ACTION_DOWN and cleared on up or cancel; ACTION_MOVE is ignored while it is false.
     */
    private boolean dragging;

    /**
     * Cached after the first successful lookup; while it stays null the lookup is retried on each
     * call.
     */
    private Method progressMethod;

    public VerticalSeekBar(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Fixes the layout direction to left-to-right regardless of locale.
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR);
        if (attrs != null) {
            // The TypedArray is recycled once the angle has been read.
            TypedArray s = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyleAttr, defStyleRes);
            int angle = s.getInteger(R.styleable.VerticalSeekBar_seekBarRotation, 0);
            if (isValidRotation(angle)) {
                this.rotationAngle = angle;
            }
            s.recycle();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isRuntime()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The specs are passed swapped so the superclass measures a horizontal bar along the
            // long side, and the result is swapped back. With 48 px of width and 300 px of height
            // offered, the superclass works with 300 by 48 and the view reports 48 by 300.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // A fixed layout height, when present, is used directly as the measured height.
            if (isInEditMode() && layoutParams != null && layoutParams.height >= 0) {
                setMeasuredDimension(super.getMeasuredHeight(), layoutParams.height);
            } else {
                setMeasuredDimension(super.getMeasuredHeight(), super.getMeasuredWidth());
            }
        }
    }

    /**
     * Swaps the sizes so the superclass lays out the track along the view's height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isRuntime()) {
            super.onSizeChanged(w, h, oldw, oldh);
        } else {
            super.onSizeChanged(h, w, oldh, oldw);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (!isRuntime()) {
            // For 90 the canvas turns clockwise and shifts by the width; for 270 it turns
            // counter-clockwise and shifts by the height. Either way the horizontal drawing lands
            // inside the view's bounds.
            if (rotationAngle == ANGLE_90) {
                canvas.rotate(90.0F);
                canvas.translate(0.0F, -super.getWidth());
            } else if (rotationAngle == ANGLE_270) {
                canvas.rotate(-90.0F);
                canvas.translate(-super.getHeight(), 0.0F);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRuntime()) {
            return onTouchDefault(event);
        } else {
            return onTouchVertical(event);
        }
    }

    /**
     * A disabled bar returns false and does not consume the event; otherwise every action returns
     * true.
     */
    private boolean onTouchVertical(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            // Blocking parent interception keeps a scrolling parent from taking over the vertical
            // drag.
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startDragging();
                updateProgressFromTouch(event);
                requestParentIntercept(true);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgressFromTouch(event);
                }
                break;

            // An UP with no drag in progress counts as a tap: progress is set once and the parent
            // may intercept again.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    updateProgressFromTouch(event);
                    stopDragging();
                    setPressed(false);
                } else {
                    startDragging();
                    updateProgressFromTouch(event);
                    stopDragging();
                    requestParentIntercept(false);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    stopDragging();
                    setPressed(false);
                }
                invalidate();
                break;
            default:
        }
        return true;
    }

    /**
     * The parent is blocked from intercepting only while the superclass consumes the gesture, and
     * released on up or cancel.
     */
    private boolean onTouchDefault(MotionEvent event) {
        boolean touched = super.onTouchEvent(event);

        if (touched) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    requestParentIntercept(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    requestParentIntercept(false);
                    break;
                default:
            }
        }

        return touched;
    }

    /**
     * Left and right padding are measured against the height because the axes are swapped. With
     * height 300, 10 px padding on each side and max 100, available is 280. At 270, y=100 gives
     * value 190, scale about 0.68 and progress 67; at 90 the same touch gives value 90 and
     * progress 32.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        final int paddingLeft = super.getPaddingLeft();
        final int paddingRight = super.getPaddingRight();
        final int available = getHeight() - paddingLeft - paddingRight;

        final int y = (int) event.getY();
        float scale = 0.0F;
        float value = 0.0F;

        if (rotationAngle == ANGLE_90) {
            value = y - paddingLeft;
        } else if (rotationAngle == ANGLE_270) {
            value = (getHeight() - paddingLeft) - y;
        }

        // A negative position clamps to 0, a position past the end clamps to 1, and zero available
        // space returns 0 instead of dividing by zero.
        if (value < 0.0F) {
            scale = 0.0F;
        } else if (available == 0) {
            scale = 0.0F;
        } else {
            if (value > available) {
                scale = 1.0F;
            } else {
                scale = value / available;
            }
        }

        // The cast truncates, so progress reaches max only when scale is exactly 1.
        final int progress = (int) (scale * getMax());
        setProgressInternal(progress, true);
    }

    private void requestParentIntercept(boolean disable) {
        ViewParent p = getParent();
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(disable);
        }
    }

    private void startDragging() {
        dragging = true;
    }

    private void stopDragging() {
        dragging = false;
    }

    /**
     * In the rotated path, onSizeChanged is rerun with the current dimensions after each progress
     * change.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (!isRuntime()) {
            refreshSize();
        }
    }

    /**
     * On API 24 and above the three-argument setProgressInternal is used, with its last argument
     * false; older versions use the two-argument setProgress.
     */
    private synchronized void setProgressInternal(int progress, boolean fromUser) {
        if (progressMethod == null) {
            try {
                Method m;
                if (Build.VERSION.SDK_INT >= 24) {
                    m = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
                } else {
                    m = ProgressBar.class.getDeclaredMethod("setProgress", int.class, boolean.class);
                }
                m.setAccessible(true);
                progressMethod = m;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        // A failed invoke is logged and leaves progress unchanged. When the method could not be
        // found, the public setProgress is used instead, which does not carry the fromUser flag.
        if (progressMethod != null) {
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    progressMethod.invoke(this, progress, fromUser, false);
                } else {
                    progressMethod.invoke(this, progress, fromUser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.setProgress(progress);
        }
        refreshSize();
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    /**
     * Passes the current width and height with 0 as the old size.
     */
    private void refreshSize() {
        onSizeChanged(super.getWidth(), super.getHeight(), 0, 0);
    }

    /**
     * True whenever the view is not in edit mode.
     */
    boolean isRuntime() {
        return !isInEditMode();
    }

    /**
     * Only 90 and 270 pass.
     */
    private static boolean isValidRotation(int angle) {
        return (angle == ANGLE_90
                || angle == ANGLE_270);
    }

}
